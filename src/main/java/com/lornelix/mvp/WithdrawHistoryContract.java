/*
 * Pairs the withdrawal history screen with its presenter. The view declares nothing, so the
 * presenter works only through the widgets and activity passed to showHistory.
 */
package com.lornelix.mvp;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

public interface WithdrawHistoryContract {

    interface WithdrawHistoryView {
    }

    interface WithdrawHistoryPresenter {
        void showHistory(EditText fromDateEdit, EditText toDateEdit, String statusCode, EditText trnNoEdit,
                Button showHistoryButton, int pageSize, Activity activity);

        void attachView(WithdrawHistoryView view);
    }
}
