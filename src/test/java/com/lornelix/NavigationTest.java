/*
 * Clicks Activity_Home's five buttons in turn and checks that each starts the expected screen. It
 * then builds that screen from the same intent and checks the way back.
 */
package com.lornelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends ServerTest {

    @Test
    public void homeOpensEachScreenAndHomeItemComesBack() {
        Activity home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        // buttons and screens are matched by index, so both arrays must keep the same order.
        int[] buttons = {R.id.btnWalletTopUp, R.id.btnMyAccount, R.id.btnWithdrawHistory,
                R.id.btnTransactionHistory, R.id.btnDiscountMatrix};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[]{Activity_WalletTopUp.class, Activity_MyAccount.class,
                Activity_Withdraw_Bank_History.class, Activity_Transaction_History.class, Activity_Discount_Matrix.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the intent its
            // own click started.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Building the screen from the opened intent passes along whatever extras the home
            // screen put in it.
            Activity screen = Robolectric.buildActivity(screens[i], opened).setup().get();
            idle();
            // These two screens leave by finishing when back is pressed. The other screens must
            // start Activity_Home from the home menu item.
            if (screen instanceof Activity_Transaction_History || screen instanceof Activity_Discount_Matrix) {
                screen.onBackPressed();
                assertEquals(true, screen.isFinishing());
                continue;
            }
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
            assertEquals(Activity_Home.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
