/*
 * Helper object the screens create on demand. It has no instance fields; all state lives in the
 * AppData preferences file. Session setup, key storage, device id and address feed ApiClient's
 * requests, and decrypt and createHeader serve the SOAP layer. readAnswer applies the session-key
 * rule to each reply before a screen reads its fields, and the dialog, filter, date picker and
 * navigation helpers finish the screen's work.
 */
package com.lornelix.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;

import com.lornelix.Activity_Home;
import com.lornelix.MyApp;
import com.lornelix.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers of the screens: stored settings, session and balances, the SOAP header and
 * reply decryption, message dialogs, the date picker and navigation.
 */
public class AppUtils {
    /**
     * Name of the single private preferences file that holds every setting, balance and session
     * value.
     */
    private static final String PREFERENCES = "AppData";
    /**
     * XML namespace of the header element and both key elements.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The bank service address: the stored "BaseUrl" preference, else the base_url resource.
     */
    public String getBaseUrl(Context context) {
        // A stored BaseUrl always wins; the resource is used only while none has been saved.
        return preferences(context).getString("BaseUrl", context.getString(R.string.base_url));
    }

    public String getEndpoint(Context context) {
        return getBaseUrl(context);
    }

    public boolean isHeaderEnabled() {
        return new AppConfig().isEnabled();
    }

    /**
     * The SOAP header that carries the two keys; the service encrypts its reply with the second.
     */
    public static Element createHeader(String publicKey, String key) {
        Element header = new Element().createElement(NAMESPACE, "AuthHeader");
        header.addChild(Node.ELEMENT, keyElement("EncryptKey", publicKey));
        header.addChild(Node.ELEMENT, keyElement("SecretKey", key));
        return header;
    }

    private static Element keyElement(String name, String value) {
        Element element = new Element().createElement(NAMESPACE, name);
        element.addChild(Node.TEXT, value);
        return element;
    }

    /**
     * Reverses the service's AES/CBC encryption (IV first, key from SHA-256 of the stored secret
     * key, Base64).
     */
    public String decrypt(String text) throws Exception {
        // Layout of the decoded bytes: 16 bytes of IV, then the ciphertext. A 48-byte message
        // gives a 16-byte IV and 32 ciphertext bytes; fewer than 16 bytes makes the IV read fail.
        byte[] message = Base64.decode(text, Base64.DEFAULT);
        // Read through getEncryptionKeys, so a first call also creates the session.
        String key = getEncryptionKeys(MyApp.getContext())[1];
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Only the first 16 of the 32 digest bytes form the key, so the cipher runs as AES-128.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, 0, 16, "AES"), new IvParameterSpec(message, 0, 16));
        // doFinal strips the PKCS5 padding; a wrong key or damaged text usually throws here, and
        // the exception goes to the caller.
        return new String(cipher.doFinal(message, 16, message.length - 16), "UTF-8");
    }

    /**
     * The stored encryption key and secret key.
     */
    public String[] getEncryptionKeys(Context context) {
        // Creates the session first, so both keys below exist after the first call.
        loadSessionData(context);
        SharedPreferences preferences = preferences(context);
        return new String[]{preferences.getString("EncryptKey", ""), preferences.getString("SecretKey", "")};
    }

    public String getSessionKey(Context context) {
        return preferences(context).getString("SessionKey", "");
    }

    public void updateSessionKey(Context context, String oldSessionKey, String newSessionKey) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getSessionKey already sees the new key.
        preferences(context).edit().putString("SessionKey", newSessionKey).apply();
    }

    /**
     * Starts the session on first use: a session key and the two encryption keys are made and
     * stored once.
     */
    public void loadSessionData(Context context) {
        SharedPreferences preferences = preferences(context);
        // Only SessionKey is checked: once it exists, none of the three values is replaced here.
        if (!preferences.contains("SessionKey")) {
            // commit writes synchronously before returning; each value is its own random UUID.
            preferences.edit()
                    .putString("SessionKey", UUID.randomUUID().toString())
                    .putString("EncryptKey", UUID.randomUUID().toString())
                    .putString("SecretKey", UUID.randomUUID().toString())
                    .commit();
        }
    }

    public void prepareSession(Context context) {
        loadSessionData(context);
    }

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first IPv4 address of this device that is not a loopback one.
     */
    public String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A four-byte raw address is IPv4, so IPv6 addresses are skipped; the first
                    // match in enumeration order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing matches or the enumeration throws.
        return "";
    }

    public boolean isInternetAvailable(Context context) {
        return SoapService.isNetworkAvailable();
    }

    /**
     * Names the preferences key that unlocks the stored settings.
     */
    public String getPreferenceKey(Activity activity) {
        return new AppConfig().decorate(activity.getPackageName());
    }

    public String getAppType(Context context) {
        return context.getString(R.string.app_type);
    }

    public String getServerBalance(Context context) {
        // Balances are kept as text; until saveBalances has run, the default is returned.
        return preferences(context).getString("ServerBalance", "");
    }

    public String getMainBalance(Context context) {
        return preferences(context).getString("MainBalance", "");
    }

    public void saveBalances(Context context, String serverBalance, String mainBalance) {
        // Both balances go in one edit, so they are applied together.
        preferences(context).edit().putString("ServerBalance", serverBalance).putString("MainBalance", mainBalance).apply();
    }

    /**
     * A stored amount as text; nothing stored reads as 0.
     */
    public String toAmount(String value) {
        // For example null or three spaces give 0, and " 250 " gives 250; nothing checks that the
        // text is a number.
        return value == null || value.trim().isEmpty() ? "0" : value.trim();
    }

    /**
     * Shows an amount with two decimals; text that is not a number is shown as it is.
     */
    public String formatAmount(String amount) {
        try {
            // For example 12.5 shows as 12.50 and 7 as 7.00, with the default locale's decimal
            // separator. Null or non-numeric text comes back unchanged through the catch.
            return new DecimalFormat("0.00").format(Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * Shows text of digits alone as it is (trimmed), so leading zeros stay; another numeric text
     * as a whole number without exponent or decimals; other text as it is.
     */
    public String formatNumber(String number) {
        try {
            // Examples: 00123 stays 00123, 1.5E3 becomes 1500, and 12.9 becomes 12 because
            // toBigInteger drops the fraction; -5 is not digits alone and passes through
            // BigDecimal as -5.
            if (number.trim().matches("\\d+")) return number.trim();
            return new BigDecimal(number.trim()).toBigInteger().toString();
        } catch (Exception e) {
            // Also catches null, whose trim throws, so null comes back as null.
            return number;
        }
    }

    /**
     * The session-key rule: an answer counts only when it carries the stored key as OldSessionKey,
     * and then its NewSessionKey is stored. Shows what is no result (no answer, a foreign key, an
     * expired session) and answers -1 for it; otherwise the answer's STCODE.
     */
    public int readAnswer(Activity activity, HashMap<String, String> response) {
        // Checks run in order: no answer, then a session-key mismatch, then the key rotation, then
        // STCODE.
        if (response == null) {
            showMessage("Your internet connection might be slow. Please connect to working internet connection.", activity);
            return -1;
        }
        String oldSessionKey = response.get("OldSessionKey");
        // Compared ignoring case; a missing OldSessionKey never matches, so the answer is
        // rejected.
        if (!getSessionKey(activity).equalsIgnoreCase(oldSessionKey)) {
            showIconDialog("Error", "", "Authnetication Failed!!!", activity, R.drawable.access_denied_icon);
            return -1;
        }
        // The key rotates before STCODE is read, so even an expired-session answer replaces the
        // stored key.
        updateSessionKey(activity, oldSessionKey, response.get("NewSessionKey"));
        // STCODE must be present and integer text, or parseInt throws out of this method.
        int code = Integer.parseInt(response.get("STCODE"));
        if (code == -2) {
            showIconDialog("Session Expired", "", response.get("STMSG"), activity, R.drawable.session_expired_icon);
            return -1;
        }
        // For example STCODE 1 comes back as 1, and the screens then show STMSG and stop; 0 lets
        // them read the rows.
        return code;
    }

    /**
     * Filters the adapter's rows by what is typed in the search box.
     */
    public void filterOnTyping(EditText searchEdit, final Filterable adapter) {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, so clearing the box passes an empty
                // query; the adapter's Filter does the work asynchronously.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * showMessage and showErrorMessage differ only in the title; both pass a null subtitle and no
     * icon.
     */
    public void showMessage(String message, Activity activity) {
        showIconDialog("Message", null, message, activity, 0);
    }

    public void showErrorMessage(String message, Activity activity) {
        showIconDialog("Error", null, message, activity, 0);
    }

    /**
     * A message dialog with an OK button that dismisses it; iconRes 0 shows no icon.
     */
    public void showIconDialog(String title, String subTitle, String message, Activity activity, int iconRes) {
        new AlertDialogFragment.AlertParams(activity)
                .setTitleText(title)
                .setSubTitleText(subTitle)
                .setBodyText(message)
                .setIcon(iconRes != 0 ? ContextCompat.getDrawable(activity, iconRes) : null)
                .setPositiveText("OK")
                .setPositiveListener(new AlertDialogFragment.PositiveClickListener() {
                    @Override
                    public void onPositiveClick(View view, Dialog dialog) {
                        // OK only closes the dialog; nothing else runs on dismissal.
                        dialog.dismiss();
                    }
                })
                .build()
                .display();
    }

    public Dialog createProgressDialog(String title, String message, Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Not cancelable by Back or an outside touch, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Opens the date picker on the given date (read with the given format, today when it does
     * not read), titled with the given title.
     */
    public void showDatePicker(Activity activity, DatePickerDialog.OnDateSetListener listener, String title, String format, String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // An unreadable or null date only logs the error, so the picker opens on today, which
            // the calendar already holds.
            calendar.setTime(new SimpleDateFormat(format).parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatePickerDialog picker = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.setTitle(title);
        // The title also serves as the fragment tag.
        picker.show(activity.getFragmentManager(), title);
    }

    public void goToHome(Activity activity) {
        Intent intent = new Intent(activity, Activity_Home.class);
        // CLEAR_TOP with SINGLE_TOP reuses a launcher already in the task and drops every screen
        // above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public void navigateBack(Activity activity) {
        activity.finish();
    }
}
