/*
 * Decides whether the app on the other end of the current Binder call is signed by one of a fixed
 * set of certificates. isValidSignature maps the calling UID to a package name and reads that
 * package's first signing certificate. It hashes the certificate with SHA-1, writes the digest as
 * lowercase hex and looks that text up in SIGNATURE_LIST. The answer only means something while a
 * Binder transaction is being handled, because outside one the calling UID is the process's own.
 * Any lookup failure gives a null digest, which is never in the list, so the result is false.
 */
package net.ixlalor.shelf.card;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SignatureCheckUtil {
    public static final String TAG = "SignatureCheckUtil";

    /**
     * Each index is a 4-bit value from 0 to 15, and the digits are lowercase to match the list
     * entries.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex SHA-1 digests of 40 characters each; a match needs exact string equality.
     */
    private static final ArrayList<String> SIGNATURE_LIST = new ArrayList<String>();

    static {
        SIGNATURE_LIST.add("23527ef30c2eb107dc50d2800794b5d58e6067fc");
        SIGNATURE_LIST.add("ca821dbecd45accccb36e8c43521afeb0c0628d8");
        SIGNATURE_LIST.add("8c2e44f5c2c0212e90548a7288dfac574dec269f");
        SIGNATURE_LIST.add("8976387033a43c955f38aa54c91521c9f659361b");
        SIGNATURE_LIST.add("5b6cf05ea53b2dabd1b86b1eb003e416b4d4f832");
        SIGNATURE_LIST.add("b79145d79f8f14c26c68ecbb278d56ae4365b161");
        SIGNATURE_LIST.add("cfeb888c0785ded885121c301bbcfaa505a0fe4c");
        SIGNATURE_LIST.add("40d3f82c9a7a8e6ae53d37e40404f261b4a40d61");
        SIGNATURE_LIST.add("e32e03da2c9a664a3a5a39585ddee568cbbec18e");
    }

    public static boolean isValidSignature(Context context) {
        // Must run on the Binder thread that is serving the incoming call.
        String callingPackage = getCallingPackageName(context);
        Log.i(TAG, "callingPackage is " + callingPackage);
        String signature = getSignatureSHA1(context, callingPackage);
        if (SIGNATURE_LIST.contains(signature)) {
            return true;
        }
        return false;
    }

    private static String getCallingPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int callingUid = Binder.getCallingUid();
        String packageName = packageManager.getNameForUid(callingUid);
        return packageName;
    }

    private static String getSignatureSHA1(Context context, String callingPackage) {
        try {
            Signature[] sigs = null;
            MessageDigest md = null;
            // API 28 and above read signingInfo, while older releases read the signatures field;
            // both branches hash only the first signer, sigs[0].
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageManager = context.getPackageManager().getPackageInfo(callingPackage, PackageManager.GET_SIGNING_CERTIFICATES);
                sigs = packageManager.signingInfo.getApkContentsSigners();
                if (sigs == null || sigs.length == 0) return null;
                md = MessageDigest.getInstance("SHA-1");
                md.update(sigs[0].toByteArray());
            } else {
                PackageInfo packageManager = context.getPackageManager().getPackageInfo(callingPackage, PackageManager.GET_SIGNATURES);
                sigs = packageManager.signatures;
                if (sigs == null || sigs.length == 0) return null;
                md = MessageDigest.getInstance("SHA-1");
                md.update(sigs[0].toByteArray());
            }
            byte[] digest = md.digest();
            return byteArrayToHexString(digest);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached after a caught exception; null matches no list entry.
        return null;
    }

    private static String byteArrayToHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff"
            // instead of a sign-extended index.
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_ARRAY[v >>> 4];
            chars[i * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(chars);
    }
}
