/*
 * Encrypts and decrypts with RSA using either the public or the private key, all through the
 * single "RSA/ECB/PKCS1Padding" transformation, and can generate key pairs. The String overloads
 * turn text into bytes with the platform default charset, call the matching byte[] overload, and
 * carry the ciphertext as Base64 text. Each byte[] overload rebuilds the key from its encoded
 * bytes on every call (X.509 for public, PKCS#8 for private) and returns null on any failure after
 * logging it. Loading the class first runs checkPkg, which may end the process.
 */
package com.ixtavio.cmn.an.crypt;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.log.LogTool;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * rsa加解密工具类
 *
 */
public final class RsaTool {
    /**
     * Every cipher here uses PKCS#1 v1.5 padding with no chunking, so one call takes at most the
     * modulus size minus 11 bytes, e.g. 245 bytes for a 2048-bit key.
     */
    private static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";//加密填充方式

    private static final String TAG = "RsaTool";

    private static final String RSA = "RSA";

    /**
     * Nothing in this class reads it; callers may pass it to generateRSAKeyPair.
     */
    public static final int DEFAULT_KEY_SIZE = 2048;// 默认大小


    static {
        // Runs once at class initialization, so a failed check stops the process before any method
        // here can run.
        checkPkg();
    }

    /**
     * Generates an rsa public key and private key of the given size
     *
     * @param keySize 密钥长度 (bits)
     * @return The rsa public key and private key is saved KeyPair, or null on failure
     */
    public static KeyPair generateRSAKeyPair(int keySize) {
        // Stays null if the provider lookup, an unsupported key size or generation throws; the
        // exception is only logged as a warning.
        KeyPair kp = null;
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA);
            kpg.initialize(keySize);
            kp = kpg.genKeyPair();
        } catch (Exception e) {
            LogTool.w(TAG, "generateRSAKeyPair", e);
        }
        return kp;
    }

    /**
     * 用公钥加密
     *
     * @param content 需要加密的内容
     * @param pubKey  公钥
     */
    public static String encryptByPublicKey(String content, byte[] pubKey) {
        String result = "";
        if (!StringTool.isNullOrEmpty(content)
                && pubKey != null) {
            // The platform default charset turns the text into bytes, so the decrypting side must
            // use the same charset; the raw cipher bytes become Base64 text for transport.
            result = Base64Tool.encodeToString(encryptByPublicKey(content.getBytes(), pubKey));
        }
        LogTool.d(TAG, "encryptByPublicKey before=" + (content == null ? "null" : content.length() + " chars") + ",after=" + result);
        return result;
    }

    /**
     * 用公钥加密
     *
     * @param content 需要加密的内容
     * @param pubKey  公钥
     */
    public static byte[] encryptByPublicKey(byte[] content, byte[] pubKey) {
        byte[] result = null;
        if (content != null && pubKey != null) {
            try {
                // The key must be DER bytes in X.509 SubjectPublicKeyInfo form, as from
                // PublicKey.getEncoded(); key and cipher are built fresh per call, so no state is
                // shared between threads.
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKey);
                KeyFactory keyFactory = KeyFactory.getInstance(RSA);
                PublicKey publicKey = keyFactory.generatePublic(keySpec);
                Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // The whole input is encrypted as one block; input longer than the modulus minus
                // 11 bytes throws and the method returns null.
                result = cipher.doFinal(content);
            } catch (Exception e) {
                // Bad key encoding, oversized input and other failures are logged only at debug
                // level and leave result null.
                LogTool.d(TAG, "", e);
            }
        }
        LogTool.d(TAG, "encryptByPublicKey before=" + (content != null ? content.length + " bytes" : "null") + ",after=" + (result != null ? new String(result) : "null"));
        return result;
    }

    /**
     * 用私钥加密
     *
     * @param content    需要加密的内容
     * @param privateKey 私钥
     */
    public static String encryptByPrivateKey(String content, byte[] privateKey) {
        String result = "";
        if (!StringTool.isNullOrEmpty(content)
                && privateKey != null) {
            // Ciphertext made with the private key is reversed only by decryptByPublicKey with the
            // matching public key.
            result = Base64Tool.encodeToString(encryptByPrivateKey(content.getBytes(), privateKey));
        }
        LogTool.d(TAG, "encryptByPrivateKey before=" + (content == null ? "null" : content.length() + " chars") + ",after=" + result);
        return result;
    }

    /**
     * 用私钥加密
     *
     * @param content    需要加密的内容
     * @param privateKey 私钥
     */
    public static byte[] encryptByPrivateKey(byte[] content, byte[] privateKey) {
        byte[] result = null;
        if (content != null && privateKey != null) {
            try {
                // Expects an unencrypted PKCS#8 encoding of the private key, as
                // PrivateKey.getEncoded() returns for keys from generateRSAKeyPair.
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
                KeyFactory keyFactory = KeyFactory.getInstance(RSA);
                PrivateKey pri = keyFactory.generatePrivate(keySpec);
                Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
                cipher.init(Cipher.ENCRYPT_MODE, pri);
                result = cipher.doFinal(content);
            } catch (Exception e) {
                LogTool.d(TAG, "", e);
            }
        }
        LogTool.d(TAG, "encryptByPrivateKey before=" + (content != null ? content.length + " bytes" : "null") + ",after=" + (result != null ? new String(result) : "null"));
        return result;
    }

    /**
     * 用公钥解密
     *
     * @param content 需要解密的内容
     * @param pubKey  公钥
     */
    public static String decryptByPublicKey(String content, byte[] pubKey) {
        String result = "";
        if (!StringTool.isNullOrEmpty(content)
                && pubKey != null) {
            // Content must be Base64 text. If the byte overload returns null, the result stays
            // empty.
            byte[] decrypted = decryptByPublicKey(Base64Tool.decode(content.getBytes()), pubKey);
            if (decrypted != null) {
                // The platform default charset decodes the result, matching content.getBytes() in
                // the String encrypt methods.
                result = new String(decrypted);
            }
        }
        LogTool.d(TAG, "decryptByPublicKey before=" + (content == null ? "null" : content) + ",after=" + result.length() + " chars");
        return result;
    }

    /**
     * 解密，用公钥解密
     *
     * @param publicKey  公钥
     * @param ciphertext 要解密的内容
     */
    public static byte[] decryptByPublicKey(byte[] ciphertext, byte[] publicKey) {
        byte[] result = null;
        if (ciphertext != null && publicKey != null) {
            try {
                // The key must be X.509-encoded, the same form encryptByPublicKey accepts.
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
                KeyFactory keyFactory = KeyFactory.getInstance(RSA);
                PublicKey pubKey = keyFactory.generatePublic(keySpec);
                Cipher mCipher = Cipher.getInstance(ECB_PKCS1_PADDING);
                mCipher.init(Cipher.DECRYPT_MODE, pubKey);
                // Reverses encryptByPrivateKey; a wrong key or damaged padding throws, and result
                // stays null.
                result = mCipher.doFinal(ciphertext);
            } catch (Exception e) {
                LogTool.d(TAG, "", e);
            }
        }
        LogTool.d(TAG, "decryptByPublicKey before=" + (ciphertext != null ? new String(ciphertext) : "null") + ",after=" + (result != null ? result.length + " bytes" : "null"));
        return result;
    }

    /**
     * 用私钥解密
     *
     * @param content    需要解密的内容
     * @param privateKey 私钥
     */
    public static String decryptByPrivateKey(String content, byte[] privateKey) {
        String result = "";
        if (!StringTool.isNullOrEmpty(content)
                && privateKey != null) {
            // Content must be Base64 text. A null byte result leaves the result empty.
            // Decoding uses the platform default charset.
            byte[] decrypted = decryptByPrivateKey(Base64Tool.decode(content.getBytes()), privateKey);
            if (decrypted != null) {
                result = new String(decrypted);
            }
        }
        LogTool.d(TAG, "decryptByPrivateKey before=" + (content == null ? "null" : content) + ",after=" + result.length() + " chars");
        return result;
    }

    /**
     * 解密，用私钥解密
     *
     * @param privateKey 私钥
     * @param ciphertext 要解密的内容
     */
    public static byte[] decryptByPrivateKey(byte[] ciphertext, byte[] privateKey) {
        byte[] result = null;
        if (ciphertext != null && privateKey != null) {
            try {
                // The key must be PKCS#8-encoded, the same form encryptByPrivateKey accepts.
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
                KeyFactory keyFactory = KeyFactory.getInstance(RSA);
                PrivateKey pubKey = keyFactory.generatePrivate(keySpec);
                Cipher mCipher = Cipher.getInstance(ECB_PKCS1_PADDING);
                mCipher.init(Cipher.DECRYPT_MODE, pubKey);
                // Reverses encryptByPublicKey; the ciphertext must be one full block, e.g. 256
                // bytes for a 2048-bit key, or doFinal throws and null is returned.
                result = mCipher.doFinal(ciphertext);
            } catch (Exception e) {
                LogTool.d(TAG, "", e);
            }
        }
        LogTool.d(TAG, "decryptByPrivateKey before=" + (ciphertext != null ? new String(ciphertext) : "null") + ",after=" + (result != null ? result.length + " bytes" : "null"));
        return result;
    }

    /**
     * Removes the spaces from the literal to get a fully qualified class name and asks the class
     * loader for it; if Class.forName throws, the JVM is shut down, so callers never see an
     * exception.
     */
    public static void checkPkg() {
        String className = "c o m . o p o s . c m n . a n . c r y p t . R s a T o o l ";
        className = className.replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            // This ends the whole process, every other thread included, not just the use of this
            // class.
            System.exit(0);
        }
    }
}
