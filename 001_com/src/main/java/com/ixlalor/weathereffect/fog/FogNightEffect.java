/*
 * Draws a configurable fog layer in two passes and, for night fog, a twinkling star sprite. A
 * smoke shader renders into a quarter-size framebuffer that is cleared to transparent each frame.
 * The fog_night shader then tints that texture with up to three given colors, an opacity and a
 * highlight center. The constructors chain so that each adds parameters, and any constructor that
 * takes scales sets mCustomized, which makes the uniforms use the stored values instead of fixed
 * defaults. An mEffectAlpha of 1 means the base alpha is used. Under a WEATHER host the alpha
 * ramps in from zero on the first renders.
 */
package com.ixlalor.weathereffect.fog;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class FogNightEffect extends WeatherEffect {

    private static final String TAG = "FogDaytimeEffect";

    private ShaderProgram mSmokeProgram;
    private ShaderProgram mFogProgram;
    private BackgroundVertices mBackground, mBackgroundAnti;
    private FrameBuffer mFrameBuffer;
    private TextureBinder mTextureBinder;
    private TwinklingStarSprite mStarTrailSprite;
    private boolean mIsMistyType;
    /**
     * False only for the two shortest constructors; setParameters does not change it, so the
     * values it stores reach the shaders only on customized instances.
     */
    private boolean mCustomized;
    /**
     * The mask values stay 0 unless the ten-argument or fifteen-argument constructor, or
     * setParameters with a mask, sets them.
     */
    private float mXScale, mYScale, mDensity, mOpacity, mMaskTransMin, mMaskTransMax;
    private float mVCenter = 0.5f;
    /**
     * A value of exactly 1 defers to the base class alpha, both in getAlpha and in the u_alpha
     * uniform; any other value overrides it.
     */
    private float mEffectAlpha = 1.f;
    private float mHighLightCenter = 0.f;
    /**
     * Each row is read as r, g, b from indices 0 to 2, and only the first three rows are uploaded.
     */
    private float[][] mGivenColor;
    private boolean mIsDay = false;
    private float mMovingSpeed = 30f, mChangeSpeed = 5f;

    private float mMaskY = 0f;
    private Type mType = Type.FOG;

    public enum Type{
        FOG,
        HAZE,
        MISTY
    }

    /**
     * True while the fade-in is pending. It clears when the ramp reaches 1, when setEffectAlpha
     * runs under a WEATHER host, or when setParameters receives an alpha below 1.
     */
    private boolean isFirstRender = true;

    public FogNightEffect(WeatherSurfaceView view, int width, int height) {
        super(view, width, height);

        Debugger.d(TAG, "FogNightEffect created!");

        mSmokeProgram = new ShaderProgram("base.vert", "fog/smoke.frag");
        mFogProgram = new ShaderProgram("base.vert", "fog/fog_night.frag");
        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);
        mTextureBinder = new DefaultTextureBinder(0, 6, 2);

        setContinuousRendering(true);
        mIsMistyType = false;
        mCustomized = false;
    }

    public FogNightEffect(WeatherSurfaceView view, int width, int height, boolean isMisty) {
        this (view, width, height);
        mIsMistyType = isMisty;
    }

    public FogNightEffect(WeatherSurfaceView view, int width, int height, boolean isMisty, float xScale, float yScale,
                          float density, float opacity) {
        this (view, width, height);
        mIsMistyType = isMisty;
        mXScale = xScale;
        mYScale = yScale;
        mDensity = density;
        mOpacity = opacity;
        mMaskTransMin = 0f;
        mMaskTransMax = 0f;
        mCustomized = true;
    }

    /**
     * Sets the type and colors but leaves mIsDay false and creates no star sprite; only the
     * fifteen-argument constructor creates one.
     */
    public FogNightEffect(WeatherSurfaceView host, Type type, int width, int height, boolean isMisty, float xScale, float yScale,
                          float density, float opacity, float[][] colors, float hlCenter, float movingSpeed, float changeSpeed) {
        this(host, width, height, isMisty, xScale, yScale, density, opacity);
        mGivenColor = colors;
        mHighLightCenter = hlCenter;
        mMovingSpeed = movingSpeed;
        mChangeSpeed = changeSpeed;
        mType = type;
    }

    public FogNightEffect(WeatherSurfaceView view, int width, int height, float xScale, float yScale,
                          float density, float opacity, float maskMin, float maskMax, float verticalCenter) {
        // Chains as a non-misty customized fog, then overwrites the mask range that constructor
        // set to 0 and sets the vertical center.
        this (view, width, height, false, xScale, yScale, density, opacity);
        mMaskTransMax = maskMax;
        mMaskTransMin = maskMin;
        mVCenter = verticalCenter;
    }

    public FogNightEffect(WeatherSurfaceView host, Type type, int width, int height, float xScale, float yScale,
                          float density, float opacity, float maskMin, float maskMax, float verticalCenter, float[][] backgrounds,
                          boolean isDay, float movingSpeed, float changeSpeed) {
        this(host, width, height, xScale, yScale, density, opacity, maskMin, maskMax, verticalCenter);
        mGivenColor = backgrounds;
        mIsDay = isDay;
        mType = type;
        mMovingSpeed = movingSpeed;
        mChangeSpeed = changeSpeed;

        // Only a night FOG built through this constructor gets the star sprite, sized to the
        // effect.
        if (mType == Type.FOG && !mIsDay) {
            mStarTrailSprite = new TwinklingStarSprite();
            mStarTrailSprite.create();
            mStarTrailSprite.resize(getWidth(), getHeight());
        }

    }

    @Override
    public void renderContent(float elapsedTime) {
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            // Fade-in: alpha = time * 1.8, e.g. a time of 0.25 gives 0.45; once the time passes
            // 1/1.8 ≈ 0.556 it clamps to 1, the ramp ends and the base alpha takes over.
            float weatheralpha = getTime() * 1.8f;
            if (weatheralpha > 1.f) {
                weatheralpha = 1.f;
                isFirstRender = false;
            }
            setAlpha(weatheralpha);
        }

        if (mFrameBuffer == null) {
            // A quarter of each side, using integer division.
            mFrameBuffer = new FrameBuffer(PixelFormat.R_F16, getWidth() / 4, getHeight() / 4, false);
        }

        mTextureBinder.begin();

        mFrameBuffer.begin();
        // Cleared to transparent each frame so that the source-alpha blend below draws the smoke
        // over nothing rather than over the last frame.
        GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        mSmokeProgram.begin();
        mSmokeProgram.setUniformf("u_time", getTime());
        mSmokeProgram.setUniformf("u_aspect", getAspect());
        // Period 1 is used unless the effect was built as day.
        mSmokeProgram.setUniformi("u_period", mIsDay ? 0 : 1);
        if (!mCustomized) {
            // Default scales: -1 for misty, 0.35 otherwise.
            mSmokeProgram.setUniformf("u_xscale", mIsMistyType ? -1.f : 0.35f);
        } else {
            mSmokeProgram.setUniformf("u_xscale", mXScale);
        }

        if (!mCustomized) {
            mSmokeProgram.setUniformf("u_yscale", 1.2f);
            mSmokeProgram.setUniformf("u_hyperplasia", mIsMistyType ? 1.0f : 1.0f);
        } else {
            mSmokeProgram.setUniformf("u_yscale", mYScale);
            mSmokeProgram.setUniformf("u_hyperplasia", mDensity);
            // The mask range uniforms are set only on customized instances.
            mSmokeProgram.setUniformf("u_mask_transparency_max", mMaskTransMax);
            mSmokeProgram.setUniformf("u_mask_transparency_min", mMaskTransMin);
        }
        mSmokeProgram.setUniformf("u_verticalCenter", mVCenter);
        mSmokeProgram.setUniformf("u_moving_speed", mMovingSpeed);
        mSmokeProgram.setUniformf("u_change_speed", mChangeSpeed);
        mSmokeProgram.setUniformf("u_maskY", mMaskY);

        mBackgroundAnti.draw(mSmokeProgram);
        mSmokeProgram.end();

        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());

        mFogProgram.begin();
        mFogProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        // An mEffectAlpha below 1 (or any value other than 1) is used directly; at 1, getAlpha
        // returns the base alpha.
        mFogProgram.setUniformf("u_alpha", mEffectAlpha >= 1.0 ? getAlpha() : mEffectAlpha);
        if (!mCustomized) {
            mFogProgram.setUniformf("u_opacity", 0.5f);
        } else {
            mFogProgram.setUniformf("u_opacity", mOpacity);
        }

        if (mGivenColor != null) {
            // u_totalColors gets the array's full length, while the loop stops at index 3; e.g.
            // four rows give a count of 4 but only u_color[0] to u_color[2] are set.
            mFogProgram.setUniformi("u_totalColors", mGivenColor.length);
            for (int i = 0; i < mGivenColor.length; i++) {
                if (i >= 3) {
                    break;
                }
                if (i == 0) {
                    mFogProgram.setUniformf("u_color[0]", mGivenColor[i][0], mGivenColor[i][1], mGivenColor[i][2]);
                } else if (i == 1) {
                    mFogProgram.setUniformf("u_color[1]", mGivenColor[i][0], mGivenColor[i][1], mGivenColor[i][2]);
                } else if (i == 2) {
                    mFogProgram.setUniformf("u_color[2]", mGivenColor[i][0], mGivenColor[i][1], mGivenColor[i][2]);
                }
            }
        } else {
            // Without colors the count is 0 and no u_color entries are set this frame.
            mFogProgram.setUniformi("u_totalColors", 0);
        }
        mFogProgram.setUniformf("u_hlcenter", mHighLightCenter);
        mBackground.draw(mFogProgram);
        mFogProgram.end();

        // Drawn after the fog with the same binder before end. Its alpha is mEffectAlpha itself,
        // so it is fully visible whenever that value is 1.
        if (mType == Type.FOG && null != mStarTrailSprite && !mIsDay) {
            mStarTrailSprite.setViewportY(getViewportY());
            mStarTrailSprite.setAlpha(mEffectAlpha);
            mStarTrailSprite.render(elapsedTime, mTextureBinder);
        }
        mTextureBinder.end();

    }

    @Override
    public boolean isOpaque() {
        // Always reported as non-opaque, whatever the alpha.
        return false;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "FogNightEffect destroyed!");
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mSmokeProgram);
        Dispose.dispose(mFogProgram);
        Dispose.dispose(mFrameBuffer);

        // The sprite exists only when the fifteen-argument constructor built a night FOG.
        if (mStarTrailSprite != null) {
            mStarTrailSprite.dispose();
        }
        setContinuousRendering(false);
    }

    /**
     * Without a mask, the range is zeroed and the vertical center is left as it was. With a mask,
     * the range 0.2 to 1 and the given center are used. An alpha below 1 also stops the fade-in,
     * so later renders do not overwrite it.
     */
    public void setParameters(float xscale, float yscale, float density, float opacity,
                              boolean isMask, float verticalCenter, float effectAlpha,
                              float movingSpeed, float changeSpeed) {
        mXScale = xscale;
        mYScale = yscale;
        mDensity = density;
        mOpacity = opacity;
        if (!isMask) {
            mMaskTransMin = 0f;
            mMaskTransMax = 0f;
        } else {
            mMaskTransMin = 0.2f;
            mMaskTransMax = 1f;
            mVCenter = verticalCenter;
        }
        mEffectAlpha = effectAlpha;
        if (effectAlpha < 1.f) {
            isFirstRender = false;
        }
        mMovingSpeed = movingSpeed;
        mChangeSpeed = changeSpeed;
    }

    @Override
    public float getAlpha() {
        // Uses an exact comparison, so only a value of exactly 1 falls through to the base alpha.
        return mEffectAlpha == 1.0 ? super.getAlpha() : mEffectAlpha;
    }

    private void setAlpha(float alpha) {
        mEffectAlpha = alpha;
    }

    @Override
    public void setEffectAlpha(float alpha) {
        // An explicit alpha ends the fade-in under a WEATHER host, so renderContent no longer
        // overwrites the value with the ramp.
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            isFirstRender = false;
        }
        setAlpha(alpha);
    }

    public void setBackground(float[][] colors) {
        mGivenColor = colors;
    }

    @Override
    public void setMaskY(float mMaskY) {
        // Read on each render and passed to the smoke shader as u_maskY.
        this.mMaskY = mMaskY;
    }

    @Override
    public int requiredFPS() {
        // Asks for 30 frames per second.
        return 30;
    }

}
