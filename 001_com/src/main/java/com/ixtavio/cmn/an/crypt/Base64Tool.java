/*
 * Null-tolerant wrappers around android.util.Base64 with NO_WRAP, so the output has no line
 * breaks. The String overloads skip null or empty input and delegate to the byte-array overloads,
 * and every call logs its input and result through LogTool.
 */
package com.ixtavio.cmn.an.crypt;

import android.util.Base64;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.log.LogTool;

public final class Base64Tool {

    private static final String TAG = "Base64Tool";

    static {
        checkPkg();
    }

    public static String encodeToString(byte[] src) {
        // Null input yields an empty string instead of throwing.
        String ret = "";
        if (src != null) {
            ret = Base64.encodeToString(src, Base64.NO_WRAP);
        }
        LogTool.d(TAG, "encodeToString before=" + (src != null ? new String(src) : "null") + ",after=" + ret);
        return ret;
    }

    public static String encodeToString(String src) {
        String ret = "";
        if (!StringTool.isNullOrEmpty(src)) {
            // getBytes uses the platform default charset, so non-ASCII text encodes differently
            // across charsets.
            ret = encodeToString(src.getBytes());
        }
        LogTool.d(TAG, "encodeToString before=" + (src == null ? "null" : src) + ",after=" + ret);
        return ret;
    }

    public static String decodeToString(byte[] src) {
        String ret = "";
        if (src != null) {
            // Base64.decode throws IllegalArgumentException on malformed input, and it is not
            // caught here.
            ret = new String(Base64.decode(src, Base64.NO_WRAP));
        }
        LogTool.d(TAG, "decodeToString before=" + (src != null ? new String(src) : "null") + ",after=" + ret);
        return ret;
    }

    public static String decodeToString(String src) {
        String ret = "";
        if (!StringTool.isNullOrEmpty(src)) {
            // Null and empty input both return "", e.g. decodeToString("") never reaches Base64.
            ret = decodeToString(src.getBytes());
        }
        LogTool.d(TAG, "decodeToString before=" + (src == null ? "null" : src) + ",after=" + ret);
        return ret;
    }

    public static byte[] encode(byte[] src) {
        // The byte-array variants return null for null input, while the String variants return an
        // empty string.
        byte[] ret = null;
        if (src != null) {
            ret = Base64.encode(src, Base64.NO_WRAP);
        }
        LogTool.d(TAG, "encode before=" + (src == null ? "null" : src) + ",after=" + (ret != null ? ret : "null"));
        return ret;
    }

    public static byte[] decode(byte[] src) {
        byte[] ret = null;
        if (src != null) {
            ret = Base64.decode(src, Base64.NO_WRAP);
        }
        LogTool.d(TAG, "decode before=" + (src == null ? "null" : src) + ",after=" + (ret != null ? ret : "null"));
        return ret;
    }

    public static void checkPkg() {
        try {
            String className = "c o m . o p o s . c m n . a n . c r y p t . B a s e 6 4 T o o l ".replace(" ", "");
            Class.forName(className);
        } catch (Exception localException) {
            // Failing to load the named class ends the process.
            System.exit(0);
        }
    }
}
