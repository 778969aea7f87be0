/*
 * Base class for the Robolectric tests. Each test gets a fresh BankServer, whose URL is written
 * into the app's preferences before the test runs. Afterwards the server is stopped and any open
 * alert is dismissed. Helpers drive the main looper and read TextViews from screens and from the
 * shared AlertDialogFragment.
 */
package com.lornelix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lornelix.Utils.AlertDialogFragment;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.BankServer;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the stub bank server on a free port, points the app at it, grants every permission and
 * runs RequestTask's work at once.
 */
public abstract class ServerTest {
    /**
     * Replaced by each serve call; tests may stop it to make the server unreachable.
     */
    protected BankServer server;

    @Before
    public void startServer() throws Exception {
        serve("stubs/server/bank-data.txt");
        Application app = RuntimeEnvironment.getApplication();
        // Granting everything lets PermissionHelper call back at once, as
        // grantedPermissionsCallBackAtOnce expects.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_CONTACTS, Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        // Tasks that go through ShadowPausedAsyncTask run inline on the calling thread instead of
        // on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** (Re)starts the server with this data file. */
    protected void serve(String dataFile) throws Exception {
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick a free port, which is then read back through port().
        server = BankServer.start(0, dataFile);
        // commit writes synchronously, so the next screen that is built reads the new BaseUrl.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppData", 0).edit()
                .putString("BaseUrl", "http://localhost:" + server.port() + "/BankService.asmx").commit();
    }

    /** Lets the main looper run until the condition holds, for work that other threads post. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Tries at most 100 rounds of 20 ms, about two seconds. It returns quietly if the
        // condition never holds, so callers assert afterwards.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @After
    public void stopServer() {
        // The dialog fragment is a shared singleton, so an alert left open would still be added in
        // the next test.
        server.stop();
        dismissDialog();
    }

    protected static void dismissDialog() {
        if (AlertDialogFragment.getInstance().isAdded()) {
            // Allowing state loss avoids a failure when the host activity has already saved its
            // state.
            AlertDialogFragment.getInstance().dismissAllowingStateLoss();
            idle();
        }
    }

    protected static void idle() {
        // Runs every main looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps past the screens' one-second guard against repeated taps. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    protected static String text(Activity screen, int id) {
        // Searching from the decor view also finds views outside the content area.
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String dialogText(int id) {
        return text(AlertDialogFragment.getInstance().getView(), id);
    }
}
