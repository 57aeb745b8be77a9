package net.ixlalor.shelf.card;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

/**
 * Entity class of image, which stores image content. There are four types of image
 * sources: <code>Url</code> describes images of network resource with URI string,
 * <code>Bitmap</code> describes images represented by Bitmap object,
 * <code>Drawable</code> describes images represented by drawable objects, while
 * <code>Resource</code> describes image from app's resources in runtime.
 *
 */
public class Image {
    private static final String TAG = Image.class.getSimpleName();

    private Bitmap mBitmap;
    private Drawable mDrawable;
    private Resources mResources;
    private int mResId;
    private String mUrl;

    private final Type mType;

    /**
     * Type of image source.
     */
    protected enum Type {
        URL,
        RESOURCE,
        BITMAP,
        DRAWABLE
    }

    /**
     * Uploads a bitmap and returns the URI string of the uploaded image.
     */
    protected interface Callback {
        String uploadImage(Bitmap bitmap);
    }

    /**
     * Instantialize an image object from network image URL.
     * @param url  Image URL of network resource.
     */
    public Image(String url) {
        mType = Type.URL;
        mUrl = url;
    }

    /**
     * Instantialize an image object from bitmap.
     * @param bitmap  Image bitmap object
     *
     */
    public Image(Bitmap bitmap) {
        mType = Type.BITMAP;
        mBitmap = bitmap;
    }

    /**
     * Instantialize an image object from local resource.
     * @param res    Resources of app context to load image resource from.
     * @param resId  Resource ID of image resource.
     *
     */
    public Image(Resources res, int resId) {
        mType = Type.RESOURCE;
        mResources = res;
        mResId = resId;
    }

    /**
     * Instantialize an image object from resource drawable.
     * @param drawable  Image resource drawable object
     *
     */
    public Image(Drawable drawable) {
        mType = Type.DRAWABLE;
        mDrawable = drawable;
    }

    /**
     * Produces a Bitmap for the non-URL sources. For URL it returns null, and a null Bitmap or
     * Drawable source can also give null or throw.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap;
        switch (mType) {
            case BITMAP:
                bitmap = mBitmap;
                break;

            case RESOURCE:
                bitmap = BitmapFactory.decodeResource(mResources, mResId);
                break;

            case DRAWABLE:
                if (mDrawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) mDrawable).getBitmap();
                } else if (mDrawable instanceof ColorDrawable) {
                    // A color drawable has no intrinsic size, so it is drawn into a single 1x1
                    // pixel.
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    mDrawable.setBounds(0, 0, 1, 1);
                    mDrawable.draw(canvas);
                } else {
                    // Other drawables use their intrinsic size. A value of -1 or 0 makes
                    // createBitmap throw IllegalArgumentException, in which case no bitmap is
                    // produced.
                    final int width = mDrawable.getIntrinsicWidth();
                    final int height = mDrawable.getIntrinsicHeight();
                    try {
                        if (mDrawable instanceof NinePatchDrawable) {
                            // An opaque nine-patch can use RGB_565, which takes 2 bytes per pixel
                            // instead of 4.
                            final Bitmap.Config config = mDrawable.getOpacity() != PixelFormat.OPAQUE
                                    ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                            bitmap = Bitmap.createBitmap(width, height, config);
                            Canvas canvas = new Canvas(bitmap);
                            mDrawable.setBounds(0, 0, width, height);
                            mDrawable.draw(canvas);
                        } else {
                            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            mDrawable.draw(canvas);
                        }
                    } catch (OutOfMemoryError e) {
                        Log.e(TAG, "the set image is too large");
                        // On out of memory, a blank 1x1 bitmap is uploaded instead of failing.
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "the set image has no valid size");
                        bitmap = null;
                    }
                }
                break;

            default:
                bitmap = null;
                break;
        }
        return bitmap;
    }

    class UriResult {
        public int code = 0;
        public String uri = null;
        /**
         * Starts at 1, the initial value of Adler-32, so the default checksum argument of 1
         * matches no data that changes the sum.
         */
        public long checksum = 1; // Checksum of bitmap object
    }

    UriResult getAsUriString(Callback callback) {
        return getAsUriString(callback, 1);
    }

    /**
     * Result codes: 0 means success; 10 means the pixels match the given checksum and nothing is
     * uploaded; 800 means no bitmap could be loaded; 900 means the upload returned an empty URI. A
     * URL source is passed through with code 0 and never checked.
     */
    UriResult getAsUriString(Callback callback, long checksum) {
        final Adler32 adler32 = new Adler32();
        UriResult result = new UriResult();
        switch (mType) {
            case URL:
                result.uri = mUrl;
                break;

            case BITMAP:
            case RESOURCE:
            case DRAWABLE:
                Bitmap bitmap = loadBitmap();
                if (bitmap != null) {
                    // The checksum is over raw pixel bytes, so changing the config or size alters
                    // it even when the image looks the same.
                    final ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
                    bitmap.copyPixelsToBuffer(byteBuffer);
                    adler32.update(byteBuffer.array());

                    result.checksum = adler32.getValue();
                    if (result.checksum != checksum) {
                        result.uri = callback.uploadImage(bitmap);
                        if (TextUtils.isEmpty(result.uri)) {
                            // Upload failed
                            result.code = 900;
                        }
                    } else {
                        Log.d(TAG, "identical image, do nothing");
                        result.code = 10;
                    }
                } else {
                    // No bitmap could be loaded
                    result.code = 800;
                }
                break;
        }
        return result;
    }
}
