package com.valberen.gdxlite.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the effects' files (shaders, textures, videos) from the app's assets. The surface that
 * hosts the effects hands over its context with init().
 */
public final class FileUtil {

    /**
     * Holds the application context, so no Activity is kept alive. It is null until init(), so
     * every read before init() throws NullPointerException.
     */
    private static Context sContext;

    private FileUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * openFd works only on assets stored uncompressed; a compressed asset throws
     * FileNotFoundException.
     */
    public static AssetFileDescriptor internalFileDescriptor(String path) throws IOException {
        return sContext.getAssets().openFd(path);
    }

    public static String internalString(String path) {
        try (InputStream in = sContext.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read() returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The file is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // The checked IOException becomes unchecked, with the path in the message.
            throw new GdxRuntimeException("Error reading file: " + path, e);
        }
    }

    public static Bitmap internalBitmap(String path) {
        try (InputStream in = sContext.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; that becomes an exception
            // naming the path.
            if (bitmap == null) {
                throw new GdxRuntimeException("Couldn't decode image: " + path);
            }
            return bitmap;
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load file: " + path, e);
        }
    }
}
