/*
 * Checks the self-bank list screen against the stub server. The default data lists three banks and
 * the search box filters them. A data file with no banks shows the server's message, and the add
 * button and back key open their screens.
 */
package com.lornelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelfBankListTest extends ServerTest {
    /**
     * Holds the data files each test writes; JUnit deletes them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The idle lets the list request's result reach the screen before any assertion runs.
     */
    private Activity_View_Self_Bank_List open() {
        Activity_View_Self_Bank_List screen = Robolectric.buildActivity(Activity_View_Self_Bank_List.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void listsTheBanksAndTheSearchFiltersThem() throws Exception {
        Activity_View_Self_Bank_List screen = open();
        final ListView list = (ListView) screen.findViewById(R.id.lvSelfBankList);
        // The default stub data holds three banks, so the list fills and the error view stays
        // hidden.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tvErrorMessage).getVisibility());

        ((EditText) screen.findViewById(R.id.etSearchBank)).setText("HDFC");
        // ArrayAdapter filters on a worker thread and posts the result, so the count is polled
        // through await instead of read at once.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        // Rows start with the bank name and a newline, the format the presenter builds.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("HDFC Bank\n"));
    }

    @Test
    public void noBanksShowTheServersMessage() throws Exception {
        File data = folder.newFile("no-banks.txt");
        // The file has only a wallet line and no banks, so GetSelfBankList answers with an empty
        // list.
        Files.write(data.toPath(), Collections.singletonList("wallet|ServerBalance=0|MainBalance=0"));
        // The server is restarted with this file before the screen opens and makes its request.
        serve(data.getPath());
        Activity_View_Self_Bank_List screen = open();
        assertEquals(0, ((ListView) screen.findViewById(R.id.lvSelfBankList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorMessage).getVisibility());
        assertEquals("No bank account added yet.", text(screen, R.id.tvErrorMessage));
    }

    @Test
    public void addButtonAndBackOpenTheirScreens() {
        Activity_View_Self_Bank_List screen = open();
        screen.findViewById(R.id.fabAddSelfBank).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_Add_Self_Bank.class.getName(), add.getComponent().getClassName());
        // The add screen is started with addSelfBankFrom set to 2.
        assertEquals(2, add.getIntExtra("addSelfBankFrom", 0));

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_MyAccount.class.getName(), back.getComponent().getClassName());
        // Back starts Activity_MyAccount with the task cleared.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity_MyAccount account = Robolectric.buildActivity(Activity_MyAccount.class, back).setup().get();
        account.findViewById(R.id.btnSelfBankList).performClick();
        assertEquals(Activity_View_Self_Bank_List.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
