/*
 * Computes MD5 digests as lowercase hexadecimal strings from a string, a byte array, or the
 * content behind a content Uri. The string form encodes the text (UTF-8 when no encoding is given)
 * and hands the bytes to the byte-array form. The Uri form streams the content in 1024-byte chunks
 * through a MessageDigest. The digest-based forms all format their result through
 * convertToHexString. Initializing the class runs checkPkg, which ends the process if its class
 * lookup fails.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * Chunk size used when reading Uri content. Any size gives the same digest; it only bounds the
     * memory used per read.
     */
    private static final int BYTE_BUFFER_LENGTH = 1024;
    private static final String TAG = "MD5Utils";

    static {
        // Runs once at class initialization, before any getMD5 call can execute.
        checkPkg();
    }

    public static String getMD5(String str, String encoding) {
        if (str == null) {
            return null;
        }
        byte[] bytes;
        try {
            // A null encoding falls back to UTF-8. An unknown encoding name throws
            // UnsupportedEncodingException, and the method returns null instead of a digest.
            bytes = str.getBytes(encoding == null ? "UTF-8" : encoding);
        } catch (UnsupportedEncodingException e) {
            CloudLogUtils.e(TAG, "getMD5 e = " + e);
            return null;
        }
        return getMD5(bytes);
    }

    /**
     * Returns 32 hex characters for the 16-byte digest. If MD5 is unavailable, it returns the
     * decimal hashCode of the bytes decoded with the platform charset instead, so callers cannot
     * rely on a fixed length or hex format.
     */
    public static String getMD5(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] digest = md5.digest();
            return convertToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            CloudLogUtils.e(TAG, "getMD5 e = " + e);
            String md5 = new String(data);
            return String.valueOf(md5.hashCode());
        }
    }

    /**
     * Returns null when context or uri is null, when the resolver yields no descriptor, or when a
     * failure occurs before the MessageDigest exists. If reading throws after the digest was
     * created, the digest of the bytes read so far is returned.
     */
    public static String getMD5(Context context, Uri uri) {
        FileInputStream fis;
        MessageDigest md5;
        FileDescriptor fd;
        if (context == null) {
            CloudLogUtils.e(TAG, "getMD5 context is null");
            return null;
        }
        if (uri == null) {
            CloudLogUtils.e(TAG, "getMD5 uri is null");
            return null;
        }
        ParcelFileDescriptor parcelFd = null;
        fis = null;
        md5 = null;
        try {
            parcelFd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFd != null) {
                fd = parcelFd.getFileDescriptor();
                fis = new FileInputStream(fd);
                md5 = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[BYTE_BUFFER_LENGTH];
                // read returns -1 at end of stream, which ends the loop. Each update uses only the
                // count actually read, so a short last chunk (say 300 bytes) is hashed as 300
                // bytes, not 1024.
                int read = fis.read(buffer, 0, BYTE_BUFFER_LENGTH);
                while (read > 0) {
                    md5.update(buffer, 0, read);
                    read = fis.read(buffer, 0, BYTE_BUFFER_LENGTH);
                }
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "getMD5 uri = " + uri + ", e = " + e);
        } finally {
            // The descriptor and the stream on top of it are closed separately, each in its own
            // try, so a failing close still lets the other close run.
            if (parcelFd != null) {
                try {
                    parcelFd.close();
                } catch (Exception e) {
                    CloudLogUtils.e(TAG, "getMD5, close ParcelFileDescriptor, e = " + e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    CloudLogUtils.e(TAG, "getMD5, close FileInputStream, e = " + e);
                }
            }
        }
        if (md5 != null) {
            return convertToHexString(md5.digest());
        }
        return null;
    }

    /**
     * Returns null for null or empty input. Each signed byte is widened to 0..255 (-1 becomes 255,
     * giving "ff"), and values below 16 get a leading "0" so every byte takes two characters (10
     * gives "0a").
     */
    private static String convertToHexString(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return null;
        }
        StringBuffer hexValue = new StringBuffer("");
        for (int i = 0; i < byteArray.length; i++) {
            int val = byteArray[i];
            if (val < 0) {
                val += 256;
            }
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Looks up a class by a name formed by removing the spaces from the literal, and terminates
     * the whole process with status 0 if the lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s .  M D 5 U t i l s".replace(" ", "")); //$NON-NLS-1$
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
