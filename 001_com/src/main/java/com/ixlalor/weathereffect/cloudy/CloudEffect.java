/*
 * Draws one full-screen sky layer from a single texture, using one of two fragment shaders that
 * the constructor picks from the CloudConfig, along with the frame rate and texture sampling.
 * initPosition takes the sun position, strengths, alpha and four-slot squeeze arrays from the
 * config. Each renderContent call advances time, moves the texture position by a rule chosen per
 * config group, and uploads the squeeze slots, a random red-corner flag and four ping-pong curve
 * values before drawing the background quad. setEffectAlpha and setMaskY only store values that
 * the next frame reads.
 */
package com.ixlalor.weathereffect.cloudy;

import android.animation.ValueAnimator;
import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class CloudEffect extends WeatherEffect{
    private static final String TAG = "CloudEffect";
    private final ShaderProgram mProgram;
    private final BackgroundVertices mBackgroundAnti;

    private final CloudConfig mConfig;
    /**
     * mStrength is recomputed each frame from curve slot 0, between mStrengthStart and
     * mStrengthEnd.
     */
    private float mStrength, mStrengthStart = 0.96f, mStrengthEnd = 1f;
    private Vector2 mSunPosition;
    float mCloudAlpha;
    private TextureBinder mTextureBinder;
    /**
     * Returned by requiredFPS: 18 by default, raised to 30 for the configs that use the
     * fullscreentex shader.
     */
    private int mFps = 18;
    private final Texture mTextureSun;
    private ValueAnimator mStartAnim;
    private boolean mIsEggAnimating = false;
    private boolean mNeedPosAdsorb = false;
    private boolean mIsTouching = false;
    private int mPositionDirection = 1;
    private int mBG_Type = 1;
    private float time = 0;
    Vector2[] mOrigin;
    Vector2[] mTarget;
    float[] mRadius;
    float[] mFactor;
    float[] mAnimStartOffset;
    int mCounter = 0;
    int mMixRation = 0;
    int mFCounter = 0;
    boolean mDrawingStarted = false;
    /**
     * Phase of each of the four curve slots; renderContent folds each phase into a 0 to 10 to 0
     * ramp.
     */
    float mTimestamp[] = { 0, 0, 0, 0 };
    float mOffsetX = -1.39f;
    /**
     * A value of 1 or more means the host's getAlpha() is sent instead of this value.
     */
    float mEffectAlpha = 1;
    /**
     * The red-corner flag is on while this equals 8.
     */
    int mRandom = 0;
    int mFrameCounter = 0;



    private static int MAX_FRAME_RED_CORNER = 20;

    private static final float OFFSET_X_START = -1.39f;
    private static final float OFFSET_X_END = 3.39f;
    private static final float OFFSET_Y_START = -.04f;
    private static final float OFFSET_Y_END = .1f;

    /**
     * Overcast offset added per unit of deltaTimeInFrame; that offset wraps at 2.
     */
    private static final float SPEED_FACTOR = 0.046666663f;

    public CloudEffect(WeatherSurfaceView view, int width, int height, CloudConfig config) {
        super(view, width, height);
        Debugger.d(TAG, "SunnyEggEffect created!");

        setAlphaChangeFollowPeriodEnable(true);

        mConfig = config;
        // These configs get the fullscreentex shader at 30 fps; every other config uses cloud.frag
        // at the default 18 fps.
        if (mConfig == CloudConfig.CLOUDY_DAY_BASE || mConfig == CloudConfig.CLOUDY_DAY_BASE_SHELF || mConfig == CloudConfig.SUNNY_BASE
                || mConfig == CloudConfig.SUNNY_BASE_SHELF || mConfig == CloudConfig.CLOUDY_NIGHT_BASE || mConfig == CloudConfig.CLOUDY_NIGHT_BASE_SHELF ||
                mConfig == CloudConfig.OVERCAST_DAY_BASE || mConfig == CloudConfig.OVERCAST_NIGHT_BASE) {
            mProgram = new ShaderProgram("base.vert", "cloudy/fullscreentex.frag");
            mFps = 30;
        } else {
            mProgram = new ShaderProgram("base.vert", "cloudy/cloud.frag");
        }

        mBackgroundAnti = new BackgroundVertices(true, true);
        mTextureBinder = new DefaultTextureBinder(0,
                6, 2);
        // Thunder textures mirror horizontally and clamp vertically. Overcast mirrors both ways
        // and starts the offset at 0 so its ping-pong begins at one end. The cloudy and sunny
        // bases use MipMapLinearLinear for both filters, and any other config gets the plain
        // constructor with no filter or wrap set.
        if (config == CloudConfig.THUNDER_BASE || config == CloudConfig.THUNDER_BASE_SHELF_QHD || config == CloudConfig.THUNDER_BASE_SHELF) {
            mTextureSun = new Texture(mConfig.mFilePath, true);
            mTextureSun.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            mTextureSun.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.ClampToEdge);
        } else if (config == CloudConfig.OVERCAST_DAY_BASE || config == CloudConfig.OVERCAST_NIGHT_BASE) {
            mTextureSun = new Texture(mConfig.mFilePath, true);
            mTextureSun.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            mTextureSun.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
            mOffsetX = 0f;
        }
        else if (mConfig == CloudConfig.CLOUDY_DAY_BASE || mConfig == CloudConfig.CLOUDY_DAY_BASE_SHELF || mConfig == CloudConfig.SUNNY_BASE
                || mConfig == CloudConfig.SUNNY_BASE_SHELF || mConfig == CloudConfig.CLOUDY_NIGHT_BASE || mConfig == CloudConfig.CLOUDY_NIGHT_BASE_SHELF) {
            mTextureSun = new Texture(mConfig.mFilePath, true);
            mTextureSun.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear);
        }
        else {
            mTextureSun = new Texture(mConfig.mFilePath);
        }

        initPosition();
        setContinuousRendering(true);
    }



    private void initPosition() {
        // A copy, so the per-frame movement does not write into the shared mSunPositionStart.
        mSunPosition = new Vector2(mConfig.mSunPositionStart);
        mStrengthStart = mConfig.mStrengthStart;
        mStrengthEnd = mConfig.mStrengthEnd;
        mCloudAlpha = mConfig.mAlpha;
        // The squeeze arrays are the config's own arrays, not copies. renderContent reads indices
        // 0 to 3, so each must hold at least four entries.
        mOrigin = mConfig.mSqueezeFrom;
        mTarget = mConfig.mSqueezeTo;
        mRadius = mConfig.mRadius;
        mFactor = mConfig.mWeight;
        mAnimStartOffset = mConfig.mOffset;
    }


    @Override
    public void renderContent(float deltaTimeInFrame) {

        mTextureBinder.begin();

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        mProgram.begin();

        // Time is scaled against a .0167 delta: a delta of .0334 adds .016, twice the .008 added
        // for .0167.
        time += .008f * deltaTimeInFrame / .0167f;
        mProgram.setUniformf("u_time", time);
        mProgram.setUniformf("u_strength", mStrength);
        mProgram.setUniformf("u_resolution", getWidth(), getHeight());

        mProgram.setUniformf("u_alpha", mEffectAlpha >= 1 ? getAlpha() : mEffectAlpha);


        mProgram.setUniformf("u_sunWH", mTextureSun.getWidth() * mConfig.mAssetScale, mTextureSun.getHeight() * mConfig.mAssetScale);

        {
            int forceStretch = 0;
            if (mConfig == CloudConfig.THUNDER_BASE || mConfig == CloudConfig.THUNDER_BASE_SHELF_QHD || mConfig == CloudConfig.THUNDER_BASE_SHELF) {
                forceStretch = 0;
                // Thunder scrolls one way: x grows by .02 per delta unit and jumps from 3.39 back
                // to -1.39, while y stays at the config's start.
                mOffsetX += .02f * deltaTimeInFrame;
                if (mOffsetX >= 3.39f) {
                    mOffsetX = -1.39f;
                }
                mProgram.setUniformf("u_sunPosition", mOffsetX, mSunPosition.y);
            } else if (mConfig == CloudConfig.OVERCAST_DAY_BASE || mConfig == CloudConfig.OVERCAST_NIGHT_BASE) {
                // Overcast x runs from 0 to 2 and wraps by subtracting 2. ox folds it into a 0 to
                // 1 to 0 triangle, so y swings between -.04 and .1; for example, x 1.5 gives ox .5
                // and y = -.04 + .14 * .5 = .03.
                mOffsetX += SPEED_FACTOR * deltaTimeInFrame;
                if (mOffsetX >= 2f) {
                    mOffsetX -= 2;
                }
                float ox = mOffsetX > 1 ? 2 - mOffsetX : mOffsetX;
                mSunPosition.y = OFFSET_Y_START + (OFFSET_Y_END - OFFSET_Y_START) * ox;

                forceStretch = 1;

                mProgram.setUniformf("u_sunPosition", mOffsetX, mSunPosition.y);
            } else {
                // Other configs creep x and y toward mSunPositionEnd by .005 * delta and stop once
                // past it, so each can overshoot the end by at most one step.
                if (mSunPosition.x < mConfig.mSunPositionEnd.x) {
                    mSunPosition.x += 0.005 * deltaTimeInFrame;
                }
                if (mSunPosition.y < mConfig.mSunPositionEnd.y) {
                    mSunPosition.y += 0.005 * deltaTimeInFrame;
                }
                mProgram.setUniformf("u_sunPosition", mSunPosition);
            }

            mProgram.setUniformi("u_forceStretch", forceStretch);

            mProgram.setUniformi("u_shadow", mConfig == CloudConfig.OVERCAST_NIGHT_BASE ? 1 : 0);

            mProgram.setUniformi("u_texSun", mTextureBinder.bind(mTextureSun));

            // The shader gets exactly four squeeze slots, uploaded one index at a time.
            mProgram.setUniformf("u_origin[0]", mOrigin[0]);
            mProgram.setUniformf("u_target[0]", mTarget[0]);
            mProgram.setUniformf("u_radius[0]", mRadius[0]);
            mProgram.setUniformf("u_factor[0]", mFactor[0]);

            mProgram.setUniformf("u_origin[1]", mOrigin[1]);
            mProgram.setUniformf("u_target[1]", mTarget[1]);
            mProgram.setUniformf("u_radius[1]", mRadius[1]);
            mProgram.setUniformf("u_factor[1]", mFactor[1]);

            mProgram.setUniformf("u_origin[2]", mOrigin[2]);
            mProgram.setUniformf("u_target[2]", mTarget[2]);
            mProgram.setUniformf("u_radius[2]", mRadius[2]);
            mProgram.setUniformf("u_factor[2]", mFactor[2]);

            mProgram.setUniformf("u_origin[3]", mOrigin[3]);
            mProgram.setUniformf("u_target[3]", mTarget[3]);
            mProgram.setUniformf("u_radius[3]", mRadius[3]);
            mProgram.setUniformf("u_factor[3]", mFactor[3]);
        }

        mProgram.setUniformf("u_cloudAlpha", mCloudAlpha);


        // For THUNDER_LEFT and THUNDER_RIGHT, each frame has a 1 in 500 chance of rolling 8, which
        // sets the counter to MAX_FRAME_RED_CORNER. While it counts down to 0 the flag stays on,
        // and at 0 the third branch rolls again, so the flag lasts about 21 frames.
        if (mRandom == 8 && mFrameCounter > 0) {
            mFrameCounter--;
        } else if (mRandom == 8 && mFrameCounter < 0) {
            mRandom = 0;
        } else if (mConfig == CloudConfig.THUNDER_LEFT || mConfig == CloudConfig.THUNDER_RIGHT) {
            mRandom = (int) (Math.random() * 500);

            if(mRandom == 8){
                mFrameCounter = MAX_FRAME_RED_CORNER;
            }
        } else {
            mRandom = 0;
        }

        mProgram.setUniformi("u_cornerRed", mRandom == 8 ? 1 : 0);

        // mMixRation climbs by 2 from 0, and on the frame it reads 100 it resets. mCounter
        // therefore steps through 0 to 3 once every 51 frames.
        if (mMixRation == 100) {
            mMixRation = 0;
            mCounter++;
            mCounter %= 4;
        } else {
            mMixRation += 2;
        }

        // On the first frame each phase is pushed back by its config offset so the four curves
        // start out of step. A negative phase is clamped to 0 below, so that slot holds at 0 until
        // it rises.
        if (!mDrawingStarted) {
            for (int i = 0; i < 4; i++) {
                mTimestamp[i] -= mAnimStartOffset[i];
            }
            mDrawingStarted = true;
        }

        for (int i = 0; i < 4; i++) {
            mTimestamp[i] += mConfig.mChangeFactor * deltaTimeInFrame;
            // A phase above 20 becomes 20 minus itself, so 20.3 turns into -0.3. The fold then
            // gives t for 0 to 10 and 20 - t for 10 to 20, so a phase of 13 yields 7.
            if (this.mTimestamp[i] > 20) {
                mTimestamp[i] = 20 - mTimestamp[i];
            }
            float timestamp = mTimestamp[i] < 0 ? 0 : mTimestamp[i] > 10 ? (20 - mTimestamp[i]) : mTimestamp[i];

            // On a SHELF host, SUNNY_BASE_SHELF and CLOUDY_NIGHT_BASE_SHELF skip the curve
            // uploads, but slot 0 still drives mStrength.
            if (this.getHostType() != HostType.SHELF || (mConfig != CloudConfig.SUNNY_BASE_SHELF && mConfig != CloudConfig.CLOUDY_NIGHT_BASE_SHELF)) {
                if (i == 0) {
                    mProgram.setUniformf("u_curve[0]", timestamp);
                } else if (i == 1) {
                    mProgram.setUniformf("u_curve[1]", timestamp);
                } else if (i == 2) {
                    mProgram.setUniformf("u_curve[2]", timestamp);
                } else {
                    mProgram.setUniformf("u_curve[3]", timestamp);
                }
            }

            if (i == 0) {
                float factor = 10;
                // Curve 0 gives mStrengthEnd and curve 10 gives mStrengthStart; with .96 and 1,
                // curve 5 gives .98. u_strength was already uploaded above, so the shader sees the
                // previous frame's value, and 0 on the first frame.
                mStrength = mStrengthStart + (mStrengthEnd - mStrengthStart) * (factor - timestamp) / factor;
            }
        }

        mProgram.setUniformf("u_maskY", mMaskY);

        mBackgroundAnti.draw(mProgram);

        mProgram.end();
        // Draws here blend with GL_ONE as the source factor, so the usual SRC_ALPHA blend is
        // restored for whatever renders next.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mTextureBinder.end();
    }

    @Override
    public int requiredFPS() {
        return mFps;
    }


    @Override
    public void dispose() {
        Debugger.d(TAG, "SunnyEggEffect disposed.");
        Dispose.dispose(mProgram);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mTextureSun);

        // The start animator is ended only when dispose runs on the main thread.
        if (isMainThread()) {
            if (mStartAnim != null) {
                mStartAnim.end();
            }
        }
        this.setContinuousRendering(false);
    }

    @Override
    public void setEffectAlpha(float effectAlpha) {
        this.mEffectAlpha = effectAlpha;
    }

    private float mMaskY = 0;

    @Override
    public void setMaskY(float maskY) {
        this.mMaskY = maskY;
    }

    public Texture getTex() {
        return mTextureSun;
    }

    /**
     * Returns the current y, which changes every frame for the overcast and creeping configs.
     */
    public float getYoffset() {
        return mSunPosition.y;
    }
}
