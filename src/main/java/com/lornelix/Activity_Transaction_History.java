/*
 * Loads the transaction history once on open, shows it in a list and lets the search box narrow
 * it. The RequestTask callback runs the shared answer check in AppUtils.readAnswer and copies each
 * TrnList row into an AEPSTrnHstResponseTrnListBean. It then builds a TransactionHistoryAdapter
 * over the rows and only afterwards hooks the search box to that adapter's filter.
 */
package com.lornelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.lornelix.Pojo.AEPSTrnHstResponseTrnListBean;
import com.lornelix.Utils.ApiClient;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.RequestTask;
import com.lornelix.Utils.ResultCallback;
import com.lornelix.adapter.TransactionHistoryAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the transaction history through TransactionHistoryAdapter; the search box filters it.
 */
public class Activity_Transaction_History extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        // Both views are final so the callback can use them after the request returns.
        final ListView transactionList = (ListView) findViewById(R.id.lvTransactionHistory);
        final EditText searchEdit = (EditText) findViewById(R.id.etSearchTransaction);
        new RequestTask(this, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, HashMap<String, String> response) {
                AppUtils utils = new AppUtils();
                // isSuccess is ignored; readAnswer covers a null response, a session-key mismatch
                // and an expired session, each with its own dialog and -1.
                int code = utils.readAnswer(Activity_Transaction_History.this, response);
                if (code > 0) {
                    utils.showMessage(response.get("STMSG"), Activity_Transaction_History.this);
                }
                // Only code 0 carries rows; a positive code was shown as STMSG above.
                if (code != 0) {
                    return;
                }
                List<AEPSTrnHstResponseTrnListBean> transactions = new ArrayList<AEPSTrnHstResponseTrnListBean>();
                // TrnList arrives as JSON text; if it does not parse, the list stays empty and an
                // empty adapter is still set.
                for (JSONObject row : ApiClient.readList(response.get("TrnList"))) {
                    AEPSTrnHstResponseTrnListBean transaction = new AEPSTrnHstResponseTrnListBean();
                    // optString gives its default text for a missing key, so every field is set
                    // even when the row lacks it.
                    transaction.setTrnNo(row.optString("TrnNo"));
                    transaction.setTrnRefNo(row.optString("TrnRefNo"));
                    transaction.setTrnType(row.optString("TrnType"));
                    transaction.setTrnTypeInt(row.optString("TrnTypeInt"));
                    transaction.setTrnDate(row.optString("TrnDate"));
                    transaction.setBankName(row.optString("BankName"));
                    transaction.setCustomerMobileNo(row.optString("CustomerMobileNo"));
                    transaction.setAmount(row.optString("Amount"));
                    transaction.setStatus(row.optString("Status"));
                    // The numeric fields have their own defaults: IsShowReceipt reads 0 when
                    // missing or not a number, and AccountBal falls back to the explicit 0.
                    transaction.setIsShowReceipt(row.optInt("IsShowReceipt"));
                    transaction.setAadharNo(row.optString("AadharNo"));
                    transaction.setSTAN(row.optString("STAN"));
                    transaction.setRRNNo(row.optString("RRNNo"));
                    transaction.setAccountNo(row.optString("AccountNo"));
                    transaction.setAccountBal(row.optDouble("AccountBal", 0));
                    transaction.setSMSCode(row.optString("SMSCode"));
                    transaction.setResponseMsg(row.optString("ResponseMsg"));
                    transaction.setMemberCode(row.optString("MemberCode"));
                    transactions.add(transaction);
                }
                TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(Activity_Transaction_History.this, transactions);
                transactionList.setAdapter(adapter);
                // Attached only once the adapter exists, so text typed before the answer arrives
                // filters nothing until the next change.
                utils.filterOnTyping(searchEdit, adapter);
            }
        }, true).execute(new String[]{"GetTransactionHistory", "{}"});
    }
}
