/*
 * Converts byte arrays to lowercase hex text and back, accepting either case when parsing. Loading
 * the class runs a check that ends the JVM if a named class cannot be found.
 */
package com.ixlalor.alita.sdk.util;

public class HexUtil {
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff", not "ffffffff".
            String stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? ("0" + stmp) : stmp);
        }
        return sb.toString();
    }

    public static byte[] hex2bytes(String hs) {
        if (hs == null || hs.equals("")) {
            return null;
        }
        
        // Uppercasing lets lowercase digits match CHARS.
        String hex = hs.toUpperCase();
        // Any odd trailing character is dropped, so "ABC" gives one byte.
        int len = hex.length() / 2;
        byte[] bs = new byte[len];
        
        char[] hc = hex.toCharArray();
        
        int pos;
        for (int i = 0; i < len; i++) {
            pos = i * 2;
            // The high digit is shifted into the top nibble, so "1F" gives 1<<4 | 15 = 0x1F.
            bs[i] = (byte) (charToByte(hc[pos]) << 4 | charToByte(hc[pos + 1]));
        }
        return bs;
    }

    private final static String CHARS = "0123456789ABCDEF";
    private static byte charToByte(char c) {
        return (byte) CHARS.indexOf(c);
    }
    
    static {
        checkPkg();
    }
    
    /** To check the package name */
    public static void checkPkg() {
        try {
            // Spaces are removed before lookup, and any exception exits the process.
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . u t i l . H e x U t i l ".replace(" ", ""));
        } catch (Exception e) { System.exit(0); }
    }
    
    private final static String ZERO = "0";
}
