package net.ixlalor.launcher.wallpaper;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.Logger;

/**
 * Decrypts wallpapers bundled with the launcher or stored as files. Each failure is logged or
 * printed and yields null, so callers must null-check. The data key is itself decrypted from a raw
 * resource on every call.
 */
public class WallpaperDecrypter {
    private static final String TAG = "WallpaperDecrypter";

    /**
     * Decrypt a built-in wallpaper include in the launcher package.
     * @param res
     *          Resources object from which to read the asset.
     * @param resId
     *          The ID of the asset to read.
     * @return
     *          The decrypted wallpaper bytes, or null if the operation failed.
     */
    public static byte[] decryptWallpaperBytes(Resources res, int resId) {
        byte[] encryptedBytes = loadRawResource(res, resId);
        byte[] bytesi = null;
        try {
            // Uses the same cipher setup as decryptBytes. The IV is all zero, so a given key and
            // plaintext always give the same ciphertext.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(loadDecryptionKey(), "AES"),
                    new IvParameterSpec(new byte[cipher.getBlockSize()]));
            // If the resource could not be read, encryptedBytes is null. The exception doFinal
            // throws for that is not among the ones caught here.
            bytesi = cipher.doFinal(encryptedBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                BadPaddingException e) {
            e.printStackTrace();
        }
        return bytesi;
    }

    /**
     * Decrypt an encrypted external wallpaper, given a specified file.
     * @param wallpaperFile
     *          The {@link File} object corresponding to this bitmap.
     * @return
     *          The bytes of the decrypted bitmap, or null if the operation failed.
     */
    public static byte[] decryptWallpaperBytes(File wallpaperFile) {
        byte[] wallpaperBytes;
        try {
            // Reads the whole file into memory at once, so very large files cost as much heap as
            // their size.
            wallpaperBytes = Files.readAllBytes(wallpaperFile.toPath());
        } catch (IOException e) {
            Logger.e(TAG, "Failed to load bytes from file: " + wallpaperFile.toPath());
            return null;
        }
        return decryptBytes(wallpaperBytes);
    }

    /**
     * Decrypt AES/CBC/PKCS5Padding encrypted data with the launcher's decryption key.
     * @param inputBytes
     *          The encrypted data bytes.
     * @return
     *          The decrypted data bytes.
     */
    private static byte[] decryptBytes(byte[] inputBytes) {
        // Stays null when decryption fails. Wrong key or corrupt input typically surfaces as
        // BadPaddingException.
        byte[] bytesi = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(loadDecryptionKey(), "AES"),
                    new IvParameterSpec(new byte[cipher.getBlockSize()]));
            bytesi = cipher.doFinal(inputBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                BadPaddingException e) {
            Logger.e(TAG, "Failed to perform decryption, error" + e);
        }
        return bytesi;
    }

    /**
     * Copies a raw resource to a byte array.
     * @param res
     *          Resources object from which to read the asset.
     * @param id
     *          The ID of the asset to read.
     * @return
     *          The read bytes, or null if the operation failed.
     */
    private static byte[] loadRawResource(Resources res, int id) {
        byte[] bytes = null;
        // Read the file into bytes
        try (InputStream inputStream = res.openRawResource(id);
             ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream()) {
            final byte[] buffer = new byte[1024];
            // read returns -1 only at end of stream. A short read writes just the length actually
            // returned.
            for (int length; (length = inputStream.read(buffer)) != -1; ) {
                byteOutputStream.write(buffer, 0, length);
            }
            bytes = byteOutputStream.toByteArray();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to load raw resource bytes, error: " + e);
        }
        return bytes;
    }

    private static byte[] loadDecryptionKey() {
        byte[] bytes = null;

        // A null Resources here returns null. The key user then fails in the SecretKeySpec
        // constructor, which rejects a null key, and that exception is not caught.
        Resources res = LauncherApplication.getAppContext().getResources();
        if (res == null) {
            Logger.e(TAG, "Failed to get launcher resources");
            return bytes;
        }

        byte[] encrypKey;
        byte[] key;
        try {
            String offset = res.getString(R.string.wallpaper_sm_offset);
            // Hex-decodes the resource string and reverses its characters before hashing. Changing
            // either step changes the derived key.
            offset = new StringBuilder(new String(Utilities.hexStringToByteArray(offset))).reverse().toString();
            // SHA-256 always produces 32 bytes, so this key is always a valid AES-256 key.
            // getBytes uses the platform default charset.
            key = MessageDigest.getInstance("SHA-256").digest(offset.getBytes());
            encrypKey = loadRawResource(res, R.raw.encryp_key);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "Failed to generate encrypt key");
            return bytes;
        }

        try {
            // NoPadding requires the encrypted key resource length to be a multiple of 16. The
            // result is used directly as the data key, so it must come out as 16, 24 or 32 bytes.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(new byte[cipher.getBlockSize()]));
            bytes = cipher.doFinal(encrypKey);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                BadPaddingException e) {
            Logger.e(TAG, "Failed to get data key");
        }

        return bytes;
    }
}
