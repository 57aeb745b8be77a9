/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes
 * of the key and IV strings directly; encrypt and decrypt differ only in the mode passed to
 * createCipher. CryptoException is an IOException subtype, which AnalyticsRetryInterceptor treats
 * as not worth retrying. randomString builds random alphanumeric strings.
 */
package io.branch.search;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * The IV must encode to 16 UTF-8 bytes and the key to 16, 24 or 32, or init throws; a
     * multi-byte character counts as several bytes.
     */
    public static Cipher createCipher(int mode, String initializationVector, String key) throws GeneralSecurityException, UnsupportedEncodingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initializationVector.getBytes("utf-8"));
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, ivParameterSpec);
        return cipher;
    }

    public static byte[] encrypt(byte[] data, String initializationVector, String key) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, initializationVector, key);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String initializationVector, String key) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, initializationVector, key);
        return cipher.doFinal(data);
    }

    public static class CryptoException extends IOException {
        public final String message;

        public CryptoException(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    private static final String RANDOM_STRING_ALPHANUMERIC =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Each character is drawn uniformly from the 62 digits and letters with SecureRandom; e.g.
     * length 8 means 8 independent draws.
     */
    public static String randomString(int length) {
        Random SRANDOM = new SecureRandom();
        StringBuilder str = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            str.append(
                RANDOM_STRING_ALPHANUMERIC.charAt(
                        SRANDOM.nextInt(RANDOM_STRING_ALPHANUMERIC.length())
                )
            );
        }
        return str.toString();
    }


}
