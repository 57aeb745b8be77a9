package com.ixlalor.weathereffect.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ixlalor.weathereffect.WeatherBgType;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.Dispose;

/**
 * Holds at most one source and one destination background texture, keyed by type and period. When
 * both keys match, a single texture is shared and mShared is true. A shared texture is never
 * disposed through one side alone.
 */
public class BackgroundTextureCache implements Disposable {
    private static final String TAG = BackgroundTextureCache.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * -1 marks an empty slot, so it never matches a real type or period.
     */
    private static final int INVALIDATE_TYPE = -1;
    private static final int INVALIDATE_PERIOD = -1;

    private Texture mDst;

    private boolean mShared;

    private int mSrcType = INVALIDATE_TYPE;
    private int mSrcPeriod = INVALIDATE_PERIOD;
    private Texture mSrc = null;

    private int mDstType = INVALIDATE_TYPE;
    private int mDstPeriod = INVALIDATE_PERIOD;

    /**
     * get the src background texture with given type and period.
     * @param type background type.
     * @param period background period.
     */
    Texture getTextureSrc(int type, int period) {
        // On a key change the old texture is freed only if it is not shared. The key is updated
        // and mSrc is shared with dst when the keys match, otherwise loaded for the new key.
        if (mSrc == null || mSrcType != type || mSrcPeriod != period) {
            if (!mShared && mSrc != null) {
                mSrc.dispose();
            }
            mSrc = null;
            mSrcType = type;
            mSrcPeriod = period;
            //to use dst texture if types and periods are the same.
            if (mDstType == type && mDstPeriod == period && mDst != null) {
                mShared = true;
                mSrc = mDst;
                return mSrc;
            }
            mShared = false;
            mSrc = new Texture(WeatherBgType.getWeatherBg(type, period));
        }
        return mSrc;
    }

    /**
     * get the dst background texture with given type and period.
     * @param type background type.
     * @param period background period.
     */
    Texture getTextureDst(int type, int period) {
        // Mirrors getTextureSrc for the destination slot, sharing with src when the keys match.
        if (mDst == null || mDstType != type || mDstPeriod != period) {
            if (!mShared && mDst != null) {
                mDst.dispose();
            }
            mDst = null;
            mDstType = type;
            mDstPeriod = period;
            //to use src texture if types and periods are the same.
            if (mSrcType == type && mSrcPeriod == period && mSrc != null) {
                mShared = true;
                mDst = mSrc;
                return mDst;
            }
            mShared = false;
            mDst = new Texture(WeatherBgType.getWeatherBg(type, period));
        }
        return mDst;
    }

    @Override
    public void dispose() {
        mSrcType = INVALIDATE_TYPE;
        mSrcPeriod = INVALIDATE_PERIOD;
        // A shared texture is the same object in both slots, so it is disposed twice here.
        Dispose.dispose(mSrc);
        mSrc = null;

        mDstType = INVALIDATE_TYPE;
        mDstPeriod = INVALIDATE_PERIOD;
        Dispose.dispose(mDst);
        mDst = null;

        mShared = false;
    }

    /**
     * Hands ownership of the source texture to the caller. An unshared texture is detached and its
     * slot reset to empty. A shared one stays with dst, so the caller gets a fresh copy loaded for
     * the same type and period.
     */
    Texture takeOutTextureSrc() {
        Texture src;
        if (mShared) {
            src = new Texture(WeatherBgType.getWeatherBg(mSrcType, mSrcPeriod));
        } else {
            src = mSrc;
            mSrcType = INVALIDATE_TYPE;
            mSrcPeriod = INVALIDATE_PERIOD;
            mSrc = null;
        }
        return src;
    }

    public static Bitmap createImage(int width, int height, int color) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint rectPaint = new Paint();
        rectPaint.setColor(color);
        canvas.drawRect(0, 0, width, height, rectPaint);
        return bmp;
    }

    public static Bitmap createGradient(int width, int height, int startColor, int endColor) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint rectPaint = new Paint();
        // The gradient runs diagonally from the top-left corner to the bottom-right corner.
        // Colours beyond the ends are clamped.
        rectPaint.setShader(new LinearGradient(0, 0, width, height, startColor, endColor,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, rectPaint);

        Paint paint = new Paint();
        paint.setColor(startColor);

        return bmp;
    }
}
