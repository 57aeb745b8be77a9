/*
 * Wraps AES in CBC mode with PKCS5 padding around a key built from a string. The constructor
 * derives the key spec and the IV once, and each encrypt or decrypt call creates a fresh Cipher
 * from them. encrypt takes and returns raw bytes, while decrypt takes Base64 text and returns a
 * String. Both log any failure and return null instead of throwing.
 */
package com.heytap.statistics.crypto;

import android.util.Base64;

import com.heytap.statistics.util.LogUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

   private static final String TAG = "AESUtil";

   static {
      checkPkg();
   }

   private SecretKeySpec keySpec;

   private IvParameterSpec ivSpec;

   public AESUtil(String key) {
      int AES_BATE_ENCODE_KEY_SIZE = 16;
      byte[] keys = key.getBytes();
      // The key is copied into a fixed 16-byte array. A longer string is cut to its first 16 bytes
      // and a shorter one leaves the tail zero-filled, so keySpec is always a 128-bit AES key.
      byte[] new_keys = new byte[AES_BATE_ENCODE_KEY_SIZE];
      for (int i = 0; i < keys.length; i++) {
         if (i >= AES_BATE_ENCODE_KEY_SIZE) {
            break;
         }
         new_keys[i] = keys[i];
      }

      keySpec = new SecretKeySpec(new_keys, "AES");
      // Unlike the key, the IV takes every byte of the string with no truncation. CBC accepts only
      // a 16-byte IV, so for any other byte length cipher.init throws and both encrypt and decrypt
      // return null.
      ivSpec = new IvParameterSpec(keys);
   }

   public byte[] encrypt(byte[] content) {
      byte[] encryptedText = null;
    
      try {
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
         encryptedText = cipher.doFinal(content);
      } catch (NoSuchAlgorithmException e) {
         LogUtil.e(TAG, "encrypt()--Exception:" + e);
      } catch (NoSuchPaddingException e) {
         LogUtil.e(TAG, "encrypt()--Exception:" + e);
      } catch (InvalidKeyException e) {
         LogUtil.e(TAG, "encrypt()--Exception:" + e);
      } catch (InvalidAlgorithmParameterException e) {
         LogUtil.e(TAG, "encrypt()--Exception:" + e);
      } catch (IllegalBlockSizeException e) {
         LogUtil.e(TAG, "encrypt()--Exception:" + e);
      } catch (BadPaddingException e) {
         LogUtil.e(TAG, "encrypt()--Exception:" + e);
      }
      return encryptedText;
   }

   public String decrypt(String content) {
      byte[] originalData = null;
      String decryptedText = null;
      try {
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
         // Base64.decode throws IllegalArgumentException on malformed input, which is why decrypt
         // catches that exception and encrypt does not. The plaintext bytes become a String in the
         // platform default charset.
         originalData = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
         decryptedText = new String(originalData);
      } catch (NoSuchAlgorithmException e) {
         LogUtil.d(TAG, "decrypt()--Exception:" + e);
      } catch (NoSuchPaddingException e) {
         LogUtil.d(TAG, "decrypt()--Exception:" + e);
      } catch (InvalidKeyException e) {
         LogUtil.d(TAG, "decrypt()--Exception:" + e);
      } catch (InvalidAlgorithmParameterException e) {
         LogUtil.d(TAG, "decrypt()--Exception:" + e);
      } catch (IllegalBlockSizeException e) {
         LogUtil.d(TAG, "decrypt()--Exception:" + e);
      } catch (BadPaddingException e) {
         LogUtil.d(TAG, "decrypt()--Exception:" + e);
      } catch (IllegalArgumentException e) {
         LogUtil.d(TAG, "decrypt()--Exception:" + e);
      }
      return decryptedText;
   }

   /**
    * Loads this class by its fully qualified name after the spaces are stripped. If the lookup
    * throws, System.exit(0) ends the whole process, so callers never see this failure.
    */
   public static void checkPkg() {
      try {
         Class.forName("c o m . h e y t a p . s t a t i s t i c s . c r y p t o . A E S U t i l ".replace(" ", ""));
      } catch (Exception e) {
         System.exit(0);
      }
   }
}
