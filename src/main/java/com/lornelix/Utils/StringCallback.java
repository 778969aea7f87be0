package com.lornelix.Utils;

/**
 * StringCallback provides callback to Activities or classes which implements
 * this interface
 *
 */
public interface StringCallback {
    /**
     * Delivers a single text value with no success flag.
     */
    void onMessage(String text);
}
