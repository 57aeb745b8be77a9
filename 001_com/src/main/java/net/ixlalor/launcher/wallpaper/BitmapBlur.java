/*
 * Blurs bitmaps past the 25-pixel radius limit of one ScriptIntrinsicBlur pass by chaining passes.
 * The radius is clamped to at most 175, and non-positive values become 0.05. Each whole multiple
 * of 25 is served from one of seven static caches, each blurred once more than the previous one. A
 * final pass then blurs the remainder. Caches are built from the bitmap given when they are first
 * needed, and they are kept until clearCacheBitmap runs.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicResize;

public class BitmapBlur {

    /**
     * These are created lazily by initRenderScript and then reused by every call.
     */
    private static RenderScript renderScript;
    private static ScriptIntrinsicBlur blurScript;
    private static ScriptIntrinsicResize resizeScript;

    private static Bitmap blurCache1 = null;
    private static Bitmap blurCache2 = null;
    private static Bitmap blurCache3 = null;
    private static Bitmap blurCache4 = null;
    private static Bitmap blurCache5 = null;
    private static Bitmap blurCache6 = null;
    private static Bitmap blurCache7 = null;

    // Do NOT change radius to 0, since we will get original bitmap with 0-radius blur.
    private static float minRadius = 0.05f;

    /**
     * Example: radius 60 takes blurCache2 (two 25-pixel passes) and then one extra pass at radius
     * 10. Radius 50 returns blurCache2 itself.
     */
    public static Bitmap stageBlur(Context context, Bitmap bitmap, float radius) {
        initRenderScript(context);
        if (radius <= 0) {
            radius = minRadius;
        } else if (radius > 175.0f) {
            radius = 175.0f;
        }
        Bitmap result = getCachedBlur(context, bitmap, radius);
        float remainValue = getRadiusRemainder(radius);
        // With no remainder, the cached bitmap is returned as is, or the input bitmap at level 0,
        // so the caller shares it with the cache.
        if (remainValue != 0) {
            Allocation blurInputAlloc = Allocation.createFromBitmap(renderScript, result);
            // A fresh output bitmap is used, so the cache entry that served as input is left
            // unchanged.
            result = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation blurOutputAlloc = Allocation.createFromBitmap(renderScript, result);
            blurScript.setRadius(remainValue);
            blurScript.setInput(blurInputAlloc);
            blurScript.forEach(blurOutputAlloc);
            blurOutputAlloc.copyTo(result);
        }
        return result;
    }

    private static Bitmap getCachedBlur(Context context, Bitmap bitmap, float radius) {
        // Each cache level is the previous one blurred again with the maximum RenderScript radius
        int level = (int) (radius / 25.0f);
        // Every missing level up to the requested one is built, and blurCache1 is built even at
        // level 0.
        createCacheBlurBitmap(context, bitmap, level);
        Bitmap result = bitmap;
        switch (level) {
            case 1:
                result = blurCache1;
                break;
            case 2:
                result = blurCache2;
                break;
            case 3:
                result = blurCache3;
                break;
            case 4:
                result = blurCache4;
                break;
            case 5:
                result = blurCache5;
                break;
            case 6:
                result = blurCache6;
                break;
            case 7:
                result = blurCache7;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Each level is blurred from the one before it, so the levels must be filled in this order. A
     * level that already exists is kept even when a different bitmap is passed.
     */
    public static void createCacheBlurBitmap(Context context, Bitmap bitmap, int level) {
        initRenderScript(context);
        if (blurCache1 == null) {
            blurCache1 = blurBitmap(bitmap);
        }
        if (blurCache2 == null && level > 1) {
            blurCache2 = blurBitmap(blurCache1);
        }
        if (blurCache3 == null && level > 2) {
            blurCache3 = blurBitmap(blurCache2);
        }
        if (blurCache4 == null && level > 3) {
            blurCache4 = blurBitmap(blurCache3);
        }
        if (blurCache5 == null && level > 4) {
            blurCache5 = blurBitmap(blurCache4);
        }
        if (blurCache6 == null && level > 5) {
            blurCache6 = blurBitmap(blurCache5);
        }
        if (blurCache7 == null && level > 6) {
            blurCache7 = blurBitmap(blurCache6);
        }
    }

    /**
     * Only the references are dropped; the next request rebuilds the levels from the bitmap given
     * then.
     */
    public static void clearCacheBitmap() {
        blurCache1 = null;
        blurCache2 = null;
        blurCache3 = null;
        blurCache4 = null;
        blurCache5 = null;
        blurCache6 = null;
        blurCache7 = null;
    }

    // Inner utility functions
    private static Bitmap blurBitmap(Bitmap bitmap) {
        Allocation blurInputAlloc = Allocation.createFromBitmap(renderScript, bitmap);
        Bitmap blurResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Allocation blurOutputAlloc = Allocation.createFromBitmap(renderScript, blurResult);
        // 25 is the largest radius ScriptIntrinsicBlur accepts, so each cache level adds one
        // full-strength pass.
        blurScript.setRadius(25.0f);
        blurScript.setInput(blurInputAlloc);
        blurScript.forEach(blurOutputAlloc);
        blurOutputAlloc.copyTo(blurResult);
        return blurResult;
    }

    private static float getRadiusRemainder(float radius) {
        // Example: 60 % 25 = 10. Exact multiples of 25 give 0, which skips the extra pass.
        return radius % 25.0f;
    }

    /**
     * Safe to call repeatedly: each object is created only once. blurBitmap depends on this having
     * run before it.
     */
    private static void initRenderScript(Context context) {
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
        }
        if (blurScript == null) {
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.RGBA_8888(renderScript));
        }
        if (resizeScript == null) {
            resizeScript = ScriptIntrinsicResize.create(renderScript);
        }
    }

}
