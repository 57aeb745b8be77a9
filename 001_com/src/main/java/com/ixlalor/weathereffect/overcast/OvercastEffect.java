/*
 * Draws an animated weather background in two passes each frame: a textured plane is rendered into
 * an offscreen framebuffer cleared to a given or day/night color, then that framebuffer is
 * composited to the screen through a final shader with an alpha. InitScene picks the shaders and
 * plane texture once at construction from day/night, weather type and host type. renderContent
 * lazily creates the framebuffer and calls drawBackground, whose uniforms come from time, mOffset
 * and mMaskY. At night with weather type 2, a twinkling star sprite is drawn afterwards, masked by
 * the same plane texture and vertical offset.
 */
package com.ixlalor.weathereffect.overcast;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.fog.TwinklingStarSprite;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class OvercastEffect extends WeatherEffect {
    /**
     * Origin of the 20-second curve cycle in drawBackground; it stays 0 unless a pass with
     * mDrawingStarted set re-bases it to the current time.
     */
    float mTimestampStart;
    float mIntensity1;
    float mCurve1;
    private static final String PLANE_VERTEX = "base.vert";
    private static final String PLANE_FRAGMENT = "overcast/plane.frag";

    private static final String PLANE_DAY_TEXTURE = "overcast/overcast_day.png";
    private static final String PLANE_NIGHT_TEXTURE = "overcast/overcast_night.png";
    private static final String PLANE_SUNNY_TEXTURE = "sunny/Sun.png";
    private static final String PLANE_SUNNY_SHELF_TEXTURE = "sunny/sun_shelf.png";

    private static final String PLANE_CLOUDY_TEXTURE = "cloudy/Cloudy-day.png";
    private static final String PLANE_CLOUDY_SHELF_TEXTURE = "cloudy/Cloudy-day_shelf.png";
    private static final String PLANE_CLOUDY_NIGHT_TEXTURE = "cloudy/Cloudy-night.png";
    private static final String PLANE_CLOUDY_NIGHT_SHELF_TEXTURE = "cloudy/Cloudy-night_shelf.png";

    private static final String FINAL_VERTEX = "base.vert";
    private static final String FINAL_FRAGMENT = "overcast/final.frag";
    private static final String FINAL_NIGHT_FRAGMENT = "overcast/final_night.frag";

    /**
     * Added to mOffset.x per second of delta. With x cycling over [0,2), one full drift out and
     * back takes about 2 / 0.046666663 ≈ 42.9 seconds.
     */
    private static final float SPEED_FACTOR = 0.046666663f;
    /**
     * Vertical offset range that computePosition interpolates between as the folded x value goes
     * from 0 to 1.
     */
    private static final float OFFSET_Y_START = -0.04f;
    private static final float OFFSET_Y_END = 0.10f;

    private static final String TAG = "OvercastEffect";
    private float[] mGivenColor;

    private boolean isFirstRender = true;

    /**
     * Once tuningParameter sets this, drawBackground sends mCurve1 as u_curve1 instead of the
     * time-based value.
     */
    boolean mManualTuningCurvel = false;

    FrameBuffer mFrameBuffer;
    boolean mDrawingStarted = false;

    private ShaderProgram mPlaneProgram;
    private Texture mPlaneTexture;
    private ShaderProgram mFinalProgram;

    private BackgroundVertices mPlaneVertex;
    private BackgroundVertices mFrameBufferBackGround;
    /**
     * Fade value. While it is below 1 it replaces getAlpha() in getUAlpha.
     */
    private float mEffectAlpha = 1.0f;
    /**
     * x holds the horizontal scroll phase in [0,2) for weather type 0. y is the vertical offset
     * sent to the plane shader and reported to the star mask.
     */
    private Vector2 mOffset = new Vector2(0, 0);
    private float mMaskY = 0.0f;

    private int mWeatherType = 0;
    private TextureBinder mTextureBinder;
    private boolean mIsDay;
    private TwinklingStarSprite.iMaskTex mStarMask;
    private TwinklingStarSprite mTwinklingStarSprite;

    public OvercastEffect(WeatherSurfaceView surfaceView, int width, int height, boolean day,
            float[] givenColor, int weatherType) {
        super(surfaceView, width, height);
        Debugger.d(TAG, "OvercastDayEffect created!");
        mIsDay = day;
        mTextureBinder = new DefaultTextureBinder(0, 6, 2);
        mPlaneVertex = new BackgroundVertices(true, false);
        mFrameBufferBackGround = new BackgroundVertices(true, true);
        mWeatherType = weatherType;

        // InitScene reads mIsDay and mWeatherType, so both must be assigned before this call.
        InitScene(mWeatherType);
        setContinuousRendering(true);
        mGivenColor = givenColor;
    }

    public OvercastEffect(WeatherSurfaceView surfaceView, int width, int height, boolean day,
            float[] givenColor) {
        this(surfaceView, width, height, day, givenColor, 0);
    }

    @Override
    public int requiredFPS() {
        // Any weather type above 0 asks for 30 frames per second. Type 0, which scrolls
        // continuously, asks for 60.
        return mWeatherType > 0 ? 30 : 60;
    }

    @Override
    public void renderContent(float delta) {
        // Fades in over the first 0.8 seconds for the WEATHER host. For example, getTime() = 0.4
        // gives alpha 0.5. Once the time passes 0.8, alpha is clamped to 1 and the fade stops for
        // good.
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            float alpha = getTime() / 0.8f;
            if (alpha > 1) {
                isFirstRender = false;
                alpha = 1;
            }
            mEffectAlpha = alpha;
        }

        mTextureBinder.begin();

        // Created on the first frame at the surface size, since dividing by 1.0f leaves the size
        // unchanged, and then reused.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888, (int)(getWidth() / 1.0f),
                    (int)(getHeight() / 1.0f), false);
        }
        mFrameBuffer.begin();
        // The clear color requires exactly three entries here, while drawBackground accepts three
        // or more. The clear alpha follows getUAlpha, so the fade also applies to the background
        // color.
        if (mGivenColor != null && mGivenColor.length == 3) {
            GLES20.glClearColor(mGivenColor[0], mGivenColor[1], mGivenColor[2], getUAlpha());
        } else {
            if (mIsDay) {
                GLES20.glClearColor(0.1137f, 0.1294f, 0.1725f, 1f);
            } else {
                GLES20.glClearColor(0.0137f, 0.0194f, 0.0125f, 1f);
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Nonzero weather types and night scenes outside the shelf use premultiplied-alpha
        // blending (GL_ONE). Type 0 by day, or on the shelf host, blends with source alpha.
        if (mWeatherType > 0) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else if (mIsDay || getHostType() == HostType.SHELF) {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        drawBackground(delta);

        mFrameBuffer.end(0, getViewportY() * 2, getWidth(), getHeight());

        mFinalProgram.begin();
        mFinalProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFinalProgram.setUniformf("u_alpha", getUAlpha());
        mFrameBufferBackGround.draw(mFinalProgram);
        mFinalProgram.end();

        // Sets the viewport to the same shifted area used when the framebuffer ended, so the stars
        // line up with the composited background.
        GLES20.glViewport(0, getViewportY() * 2, getWidth(), getHeight());

        // The sprite only exists for weather type 2 at night, because InitScene creates it only
        // under that condition.
        if (mWeatherType == 2 && mTwinklingStarSprite != null && !mIsDay) {
            mTwinklingStarSprite.setViewportY(getViewportY());
            mTwinklingStarSprite.setAlpha(mEffectAlpha);
            mTwinklingStarSprite.render(delta, mTextureBinder);
        }

        // Ends the binder only after the star sprite has rendered, because its mask callback binds
        // the plane texture through this same binder.
        mTextureBinder.end();
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "OvercastDayEffect disposed!");
        setContinuousRendering(false);
        Dispose.dispose(mPlaneTexture);
        Dispose.dispose(mPlaneProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mFrameBuffer);
        Dispose.dispose(mFrameBufferBackGround);
        Dispose.dispose(mPlaneVertex);
        mDrawingStarted = false;
        // The callback is cleared before disposal because it captures this effect's binder and
        // plane texture.
        if (mTwinklingStarSprite != null) {
            mTwinklingStarSprite.setMaskTexCallback(null);
            mStarMask = null;
            mTwinklingStarSprite.dispose();
        }
    }

    private void InitScene(int weatherType) {
        mPlaneProgram = new ShaderProgram(PLANE_VERTEX, PLANE_FRAGMENT);
        if (mIsDay) {
            mFinalProgram = new ShaderProgram(FINAL_VERTEX, FINAL_FRAGMENT);
        } else {
            mFinalProgram = new ShaderProgram(FINAL_VERTEX, FINAL_NIGHT_FRAGMENT);
        }

        // Night only tells weather type 2 apart, so a night scene with type 1 gets
        // PLANE_NIGHT_TEXTURE. For example, day with type 1 on a non-shelf host gives
        // PLANE_SUNNY_TEXTURE.
        String textureName = mIsDay ? (weatherType == 1 ? (getHostType() != HostType.SHELF ? PLANE_SUNNY_TEXTURE : PLANE_SUNNY_SHELF_TEXTURE) : (weatherType == 2 ? (getHostType() != HostType.SHELF ? PLANE_CLOUDY_TEXTURE : PLANE_CLOUDY_SHELF_TEXTURE) : PLANE_DAY_TEXTURE)) : (weatherType == 2 ? (getHostType() != HostType.SHELF ? PLANE_CLOUDY_NIGHT_TEXTURE : PLANE_CLOUDY_NIGHT_SHELF_TEXTURE) : PLANE_NIGHT_TEXTURE);
        mPlaneTexture = new Texture(textureName, true);
        mPlaneTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        // Mirrored wrapping is set only for type 0, the one type whose offset keeps moving.
        if (weatherType == 0) {
            mPlaneTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
        }

        mCurve1 = 0.5f;
        mIntensity1 = -0.5f;

        // Shifts the plane up 0.25 on the shelf host. computePosition returns early for nonzero
        // types, so this value is never overwritten.
        if (weatherType != 0 && getHostType() == HostType.SHELF) {
            mOffset.y = 0.25f;
        }
        if (mWeatherType == 2 && !mIsDay) {
            final String vertexPath = "star/star_night.vert";
            final String fragmentPath = "star/star_night_final.frag";
            mTwinklingStarSprite = new TwinklingStarSprite(vertexPath, fragmentPath, 3200);
            mTwinklingStarSprite.create();
            mTwinklingStarSprite.resize(getWidth(), getHeight());
            // Binds the plane texture when called and returns the current mOffset.y, so the stars
            // are masked exactly like the background.
            mStarMask = new TwinklingStarSprite.iMaskTex() {
                @Override
                public int getMaskTexId() {
                    return mTextureBinder.bind(mPlaneTexture);
                }
                @Override
                public float getYOffset() {
                    return mOffset.y;
                }
            };
            mTwinklingStarSprite.setMaskTexCallback(mStarMask);
        }
    }

    private void drawBackground(float delta) {
        computePosition(delta);
        mPlaneProgram.begin();
        mPlaneProgram.setUniformf("u_offset", mOffset);

        mPlaneProgram.setUniformi("planeMap", mTextureBinder.bind(mPlaneTexture));
        // Sets u_color only when mGivenColor is non-null with at least three entries; otherwise
        // the uniform keeps its current value.
        if (mGivenColor != null && mGivenColor.length >= 3) {
            mPlaneProgram.setUniformf("u_color", mGivenColor[0], mGivenColor[1], mGivenColor[2]);
        }
        int inputType;
        // Maps the scene to a shader mode: type 1 gives 2; type 2 gives 3 by day and 4 by night;
        // anything else gives 1 by day and 0 by night.
        if (mWeatherType == 1) {
            inputType = 2;
        } else if (mWeatherType == 2) {
            inputType = mIsDay ? 3 : 4;
        } else {
            inputType = mIsDay ? 1 : 0;
        }
        mPlaneProgram.setUniformi("u_period", inputType);

        mPlaneProgram.setUniformf("u_maskY", mMaskY);

        if (mDrawingStarted) {
            mTimestampStart = getTime();
            mDrawingStarted = false;
        }
        // Produces a triangle wave from 0 to 1 and back every 20 seconds. For example, elapsed 13
        // gives 13 % 20 = 13, folded to 7, then 7 / 10 = 0.7. Elapsed exactly 10 gives 1.0.
        float endTime = 20.0f;
        float dt = (getTime() - mTimestampStart) % endTime;
        if (dt > endTime / 2) {
            dt = endTime - dt;
        }
        if (dt == endTime / 2) {
            dt = 1.0f;
        } else {
            dt /= (endTime / 2.0f);
        }
        mPlaneProgram.setUniformf("u_intensity1", mIntensity1);
        mPlaneProgram.setUniformf("u_curve1", (mManualTuningCurvel) ? mCurve1 : dt);

        mPlaneVertex.draw(mPlaneProgram);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        mPlaneProgram.end();
    }

    /**
     * After this call the curve stays fixed at curve1. The alpha replaces the host alpha only
     * while it is below 1.
     */
    public void tuningParameter(float intensity1, float curve1, float intensity2, float alpha) {
        mIntensity1 = intensity1;
        mCurve1 = curve1;
        mManualTuningCurvel = true;
        mEffectAlpha = alpha;
    }

    /**
     * For example, mEffectAlpha 0.5 returns 0.5, while 1 or more returns getAlpha().
     */
    private float getUAlpha() {
        return mEffectAlpha < 1 ? mEffectAlpha : getAlpha();
    }

    /**
     * Used to cancel the transition animation.
     * */
    @Override
    public void setEffectAlpha(float mEffectAlpha) {
        // Ends the fade-in so renderContent stops overwriting the value set below.
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            isFirstRender = false;
        }
        this.mEffectAlpha = mEffectAlpha;
    }

    private void computePosition(float delta) {
        if (mWeatherType > 0) {
            return;
        }
        // x wraps by subtracting 2, which keeps the remainder, and values above 1 fold back. So y
        // rises from -0.04 at x=0 to 0.10 at x=1 and falls again. For example, x=1.5 gives u=0.5
        // and y=-0.04+0.5*0.14=0.03.
        mOffset.x += delta * SPEED_FACTOR;
        if (mOffset.x >= 2.0f) {
            mOffset.x -= 2.0f;
        }

        float u = mOffset.x;
        if (u > 1.0f) {
            u = 2.0f - u;
        }

        mOffset.y = OFFSET_Y_START + u * (OFFSET_Y_END - OFFSET_Y_START);
    }

    @Override
    public void setMaskY(float y) {
        // Takes effect as u_maskY on the next drawBackground.
        mMaskY = y;
    }
}
