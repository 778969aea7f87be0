/*
 * Lets an error reply pass through the same STCODE handling as a normal answer.
 */
package com.lornelix.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the service's "Error: reason" reply into the shape of an answer: STCODE 1 with the reason
 * as STMSG.
 */
public class ErrorReply {

    /**
     * The first six characters are dropped whatever they are, so "Error: Timeout" gives STMSG
     * Timeout; shorter text throws.
     */
    public static String toAnswer(String error) throws JSONException {
        return new JSONObject()
                .put("STCODE", "1")
                .put("STMSG", error.substring("Error:".length()).trim())
                .toString();
    }
}
