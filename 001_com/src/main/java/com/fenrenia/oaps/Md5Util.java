package com.fenrenia.oaps;

import java.security.MessageDigest;

public class Md5Util {
    /** Lower-case hex MD5 of the bytes; "" for null. */
    public static String md5(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // b & 0xff gives 0..255 and %02x pads to two digits, e.g. -1 prints "ff" and 10
                // prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
