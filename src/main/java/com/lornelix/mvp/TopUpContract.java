/*
 * Pairs the wallet top-up screen with its presenter: the view hands out its activities and shows
 * toasts, and the presenter reads the fields and sends the request.
 */
package com.lornelix.mvp;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public interface TopUpContract {

    interface TopUpView {
        Activity getActivity();

        Activity getHostActivity();

        void showToast(Toast toast);
    }

    interface TopUpPresenter {
        void topUp(EditText amountEdit, EditText remarksEdit, Button topUpButton);

        void attachView(TopUpView view);
    }
}
