/*
 * Robolectric checks of AppUtils' dialogs and of PermissionHelper, run against an Activity_Home
 * built for each test. The dialog tests read the views of the shared AlertDialogFragment
 * singleton. The permission tests count onDone calls and read the helper's IS_RELOAD state, and
 * the last check reads a config file that isn't there.
 */
package com.lornelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lornelix.Utils.AlertDialogFragment;
import com.lornelix.Utils.AppConfig;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.PermissionCallback;
import com.lornelix.Utils.PermissionHelper;

import me.drakeet.materialdialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DialogsPermissionsTest extends ServerTest {
    private final Activity_Home activity = Robolectric.buildActivity(Activity_Home.class).setup().get();
    private int callbacks;

    /**
     * Each new PermissionHelper checks permissions as it is built. With everything granted by
     * ServerTest, it calls onDone at once and callbacks goes up by one.
     */
    private PermissionHelper helper() {
        return new PermissionHelper(activity, null, new PermissionCallback() {
            @Override
            public void onDone() {
                callbacks++;
            }
        });
    }

    /**
     * Shows the helper's progress through what saveState writes: the tests expect 12 while waiting
     * on a permission answer and 13 after the user is sent to settings.
     */
    private int isReload(PermissionHelper helper) {
        Bundle state = new Bundle();
        helper.saveState(state);
        return state.getInt("IS_RELOAD");
    }

    @Test
    public void messageShowsAndOkDismissesIt() {
        new AppUtils().showMessage("Saved.", activity);
        idle();
        assertEquals("Saved.", dialogText(R.id.body));
        // The view with id position acts as the OK button, and clicking it must remove the
        // fragment.
        AlertDialogFragment.getInstance().getView().findViewById(R.id.position).performClick();
        idle();
        assertFalse(AlertDialogFragment.getInstance().isAdded());
    }

    @Test
    public void iconDialogShowsItsIconAndItsParamsSurviveSavedState() {
        new AppUtils().showIconDialog("Session Expired", "", "Log in again.", activity, R.drawable.session_expired_icon);
        idle();
        assertNotNull(((ImageView) AlertDialogFragment.getInstance().getView().findViewById(R.id.image)).getDrawable());

        // Writing the saved state into a Parcel and reading it back proves that AlertParams really
        // parcels, rather than only sitting in the Bundle as an object.
        Bundle state = new Bundle();
        AlertDialogFragment.getInstance().onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The fragment's class loader is needed to rebuild the AlertParams Parcelable.
        Bundle restored = parcel.readBundle(AlertDialogFragment.class.getClassLoader());
        AlertDialogFragment.AlertParams params = restored.getParcelable("AlertParams");
        assertEquals("Session Expired", params.getTitleText());
        assertEquals("Log in again.", params.getBodyText());
        // showIconDialog was given no button text, so OK is expected as the default.
        assertEquals("OK", params.getPositiveText());

        Bundle saved = new Bundle();
        // Recreating the activity from its saved state must bring the dialog back under
        // AlertDialogFragment.TAG with the same body.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, saved);
        Activity_Home restarted = Robolectric.buildActivity(Activity_Home.class).setup(saved).get();
        idle();
        assertEquals("Log in again.", text(restarted.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.TAG).getView(), R.id.body));
    }

    @Test
    public void grantedPermissionsCallBackAtOnce() {
        helper();
        assertEquals(1, callbacks);
    }

    @Test
    public void refusedPermissionLeadsToSettingsAndBack() {
        // With CAMERA denied, the helper must ask for it instead of calling back.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionHelper helper = helper();
        assertEquals(0, callbacks);
        assertEquals(12, isReload(helper));
        // Answering request 10 with a denial makes the helper offer a dialog that leads to
        // settings.
        helper.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The dialog is a private field of the helper, so it is read by reflection.
        MaterialDialog dialog = ReflectionHelpers.getField(helper, "dialog");
        assertEquals("Go To Settings", dialog.getPositiveButton().getText().toString());

        dialog.getPositiveButton().performClick();
        // The settings screen is started for result with request code 11.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(11, settings.requestCode);
        assertEquals(13, isReload(helper));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the permission is granted, retry must call onDone exactly once and return the
        // state to 12.
        helper.retry();
        assertEquals(1, callbacks);
        assertEquals(12, isReload(helper));
    }

    @Test
    public void settingsFileAbsentGivesTheFallback() {
        // The test environment has no config file, so readConfigFile must return its fallback
        // instead of failing.
        assertEquals("", AppConfig.readConfigFile(activity));
    }
}
