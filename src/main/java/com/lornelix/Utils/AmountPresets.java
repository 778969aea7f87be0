/*
 * Shared constants: the preset top-up amounts, and the failure text that ApiClient.call compares
 * answers against.
 */
package com.lornelix.Utils;

/**
 * The preset top-up amounts of the chips, and the text a failed service call answers.
 */
public class AmountPresets {
    public static final String[] AMOUNTS = {"500", "1000", "2000", "5000"};

    public static final String DEFAULT_VALUE = "";
}
