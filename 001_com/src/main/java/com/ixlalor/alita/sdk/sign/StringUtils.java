package com.ixlalor.alita.sdk.sign;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * True when the text has at least one character that is not white space.
     */
    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
