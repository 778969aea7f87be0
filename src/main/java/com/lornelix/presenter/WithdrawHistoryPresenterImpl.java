/*
 * Each showHistory call builds a fresh filter map, empties the shared records list, binds a new
 * adapter over it and fetches page 1. fetchPage sends the map with PageNo set to one past the
 * pages already loaded, appends the returned rows and notifies the adapter. A scroll listener asks
 * for the next page only when the end of the list is visible, no fetch is running and the last
 * page came back full.
 */
package com.lornelix.presenter;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lornelix.Pojo.WithdrawBankSuccessBean;
import com.lornelix.R;
import com.lornelix.Utils.ApiClient;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.RequestTask;
import com.lornelix.Utils.ResultCallback;
import com.lornelix.adapter.WithdrawSuccessAdapter;
import com.lornelix.mvp.WithdrawHistoryContract;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches the withdrawal history a page at a time; scrolling to the end of a full page fetches
 * the next one and appends it.
 */
public class WithdrawHistoryPresenterImpl implements WithdrawHistoryContract.WithdrawHistoryPresenter {
    private WithdrawHistoryContract.WithdrawHistoryView view;
    private final AppUtils utils = new AppUtils();
    /**
     * Backs every adapter this presenter creates. Rows are appended in place, so the adapter shows
     * them once notifyDataSetChanged is called.
     */
    private final ArrayList<WithdrawBankSuccessBean> records = new ArrayList<WithdrawBankSuccessBean>();
    /**
     * Kept between pages so that scrolling reuses the same filters; only PageNo changes from one
     * fetch to the next.
     */
    private HashMap<String, String> request;
    /**
     * Counts the pages received. It advances only on a successful answer, so a failed page is
     * asked for again with the same number.
     */
    private int pageNo;
    private boolean lastPageFull;
    /**
     * True from the start of a request until its callback, so scroll events during a fetch don't
     * start another one.
     */
    private boolean loading;

    public WithdrawHistoryPresenterImpl(WithdrawHistoryContract.WithdrawHistoryView view) {
        this.view = view;
    }

    @Override
    public void attachView(WithdrawHistoryContract.WithdrawHistoryView view) {
        this.view = view;
    }

    @Override
    public void showHistory(EditText fromDateEdit, EditText toDateEdit, String statusCode, EditText trnNoEdit,
            final Button showHistoryButton, final int pageSize, final Activity activity) {
        request = new HashMap<String, String>();
        request.put("FromDate", fromDateEdit.getText().toString());
        request.put("ToDate", toDateEdit.getText().toString());
        request.put("Status", statusCode);
        request.put("TrnNo", trnNoEdit.getText().toString().trim());
        request.put("PageSize", String.valueOf(pageSize));
        records.clear();
        pageNo = 0;
        lastPageFull = false;
        final WithdrawSuccessAdapter adapter = new WithdrawSuccessAdapter(activity, records);
        ListView historyList = (ListView) activity.findViewById(R.id.lvWithdrawHistory);
        historyList.setAdapter(adapter);
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With pageSize 10 and 10 rows loaded, a first visible row of 3 plus 7 visible
                // rows reaches 10, so page 2 is fetched. Requiring totalItemCount above zero keeps
                // an empty list from paging.
                if (!loading && lastPageFull && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    fetchPage(adapter, showHistoryButton, pageSize, activity);
                }
            }
        });
        fetchPage(adapter, showHistoryButton, pageSize, activity);
    }

    private void fetchPage(final WithdrawSuccessAdapter adapter, final Button showHistoryButton, final int pageSize,
            final Activity activity) {
        loading = true;
        showHistoryButton.setEnabled(false);
        request.put("PageNo", String.valueOf(pageNo + 1));
        new RequestTask(activity, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, HashMap<String, String> response) {
                loading = false;
                showHistoryButton.setEnabled(true);
                // Cleared before the answer code is read, so an error answer stops further paging
                // until a new search.
                lastPageFull = false;
                int code = utils.readAnswer(activity, response);
                if (code == 0) {
                    pageNo++;
                    int count = 0;
                    for (JSONObject record : ApiClient.readList(response.get("WithdrawList"))) {
                        records.add(new WithdrawBankSuccessBean(record.optString("TrnNo"), record.optString("TrnDate"),
                                record.optString("Amount"), record.optString("BankName"),
                                record.optString("AccountNo"), record.optString("Status")));
                        count++;
                    }
                    // A short page, such as 7 rows when pageSize is 10, ends paging. A full final
                    // page costs one more fetch, which returns no rows.
                    lastPageFull = count >= pageSize;
                    adapter.notifyDataSetChanged();
                } else if (code > 0) {
                    utils.showMessage(response.get("STMSG"), activity);
                }
            }
        }, true).execute(new String[]{"GetWithdrawHistory", new JSONObject(request).toString()});
    }
}
