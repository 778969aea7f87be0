package com.lornelix.Utils;

/**
 * interface PermissionCallback is notified by the PermissionHelper class
 */

public interface PermissionCallback {
    /**
     * onDone is called when the permission handling has finished
     */
    public void onDone();
}
