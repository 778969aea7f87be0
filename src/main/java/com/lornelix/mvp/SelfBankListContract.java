/*
 * Pairs the self-bank list screen with its presenter: the view supplies a Context, and the
 * presenter fills the list and error views passed to it.
 */
package com.lornelix.mvp;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public interface SelfBankListContract {

    interface SelfBankListView {
        Context getContext();
    }

    interface SelfBankListPresenter {
        void loadSelfBankList(ListView bankListView, TextView errorMessageView, EditText searchEdit);

        void attachView(SelfBankListView view);
    }
}
