/*
 * Shows the outcome of a withdrawal to bank: a message and, when detail rows are supplied, a list
 * of them. Extras are read only when the FromWithdrawToBank key is present. Otherwise a fixed
 * success message is shown and the list is left without an adapter. Back and the home menu item
 * both go to the home screen. The PermissionHelper has an empty onDone, but it still receives
 * permission results, retries on request code 11 and saves its state.
 */
package com.lornelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelix.Pojo.WithdrawBankSuccessBean;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.PermissionCallback;
import com.lornelix.Utils.PermissionHelper;
import com.lornelix.adapter.WithdrawSuccessAdapter;

import java.util.ArrayList;

public class Activity_Withdraw_Bank_Success extends AppCompatActivity {

    private TextView messageView;
    private ListView successListView;
    private AppUtils utils;
    private String message = "";
    private ArrayList<WithdrawBankSuccessBean> successDetails = null;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bank_success);
        permissionHelper = new PermissionHelper(this,savedInstanceState,new PermissionCallback() {
            @Override
            public void onDone() {
            }
        });
        initViews();
        Bundle extraBundle = getIntent().getExtras();
        // Only the presence of FromWithdrawToBank is checked, not its value. SuccessDetailList is
        // cast without a check, and a missing entry leaves successDetails null.
        if (extraBundle != null && extraBundle.containsKey("FromWithdrawToBank")) {
            successDetails = (ArrayList<WithdrawBankSuccessBean>) extraBundle.get("SuccessDetailList");
            message = extraBundle.getString("ResponseMessage");
        } else {
            message = "Your Transaction is successful.";
        }

        messageView.setText(message);
        // The adapter is set only for a non-empty list; a null or empty list leaves the list view
        // without an adapter.
        if (successDetails != null && !successDetails.isEmpty()) {
            WithdrawSuccessAdapter adapter = new WithdrawSuccessAdapter(this, successDetails);
            successListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.tvMessageInfo);
        successListView = (ListView) findViewById(R.id.lvSuccessDetail);
        utils = new AppUtils();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goToHome runs, and then super still handles the back key.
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
            case R.id.action_home:{
                utils.goToHome(this);
                res = true;
                break;
            }
            default:{
                res =  super.onOptionsItemSelected(item);
                break;
            }
        }
        return res;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            // Request code 11 makes the helper retry its permission flow.
            permissionHelper.retry();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Helper state is written before super saves the bundle, so PermissionHelper gets it back
        // on recreation.
        permissionHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
