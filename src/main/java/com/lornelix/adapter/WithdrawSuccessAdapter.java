/*
 * Renders each withdrawal record as one multi-line TextView, taking the bean's fields as they are
 * and formatting only the amount through AppUtils.
 */
package com.lornelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lornelix.Pojo.WithdrawBankSuccessBean;
import com.lornelix.R;
import com.lornelix.Utils.AppUtils;

import java.util.List;

/**
 * One row a withdrawal: transaction number, date, amount, bank, account number and status.
 */
public class WithdrawSuccessAdapter extends ArrayAdapter<WithdrawBankSuccessBean> {
    private final AppUtils utils = new AppUtils();

    public WithdrawSuccessAdapter(Context context, List<WithdrawBankSuccessBean> details) {
        super(context, R.layout.adapter_withdraw_success, details);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An ArrayAdapter built without a text view id inflates or reuses the whole
        // adapter_withdraw_success layout, so the root of that layout must be a TextView for this
        // cast to hold.
        TextView row = (TextView) super.getView(position, convertView, parent);
        WithdrawBankSuccessBean detail = getItem(position);
        // Only the amount goes through formatAmount; the other fields print as stored, and a null
        // field prints as the text null.
        row.setText("Transaction No: " + detail.getTrnNo() + "\nDate: " + detail.getTrnDate()
                + "\nAmount: " + utils.formatAmount(detail.getAmount()) + "\nBank: " + detail.getBankName()
                + "\nAccount No: " + detail.getAccountNo() + "\nStatus: " + detail.getStatus());
        return row;
    }
}
