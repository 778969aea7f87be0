/*
 * Hands the encrypted reply to AppUtils.decrypt and returns the decrypted text.
 */
package com.lornelix.Utils;

/**
 * Reads the service's raw reply: the answer's JSON text, encrypted.
 */
public class ResponseParser {

    public String parse(String response) throws Exception {
        return new AppUtils().decrypt(response);
    }
}
