/*
 * Plays a repeating lightning flash over the background. render advances a millisecond clock
 * through a 2480 ms cycle and draws a flash during the first 480 ms, and the flash strength rises,
 * holds and falls. The rest of the cycle stays idle. Each time the clock wraps, a different
 * lightning image is chosen, and it is loaded lazily on the next drawn frame. On the weather host
 * a vibration may fire once per flash when the device and system settings allow it. create must
 * run before render, and resize supplies the screen aspect used by the shader.
 */
package com.ixlalor.weathereffect.thunder;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Vibrator;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.utils.OPFeaturesUtilsKt;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.GLSLMathUtils;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class ThunderSprite extends Sprite {
    private static final String TAG = "ThunderSprite";
    private static final int LIGHT_COUNT = 4;
    private ShaderProgram mProgram;
    private BackgroundVertices mBackground;
    private Texture mTextureLight;
    private float mScreenAspect = 0.01f;
    /**
     * Starts at -1 so it differs from mCurLightIndex 0 and the first drawn frame loads
     * lightning1.png.
     */
    private int mLastLightIndex = -1;
    private int mCurLightIndex = 0;
    private float mLightStrength = 0;

    private float mAlpha = 1.0f;
    private float mMaskY = -1.0f;
    private float mEffectAlpha = 1.0f;
    /**
     * Re-armed during every idle stretch and cleared once a vibration fires, which limits
     * vibration to one per flash cycle.
     */
    private boolean mNeedVibration = true;
    private Vibrator mVibrator;
    private long[] mVibratePattern;
    private long mTimeMillis = 0;
    private Context mContext;
    private HostType mHostType;

    public ThunderSprite(Context context, HostType hostType) {
        this.mContext = context;
        this.mHostType = hostType;
    }

    @Override
    public void create() {
        // Releasing first lets create run again without leaving the previous program, vertices or
        // texture allocated.
        dispose();
        mProgram = new ShaderProgram("base.vert", WeatherConstants.THUNDER_SPRITE_FRAGMENT);
        mBackground = new BackgroundVertices(true, false);
        Debugger.i(TAG, "isSupportXVibrate = " + OPFeaturesUtilsKt.isSupportXVibrate());
        if (OPFeaturesUtilsKt.isSupportXVibrate() && VibratorSceneKt.systemVibrateEnabled(mContext) && mHostType == HostType.WEATHER) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Height is clamped to 1 and the result to 0.01 so the division in render never uses zero;
        // e.g. 1080 by 2400 gives 0.45.
        mScreenAspect = Math.max((float) width / Math.max(height, 1), 0.01f);
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }


    @Override
    public void render(float deltaSeconds, TextureBinder textureBinder) {
        // The compound assignment truncates to whole milliseconds, so a 0.0333 s frame adds 33.
        mTimeMillis += (deltaSeconds * 1000);
        // A new image is picked only when the clock passes the cycle length, just before the
        // modulo wraps it, so the image changes once per cycle.
        if (mTimeMillis > WeatherConstants.LIGHTNING_TOTAL_DURATION) {
            updateLight();
        }
        mTimeMillis = mTimeMillis % WeatherConstants.LIGHTNING_TOTAL_DURATION;
        // Past 480 ms into the cycle nothing is drawn; returning here also skips the blend change,
        // so nothing needs restoring.
        if (mTimeMillis > WeatherConstants.LIGHTNING_EFFECT_DURATION) {
            mNeedVibration = true;
            return;
        }
        updateFlashProgress(mTimeMillis);
        // The flash uses this blend, and the standard function is restored after drawing because
        // sprites drawn later in the same frame expect it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_DST_ALPHA);
        if (mLastLightIndex != mCurLightIndex) {
            mLastLightIndex = mCurLightIndex;
            Dispose.dispose(mTextureLight);
            mTextureLight = new Texture("thunder/lightning" + (mCurLightIndex + 1) + ".png");
        }
        mProgram.begin();
        mProgram.setUniformf("u_lightStrength", mLightStrength * mAlpha * mEffectAlpha);
        // The shader gets texture aspect over screen aspect; e.g. a square texture on a 0.45
        // screen gives 1.0 / 0.45 ≈ 2.22.
        float lightTexAspect = (float) mTextureLight.getWidth() * 1.0f / mTextureLight.getHeight();
        mProgram.setUniformf("u_lightTexAspect", lightTexAspect / mScreenAspect);
        mProgram.setUniformi("u_texLight", textureBinder.bind(mTextureLight));
        mProgram.setUniformf("u_alpha", mAlpha * mEffectAlpha);
        mProgram.setUniformf("u_maskY", mMaskY);
        mBackground.draw(mProgram);
        mProgram.end();
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private void updateLight() {
        int lightIndex = 0;
        do {
            // Loops until the random index differs from the current one, so the same image never
            // shows twice in a row.
            lightIndex = MathUtils.random(LIGHT_COUNT - 1);
        } while (mCurLightIndex == lightIndex);
        mCurLightIndex = lightIndex;
    }

    private void updateFlashProgress(long time) {
        // With LIGHT_DURATION 450, strength rises from 0 to 1 over about 0 to 200 ms, holds until
        // 350 ms, and falls to 0 by 450 ms. It then stays 0 until drawing stops at 480 ms.
        float rate = Math.min(time * 1.0f / WeatherConstants.LIGHT_DURATION, 1.0f);
        float light1 = 0.444445f;
        float light4 = 0.777778f;
        mLightStrength = GLSLMathUtils.smoothStep(0.0f, light1, rate);
        mLightStrength -= GLSLMathUtils.smoothStep(light4, 1.0f, rate);

        if (VibratorSceneKt.systemVibrateEnabled(mContext) && mNeedVibration && mHostType == HostType.WEATHER) {
            // Strength is already set, so returning early affects only the vibration.
            if (!OPFeaturesUtilsKt.isSupportXVibrate()) {
                Debugger.w(TAG, "updateFlashProgress -> unSupport Vibrate");
                return;
            }
            if (mVibrator == null) {
                Debugger.i(TAG, "mVibrator is null");
                // Fetched here when create skipped it, for example because system vibration was
                // off at that time.
                mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            }
            mVibratePattern = VibratorSceneKt.getVibratorScenePattern(mContext, mVibrator);
            // A null pattern leaves mNeedVibration set, so the request is tried again on the next
            // frame of the same flash.
            if (mVibratePattern != null) {
                VibratorSceneKt.vibrateIfNeeded(mVibratePattern, mVibrator);
                mNeedVibration = false;
            }
        }
    }

    @Override
    public void dispose() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mBackground);
        Dispose.dispose(mTextureLight);
    }

    public void setEffectAlpha(float effectAlpha) {
        mEffectAlpha = effectAlpha;
    }

    public void setMaskY(float maskY) {
        mMaskY = maskY;
    }

}
