/*
 * Launcher screen that wires five buttons to five screens through the parallel arrays BUTTONS and
 * SCREENS. onCreate gives every button this one listener, and onClick finds the tapped view's
 * index and starts the screen at the same index.
 */
package com.lornelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher, where goToHome and Skip lead: it opens each screen of the app.
 */
public class Activity_Home extends AppCompatActivity implements View.OnClickListener {
    /**
     * Must keep the same length and order as SCREENS; for example index 2, btnWithdrawHistory,
     * opens Activity_Withdraw_Bank_History.
     */
    private static final int[] BUTTONS = {R.id.btnWalletTopUp, R.id.btnMyAccount, R.id.btnWithdrawHistory,
            R.id.btnTransactionHistory, R.id.btnDiscountMatrix};
    private static final Class<?>[] SCREENS = {Activity_WalletTopUp.class, Activity_MyAccount.class,
            Activity_Withdraw_Bank_History.class, Activity_Transaction_History.class, Activity_Discount_Matrix.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                startActivity(new Intent(this, SCREENS[i]));
            }
        }
    }
}
