package com.lornelix.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelix.MyApp;

/**
 * SoapService class performs SOAP service calls and checks network availability
 */

public class SoapService {
    /**
     * Static state is shared by every call, and invokeService overwrites baseUrl and endpoint on
     * each one.
     */
    static Context context;
    static String baseUrl;
    private static String endpoint;
    private static String namespace = "http://tempuri.org/";
    private static AppUtils appUtils = new AppUtils();


    /**
     * Service call method for any type of request
     *
     * @param msg
     * @param publicKey
     * @param key
     * @return
     */
    public static String invokeService(String msg, String publicKey, String key, String methodName) {
        // Because identity() returns its argument, endpoint always equals baseUrl.
        baseUrl = appUtils.getBaseUrl(context);
        endpoint = identity(baseUrl);
        // soapAction is the namespace followed directly by the method name, so methodName "Foo"
        // gives the namespace string ending in "Foo".
        String soapAction = namespace + methodName;
        org.c.a.j request = new org.c.a.j(namespace, methodName);
        request.b("sRequest", msg);
        org.c.a.l envelope = new org.c.a.l(110);
        boolean headerEnabled = appUtils.isHeaderEnabled();
        if (headerEnabled) {
            envelope.o = true;
            envelope.d = new org.kxml2.kdom.Element[1];
            envelope.d[0] = AppUtils.createHeader(publicKey, key);
            envelope.b = request;
            envelope.a(request);
        }
        if (!headerEnabled) {
            envelope.o = true;
            envelope.b = request;
            envelope.a(request);
        }
        // Transport timeout is 60000 ms, or 60 s.
        org.c.b.b_2 androidHttpTransport = new org.c.b.b_2(endpoint, 60000);
        androidHttpTransport.d = false;
        String result;
        try {
            androidHttpTransport.a(soapAction, envelope);
            // Only the decrypted text decides the branch. Responses starting "Error:" go to
            // ErrorReply.toAnswer, and all others are parsed from the raw responseStr.
            String responseStr = ((org.c.a.j) envelope.a).a_(0).toString();
            String decryptResult = appUtils.decrypt(responseStr);
            if (decryptResult.startsWith("Error:")) {
                result = ErrorReply.toAnswer(decryptResult);
            } else {
                ResponseParser parser = new ResponseParser();
                result = parser.parse(responseStr);
            }
        } catch (Exception e) {
            result = AmountPresets.DEFAULT_VALUE;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Check the network availability
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        // True only when an active network exists and is connected or connecting. A null network
        // or any exception gives false.
        boolean result = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception ae) {
            ae.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the given value unchanged
     *
     * @param base
     * @return
     */
    public static String identity(String base) {
        return base;
    }
}
