/*
 * Robolectric tests of the wallet top-up screen. A preset chip fills the amount, and the top-up
 * moves that amount from the AEPS wallet into the main balance. Empty or too large amounts are
 * refused. The KEY_HOME extra decides between showing the error message and showing the skip
 * button.
 */
package com.lornelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.flexbox.FlexboxLayout;
import com.lornelix.Utils.AmountPresets;
import com.lornelix.Utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTopUpTest extends ServerTest {

    private Activity_WalletTopUp open(Intent intent) {
        return Robolectric.buildActivity(Activity_WalletTopUp.class, intent).setup().get();
    }

    @Test
    public void chipAmountIsMovedFromTheAepsWalletAndShownAfterwards() {
        // Seeds the stored balances that the screen shows when it opens.
        new AppUtils().saveBalances(MyApp.getContext(), "5000.00", "1200.00");
        Activity_WalletTopUp screen = open(null);
        assertEquals("AEPS Wallet Balance: 5000.00", text(screen, R.id.tvServerBalance));
        assertEquals("1200.00", text(screen, R.id.tvMainBalance));

        // Child 1 is the second preset chip; the later balances of 4000.00 and 2200.00 hold only
        // if AMOUNTS[1] is 1000.
        tap(((FlexboxLayout) screen.findViewById(R.id.flexbox_drawable)).getChildAt(1));
        assertEquals(AmountPresets.AMOUNTS[1], text(screen, R.id.etAmount));
        tap(screen.findViewById(R.id.btnTopUp));

        // On success the screen starts the success screen and finishes; the success screen is
        // built from that intent to read its message.
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        assertEquals("Your Transaction is successful.", text(
                Robolectric.buildActivity(Activity_Withdraw_Bank_Success.class, success).setup().get(), R.id.tvMessageInfo));
        // A fresh screen must show the moved amount in both balances.
        Activity_WalletTopUp again = open(null);
        assertEquals("AEPS Wallet Balance: 4000.00", text(again, R.id.tvServerBalance));
        assertEquals("2200.00", text(again, R.id.tvMainBalance));
    }

    @Test
    public void emptyOrTooLargeAmountsAreRefused() {
        Activity_WalletTopUp screen = open(null);
        // An empty amount gives a toast, and the button stays enabled for another try.
        tap(screen.findViewById(R.id.btnTopUp));
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btnTopUp).isEnabled());

        ((EditText) screen.findViewById(R.id.etAmount)).setText("9000");
        tap(screen.findViewById(R.id.btnTopUp));
        assertEquals("Amount is more than the AEPS wallet balance of 5000.00.", dialogText(R.id.body));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void homeVariantShowsTheErrorAndSkipGoesHome() {
        // KEY_HOME set to 1 shows the error message and hides skip; without it the error is
        // hidden, and skip opens Activity_Home.
        Activity_WalletTopUp fromHome = open(new Intent().putExtra("KEY_HOME", 1));
        assertEquals(View.VISIBLE, fromHome.findViewById(R.id.tvErrorMessage).getVisibility());
        assertEquals(View.GONE, fromHome.findViewById(R.id.btnSkip).getVisibility());

        Activity_WalletTopUp plain = open(null);
        assertEquals(View.GONE, plain.findViewById(R.id.tvErrorMessage).getVisibility());
        tap(plain.findViewById(R.id.btnSkip));
        assertEquals(Activity_Home.class.getName(),
                shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
    }
}
