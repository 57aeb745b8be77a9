/*
 * Writes a card image bitmap as a PNG to the given content URI and returns that URI with a
 * timestamp query parameter, or null on any failure. Bitmaps wider than the screen are first
 * scaled down to the screen width, keeping their aspect ratio. The screen size comes from the
 * window manager, with a default of 1080x1920 when none is available.
 */
package net.ixlalor.shelf.card;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.OutputStream;

class ImageUploadHelper {
    private static final String TAG = ImageUploadHelper.class.getSimpleName();
    private static final Bitmap.CompressFormat IMAGE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static final int IMAGE_COMPRESS_QUALITY = 100;
    private static final String QUERY_PARAMETER_KEY_TIMESTAMP = "timestamp";

    static String uploadImage(Context context, Uri imageUri, Bitmap bitmap) {
        final ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Log.e(TAG, "Invalid content resolver");
            return null;
        }
        // Figure out screen width & height
        final Point dimension = getScreenDimension(context);
        final int screenWidth = dimension.x;
        final int screenHeight = dimension.y;

        // Uploaded image should not be wider than device screen.
        final int imageWidth = bitmap.getWidth();
        Log.d(TAG, "image width: " + imageWidth + ", screen width: " + screenWidth);
        // Only width decides scaling, e.g. a 2160x3000 bitmap on a 1080-wide screen gets ratio 0.5
        // and becomes 1080x1500.
        if (imageWidth > screenWidth) {
            final float scaleRatio = (float) screenWidth / imageWidth;
            final int scaledWidth = (int) (bitmap.getWidth() * scaleRatio);
            final int scaledHeight = (int) (bitmap.getHeight() * scaleRatio);

            try {
                Log.d(TAG, "scale image: W=" + scaledWidth + ", H=" + scaledHeight);
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "Failed to create scaled bitmap, error: %s", e);
                return null;
            }
        }

        // Height is checked only after width scaling, so an image that fits the width but is
        // taller than the screen still returns null.
        if (bitmap.getHeight() > screenHeight) {
            Log.e(TAG, "Image size after resize (" + bitmap.getWidth() + " x " +
                    bitmap.getHeight() + ") is still too large");
            return null;
        }

        try (OutputStream stream = contentResolver.openOutputStream(imageUri, "w")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(IMAGE_COMPRESS_FORMAT, IMAGE_COMPRESS_QUALITY, stream);
        } catch (IOException e) {
            Log.e(TAG, "Failed write card image bitmap to card provider, error: "
                    + e.getMessage());
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Failed write bitmap to card provider, error: " + e.getMessage());
            return null;
        }

        // Append timestamp query parameter to the image URI
        final String timestamp = String.valueOf(System.currentTimeMillis());
        // The timestamp makes the returned string differ on each upload to the same imageUri.
        final Uri timeStampedUri = imageUri.buildUpon().appendQueryParameter(QUERY_PARAMETER_KEY_TIMESTAMP, timestamp).build();
        Log.d(TAG, "Image uploaded: uri=" + timeStampedUri);
        return timeStampedUri.toString();
    }

    private static Point getScreenDimension(Context context) {
        // Default screen dimension in 1080p format
        Point size = new Point();
        size.x = 1080;
        size.y = 1920;

        // The match is by simple class name, so any context class named IsolatedContext keeps the
        // 1080x1920 default.
        if (!context.getClass().getSimpleName().equals("IsolatedContext")) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // getRealSize overwrites both default values in place.
                wm.getDefaultDisplay().getRealSize(size);
            }
        }
        return size;
    }
}
