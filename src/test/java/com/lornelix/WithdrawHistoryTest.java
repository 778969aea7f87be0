/*
 * Robolectric tests of the withdrawal history and withdrawal success screens. search() fills both
 * date fields and the status spinner, taps the show button, and returns how many rows the list
 * then holds. Each search assertion is therefore a count of matching withdrawals. One test writes
 * its own data file of twelve withdrawals and passes it to serve() to check that reaching the end
 * of the list loads a second page.
 */
package com.lornelix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lornelix.Pojo.WithdrawBankSuccessBean;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WithdrawHistoryTest extends ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity_Withdraw_Bank_History open() {
        return Robolectric.buildActivity(Activity_Withdraw_Bank_History.class).setup().get();
    }

    private int search(Activity_Withdraw_Bank_History screen, String from, String to, int statusPosition) {
        ((EditText) screen.findViewById(R.id.etFromDate)).setText(from);
        ((EditText) screen.findViewById(R.id.etToDate)).setText(to);
        ((Spinner) screen.findViewById(R.id.spnStatus)).setSelection(statusPosition);
        tap(screen.findViewById(R.id.btnShowHistory));
        return ((ListView) screen.findViewById(R.id.lvWithdrawHistory)).getAdapter().getCount();
    }

    @Test
    public void pickersWriteTheChosenDates() {
        Activity_Withdraw_Bank_History screen = open();
        int[] fields = {R.id.etFromDate, R.id.etToDate};
        String[] titles = {"Select From Date", "Select To Date"};
        for (int i = 0; i < 2; i++) {
            tap(screen.findViewById(fields[i]));
            // Each date field opens a picker whose fragment tag is its title, and the picker
            // starts on today's day.
            DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag(titles[i]);
            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), picker.getSelectedDay().getDay());
            // Months count from 0, so month 0 with day 3 + i must read 03/01/2026 and then
            // 04/01/2026; the "0" prefix in the expectation fits single-digit days only.
            picker.onDayOfMonthSelected(2026, 0, 3 + i);
            picker.notifyOnDateListener();
            assertEquals("0" + (3 + i) + "/01/2026", text(screen, fields[i]));
        }
    }

    @Test
    public void statusFiltersTheRangeAndFromAfterToIsRefused() {
        Activity_Withdraw_Bank_History screen = open();
        // Position 0 keeps all six November withdrawals, and positions 1 and 2 narrow them to 3
        // and 2; BankServer treats Status "0" as any status and otherwise matches StatusCode.
        assertEquals(6, search(screen, "01/11/2026", "30/11/2026", 0));
        assertEquals(3, search(screen, "01/11/2026", "30/11/2026", 1));
        assertEquals(2, search(screen, "01/11/2026", "30/11/2026", 2));
        // From is after To: BankServer answers with this message and no list, so the count is 0.
        assertEquals(0, search(screen, "10/11/2026", "01/11/2026", 0));
        assertEquals("From Date must not be after To Date.", dialogText(R.id.body));
    }

    @Test
    public void theNextPageFollowsOnScrollingToTheEnd() throws Exception {
        // Lines follow BankServer's data format, a kind and then Key=Value pairs split on |; days
        // 10 to 21 give twelve October withdrawals, W10 to W21.
        List<String> lines = new ArrayList<String>();
        lines.add("wallet|ServerBalance=0|MainBalance=0");
        for (int day = 10; day < 22; day++) {
            lines.add("withdrawal|TrnNo=W" + day + "|TrnDate=" + day + "/10/2026|Amount=100|BankName=HDFC Bank"
                    + "|AccountNo=501|Status=Success|StatusCode=1");
        }
        File data = folder.newFile("withdrawals.txt");
        Files.write(data.toPath(), lines);
        serve(data.getPath());
        Activity_Withdraw_Bank_History screen = open();
        // The first page holds 10 of the 12, and BankServer sorts newest first, so the page runs
        // from W21 down to W12.
        assertEquals(10, search(screen, "01/10/2026", "31/10/2026", 0));

        ListView list = (ListView) screen.findViewById(R.id.lvWithdrawHistory);
        // Selecting row 9 and laying the list out at 480 by 800 puts the end of the first page in
        // view, which must make the screen fetch the next page.
        list.setSelection(9);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        idle();
        // Page 2 adds W11 and W10, so the list holds 12 rows and index 11 is the oldest, W10.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("W10", ((WithdrawBankSuccessBean) list.getAdapter().getItem(11)).getTrnNo());
    }

    @Test
    public void successScreenShowsTheMessageAndTheDetails() {
        ArrayList<WithdrawBankSuccessBean> details = new ArrayList<WithdrawBankSuccessBean>();
        details.add(new WithdrawBankSuccessBean("WD1", "01/11/2026", "100", "HDFC Bank", "501", "Success"));
        details.add(new WithdrawBankSuccessBean("WD2", "02/11/2026", "200", "HDFC Bank", "501", "Pending"));
        Intent intent = new Intent().putExtra("FromWithdrawToBank", true).putExtra("ResponseMessage", "Sent to bank.")
                .putExtra("SuccessDetailList", details);
        Activity_Withdraw_Bank_Success screen = Robolectric.buildActivity(Activity_Withdraw_Bank_Success.class, intent).setup().get();
        assertEquals("Sent to bank.", text(screen, R.id.tvMessageInfo));
        assertEquals(2, ((ListView) screen.findViewById(R.id.lvSuccessDetail)).getAdapter().getCount());
    }
}
