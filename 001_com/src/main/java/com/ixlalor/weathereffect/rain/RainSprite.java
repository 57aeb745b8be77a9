/*
 * Draws rain as point sprites through a perspective camera. create loads the shader pair, the
 * particle ring and the rain or hail textures; resize builds the camera; each render lazily
 * creates the emitter, sets blending and uniforms, binds the textures, emits this frame's drops
 * and draws the ring. Settings come from a RainConfig when there is one, otherwise from raw
 * fields. On the weather host, drop count and speed ramp up until time exceeds 1.4.
 */
package com.ixlalor.weathereffect.rain;

import android.opengl.GLES20;
import android.view.animation.AccelerateInterpolator;

import com.ixlalor.weathereffect.HostType;
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.utils.Dispose;

public class RainSprite extends Sprite {
    private static final float FOCAL_WIDTH = 0.3f; // 焦点宽度
    private static final float PARTICLE_GRAVITY = -1f; // 重力
    private static final float PARTICLE_DIR = 30; // 雨角度
    private static final Vector3 CAMERA_POS = new Vector3(0f, 0f, 0.8f);
    private static final Vector3 PARTICLE_EMITTER_POS = new Vector3(0.15f, 1.1f, 0f);


    private final RainConfig mConfig;
    float mSpeed; // 速度
    float mParticleSize; // 雨滴大小
    int mDensity; // 密度，每帧生成的雨滴数量
    int mParticleCount; // 雨滴总数
    float mAxisXDiff; // 差异值


    private Texture[] mTextures = new Texture[7];
    private ShaderProgram mRainProgram;
    private PerspectiveCamera mCamera;
    private float mTime = 0f;
    private float mAlpha = 1f;
    private float mTimeScale = 1f;
    private final float ACCELERATION_DURATION = 1.4f;
    private final AccelerateInterpolator mDensityInterpolator = new AccelerateInterpolator();
    private RainParticlesSystem mParticlesSystem;
    private RainParticleEmitter mParticleEmitter;
    private float mDegree = 0;
    private float mDeltaX = 0;
    private boolean mHail = false;
    private float mEffectAlpha = 1f;
    private float mMaskY = 0f;
    private HostType mHostType = HostType.WEATHER;
    private int mParticlesCount = 1;

    /**
     * Leaves mConfig null, which makes create and render read these fields; the public constructor
     * falls back to MIDDLE and so never leaves it null.
     */
    RainSprite(float speed, float particleSize, int density,
               int particleCount, float axisXDiff,
               boolean hail, float effectAlpha) {
        mConfig = null;

        mSpeed = speed;
        mParticleSize = particleSize;
        mDensity = density;
        mParticleCount = particleCount;
        mAxisXDiff = axisXDiff;
        mHail = hail;
        mEffectAlpha = effectAlpha;
    }

    public RainSprite(RainConfig config) {
        super();
        mConfig = config != null ? config : RainConfig.MIDDLE;
    }

    @Override
    public void create() {
        // Hail picks the hail vertex shader and an eight-texture set; otherwise seven textures are
        // used, with the blur images at indices 3 to 6.
        boolean hail = mConfig != null ? mConfig.mHail : mHail;
        mRainProgram = new ShaderProgram(hail ? "rain/rain_hail.vert" : "rain/rain.vert", "rain/rain.frag");
        mParticlesSystem = new RainParticlesSystem(mConfig != null ? mConfig.mParticleCount : mParticleCount);

        if (!hail) {
            mTextures[0] = new Texture("rain/rain_000.png");
            mTextures[1] = new Texture("rain/rain_001.png");
            mTextures[2] = new Texture("rain/rain_002.png");
            mTextures[4] = new Texture("rain/rainblur_001.png");
            mTextures[3] = new Texture("rain/rainblur_000.png");
            mTextures[5] = new Texture("rain/rainblur_002.png");
            mTextures[6] = new Texture("rain/rainblur_000.png");
        } else {
            mTextures = null;
            mTextures = new Texture[8];
            mTextures[0] = new Texture("rain/rain_000.png");
            mTextures[1] = new Texture("rain/rain_001.png");
            mTextures[2] = new Texture("rain/rain_002.png");
            mTextures[3] = new Texture("hail/hail_blur_01.png");
            mTextures[4] = new Texture("hail/hail_blur_02.png");
            mTextures[5] = new Texture("hail/hail_blur_03.png");
            mTextures[6] = new Texture("hail/hail_blur_04.png");
            mTextures[7] = new Texture("hail/hail_blur_05.png");
        }

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The camera is rebuilt on every resize with a 90 field of view, at z 0.8 and looking at
        // the origin, so it restarts from CAMERA_POS.
        mCamera = new PerspectiveCamera(90, getWidth(), getHeight());
        mCamera.near = 0.1f;
        mCamera.far = 4.0f;
        mCamera.position.set(CAMERA_POS);
        mCamera.lookAt(0f, 0f, 0f);
        mCamera.update();
    }

    public void updateUniforms(float time, float alpha, float timeScale) {
        mTime = time;
        mAlpha = alpha;
        mTimeScale = timeScale;
    }

    @Override
    public void render(float delta, TextureBinder binder) {
        // Created on the first render from the preset or raw speed, size and drift; later changes
        // reach it through setParameters.
        if (mParticleEmitter == null) {
            mParticleEmitter = new RainParticleEmitter(PARTICLE_EMITTER_POS,
                    -1.3f, 0.2f, PARTICLE_DIR, PARTICLE_GRAVITY,
                    mConfig != null ? mConfig.mSpeed : mSpeed,
                    mConfig != null ? mConfig.mParticleSize : mParticleSize,
                    mConfig != null ? mConfig.mAxisXDiff : mAxisXDiff);
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        // Additive blending: each drop adds its colour scaled by its alpha, so overlapping drops
        // brighten instead of covering each other.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);

        mRainProgram.begin();

        mRainProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mRainProgram.setUniformMatrix("u_viewTrans", mCamera.view);

        mRainProgram.setUniformf("u_time", mTime);
        mRainProgram.setUniformf("u_farClip", mCamera.far);
        mRainProgram.setUniformf("u_maskY", mMaskY);

        mRainProgram.setUniformf("u_focalWidth", FOCAL_WIDTH);
        mRainProgram.setUniformf("u_focalDistance", mCamera.position.z);
        // An effect alpha of at least 1 leaves the frame alpha from RainEffect in charge; any
        // lower value replaces it, so 0.5 gives 0.5 by day or night.
        mRainProgram.setUniformf("u_finalAlpha", mEffectAlpha >= 1.0 ? mAlpha : mEffectAlpha);

        for (int i = 0; i < mTextures.length; i++) {
            String uniformName;
            if (i == 0) {
                uniformName = "u_tex[0]";
            } else if (i == 1) {
                uniformName = "u_tex[1]";
            } else if (i == 2) {
                uniformName = "u_tex[2]";
            } else if (i == 3) {
                uniformName = "u_tex[3]";
            } else if (i == 4) {
                uniformName = "u_tex[4]";
            } else if (i == 5) {
                uniformName = "u_tex[5]";
            } else {
                uniformName = "u_tex[6]";
            }
            mRainProgram.setUniformi(uniformName, binder.bind(mTextures[i]));
        }

        // For HEAVY (density 4) on the weather host: at time 0.7 the ramp gives 0.25 × 4 = 1, plus
        // 0.5 rounds to 1 drop; at time 0.35 it gives 0.25, so no drop is emitted that frame.
        if (mHostType == HostType.WEATHER) {
            mParticlesCount = (int) (getInterpolationDensity(mConfig != null ? mConfig.mDensity :
                    (int) (mDensity * mTimeScale), mTime) + 0.5f);
            mParticleEmitter.setSpeed(getInterpolationSpeed(mConfig != null ? mConfig.mSpeed : mSpeed, mTime));
        } else if (mHostType == HostType.SHELF) {
            mParticlesCount = Math.max((int) (mConfig != null ? mConfig.mDensity : mDensity * mTimeScale), 1);
        }
        // Drops are emitted every frame into the ring, so once it is full each frame's new drops
        // replace the oldest ones.
        mParticleEmitter.addParticles(mParticlesSystem, mTime, mParticlesCount);
        mParticlesSystem.draw(mRainProgram);

        mRainProgram.end();
    }

    /**
     * The horizontal move is divided by 3.5 (a move of 7 gives a step of 2), and a step is ignored
     * once the running total reaches ±140 in that direction. The camera orbits the origin about Y,
     * then looks along the direction to the origin, turned by the running total divided by 50.
     */
    void onLongTouchMove(float x, float y, float moveX, float moveY) {
        float timeScale = (float) (moveX / 3.5);
        if (mDeltaX >= 140.0f && timeScale >= 0) {
            return;
        }
        if (mDeltaX <= -140.0f && timeScale <= 0) {
            return;
        }
        mDeltaX += timeScale;

        mCamera.position.rotate(Vector3.Y, (-timeScale / 160.0f));
        mDegree += timeScale;
        Vector3 v = new Vector3(Vector3.Zero).sub(mCamera.position);
        v.rotate(Vector3.Y, mDegree / 50.0f);
        v.add(mCamera.position);
        mCamera.lookAt(v);
        mCamera.update();
    }

    /**
     * Frees the program, the particle buffer and every texture held in the current set.
     */
    @Override
    public void dispose() {
        Dispose.dispose(mRainProgram);
        Dispose.dispose(mParticlesSystem);
        for (Texture texture : mTextures) {
            Dispose.dispose(texture);
        }
    }

    /**
     * Updates the raw density and speed (which render reads only when there is no preset), the
     * emitter values and the ring cap; render must have run once so that the emitter exists.
     */
    void setParameters(float speed, float particleSize, int density, int particleCount, float mXdiff, boolean hail, float effectAlpha) {
        mDensity = density;
        mSpeed = speed;
        mParticleEmitter.setParameters(speed, particleSize, mXdiff);
        mParticlesSystem.setMaxParticleCount(particleCount);
        mEffectAlpha = effectAlpha;
    }

    public void setEffectAlpha(float effectAlpha) {
        mEffectAlpha = effectAlpha;
    }

    public void setMaskY(float y) {
        mMaskY = y;
    }

    void setHostType(HostType type) {
        mHostType = type;
    }

    /**
     * Ramps from 0 to dest along the interpolator's squared curve: the result is dest ×
     * (time/1.4)² until time passes 1.4, then dest.
     */
    private float getInterpolationDensity(int dest, float time) {
        float start = 0;
        float distance = dest - start;

        if (time > ACCELERATION_DURATION) {
            return dest;
        } else {
            float ratio = time / ACCELERATION_DURATION;
            return mDensityInterpolator.getInterpolation(ratio) * distance + start;
        }
    }

    /**
     * Starts at 65% of dest and adds the squared ratio, capped at dest: for dest 1.6 the start is
     * 1.04, time 0.7 gives 1.29, and the cap is reached once the ratio is about 0.75.
     */
    private float getInterpolationSpeed(float dest, float time) {
        float start = 0.65f * dest;
        float ratio = time > ACCELERATION_DURATION ? 1.0f : time / ACCELERATION_DURATION;
        return Math.min(mDensityInterpolator.getInterpolation(ratio) + start, dest);
    }
}
