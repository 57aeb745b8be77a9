package com.heytap.browser.tools.util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Every digest comes out as 32 lowercase hex characters.
 */
public class MD5Utils {

    /** Lowercase hex MD5 of the UTF-8 bytes of the text; null gives null. */
    public static String checkSum(String text) {
        return text == null ? null : checkSum(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Null gives null, but an empty array gives the digest of empty input.
     */
    public static String checkSum(byte[] data) {
        if (data == null) {
            return null;
        }
        // A fresh MessageDigest each call, since one instance must not be shared between threads.
        MessageDigest md = md5();
        md.update(data);
        return toHex(md.digest());
    }

    /** MD5 of the content behind the uri, or null when it cannot be read. */
    public static String getMD5(Context context, Uri uri) {
        // The stream is always closed. A missing file or revoked permission ends in the catch and
        // gives null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            MessageDigest md = md5();
            byte[] buf = new byte[8192];
            int n;
            // Reads stop at end of stream (-1). The content is hashed in 8 KiB chunks and is never
            // held whole.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static String getMessageDigest(byte[] data) {
        return checkSum(data);
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first. Byte -85 (0xAB) gives 10 and 11,
            // which is "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
