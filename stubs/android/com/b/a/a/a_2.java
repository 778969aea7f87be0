package com.b.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the runtime-permission library that PermissionHelper builds on. The subclass names
 * the permissions it wants in b(); a(activity) checks them and requests the missing ones; the
 * answer goes to a(code, permissions, results), which calls b(activity) when a denied permission
 * may be asked for again, or c(activity) when it was refused for good.
 */
public abstract class a_2 {
    public static final int REQUEST_CODE = 10;

    private final Result result = new Result();
    private Activity activity;

    /** The permissions wanted. */
    public abstract List<String> b();

    /** A denied permission may be asked for again. */
    public abstract void b(Activity activity);

    /** A permission was refused for good. */
    public abstract void c(Activity activity);

    /** One entry: the granted permissions in a, the denied ones in b. */
    public List<Result> a() {
        return Collections.singletonList(result);
    }

    public void a(Activity activity) {
        this.activity = activity;
        result.a.clear();
        result.b.clear();
        for (String permission : b()) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                result.a.add(permission);
            } else {
                result.b.add(permission);
            }
        }
        if (!result.b.isEmpty()) {
            ActivityCompat.requestPermissions(activity, result.b.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void a(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean askAgain = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                result.b.remove(permissions[i]);
                if (!result.a.contains(permissions[i])) {
                    result.a.add(permissions[i]);
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                askAgain = true;
            }
        }
        if (result.b.isEmpty()) {
            return;
        }
        if (askAgain) {
            b(activity);
        } else {
            c(activity);
        }
    }

    public static class Result {
        public final ArrayList<String> a = new ArrayList<String>();
        public final ArrayList<String> b = new ArrayList<String>();
    }
}
