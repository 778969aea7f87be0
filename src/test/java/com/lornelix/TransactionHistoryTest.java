/*
 * Robolectric tests of the transaction history screen. open() builds the activity and keeps its
 * list, and the tests then take rows straight from the list's adapter through getView instead of
 * scrolling the ListView. They check each row's label, icon and status colour, the search filter,
 * the receipt button, and the check-status button's dialog and session key. checkStatus joins the
 * adapter's private worker thread, read by reflection, before calling idle(), so the request has
 * ended before its dialog text is read.
 */
package com.lornelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornelix.Pojo.AEPSTrnHstResponseTrnListBean;
import com.lornelix.Utils.AppUtils;
import com.lornelix.adapter.TransactionHistoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest extends ServerTest {
    private final AppUtils utils = new AppUtils();
    private Activity_Transaction_History screen;
    private ListView list;

    private void open() {
        screen = Robolectric.buildActivity(Activity_Transaction_History.class).setup().get();
        idle();
        list = (ListView) screen.findViewById(R.id.lvTransactionHistory);
    }

    /**
     * A null convertView makes the adapter build a fresh row view for this position rather than
     * reuse one.
     */
    private View row(ListAdapter adapter, int position) {
        return adapter.getView(position, null, list);
    }

    private void checkStatus(ListAdapter adapter, int position, String storedKey) throws Exception {
        row(adapter, position).findViewById(R.id.btnCheckStatus).performClick();
        ((Thread) ReflectionHelpers.getField(adapter, "worker")).join();
        // A non-null key replaces the stored one after the request has ended but before idle()
        // runs, so the answer meets a key it was not sent with.
        if (storedKey != null) {
            utils.updateSessionKey(screen, "", storedKey);
        }
        idle();
    }

    @Test
    public void rowsShowTypeAndStatusAndTheFilterKeepsTheType() throws Exception {
        open();
        // The arrays line up by position: row 0 must be a balance inquiry, row 1 a deposit and row
        // 2 a withdrawal, each with its own icon and status colour.
        String[] labels = {"Balance Inquiry", "Deposit", "Withdraw"};
        int[] icons = {R.drawable.balance_inquiry_icon, R.drawable.deposit_money_icon, R.drawable.withdraw_money_icon};
        int[] colours = {Color.GREEN, Color.RED, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            View row = row(list.getAdapter(), i);
            assertEquals(labels[i], text(row, R.id.tvServiceType));
            // Robolectric's shadow records the resource a drawable was loaded from, so the icon is
            // compared by resource id.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.iv_Transaction_History)).getDrawable()).getCreatedFromResId());
            assertEquals(colours[i], ((ColorDrawable) row.findViewById(R.id.viewStatusLine).getBackground()).getColor());
        }

        String account = "000401123456";
        assertEquals(account, text(row(list.getAdapter(), 2), R.id.tvAccountNo));
        ((EditText) screen.findViewById(R.id.etSearchTransaction)).setText("98765");
        // Filtering may finish after setText returns, so the count is awaited before it is
        // asserted.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Withdraw", text(row(list.getAdapter(), 1), R.id.tvServiceType));
        assertEquals(account, text(row(list.getAdapter(), 1), R.id.tvAccountNo));
    }

    @Test
    public void receiptOpensOnlyWhenShown() {
        open();
        // Row 0 has a receipt, so its click must start the receipt screen with TR5001 as the TrnNo
        // extra; row 1 has none and must only raise a toast.
        row(list.getAdapter(), 0).findViewById(R.id.btnViewReceipt).performClick();
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_TransactionReceiptDetails.class.getName(), receipt.getComponent().getClassName());
        assertEquals("TR5001", receipt.getStringExtra("TrnNo"));
        row(list.getAdapter(), 1).findViewById(R.id.btnViewReceipt).performClick();
        assertEquals("Receipt Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkStatusShowsTheAnswerOnceAndRotatesTheKey() throws Exception {
        open();
        String key = utils.getSessionKey(screen);
        checkStatus(list.getAdapter(), 0, null);
        assertEquals("Transaction REF88001 is Success.", dialogText(R.id.body));
        assertNotEquals(key, utils.getSessionKey(screen));
        dismissDialog();

        // Port 0 picks any free port; this socket accepts connections but never answers, and
        // closing it and both accepted sockets makes both pending requests fail.
        ServerSocket slow = new ServerSocket(0);
        screen.getSharedPreferences("AppData", 0).edit()
                .putString("BaseUrl", "http://localhost:" + slow.getLocalPort() + "/BankService.asmx").commit();
        View button = row(list.getAdapter(), 0).findViewById(R.id.btnCheckStatus);
        button.performClick();
        // The first worker is kept before the second click, which may replace the field, so both
        // threads can be joined below.
        Thread first = ReflectionHelpers.getField(list.getAdapter(), "worker");
        button.performClick();
        // accept() blocks until a client connects, so the test hangs unless the second click, made
        // while the first request is still running, also opens a connection.
        Socket one = slow.accept(), two = slow.accept();
        slow.close();
        one.close();
        two.close();
        first.join();
        ((Thread) ReflectionHelpers.getField(list.getAdapter(), "worker")).join();
        idle();
        assertEquals("Your internet connection might be slow. Please connect to working internet connection.",
                dialogText(R.id.body));
        // However the two requests overlap, no progress dialog may be left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void checkStatusReportsUnknownReferencesAndForeignKeys() throws Exception {
        open();
        // A record with a reference the server does not hold, in an adapter of its own so that its
        // row 0 asks for NOPE; the expected text matches BankServer.answer for an unknown
        // reference.
        AEPSTrnHstResponseTrnListBean unknown = new AEPSTrnHstResponseTrnListBean();
        unknown.setTrnRefNo("NOPE");
        unknown.setStatus("Pending");
        checkStatus(new TransactionHistoryAdapter(screen, Collections.singletonList(unknown)), 0, null);
        assertEquals("No transaction found with reference NOPE.", dialogText(R.id.body));
        dismissDialog();

        checkStatus(list.getAdapter(), 0, "a key the answer does not carry");
        assertEquals("Authnetication Failed!!!", dialogText(R.id.body));
    }
}
