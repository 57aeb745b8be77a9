/*
 * Encrypts and decrypts strings and bytes with DES or AES, both in ECB mode with PKCS5 padding,
 * and converts between bytes and lowercase hex. String encrypt turns the text and key into
 * platform-default bytes, DES-encrypts them and hex-encodes the result. String decrypt reverses
 * this: it hex-decodes, DES-decrypts and builds a string. Every cipher method logs any exception
 * and returns its input bytes unchanged. A static initializer runs checkPkg when the class loads,
 * before any other method here can run.
 */
package com.heytap.browser.tools.util;

import android.content.Context;

import com.heytap.browser.tools.PrivateConstants;
import com.heytap.browser.tools.log.LogEx;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
    private static final String TAG = "CipherUtil";
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final String ALGORITHM_AES = "AES";
    private static final String TRANSFORMATION_AES = "AES/ECB/PKCS5Padding";
    private final static char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        checkPkg();
    }

    /**
     * 用于KKUA的加密;
     */
    public static String encrypt(Context context, String plainText) {
        // The key comes from PrivateConstants.getKeyForKKUA for the given context, then the string
        // overload below does the work.
        return encrypt(plainText, PrivateConstants.getKeyForKKUA(context));
    }

    /**
     * 加密;
     */
    public static String encrypt(String plainText, String key) {
        // A null text or key skips encryption and returns the text as given, possibly null.
        if (plainText != null && key != null) {
            return bytesToHexString(encryptBytes(plainText.getBytes(), key.getBytes()));
        }
        return plainText;
    }

    public static byte[] encryptBytes(byte[] textByte, byte[] keyByte) {
        try {
            // DESKeySpec uses the first 8 key bytes and throws for a shorter key; the catch below
            // then returns the plaintext bytes.
            DESKeySpec keySpec = new DESKeySpec(keyByte);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey key = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(textByte);

        } catch (Exception e) {
            LogEx.i(TAG, e, "encryptBytes error; ");
        }
        // Reached only after an exception, so failure hands back the unencrypted input.
        return textByte;
    }

    public static String decrypt(String text, String key) {
        if (text != null && key != null) {
            // An odd-length hex string loses its last character here, so "abc" decodes as the
            // single byte 0xab.
            byte[] hex2Byte = hexStringToBytes(text);
            byte[] result = decryptBytes(hex2Byte, key.getBytes());
            return new String(result);
        }
        return text;
    }

    public static byte[] decryptBytes(byte[] textByte, byte[] keyByte) {

        try {
            DESKeySpec keySpec = new DESKeySpec(keyByte);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey key = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(textByte);
        } catch (Exception e) {
            LogEx.i(TAG, e, "decryptBytes error; ");
        }
        return textByte;
    }

    public static byte[] encryptBytesAES(byte[] textByte, byte[] keyByte) {
        try {
            // The AES key must be 16, 24 or 32 bytes; any other length makes init throw, and the
            // input is returned.
            SecretKeySpec keySpec = new SecretKeySpec(keyByte, ALGORITHM_AES);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(textByte);

        } catch (Exception e) {
            LogEx.i(TAG, e, "encryptBytesAES error; ");
        }
        return textByte;
    }

    public static byte[] decryptBytesAES(byte[] textByte, byte[] keyByte) {

        try {
            SecretKeySpec keySpec = new SecretKeySpec(keyByte, ALGORITHM_AES);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(textByte);
        } catch (Exception e) {
            LogEx.i(TAG, e, "decryptBytesAES error; ");
        }
        return textByte;
    }

    /**
     * Formats 0 to 255 as two hex digits. For example, 10 gives "a", which is padded to "0a",
     * while 256 gives "100" and throws. A negative value gives eight digits and also throws.
     */
    public static String int2Len2String(int i) {
        String s = Integer.toHexString(i);
        if (s.length() > 2) {
            throw new IllegalArgumentException("just 00 - ff");
        } else if (s.length() == 1) {
            s = "0" + s;
        }

        return s;
    }

    /**
     * Returns -1 for anything that is not two hex digits. For example, "ff" gives 255, while "-1"
     * passes the length check but parses to -1, fails the range test and returns -1.
     */
    public static int len2String2int(String s) {
        if (s.length() != 2) {
            return -1;
        } else {
            try {
                int i = Integer.parseInt(s, 16);
                if (i >= 0x00 && i <= 0xff) {
                    return i;
                }
                return -1;
            } catch (Exception ex) {
                return -1;
            }
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final int N = bytes.length;
        char[] chars = new char[N << 1];

        for (int i = 0, index = 0; i < N; i++) {
            // Masking before shifting keeps sign extension out: byte -1 gives 0xf0, shifted right
            // to 15, which is 'f'.
            chars[index++] = DIGITS_LOWER[((bytes[i] & 0xf0) >>> 4)];
            chars[index++] = DIGITS_LOWER[(bytes[i] & 0x0f)];
        }
        return new String(chars);
    }

    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = null;
        if (hexString != null && !hexString.equals("")) {
            char[] hex = hexString.toCharArray();
            //奇数长度时忽略最后一个字符
            int length = hex.length;
            // A one-character string drops to length 0 and returns null, and an empty string also
            // leaves bytes null.
            if ((1 & length) != 0) {
                length = length - 1;
                if (length <= 0) {
                    return null;
                }
            }
            final int byteCount = length >> 1;
            bytes = new byte[byteCount];
            // Each pass consumes two characters, high nibble first, and i is also advanced inside
            // the loop.
            for (int i = 0, j = 0; j < byteCount; i++) {
                int f = toDigit(hex[i], i) << 4;
                i++;
                f = f | toDigit(hex[i], i);
                bytes[j++] = (byte) (f & 0xff);
            }
        }
        return bytes;
    }

    private static int toDigit(char c, int index) {
        return Character.digit(c, 16);
    }

    public static void checkPkg(){
        String strCls = "c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . C i p h e r U t i l ";
        try{
            // Removing the spaces gives this class's own qualified name; if loading it by that
            // name fails, the process exits with status 0.
            Class.forName(strCls.replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
