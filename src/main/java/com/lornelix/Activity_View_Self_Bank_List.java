/*
 * Shows a searchable list of the user's own bank entries, with a floating button that opens the
 * add-bank screen and a back key that restarts at the account screen. onCreate inflates the layout
 * and binds the views. It then takes a presenter from a PresenterStore, either newly built on a
 * first launch or fetched and re-attached to this activity. The list is not loaded directly: the
 * PermissionHelper's onDone callback asks the presenter to fill the list, error text and search
 * box. Permission results, the activity result with request code 11 and saved state all go to that
 * same helper.
 */
package com.lornelix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.PermissionCallback;
import com.lornelix.Utils.PermissionHelper;
import com.lornelix.mvp.PresenterStore;
import com.lornelix.mvp.SelfBankListContract;
import com.lornelix.presenter.SelfBankListPresenterImpl;

public class Activity_View_Self_Bank_List extends AppCompatActivity implements SelfBankListContract.SelfBankListView {
    private AppUtils utils;
    private ListView bankListView;
    private TextView errorMessageView;
    private SelfBankListContract.SelfBankListPresenter presenter;
    private FloatingActionButton addButton;
    private EditText searchEdit;

    private PermissionHelper permissionHelper;
    /**
     * Built during construction and keyed by this class name, so initPresenter can use isFirstTime
     * to tell a first launch from a recreation and look up the stored presenter.
     */
    private final PresenterStore presenterStore = new PresenterStore(getFragmentManager(), Activity_View_Self_Bank_List.class.getName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_self_bank_list);
        // Views and presenter are set up before the PermissionHelper is built, because its onDone
        // callback uses the presenter, bankListView, errorMessageView and searchEdit.
        initViews();
        initPresenter();
        permissionHelper = new PermissionHelper(this,savedInstanceState,new PermissionCallback() {
            @Override
            public void onDone() {
                presenter.loadSelfBankList(bankListView,errorMessageView,searchEdit);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_View_Self_Bank_List.this,Activity_Add_Self_Bank.class);
                // Tags the launch with addSelfBankFrom = 2, the value this list screen sends.
                intent.putExtra("addSelfBankFrom",2);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        utils=new AppUtils();
        bankListView = (ListView) findViewById(R.id.lvSelfBankList);
        errorMessageView = (TextView) findViewById(R.id.tvErrorMessage);
        searchEdit = (EditText) findViewById(R.id.etSearchBank);
        addButton = (FloatingActionButton) findViewById(R.id.fabAddSelfBank);
        // Ties the floating button to the list's scrolling, the library's hide-on-scroll
        // behaviour.
        addButton.attachToListView(bankListView);
    }

    /**
     * Both reflection exceptions are rethrown as RuntimeException, so a failure stops onCreate
     * instead of leaving presenter null.
     */
    public void initPresenter() {
        try {
            if (presenterStore.isFirstTime()) {
                createPresenter(this);
            } else {
                restorePresenter(this);
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void createPresenter(SelfBankListContract.SelfBankListView view) throws InstantiationException, IllegalAccessException {
        presenter = new SelfBankListPresenterImpl(view);
        presenterStore.put(SelfBankListContract.SelfBankListPresenter.class.getSimpleName(), presenter);
    }

    /**
     * If the store holds nothing under the key, a new presenter is created and stored. Otherwise
     * the existing one is attached to this new activity instance, so presenter is set whenever
     * initPresenter returns.
     */
    private void restorePresenter(SelfBankListContract.SelfBankListView view) throws InstantiationException, IllegalAccessException {
        presenter = (SelfBankListContract.SelfBankListPresenter) presenterStore.get(SelfBankListContract.SelfBankListPresenter.class.getSimpleName());
        if (presenter == null)
            createPresenter(view);
        else
            presenter.attachView(view);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {

            //////////////////////////Home//////////////////////////////////
            case R.id.action_home:
                utils.goToHome(this);
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Back does not simply close this screen: it starts Activity_MyAccount with CLEAR_TOP,
        // CLEAR_TASK and NEW_TASK, finishes this activity and returns true, so super never sees
        // the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,Activity_MyAccount.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 retries the permission flow; other results are ignored here.
        if (requestCode == 11) {
            permissionHelper.retry();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Helper state goes into outState before super saves it, so the next onCreate gets it back
        // through savedInstanceState.
        permissionHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
