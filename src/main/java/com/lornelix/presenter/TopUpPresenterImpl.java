/*
 * Checks only that an amount was typed, then sends Amount and the trimmed Remarks as JSON to
 * WalletTopUp. The callback reads the answer code through the host activity. Code 0 saves
 * ServerBalance and MainBalance, opens Activity_Withdraw_Bank_Success and closes the host; a
 * positive code shows the server's STMSG.
 */
package com.lornelix.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lornelix.Activity_Withdraw_Bank_Success;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.RequestTask;
import com.lornelix.Utils.ResultCallback;
import com.lornelix.mvp.TopUpContract;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the wallet top-up; on success stores both balances and opens the success screen.
 */
public class TopUpPresenterImpl implements TopUpContract.TopUpPresenter {
    private TopUpContract.TopUpView view;
    private final AppUtils utils = new AppUtils();

    public TopUpPresenterImpl(TopUpContract.TopUpView view) {
        this.view = view;
    }

    @Override
    public void attachView(TopUpContract.TopUpView view) {
        this.view = view;
    }

    @Override
    public void topUp(EditText amountEdit, EditText remarksEdit, final Button topUpButton) {
        String amount = amountEdit.getText().toString().trim();
        // An amount made only of spaces trims to empty and is refused here. Anything else, even
        // non-numeric text, is sent as typed.
        if (amount.isEmpty()) {
            view.showToast(Toast.makeText(view.getActivity(), "Please enter amount", Toast.LENGTH_SHORT));
            return;
        }
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("Amount", amount);
        request.put("Remarks", remarksEdit.getText().toString().trim());
        // The button is disabled while the request runs, so one tap sends one top-up; the callback
        // re-enables it whatever the outcome.
        topUpButton.setEnabled(false);
        new RequestTask(view.getActivity(), new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, HashMap<String, String> response) {
                topUpButton.setEnabled(true);
                Activity activity = view.getHostActivity();
                int code = utils.readAnswer(activity, response);
                // A negative code gets no balance update and no message here.
                if (code == 0) {
                    utils.saveBalances(activity, response.get("ServerBalance"), response.get("MainBalance"));
                    activity.startActivity(new Intent(activity, Activity_Withdraw_Bank_Success.class));
                    activity.finish();
                } else if (code > 0) {
                    utils.showMessage(response.get("STMSG"), activity);
                }
            }
        }, true).execute(new String[]{"WalletTopUp", new JSONObject(request).toString()});
    }
}
