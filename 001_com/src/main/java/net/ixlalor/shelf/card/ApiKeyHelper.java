/*
 * Decides whether a calling package may use the card API, in two ways. Both start by hashing
 * "packageName|token" with SHA-256 into a lowercase hex uid, and both let the Launcher class's own
 * package through at once. isValid checks an RSA signature over that uid, using a public key read
 * once from a raw resource into a lazily created singleton. isInHouseChannel compares the uid with
 * a fixed digest list and also requires SignatureCheckUtil.isValidSignature to pass.
 */
package net.ixlalor.shelf.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.Objects;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;

public class ApiKeyHelper {
    private static final String TAG = ApiKeyHelper.class.getSimpleName();
    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "SHA1withRSA";
    private static final String DIGEST_ALGORITHM = "SHA-256";
    /**
     * The exact "pkg|token" form is what gets hashed. A signature or listed digest made over any
     * other layout will not match.
     */
    private static final String DIGEST_FORMAT = "%s|%s";
    private static final String ENCODING = "UTF-8";

    // SHA-256 uids of "packageName|token" for in-house callers
    private static final String[] IN_HOUSE_CHANNEL_LIST = {
            "c771891ac5ff2614f7c13cba1e930053678d49e6f390bcea0837ce2ac89603d7",
            "9640eb9679b524dbfdac3624a1855d45e6d206055bbeb869b5dc49f40bd70add",
            "2e3571d83547c430cace21a43c10118ea033e561d0852b17bd903d500e525c79",
            "9617f3556020b9d61258e98eceac842b0df921ed3b03af0826d67a414142fcc6",
            "03caf4fc2021f9499aeda3a9b5a20884f405b0fdc663c548f6a6d724ff8af55d",
            "dc23845474ed8fe95ed5b82d61e58f5db0882696d8620f4188b744aae621364c",
            "a99eea79eca5a74d8694032476418309feff74c0eb79e70f134aec758c4b220b",
            "63d3d77f81812a7cd415c6dde5f24364ab6f82810e5b59db0a955ebb8b3fca49",
            "ef033e04acbb754caec68bec75fa2920bf9103907cfbb0d5ef6e61ff636c3e14",
    };

    /**
     * Created by the first getInstance call from that call's Context. Later calls reuse it and
     * ignore their context.
     */
    private static ApiKeyHelper sInstance;

    /**
     * Stays null when the resource can't be read or parsed. isValid then returns false for every
     * package except the Launcher's own.
     */
    private PublicKey mKey;

    public static ApiKeyHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new ApiKeyHelper(context);
        return sInstance;
    }

    private ApiKeyHelper(Context context) {
        // The buffer is sized by available(), and the key is parsed as X.509 only when a single
        // read fills it exactly. A short read or any caught exception is logged and leaves mKey
        // null.
        try (InputStream in = context.getResources().openRawResource(R.raw.shelf_key)) {
            int size = in.available();
            byte buffer[] = new byte[size];
            if (in.read(buffer) == size) {
                X509EncodedKeySpec spec = new X509EncodedKeySpec(buffer);
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
                mKey = keyFactory.generatePublic(spec);
            } else {
                Log.e(TAG, "unexpected public key size");
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read public key: " + e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "cannot get key factory instance with algorithm " + KEY_ALGORITHM + ": " + e.toString());
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "cannot get key factory instance with key spec: " + e.toString());
        }
    }

    /**
     * Verify if the signature is valid for the calling package
     *
     * @param signature The signature to verify
     * @param packageName The calling package name
     * @param token The authorized token assigned by the channel
     * @return true if packageName + token matches the signature, otherwise false
     */
    public boolean isValid(final String signature, final String packageName, final String token) {
        // packageName must be non-null, since equals is called on it before anything else.
        if (packageName.equals(Objects.requireNonNull(Launcher.class.getPackage()).getName())) {
            Log.i(TAG, "authorized request from Launcher");
            return true;
        }

        boolean result = false;
        String uid = getUid(packageName, token);

        if (mKey != null && !TextUtils.isEmpty(uid)) {
            try {
                // The Base64 signature is checked against the UTF-8 bytes of the 64-character hex
                // uid, not the raw digest bytes. Malformed Base64 throws IllegalArgumentException,
                // which none of the catch blocks below handle.
                byte[] sign = Base64.decode(signature.getBytes(ENCODING), Base64.DEFAULT);
                Signature cipher = Signature.getInstance(CIPHER_ALGORITHM);
                cipher.initVerify(mKey);
                cipher.update(uid.getBytes(ENCODING));
                result = cipher.verify(sign);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "cannot get cipher instance with algorithm " + CIPHER_ALGORITHM + ": " + e.toString());
            } catch (InvalidKeyException e) {
                Log.e(TAG, "cannot initialize cipher with specific key: " + e.toString());
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "UTF-8 is not supported during decryption: " + e.toString());
            } catch (SignatureException e) {
                Log.e(TAG, "failed to verify the signature: " + e.toString());
            }
        } else {
            Log.e(TAG, "invalid certificate to verify the api key");
        }

        return result;
    }

    /**
     * Returns null only when the digest algorithm or encoding is unavailable. Callers treat null
     * as "not authorized".
     */
    private static String getUid(final String packageName, final String token) {
        try {
            String stringToDigest = String.format(Locale.getDefault(), DIGEST_FORMAT, packageName, token);
            MessageDigest digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
            byte[] digestBytes = digest.digest(stringToDigest.getBytes(ENCODING));

            StringBuilder hexString = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so
                // every byte gives exactly two characters. For example, 0x0a becomes 266, then
                // "10a", then "0a"; -1 masks to 255, becomes 511, then "1ff", then "ff".
                hexString.append(Integer.toString((digestByte & 0xff) + 0x100, 16).substring(1));
            }

            Log.d(TAG, "uid: " + String.valueOf(hexString));

            return String.valueOf(hexString);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "cannot get digest instance with algorithm " + CIPHER_ALGORITHM + ": " + e.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 is not supported during digestion: " + e.toString());
        }
        return null;
    }

    /**
     * Verify whether the calling package is from the white list
     *
     * @param packageName The calling package
     * @param token The authorized token assigned by the channel
     * @return true if packageName + token matches uid, otherwise false
     */
    static boolean isInHouseChannel(Context context, final String packageName, final String token) {
        if (packageName.equals(Objects.requireNonNull(Launcher.class.getPackage()).getName())) {
            Log.i(TAG, "Launcher is absolutely in-house caller");
            return true;
        }

        String uid = getUid(packageName, token);

        if (uid == null) {
            Log.e(TAG, "invalid UID for package " + packageName);
            return false;
        }

        // A matching uid is not enough: the app's own signature check must also pass. Otherwise
        // the method returns false.
        for (String s : IN_HOUSE_CHANNEL_LIST) {
            if (uid.equals(s)) {
                Log.d(TAG, "The package " + packageName + " is authorized with its token");
                if (SignatureCheckUtil.isValidSignature(context)) {
                    Log.d(TAG, "The package " + packageName + " is verified signature.");
                    return true;
                }
            }
        }
        return false;
    }
}
