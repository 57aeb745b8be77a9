/*
 * Encrypts and decrypts strings and byte arrays with DES in CBC mode, and carries string results
 * as Base64 through Base64Tool. The key comes directly from the first eight bytes of the password
 * string. The IV is the same fixed eight bytes in both directions, so both sides only need to
 * share the password. Errors are logged and come back as an empty string or null, and loading the
 * class runs checkPkg first.
 */
package com.ixtavio.cmn.an.crypt;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.log.LogTool;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesTool {

    private static final String TAG = "DesTool";

    private static final String ALGORITHM = "DES";

    private static final String SHA1PRNG = "SHA1PRNG";

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * Its eight ASCII characters make exactly the eight-byte IV that DES in CBC mode requires.
     */
    private static final String IVPARAMETERSPEC = "01020304";

    static {
        checkPkg();
    }

    /**
     * Returns 40 uppercase hex characters from 20 random bytes, which is more than the eight bytes
     * DESKeySpec needs. It returns an empty string if the generator is unavailable.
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
     * Writes the high nibble first, and masking after the shift drops the sign bits, so byte 0xF0
     * writes "F0".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * DESKeySpec reads only the first eight bytes of the default-charset encoding, so passwords
     * that share those bytes give the same key. Fewer than eight bytes makes it throw, and encode
     * and decode catch that and return null.
     */
    private static Key getRawKey(String key) throws Exception {
        Key secretKey = null;
        if (!StringTool.isNullOrEmpty(key)) {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            secretKey = keyFactory.generateSecret(dks);
        }
        return secretKey;
    }

    /**
     * A null or empty key or text gives an empty string; otherwise the result is the Base64 of
     * encode(String, byte[]).
     */
    public static String encode(String key, String clear) {
        String enc = "";
        if (!StringTool.isNullOrEmpty(key) && !StringTool.isNullOrEmpty(clear)) {
            byte[] encByte = encode(key, clear.getBytes());
            enc = Base64Tool.encodeToString(encByte);
        }
        LogTool.d(TAG, "encode before length=" + (clear == null ? 0 : clear.length()) + ",after=" + enc);
        return enc;
    }

    public static byte[] encode(String key, byte[] clear) {
        byte[] encryptedData = null;
        if (!StringTool.isNullOrEmpty(key) && clear != null) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                IvParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, getRawKey(key), iv);
                // PKCS5 padding pads to the next multiple of eight bytes: 5 bytes give 8, and 8
                // give 16.
                encryptedData = cipher.doFinal(clear);
            } catch (Exception e) {
                LogTool.w(TAG, "encode", e);
            }
        }
        LogTool.d(TAG, "encode before length=" + (clear != null ? clear.length : 0) + ",after length=" + (encryptedData != null ? encryptedData.length : 0));
        return encryptedData;
    }

    /**
     * Reverses encode(String, String) and rebuilds the text with the default charset. Any failure
     * gives an empty string.
     */
    public static String decode(String key, String encrypted) {
        String dec = "";
        if (!StringTool.isNullOrEmpty(key) && !StringTool.isNullOrEmpty(encrypted)) {
            byte[] decodeByte = Base64Tool.decode(encrypted.getBytes());
            byte[] decryptedByte = decode(key, decodeByte);
            dec = decryptedByte != null ? new String(decryptedByte) : "";
        }
        LogTool.d(TAG, "decode before=" + (encrypted == null ? "null" : encrypted) + ",after length=" + dec.length());
        return dec;
    }

    public static byte[] decode(String key, byte[] encrypted) {
        byte[] decryptedData = null;
        if (!StringTool.isNullOrEmpty(key) && encrypted != null) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                IvParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
                cipher.init(Cipher.DECRYPT_MODE, getRawKey(key), iv);
                // Input that is not a whole number of eight-byte blocks, or whose padding fails to
                // check, throws here and leaves null.
                decryptedData = cipher.doFinal(encrypted);
            } catch (Exception e) {
                LogTool.w(TAG, "decode", e);
            }
        }
        LogTool.d(TAG, "decode before length=" + (encrypted != null ? encrypted.length : 0) + ",after length=" + (decryptedData != null ? decryptedData.length : 0));
        return decryptedData;
    }

    /**
     * Removes the spaces from the literal to form a class name and loads that class. If loading
     * fails for any reason, the process exits with status 0.
     */
    public static void checkPkg() {
        try {
            String className = "c o m . o p o s . c m n . a n . c r y p t . D e s T o o l ".replace(" ", "");
            Class.forName(className);
        } catch (Exception localException) {
            System.exit(0);
        }
    }
}
