/*
 * Runs the request path against the stub server. It covers RequestTask's callback with the server
 * up and down, ApiClient's handling of refusals and unknown methods, and SoapService's network
 * check.
 */
package com.lornelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelix.Utils.ApiClient;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.RequestTask;
import com.lornelix.Utils.ResultCallback;
import com.lornelix.Utils.SoapService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest extends ServerTest {
    /**
     * Slot 0 receives isSuccess and slot 1 the answer map, and each request overwrites both.
     */
    private final Object[] delivered = new Object[2];

    private void request(String apiName) {
        Activity activity = Robolectric.buildActivity(Activity_Home.class).setup().get();
        new RequestTask(activity, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, HashMap<String, String> response) {
                delivered[0] = isSuccess;
                delivered[1] = response;
            }
        }, false).execute(new String[]{apiName, "{}"});
        // idle lets anything the request posted to the main looper, such as the callback, run
        // before delivered is read.
        idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestTaskDeliversTheAnswerOrNothing() {
        request("GetSelfBankList");
        assertEquals(true, delivered[0]);
        HashMap<String, String> answer = (HashMap<String, String>) delivered[1];
        assertEquals("0", answer.get("STCODE"));
        // The stub returns the caller's session key as OldSessionKey, so it must equal the key
        // stored in the app.
        assertEquals(new AppUtils().getSessionKey(Robolectric.buildActivity(Activity_Home.class).get()),
                answer.get("OldSessionKey"));
        assertTrue(answer.get("BankList").startsWith("[{"));

        // With the server stopped, the same call must report failure and deliver no map.
        server.stop();
        request("GetSelfBankList");
        assertEquals(false, delivered[0]);
        assertNull(delivered[1]);
    }

    @Test
    public void refusalsAndErrorRepliesKeepTheServersReason() {
        AppUtils utils = new AppUtils();
        Context context = MyApp.getContext();
        String[] keys = utils.getEncryptionKeys(context);
        // An unknown reference comes back as a refusal coded 1, with the server's own message kept
        // in STMSG.
        HashMap<String, String> status = ApiClient.getTransactionStatus(keys[0], keys[1], "imei", "ip", "",
                "NOPE", utils.getSessionKey(context));
        assertEquals("1", status.get("STCODE"));
        assertEquals("No transaction found with reference NOPE.", status.get("STMSG"));

        // An unknown method comes back in the same STCODE and STMSG form as any other refusal.
        HashMap<String, String> error = ApiClient.sendRequest("GetNothing", "{}", utils.getEndpoint(context));
        assertEquals("1", error.get("STCODE"));
        assertEquals("Unknown method GetNothing", error.get("STMSG"));
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network must read as unavailable, and a connected Wi-Fi network as available.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(SoapService.isNetworkAvailable());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SoapService.isNetworkAvailable());
    }
}
