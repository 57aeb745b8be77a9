package com.heytap.statistics.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

    /** Lower-case hex MD5 of the UTF-8 bytes; "" for null or when MD5 is unavailable. */
    public static String getMD5String(String source) {
        if (source == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 with two digits keeps leading zeros, e.g. byte -1 gives "ff"
                // and 5 gives "05"; always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("MD5Util", e);
            return "";
        }
    }
}
