/*
 * Checks connectivity first, then sends GetSelfBankList with an empty JSON body through
 * RequestTask. The callback turns each BankList entry into a four-line text row, puts the rows in
 * a plain ArrayAdapter on the given ListView and wires the search box to that adapter. The error
 * view shows either the offline notice or the server's STMSG.
 */
package com.lornelix.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelix.Utils.ApiClient;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.RequestTask;
import com.lornelix.Utils.ResultCallback;
import com.lornelix.mvp.SelfBankListContract;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the user's own banks into the list, one row each, filtered by the search box.
 */
public class SelfBankListPresenterImpl implements SelfBankListContract.SelfBankListPresenter {
    private SelfBankListContract.SelfBankListView view;
    private final AppUtils utils = new AppUtils();

    public SelfBankListPresenterImpl(SelfBankListContract.SelfBankListView view) {
        this.view = view;
    }

    @Override
    public void attachView(SelfBankListContract.SelfBankListView view) {
        this.view = view;
    }

    @Override
    public void loadSelfBankList(final ListView bankListView, final TextView errorMessageView, final EditText searchEdit) {
        // When offline, no request is sent and the list keeps whatever adapter it already had.
        if (!utils.isInternetAvailable(view.getContext())) {
            errorMessageView.setText("Not Connected to Internet. Please Check Internet Connectivity.");
            errorMessageView.setVisibility(View.VISIBLE);
            return;
        }
        new RequestTask(view.getContext(), new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, HashMap<String, String> response) {
                // readAnswer receives the view's Context cast to Activity, so the view must be an
                // Activity. Only code 0 fills the rows.
                int code = utils.readAnswer((Activity) view.getContext(), response);
                List<String> rows = new ArrayList<String>();
                if (code == 0) {
                    for (JSONObject bank : ApiClient.readList(response.get("BankList"))) {
                        rows.add(bank.optString("BankName") + "\nA/c No: " + bank.optString("AccountNo")
                                + "\nIFSC: " + bank.optString("IFSC") + "\n" + bank.optString("HolderName"));
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
                        android.R.layout.simple_list_item_1, rows);
                bankListView.setAdapter(adapter);
                // Code 0 with an empty BankList, or any positive code, shows STMSG in the error
                // view. A negative code hides the error view and leaves the list empty.
                if (code >= 0 && rows.isEmpty()) {
                    errorMessageView.setText(response.get("STMSG"));
                    errorMessageView.setVisibility(View.VISIBLE);
                } else {
                    errorMessageView.setVisibility(View.GONE);
                }
                // The filter is bound to the new adapter after every load, so typing always
                // filters the rows currently shown.
                utils.filterOnTyping(searchEdit, adapter);
            }
        }, true).execute(new String[]{"GetSelfBankList", "{}"});
    }
}
