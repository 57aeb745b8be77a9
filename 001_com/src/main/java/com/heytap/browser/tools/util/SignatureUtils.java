/*
 * Reads an installed package's signing certificates through PackageManager and turns them into
 * strings. These are the first certificate's char form, one MD5 string over all certificates, or a
 * lowercase hex SHA-1 of the first certificate. Lookup and hashing failures return null instead of
 * throwing. The MD5 result is cached in two static fields shared by both getSignatureMd5
 * overloads.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

public class SignatureUtils {
    /**
     * Caches the last digest computed; it is returned only when the same pkg is asked for again.
     */
    private static String sSignMd5Str;

    /**
     * Package the cached MD5 belongs to; null when the cache came from a raw signature array.
     */
    private static String sSignMd5Pkg;

    private static final String SHA1 = "SHA1";

    static {
        checkPkg();
    }

    public static String getSignaturesByPkg(Context context, String pkg) {
        Signature[] signatures = getRawSignaturesByPkg(context, pkg);
        return getSignaturesByRaw(context, signatures);
    }

    public static Signature[] getRawSignaturesByPkg(Context context, String pkg) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            // Returns null when the package is not installed or any lookup error occurs.
            return packageInfo.signatures;
        } catch (Throwable e) {
        }
        return null;
    }

    public static String getSignaturesByRaw(Context context, Signature[] signatures) {
        try {
            // Uses only the first signature; a null or empty array lands in the catch, which
            // returns the exception's message.
            return signatures[0].toCharsString();
        } catch (Throwable e) {
            return e.getMessage();
        }
    }

    public static String getSignatureMd5(Context context, String pkg) {
        // A cache hit needs a non-empty cached string and the same pkg as last time.
        if (!TextUtils.isEmpty(sSignMd5Str) && TextUtils.equals(pkg, sSignMd5Pkg)) {
            return sSignMd5Str;
        }
        Signature[] signatures = getRawSignaturesByPkg(context, pkg);
        String md5 = getSignatureMd5(context, signatures);
        // The array overload clears sSignMd5Pkg, so it is set again here; a null result leaves no
        // package tied to the cache.
        sSignMd5Pkg = md5 != null ? pkg : null;
        return md5;
    }

    public static String getSignatureMd5(Context context, Signature[] signatures) {
        if ((signatures == null) || (signatures.length == 0)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Per-signature MD5 strings are joined in array order, so two certificates give two
        // digests back to back.
        for (Signature curSign : signatures) {
            sb.append(MD5Utils.getMessageDigest(curSign.toByteArray()));
        }
        // Cleared so that a digest from an array not tied to a package cannot satisfy a later
        // by-package lookup.
        sSignMd5Pkg = null;
        sSignMd5Str = sb.toString();
        return sSignMd5Str;
    }

    public static String getSignatureSha1(Context context, String pkg) {
        return getSignatureSha1(context, getRawSignaturesByPkg(context, pkg));
    }

    public static String getSignatureSha1(Context context, Signature[] signatures) {
        if ((signatures == null) || (signatures.length == 0)) {
            return null;
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(SHA1);
            // Only the first signature is hashed; any failure gives null.
            return getSignatureSha1String(signatures[0], messageDigest);
        } catch (Throwable e) {
        }
        return null;
    }

    private static String getSignatureSha1String(Signature signature, MessageDigest md) {
        byte[] pubKey = null;
        try {
            pubKey = md.digest(signature.toByteArray());
            StringBuilder hexString = new StringBuilder();
            for (byte aPubKey : pubKey) {
                // ORing with 0x100 forces three hex digits and substring keeps the last two,
                // giving zero padding: byte 0x0a becomes 0x10a, then "10a", then "0a".
                String appendString = Integer.toHexString((aPubKey & 0xff) | 0x100)
                        .substring(1, 3);
                hexString.append(appendString);
            }
            return hexString.toString();
        } catch (Throwable e) {
        }
        return null;
    }

    // Exits the process when this class is not found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . S i g n a t u r e U t i l s".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
