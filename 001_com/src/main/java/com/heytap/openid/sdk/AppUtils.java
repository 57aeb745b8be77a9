/*
 * Reads package details from the PackageManager for a named package: its signing certificates, hex
 * digests of them, and the "AppCode" meta-data string. getSingInfo loads the signatures with
 * getSignatures and passes the first one to getSignatureString, but only when mode is "SHA1". The
 * static initializer runs checkPkg as soon as the class loads, which ends the process if its class
 * lookup fails.
 */
package com.heytap.openid.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

    static final String SHA1 = "SHA1";
    static final String MD5 = "MD5";

    static {
        checkPkg();
    }

    /**
     * Returns null when the package is missing, has no signatures, or mode is anything other than
     * "SHA1"; the loop breaks after the first signature, so later certificates are never digested.
     */
    public static String getSingInfo(Context context, String pkg, String mode) {
        String singInfo = null;
        Signature[] signs = getSignatures(context, pkg);
        if (signs != null) {
            int length = signs.length;
            for (int i = 0; i < length; i++) {
                if (SHA1.equals(mode)) {
                    singInfo = getSignatureString(signs[i], SHA1);
                    break;
                }
            }
        }
        return singInfo;
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null here lets getSingInfo skip hashing for an unknown package.
        return null;
    }

    public static String getSignatureString(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        String fingerprint = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
                    // pair: byte 0x0a becomes "10a", then "0a".
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    public static String getAppID(Context context, String pkg) {
        String app = "";
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(pkg,
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Can still yield null if the key is absent or not a string; the "" default only
                // survives a missing package or empty meta-data.
                app = applicationInfo.metaData.getString("AppCode");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return app;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . o p e n i d . s d k . A p p U t i l s".replace(" ", ""));
        } catch (Exception e) {
            // Any failure to load the named class terminates the whole process with status 0.
            System.exit(0);
        }
    }
}
