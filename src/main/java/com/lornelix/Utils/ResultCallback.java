package com.lornelix.Utils;

import java.util.HashMap;

/**
 * Callback to deliver results
 */

public interface ResultCallback {
    /**
     * response is null whenever isSuccess is false.
     */
    void onResult(boolean isSuccess, HashMap<String, String> response);
}
