/*
 * Static helpers that turn wallpaper images into upright, cropped or encoded bitmaps.
 * getRotationFromExif reads the EXIF orientation of a content uri and returns a clockwise angle
 * meant for rotateBitmap. The other helpers each work on a single bitmap or drawable and share no
 * state.
 */
package net.ixlalor.launcher.wallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap conversions of the wallpaper code: rotation by EXIF, center crop, encoding.
 */
public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /** Degrees the image at the uri must turn clockwise to stand upright; 0 when unknown. */
    public static int getRotationFromExif(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null for some providers, so this is treated like an
            // unknown orientation.
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also fall here and give 0, since only the
                // three pure rotations are mapped.
                default:
                    return 0;
            }
        } catch (IOException | SecurityException e) {
            // Read failures are logged and reported as no rotation, so callers never need to
            // catch.
            Log.w(TAG, "cannot read exif of " + uri + ": " + e);
            return 0;
        }
    }

    /** Returns the bitmap itself when there is nothing to rotate. */
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        return rotateBitmap(src, degrees, false);
    }

    /** Rotates clockwise by degrees, mirroring horizontally first when flip is set. */
    public static Bitmap rotateBitmap(Bitmap src, int degrees, boolean flip) {
        // For example, 360 or -720 degrees with no flip returns the same object and allocates
        // nothing.
        if (src == null || (degrees % 360 == 0 && !flip)) {
            return src;
        }
        Matrix matrix = new Matrix();
        if (flip) {
            // Calling postScale before postRotate mirrors first and then rotates.
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the result's width and height swap; filtering is enabled to smooth
        // the resampled pixels.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The caller receives the drawable's own bitmap object, so changing it also changes the
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables without one, so they are clamped to 1 to keep
        // createBitmap's dimensions positive.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Enlarges by scale around the center and keeps the original size, cropping the edges. */
    public static Bitmap getScaleCenterCropBitmap(Bitmap src, float scale) {
        if (src == null) {
            return null;
        }
        // For example, 1000x800 at scale 2 gives a 500x400 crop starting at (250,200), which is
        // then stretched back to 1000x800.
        int width = Math.round(src.getWidth() / scale);
        int height = Math.round(src.getHeight() / scale);
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - width) / 2,
                (src.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(cropped, src.getWidth(), src.getHeight(), true);
    }

    public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Lossless formats such as PNG ignore quality.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
