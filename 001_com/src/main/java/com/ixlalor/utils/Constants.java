/*
 * Holds shared static values: a log tag, a failure return code and a series of version name
 * strings.
 */
package com.ixlalor.utils;

/**
 * Defines app-wide constants.
 */
public class Constants {
    /** Log tag. **/
    public static final String TAG = "OP_SUPPORT";
    /**
     * 0x80000000 sets only the sign bit, so this equals Integer.MIN_VALUE and is negative.
     */
    public static final int API_RET_FAIL = 0x80000000;

    public static final String VERSION_NAME_10 = "10.9.1";
    public static final String VERSION_NAME_11 = "10.13.0";
    public static final String VERSION_NAME_14 = "10.14.0";
    public static final String VERSION_NAME_15 = "11.1.0";
    public static final String VERSION_NAME_16 = "11.4.0";
    public static final String VERSION_NAME_17 = "11.5.0";
    public static final String VERSION_NAME_18 = "11.7.0";
    public static final String VERSION_NAME_19 = "11.9.0";
    public static final String VERSION_NAME_20 = "11.12.0";
}
