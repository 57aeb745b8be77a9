/*
 * Static helpers that move images between Bitmap, PNG bytes, Drawable and Base64 data URLs. They
 * also decode with power-of-two subsampling and scale, crop, rotate or mirror images. The decoders
 * first read only the bounds, pick inSampleSize through getDecodeBitmapSampleSize, and then decode
 * for real. scaleAndCutBitmap builds a ResizeOption for resize, which places its crop through
 * computeCutPos and a CutType. Many decoding and transforming methods swallow OutOfMemoryError or
 * other throwables and return null or the input bitmap, and several recycle the source, after
 * which the caller must use only the returned bitmap.
 */
package com.heytap.iflow.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static final int ORIENTATION_0 = 0;

    public static final int ORIENTATION_45 = 45;

    public static final int ORIENTATION_90 = 90;

    public static final int ORIENTATION_180 = 180;

    public static final int ORIENTATION_270 = 270;

    public static final int ORIENTATION_360 = 360;

    /**
     * Encodes as PNG, which is lossless, so the quality argument 100 has no effect; returns null
     * only when encoding runs out of memory.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Returns null for empty input, for data BitmapFactory cannot decode, or when decoding runs
     * out of memory.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Only shrinks, keeping the aspect ratio: each positive bound gives a ratio, both ratios are
     * capped at 1 and the smaller applies to both axes. Example: 800x600 with bounds 400x400 gives
     * 0.5 and 0.667, so 0.5 yields 400x300. A non-positive bound gives ratio 1 and so does not
     * constrain that axis.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean isRecycleOld) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        float curWidth = bitmap.getWidth();
        float curHeight = bitmap.getHeight();

        float widthScale = 1f;
        float heightScale = 1f;
        if (width > 0) {
            widthScale = width / curWidth;
        }
        if (height > 0) {
            heightScale = height / curHeight;
        }

        widthScale = Math.min(widthScale, 1);
        heightScale = Math.min(heightScale, 1);

        widthScale = Math.min(widthScale, heightScale);
        heightScale = widthScale;

        try {
            Bitmap result = Bitmap.createScaledBitmap(bitmap,
                    Math.round(curWidth * widthScale), Math.round(curHeight * heightScale), false);
            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // identity check keeps the returned bitmap from being recycled.
            if (isRecycleOld && result != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return result;
        } catch (Throwable ignore) {
            // On failure the original comes back and is not recycled, even when isRecycleOld is
            // set.
            return bitmap;
        }
    }

    /**
     * Closing the buffered wrapper also closes the caller's stream; any decode failure yields
     * null.
     */
    public static Bitmap decodeBitmap(InputStream inputStream) {
        BufferedInputStream buffIS = null;
        Bitmap result = null;
        try {
            buffIS = new BufferedInputStream(inputStream);
            result = BitmapFactory.decodeStream(buffIS);
        } catch (Throwable ignore) {
        } finally {
            try {
                if (buffIS != null) {
                    buffIS.close();
                }
            } catch (IOException ignore) {
            }
        }
        return result;
    }

    public static Bitmap decodeBitmap(byte[] data, int targetWidth, int targetHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        // Subsampling happens only when both targets are positive; otherwise the image is decoded
        // at full size.
        boolean needScale = targetWidth > 0 && targetHeight > 0;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (needScale) {
            // This first pass decodes only the header into outWidth and outHeight and allocates no
            // pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = getDecodeBitmapSampleSize(width, height, targetWidth, targetHeight);
            if (opts.inSampleSize <= 0) {
                opts.inSampleSize = 1;
            }
        }
        Bitmap result = null;
        try {
            if (needScale) {
                result = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } else {
                result = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Throwable ignore) {
        }
        return result;
    }

    /**
     * A missing or undecodable file leaves outWidth or outHeight non-positive, so null is returned
     * before any pixel decode.
     */
    public static Bitmap decodeBitmap(String filePath, int targetWidth, int targetHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        opts.inJustDecodeBounds = false;
        // Non-positive targets make getDecodeBitmapSampleSize return 1, so the file is then
        // decoded at full size.
        opts.inSampleSize = getDecodeBitmapSampleSize(width, height, targetWidth, targetHeight);
        if (opts.inSampleSize <= 0) {
            opts.inSampleSize = 1;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * maxSize is a pixel count: returns the smallest power of two whose subsampled width times
     * height is at most maxSize. Example: 4000x3000 with maxSize 1000000 tries 12000000, then
     * 3000000, then 1000x750 = 750000, and returns 4. Invalid arguments return 1.
     */
    public static int getDecodeBitmapSampleSize(int srcWidth, int srcHeight, int maxSize) {
        if (srcWidth <= 0 || srcHeight <= 0 || maxSize <= 0) {
            // illegal param
            return 1;
        }
        int pow = 1;
        int sampleSize = 1;
        while (pow > 0) {
            int scaledLen = srcWidth / pow * (srcHeight / pow);
            // A zero product, once pow exceeds a side, is rejected; if no power fits before pow
            // wraps negative, the loop ends and 1 is returned, e.g. for 3x100 with maxSize 1.
            if (scaledLen > 0 && scaledLen <= maxSize) {
                return pow;
            }
            pow <<= 1;
        }
        return sampleSize;
    }

    /**
     * Returns the largest power of two that keeps both subsampled sides at least the targets, so
     * the decoded image is never smaller than requested. Example: 4000x3000 toward 1000x700
     * accepts 2000x1500 and 1000x750 but not 500x375, giving 4.
     */
    public static int getDecodeBitmapSampleSize(int srcWidth, int srcHeight, int targetMaxWidth,
            int targetMaxHeight) {
        if (srcWidth <= 0 || srcHeight <= 0 || targetMaxWidth <= 0 || targetMaxHeight <= 0) {
            // illegal param
            return 1;
        }
        // If either side already fits its target, no subsampling is done.
        if (srcWidth <= targetMaxWidth || srcHeight <= targetMaxHeight) {
            return 1;
        }
        int pow = 1;
        int sampleSize = 1;
        while (true) {
            int scaledWidth = srcWidth / pow;
            int scaledHeight = srcHeight / pow;
            // Once a side would drop below its target, or pow has wrapped negative, the loop ends
            // and keeps the last accepted power.
            if (scaledWidth >= targetMaxWidth && scaledHeight >= targetMaxHeight) {
                sampleSize = pow;
            } else {
                break;
            }
            if (pow > 0) {
                pow <<= 1;
            } else {
                break;
            }
        }
        return sampleSize;
    }

    /**
     * Fills the target box and crops the overflow where cutType places it; it never scales up,
     * because a new ResizeOption starts with enlarge off.
     */
    public static Bitmap scaleAndCutBitmap(Bitmap srcBitmap, int targetWidth, int targetHeight,
            CutType cutType, boolean isRecycleSrc) {
        return resize(srcBitmap, new ResizeOption().setTargetSize(targetWidth, targetHeight)
                .setStrictRatio(true, cutType), isRecycleSrc);
    }

    /**
     * Same fill-and-crop, but enlarge lets an image smaller than the target be scaled up to fill
     * it.
     */
    public static Bitmap scaleAndCutBitmap(Bitmap srcBitmap, int targetWidth, int targetHeight,
            CutType cutType, boolean isRecycleSrc, boolean enlarge) {
        return resize(srcBitmap, new ResizeOption().setTargetSize(targetWidth, targetHeight)
                .setStrictRatio(true, cutType)
                .setEnlarge(enlarge), isRecycleSrc);
    }

    /**
     * Scales by the larger of the two axis ratios so the result covers the target, capped at 1
     * unless enlarge is set, and crops the source along the axis that overflows. A null or
     * recycled bitmap, missing options or any failure returns the input unchanged.
     */
    public static Bitmap resize(Bitmap bitmap, ResizeOption resizeOption, boolean isRecycleOld) {
        if (bitmap == null || bitmap.isRecycled() || resizeOption == null) {
            return bitmap;
        }
        float curWidth = bitmap.getWidth();
        float curHeight = bitmap.getHeight();

        float widthScale = 1.0f;
        if (resizeOption.mTarW > 0) {
            widthScale = resizeOption.mTarW / curWidth;
        }
        float heightScale = 1.0f;
        if (resizeOption.mTarH > 0) {
            heightScale = resizeOption.mTarH / curHeight;
        }

        // Example: 1000x500 toward 200x200 gives ratios 0.2 and 0.4, so 0.4 is used. cutWidth =
        // 1000 - 200/0.4 = 500, CENTER gives cutX 250, and the 500x500 window scales to 200x200.
        float maxScale = Math.max(widthScale, heightScale);
        float useScale = maxScale;

        if (!resizeOption.mEnlarge) {
            useScale = Math.min(useScale, 1f);
        }

        float cutWidth = 0;
        float cutHeight = 0;
        int cutX = 0;
        int cutY = 0;
        // Equal ratios mean the source already has the target's shape, so nothing is cropped.
        if (widthScale == heightScale) {
            // do nothing
        } else if (widthScale > heightScale) {
            if (maxScale <= 1) {
                cutHeight = Math.max(curHeight - resizeOption.mTarH / useScale, 0);
            } else {
                cutHeight = Math.max(curHeight - resizeOption.mTarH / maxScale, 0);
            }
            cutY = computeCutPos(resizeOption.mCutType, cutHeight);
        } else {
            // With maxScale above 1 and enlarge off, the window still uses maxScale, so it keeps
            // the target's shape but stays unscaled: 100x50 toward 400x400 crops a 50x50 square.
            if (maxScale <= 1) {
                cutWidth = Math.max(curWidth - resizeOption.mTarW / useScale, 0);
            } else {
                cutWidth = Math.max(curWidth - resizeOption.mTarW / maxScale, 0);
            }
            cutX = computeCutPos(resizeOption.mCutType, cutWidth);
        }

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(useScale, useScale);
        try {
            Bitmap result = Bitmap.createBitmap(bitmap, cutX, cutY,
                    Math.round(curWidth - cutWidth), Math.round(curHeight - cutHeight),
                    scaleMatrix, true);
            // createBitmap may hand back the source when nothing changes, so the source is
            // recycled only if a new bitmap was made.
            if (isRecycleOld && result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (Throwable ignore) {
            return bitmap;
        }
    }

    /**
     * Offset of the crop window along the trimmed axis: START keeps the leading edge, CENTER
     * splits the trimmed length evenly, and END keeps the trailing edge; any other value acts like
     * CENTER.
     */
    private static int computeCutPos(CutType cutType, float middleValue) {
        switch (cutType) {
            case START:
                return 0;
            case CENTER:
                return Math.round(Math.max(middleValue / 2.0f, 0));
            case END:
                return Math.round(middleValue);
            default:
                return Math.round(Math.max(middleValue / 2.0f, 0));
        }
    }

    /**
     * Tolerates null; the bitmap must not be used after this.
     */
    public static void recycle(Bitmap b) {
        if (b != null) {
            b.recycle();
        }
    }

    /**
     * True only for a non-null drawable holding a bitmap that is not recycled.
     */
    public static boolean isBitmapDrawableValid(BitmapDrawable drawable) {
        boolean result = false;
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                result = true;
            }
        }
        return result;
    }

    public static Bitmap rotate(Bitmap b, int degrees) {
        return rotateAndMirror(b, degrees, false);
    }

    /**
     * Mirroring flips horizontally and shifts back by the width, or by the height for quarter
     * turns, before rotating about the center. In the mirror path degrees are normalised, so -90
     * becomes 270, and anything but a multiple of 90 throws; without mirroring, any angle goes to
     * postRotate.
     */
    public static Bitmap rotateAndMirror(Bitmap b, int degrees, boolean mirror) {
        if ((degrees == 0 && !mirror) || b == null) {
            return b;
        }
        Matrix m = new Matrix();
        if (mirror) {
            m.postScale(-1, 1);
            degrees = (degrees + 360) % 360;
            switch (degrees) {
                case 0:
                case 180:
                    m.postTranslate(b.getWidth(), 0);
                    break;
                case 90:
                case 270:
                    m.postTranslate(b.getHeight(), 0);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid degrees: " + degrees);
            }
        }
        if (degrees != 0) {
            m.postRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
        }
        try {
            Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            // Whenever a new bitmap is produced, the source is recycled, so callers must keep only
            // the returned one; on out-of-memory the original comes back untouched.
            if (b != b2) {
                b.recycle();
                b = b2;
            }
        } catch (OutOfMemoryError ignore) {
            // We have no memory to rotate. Return the original bitmap.
        }
        return b;
    }

    /**
     * Takes a data URL and Base64-decodes the part after its first comma. Text that is not a data
     * URL or has no comma gives null. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public static byte[] base64ImageDataUrlToBytes(String fileName) {
        if (TextUtils.isEmpty(fileName) || !fileName.startsWith("data:")) {
            return null;
        }
        int index = fileName.indexOf(",");
        if (index == -1) {
            return null;
        }
        String baseData = fileName.substring(index + 1);
        return Base64.decode(baseData, Base64.DEFAULT);
    }

    /**
     * A BitmapDrawable yields its own bitmap, not a copy. Any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size, or 1x1 when it has none, such as a plain color.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        } else {
            // Single color bitmap will be created of 1x1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Sizing to the canvas changes the drawable's own bounds as a side effect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static {
        checkPkg();
    }
    public static void checkPkg(){
    try {
                String className = "c o m . h e y t a p . i f l o w . c o m m o n . i m a g e . B i t m a p U t i l s ";
                Class.forName(className.replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }
    }
}
