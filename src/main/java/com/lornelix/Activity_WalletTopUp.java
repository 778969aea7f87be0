/*
 * Lets the user top up the wallet by entering an amount and remarks, while showing the server and
 * main balances and a row of preset amount chips. Tapping a chip copies its amount into the amount
 * box. The top-up itself is done by a presenter taken from a PresenterStore, new on first launch
 * or restored and re-attached otherwise. The activity hands that presenter its edit fields and
 * button, and serves as its host Activity and toast display. The intent extras KEY_HOME == 1 and
 * KEY_MAIN == 2 both hide the skip button and stretch the top-up button; KEY_HOME also shows the
 * error message view. The top-up and skip buttons share lastClickTime, so a second tap on either
 * within 1000 ms is dropped.
 */
package com.lornelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ChipCloudUtils.ChipCloud;
import com.ChipCloudUtils.ChipCloudConfig;
import com.ChipCloudUtils.ChipListener;
import com.google.android.flexbox.FlexboxLayout;
import com.lornelix.Utils.AmountPresets;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.PermissionCallback;
import com.lornelix.Utils.PermissionHelper;
import com.lornelix.mvp.PresenterStore;
import com.lornelix.mvp.TopUpContract;
import com.lornelix.presenter.TopUpPresenterImpl;

public class Activity_WalletTopUp extends AppCompatActivity implements TopUpContract.TopUpView {

    private AppUtils utils;
    private TextView serverBalanceView, mainBalanceView;
    private String selectedAmount="";
    private Button skipButton, topUpButton;
    private TopUpContract.TopUpPresenter presenter;
    private EditText amountEdit, remarksEdit;
    private FlexboxLayout chipLayout;
    /**
     * Elapsed-realtime millis of the last accepted tap on either button; 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;
    private PermissionHelper permissionHelper;
    private TextView errorMessageView;
    private final PresenterStore presenterStore = new PresenterStore(getFragmentManager(), Activity_Withdraw_Money.class.getName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__wallet_top_up);
        // Permission handling has no follow-up here, since onDone is empty.
        permissionHelper = new PermissionHelper(this,savedInstanceState,new PermissionCallback() {
            @Override
            public void onDone() {
            }
        });
        initViews();
        initPresenter();
        // KEY_HOME == 1 shows the error message, removes the skip button and gives the top-up
        // button new MATCH_PARENT-width params so it fills the row.
        if ( getIntent().getIntExtra("KEY_HOME",0)==1){
            errorMessageView.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.GONE);
            topUpButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // KEY_MAIN == 2 makes the same button change without showing the error message; both
        // extras can apply together.
        if ( getIntent().getIntExtra("KEY_MAIN",0)==2){
            skipButton.setVisibility(View.GONE);
            topUpButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: an accepted tap at 5000 ms sets lastClickTime to 5000. A tap
                // at 5600 gives 600 < 1000 and is dropped without updating the time. A tap at 6100
                // gives 1100 and goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The presenter receives the views themselves, reads the amount and remarks from
                // them and can act on the button.
                presenter.topUp(amountEdit, remarksEdit, topUpButton);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Skip opens Activity_Home and finishes, so back from home does not return to this
                // screen.
                Intent intent = new Intent(Activity_WalletTopUp.this,Activity_Home.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initViews() {
        serverBalanceView = (TextView) findViewById(R.id.tvServerBalance);
        mainBalanceView = (TextView) findViewById(R.id.tvMainBalance);
        amountEdit = (EditText) findViewById(R.id.etAmount);
        remarksEdit = (EditText) findViewById(R.id.etRemarks);
        topUpButton = (Button) findViewById(R.id.btnTopUp);
        topUpButton.setEnabled(true);
        skipButton = (Button)findViewById(R.id.btnSkip);
        errorMessageView = (TextView) findViewById(R.id.tvErrorMessage);
        utils = new AppUtils();
        // Server balance text is the label string, a space, then getServerBalance run through
        // toAmount and formatAmount; the main balance uses the same chain without a label.
        serverBalanceView.setText(getResources().getString(R.string.apeps_wallet_bal_text)+" "+utils.formatAmount(utils.toAmount(utils.getServerBalance(this))));
        mainBalanceView.setText(utils.formatAmount(utils.toAmount(utils.getMainBalance(this))));
        chipLayout = (FlexboxLayout) findViewById(R.id.flexbox_drawable);
        // Restricts input to digits, allowing a sign and a decimal point.
        amountEdit.setKeyListener(DigitsKeyListener.getInstance(true, true));
        // Single select mode keeps at most one chip checked; checked and unchecked chips get
        // separate chip and text colours.
        ChipCloudConfig config = new ChipCloudConfig()
                .selectMode(ChipCloud.Mode.single)
                .checkedChipColor(getResources().getColor(R.color.colorPrimary))
                .checkedTextColor(getResources().getColor(R.color.colorWhite))
                .uncheckedChipColor(Color.parseColor("#e0e0e0"))
                .uncheckedTextColor(getResources().getColor(R.color.colorPrimary));

        ChipCloud chipCloud = new ChipCloud(this, chipLayout, config);
        // The chips are built from AmountPresets.AMOUNTS, so a chip index is also an index into
        // that array.
        chipCloud.addChips(AmountPresets.AMOUNTS);

        chipCloud.setChipListener(new ChipListener() {
            @Override
            public void onChipSelected(int index, boolean checked, boolean fromUser) {
                // Only user taps copy the preset into amountEdit; selections not marked fromUser
                // leave the field alone.
                if (fromUser) {
                    String amount = AmountPresets.AMOUNTS[index];
                    amountEdit.setText(amount);
                }
            }
        });
    }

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

    private void createPresenter(TopUpContract.TopUpView view) throws InstantiationException, IllegalAccessException {
        presenter = new TopUpPresenterImpl(view);
        presenterStore.put(TopUpContract.TopUpPresenter.class.getSimpleName(), presenter);
    }

    private void restorePresenter(TopUpContract.TopUpView view) throws InstantiationException, IllegalAccessException {
        presenter = (TopUpContract.TopUpPresenter) presenterStore.get(TopUpContract.TopUpPresenter.class.getSimpleName());
        if (presenter == null)
            createPresenter(view);
        else
            presenter.attachView(view);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void showToast(Toast toast) {
        toast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goToHome runs, and then super still handles the key, so default back handling follows as
        // well.
        if ( keyCode == KeyEvent.KEYCODE_BACK){
            utils.goToHome(this);
        }
        return super.onKeyDown(keyCode, event);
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
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 makes the helper retry its permission flow.
        if (requestCode == 11) {
            permissionHelper.retry();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Helper state is written before super saves outState, so it comes back in the next
        // onCreate.
        permissionHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
