/*
 * Runs the runtime-permission flow for an activity and calls PermissionCallback.onDone once the
 * fixed permission list has nothing left denied. The constructor decides from the API level and
 * the saved state whether to check now. checkPermissions creates the a_2 handler, lets it request
 * the permissions, and notifies the callback when its list is empty. The handler's c hook shows a
 * dialog that opens the app's system settings. Activity results come back through
 * onRequestPermissionsResult and retry, and saveState records whether settings were opened.
 */
package com.lornelix.Utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PermissionHelper creates permission handler for our application on runtime
 * Its callback delivers callbacks to instantiated classes
 */

public class PermissionHelper {
    private Activity activity;
    /**
     * Created lazily by checkPermissions. The first entry of its a() list holds, in field b, the
     * names the code treats as still denied.
     */
    private com.b.a.a.a_2 permissionHelper;
    private PermissionCallback callback;

    /**
     * Read by saveState so a restored activity can tell whether the user left for the settings
     * screen.
     */
    private boolean settingsOpened = false;
    private MaterialDialog dialog = null;
    /**
     * Stops the settings dialog from being shown again while it is already up.
     */
    private boolean dialogShown = false;

    public PermissionHelper(Activity act, Bundle savedInstanceState, PermissionCallback callback) {
        this.activity = act;
        this.callback = callback;
        dialog = new MaterialDialog(this.activity)
                .setTitle("Request Permission")
                .setMessage("Please Grant Permission for application to work Seamlessly.")
                .setPositiveButton("Go To Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears dialogShown so the dialog can appear again after this visit, then
                        // opens this package's details screen with request code 11. retry() clears
                        // settingsOpened and checks again.
                        dialog.dismiss();
                        dialogShown = false;
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        settingsOpened = true;
                        activity.startActivityForResult(intent, 11);
                    }
                });
        Boolean isEnabled = AppConfig.isPermissionCheckEnabled();
        if (isEnabled) {
            // A fresh start always checks. A restored one checks only when IS_RELOAD is 12, which
            // saveState writes when settings were not opened. The value 13, or an absent key (read
            // as 0), does nothing here. Below API 23 permissions are granted at install, so the
            // callback is notified at once.
            if (savedInstanceState == null) {
                if (Build.VERSION.SDK_INT >= 23)
                    checkPermissions();
                else
                    notifyCallback();
            } else {
                if (savedInstanceState.getInt("IS_RELOAD") == 12) {
                    if (Build.VERSION.SDK_INT >= 23)
                        checkPermissions();
                    else
                        notifyCallback();
                }
            }
        } else {
            notifyCallback();
        }
    }

    private void notifyCallback() {
        if (callback != null)
            callback.onDone();
    }

    @TargetApi(23)
    private void checkPermissions() {
        // Requests only when no handler exists yet or permissions are still denied. If the handler
        // already reports none denied, onDone is called without a new request.
        if (permissionHelper == null || !permissionHelper.a().get(0).b.isEmpty()) {
            if (permissionHelper == null)
                permissionHelper = createPermissionListener();
            permissionHelper.a(activity);

            // Notifies only if nothing is denied right after the request call. Otherwise the
            // result callback or the b hook checks again later.
            if (permissionHelper.a().get(0).b.isEmpty()) {
                notifyCallback();
            }
        } else {
            notifyCallback();
        }
    }

    private com.b.a.a.a_2 createPermissionListener() {
        return new com.b.a.a.a_2() {
            @Override
            public List<String> b() {
                return getPermissions();
            }

            @Override
            public void b(Activity act) {
                checkPermissions();
            }

            @Override
            public void c(Activity act) {
                if (dialog != null && !dialogShown && !activity.isFinishing()) {
                    dialogShown = true;
                    dialog.show();
                }
            }
        };
    }

    private List<String> getPermissions() {
        // Arrays.asList gives a fixed-size list, so the handler cannot add or remove entries from
        // it.
        return Arrays.asList(
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.CAMERA,
                Manifest.permission.VIBRATE);
    }

    /**
     * Checks the permissions again, e.g. after returning from the settings screen
     */
    public void retry() {
        settingsOpened = false;
        checkPermissions();
    }

    /**
     * Stores whether the settings screen was opened
     *
     * @param outState
     */
    public void saveState(Bundle outState) {
        // 13 marks that settings were opened and 12 that they were not. The constructor re-checks
        // on restore only for 12.
        if (settingsOpened)
            outState.putInt("IS_RELOAD", 13);
        else
            outState.putInt("IS_RELOAD", 12);
    }

    /**
     * Forwards the permission result and notifies the callback when nothing is denied
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needs checkPermissions to have created permissionHelper first, otherwise this call
        // throws a NullPointerException.
        permissionHelper.a(requestCode, permissions, grantResults);
        ArrayList<String> denied = permissionHelper.a().get(0).b;
        if (denied.isEmpty()) {
            notifyCallback();
        }
    }
}
