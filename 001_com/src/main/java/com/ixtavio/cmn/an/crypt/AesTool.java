/*
 * Encrypts and decrypts strings and byte arrays with AES in CBC mode, and carries string results
 * as Base64 through Base64Tool. Each call builds a 128-bit key by seeding a SHA1PRNG generator
 * with the password bytes. The IV is a zero-filled block, built the same way in both directions.
 * Failures are logged and come back as an empty string or null rather than being thrown. Loading
 * the class first runs checkPkg, which can end the process.
 */
package com.ixtavio.cmn.an.crypt;

import android.os.Build;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.log.LogTool;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesTool {

    private static final String TAG = "AesTool";

    private static final String AES = "AES";

    private static final String SHA1PRNG = "SHA1PRNG";

    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";

    static {
        // Runs once when the class is first loaded, before any method here can be called.
        checkPkg();
    }

    /**
     * Returns 40 uppercase hex characters made from 20 random bytes, for use as the password in
     * encrypt and decrypt. It returns an empty string if the generator cannot be obtained.
     */
    public static String generateKey() {
        String key = "";
        try {
            SecureRandom sRandom = SecureRandom.getInstance(SHA1PRNG);
            byte[] bytes = new byte[20];
            sRandom.nextBytes(bytes);
            key = toHex(bytes);
        } catch (Exception e) {
            LogTool.w(TAG, "generateKey", e);
        }
        return key;
    }

    /**
     * Seeds a SHA1PRNG instance with the password bytes and lets KeyGenerator draw a 128-bit
     * (16-byte) key from it, choosing the provider by API level. Encrypt and decrypt both call
     * this, so their results only match when it gives the same bytes for the same password. On any
     * failure it returns null, which makes the callers' SecretKeySpec constructor throw, so the
     * call returns null.
     */
    private static byte[] getRawKey(byte[] key) {
        byte[] raw = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(AES);
            SecureRandom sr = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sr = SecureRandom.getInstance(SHA1PRNG, new CryptoProvider());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sr = SecureRandom.getInstance(SHA1PRNG, "Crypto");
            } else {
                sr = SecureRandom.getInstance(SHA1PRNG);
            }
            sr.setSeed(key);
            kgen.init(128, sr);
            SecretKey skey = kgen.generateKey();
            raw = skey.getEncoded();
        } catch (Exception e) {
            LogTool.w(TAG, "getRawKey", e);
        }
        return raw;
    }

    /**
     * A null or empty key or text gives an empty string. The text is encoded with the platform
     * default charset, and decrypt uses the same charset to rebuild it.
     */
    public static String encrypt(String key, String clear) {
        String enc = "";
        if (!StringTool.isNullOrEmpty(key) && !StringTool.isNullOrEmpty(clear)) {
            byte[] encByte = encrypt(key, clear.getBytes());
            enc = Base64Tool.encodeToString(encByte);
        }
        LogTool.d(TAG, "encrypt before length=" + (clear == null ? "null" : String.valueOf(clear.length())) + ",after=" + enc);
        return enc;
    }

    public static byte[] encrypt(String key, byte[] clear) {
        byte[] encrypted = null;
        if (!StringTool.isNullOrEmpty(key) && clear != null) {
            try {
                byte[] raw = getRawKey(key.getBytes());
                SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
                Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
                int blockSize = cipher.getBlockSize();
                // The IV is a zero-filled block, 16 bytes for AES. Decrypt builds an identical
                // one, and the first block only decrypts correctly when the two match.
                byte[] ivByte = new byte[blockSize];
                IvParameterSpec ivParameterSpec = new IvParameterSpec(ivByte);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
                // PKCS5 padding rounds the output up to the next whole block: 5 input bytes give
                // 16, and 16 give 32.
                encrypted = cipher.doFinal(clear);
            } catch (Exception e) {
                LogTool.w(TAG, "encrypt", e);
            }
        }
        LogTool.d(TAG, "encrypt before length=" + (clear != null ? String.valueOf(clear.length) : "null") + ",after=" + (encrypted != null ? new String(encrypted) : "null"));
        return encrypted;
    }

    /**
     * Reverses encrypt(String, String): it Base64-decodes the text, decrypts it and rebuilds it
     * with the default charset. Any failure gives an empty string.
     */
    public static String decrypt(String key, String encrypted) {
        String dec = "";
        if (!StringTool.isNullOrEmpty(key) && !StringTool.isNullOrEmpty(encrypted)) {
            byte[] decodeByte = Base64Tool.decode(encrypted.getBytes());
            byte[] decryptedByte = decrypt(key, decodeByte);
            dec = decryptedByte != null ? new String(decryptedByte) : "";
        }
        LogTool.d(TAG, "decrypt before=" + (encrypted == null ? "null" : encrypted) + ",after length=" + dec.length());
        return dec;
    }

    public static byte[] decrypt(String key, byte[] encrypted) {
        byte[] decrypted = null;
        if (!StringTool.isNullOrEmpty(key) && encrypted != null) {
            try {
                byte[] raw = getRawKey(key.getBytes());
                SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
                Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
                int blockSize = cipher.getBlockSize();
                byte[] ivByte = new byte[blockSize];
                IvParameterSpec ivParameterSpec = new IvParameterSpec(ivByte);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
                // Input that is not a whole number of blocks, or whose final padding does not
                // check out, throws here and leaves null.
                decrypted = cipher.doFinal(encrypted);
            } catch (Exception e) {
                LogTool.w(TAG, "decrypt", e);
            }
        }
        LogTool.d(TAG, "decrypt before=" + (encrypted != null ? new String(encrypted) : "null") + ",after length=" + (decrypted != null ? String.valueOf(decrypted.length) : "null"));
        return decrypted;
    }

    private static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; ++ i) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Writes the high nibble first, then the low one. Masking after the shift drops the sign bits,
     * so byte 0xFF writes "FF" and 0x3A writes "3A".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Removes the spaces from the literal to form a class name and loads that class. If loading
     * fails for any reason, the whole process exits with status 0.
     */
    public static void checkPkg() {
        try {
            String className = "c o m . o p o s . c m n . a n . c r y p t . A e s T o o l ".replace(" ","");
            Class.forName(className);
        } catch (Exception localException) {
            System.exit(0);
        }
    }
}
