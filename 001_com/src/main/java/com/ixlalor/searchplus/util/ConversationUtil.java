package com.ixlalor.searchplus.util;

/**
 * Number parsing of provider ids and config values; text that is no number reads as 0.
 */
public final class ConversationUtil {

    private ConversationUtil() {
    }

    /**
     * Null, blank, malformed or out-of-range text gives 0, the same as a real "0". Surrounding
     * spaces are allowed.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rules as parseInt: anything unparsable reads as 0.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
