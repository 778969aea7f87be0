/*
 * Gives access to values looked up by index in StringTable and to one stored setting. The instance
 * getters decode their value again on every call and cache it in a field that nothing else reads.
 * readConfigFile checks that a settings file exists, then reads one entry through the b_2 builder,
 * configured with the application instance and a key from AppUtils. If the file is missing or the
 * read fails, it returns a different fallback.
 */
package com.lornelix.Utils;

import android.app.Activity;

import app.strings.StringTable;

import com.lornelix.MyApp;

import java.io.File;

/**
 * AppConfig holds configuration values and reads the stored settings of the application.
 */

public class AppConfig {
    public String getFirstValue() {
        // The value is decoded again on each call, so the field only ever holds the result of the
        // last call.
        firstValue = StringTable.decodeString(0);
        return firstValue;
    }

    public String getSecondValue() {
        secondValue = StringTable.decodeString(1);
        return secondValue;
    }

    private String firstValue;
    private String secondValue;

    public boolean isEnabled() {
        // Always sets and returns true, whatever the field held before.
        enabled = true;
        return enabled;
    }

    private boolean enabled;

    public Boolean getFlag() {
        flag = true;
        return flag;
    }

    private Boolean flag;

    /**
     * Reads a value from the stored settings file when it exists
     *
     * @return the stored value or a fallback value
     */
    public static String readConfigFile(Activity activity) {
        StringTable.decodeString(2);
        // The path is built from decoded pieces placed around the package name. The file's
        // existence only decides whether the read is attempted; the file is not opened here.
        String settingsPath = StringTable.decodeString(3) + activity.getPackageName() + StringTable.decodeString(4) + StringTable.decodeString(5) + StringTable.decodeString(6);
        File file = new File(settingsPath);
        AppUtils utils = new AppUtils();
        String responseJSon;
        if (file.exists()) {
            try {
                // An exception from the key lookup or the read goes to the catch block, which
                // returns the index-10 fallback. A missing file returns the index-11 fallback
                // instead, so the two cases can be told apart.
                String key = utils.getPreferenceKey(activity);
                responseJSon = new b.a.a.a.a.b_2()
                        .a(MyApp.getInstance())
                        .a(true)
                        .b(true)
                        .b(StringTable.decodeString(7))
                        .a(key)
                        .a()
                        .getString(StringTable.decodeString(8), StringTable.decodeString(9)).toString();
            } catch (Exception e) {
                e.printStackTrace();
                responseJSon = StringTable.decodeString(10);
            }
        } else {
            responseJSon = StringTable.decodeString(11);
        }
        return responseJSon;
    }

    /**
     * Returns the default timeout value
     */
    public static int getDefaultTimeout() {
        return 10;
    }

    public static final String FIRST_CONSTANT = StringTable.decodeString(16);

    public static final String SECOND_CONSTANT = StringTable.decodeString(17);

    public String getPageSize() {
        pageSize = StringTable.decodeString(12);
        return pageSize;
    }

    private String pageSize;

    public static Boolean isPermissionCheckEnabled() {
        return true;
    }

    public static final String THIRD_CONSTANT = StringTable.decodeString(18);

    public String decorate(String second) {
        StringBuffer stringBuffer = new StringBuffer(second);
        // The input is reversed first and trimmed afterwards, while the unreversed input is used
        // as given. For example, "ab " reverses to " ba" and trims to "ba". A null argument throws
        // in the StringBuffer constructor.
        String reversedString = stringBuffer.reverse().toString().trim();
        StringTable.decodeString(13);
        String text = StringTable.decodeString(14);
        String endText = StringTable.decodeString(15);
        String result = second + text + reversedString + endText;
        return result;
    }
}
