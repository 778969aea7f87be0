/*
 * Account screen with one button that opens the own-bank list, plus an options menu whose home
 * item returns to the launcher.
 */
package com.lornelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lornelix.Utils.AppUtils;

/**
 * My Account, where Back from the own-bank list goes: it opens the own-bank list.
 */
public class Activity_MyAccount extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        findViewById(R.id.btnSelfBankList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_MyAccount.this, Activity_View_Self_Bank_List.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true below makes the inflated home_settings items show.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            // goToHome brings the launcher forward, clears the screens above it in the task and
            // finishes this screen, so the home item is consumed here.
            new AppUtils().goToHome(this);
            return true;
        }
        // Any other item falls to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
