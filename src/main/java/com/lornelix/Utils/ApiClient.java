/*
 * Wraps one service call: a request JSON object is built, SoapService.invokeService sends it with
 * the two stored keys, and the JSON reply is flattened into a String map that AppUtils.readAnswer
 * then checks. sendRequest adds the session key and device values from AppUtils, while
 * getTransactionStatus takes every value from its caller. Any failure along the way returns null.
 */
package com.lornelix.Utils;

import android.content.Context;

import com.lornelix.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Calls the bank service and hands back its answer as a map of its fields (a list stays JSON text
 * under its key), or null when the call failed.
 */
public class ApiClient {

    /**
     * Sends a request of the screens: the message's fields, with the session key and the device's
     * id and address added, go to the web method apiName. endPoint is the address setting that
     * SoapService.invokeService reads again itself.
     */
    public static HashMap<String, String> sendRequest(String apiName, String message, String endPoint) {
        Context context = MyApp.getContext();
        AppUtils utils = new AppUtils();
        // getEncryptionKeys first creates the session, so the session key read below already
        // exists.
        String[] keys = utils.getEncryptionKeys(context);
        try {
            // message must be JSON object text; anything else throws and the caller gets null.
            JSONObject request = new JSONObject(message);
            request.put("SessionKey", utils.getSessionKey(context));
            request.put("IMEI", utils.getDeviceId(context));
            request.put("IPAddress", utils.getIpAddress(context));
            return call(apiName, request, keys[0], keys[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static HashMap<String, String> getTransactionStatus(String encryptKey, String secretKey, String imei,
            String ipAddress, String configData, String trnRefNo, String sessionKey) {
        try {
            JSONObject request = new JSONObject();
            request.put("IMEI", imei);
            request.put("IPAddress", ipAddress);
            request.put("ConfigData", configData);
            request.put("TrnRefNo", trnRefNo);
            request.put("SessionKey", sessionKey);
            return call("GetTransactionStatus", request, encryptKey, secretKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HashMap<String, String> call(String apiName, JSONObject request, String encryptKey, String secretKey) throws Exception {
        // SoapService reads its context from this static field, so it is set before every call.
        SoapService.context = MyApp.getContext();
        String answer = SoapService.invokeService(request.toString(), encryptKey, secretKey, apiName);
        // The failure text becomes null, which readAnswer reports as a slow connection.
        if (AmountPresets.DEFAULT_VALUE.equals(answer)) {
            return null;
        }
        JSONObject fields = new JSONObject(answer);
        HashMap<String, String> response = new HashMap<String, String>();
        for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
            String name = names.next();
            // Every value becomes text: a number such as STCODE 0 turns into the string 0, and a
            // nested array stays JSON text for readList.
            response.put(name, fields.get(name).toString());
        }
        return response;
    }

    /**
     * The objects of a list that an answer carries as JSON text; none when it does not read.
     */
    public static List<JSONObject> readList(String json) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        try {
            JSONArray array = new JSONArray(json);
            // An element that is not an object throws; the objects read before it are kept.
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
