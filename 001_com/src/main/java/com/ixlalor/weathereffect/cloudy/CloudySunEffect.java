/*
 * Draws a sun through the inherited SunEffect, then a field of drifting cloud sprites in front of
 * it in two passes. Each frame renderContent lets the parent draw and calls updateCloudyData. That
 * step moves every active particle along z toward the camera and respawns any that pass z = -0.2.
 * drawCloudy then renders the particles as GL points into a reduced-size framebuffer and
 * composites it onto the screen with the effect's alpha. Particle state lives in two parallel
 * float arrays, four floats per particle, which are re-uploaded to their vertex buffers after each
 * update.
 */
package com.ixlalor.weathereffect.cloudy;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.sunny.SunEffect;
import com.ixlalor.weathereffect.sunny.SunnyConfig;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class CloudySunEffect extends SunEffect {

    private static final String TAG = "CloudySunEffect";

    /**
     * Three cloud sprites and three noise maps, bound by index into the shader arrays cloudyMap
     * and noiseMap.
     */
    private static final String[] CLOUDY_TEXTURE = {"cloudy/cloudy0.png", "cloudy/cloudy1.png",
            "cloudy/cloudy2.png"};
    private static final String[] NOISE_TEXTURE = {"cloudy/noise0.png", "cloudy/noise1.png",
            "cloudy/noise2.png"};

    private static final String CLOUDY_VERTEX = "cloudy/cloudy.vs.glsl";
    private static final String CLOUDY_FRAGMENT = "cloudy/cloudy.fs.glsl";
    /**
     * Fixed eye point; the camera looks from here toward the point (0, 0, -1) with a 90 degree
     * field of view, while particles travel between z = -60 and z = -0.2.
     */
    private static final Vector3 CAMERA_POS = new Vector3(40f, -20f, 10.f);

    private Texture[] mCloudTextures;
    private Texture[] mNoiseTextures;
    private ShaderProgram mCloudyProgram;
    private ShaderProgram mFinalProgram;
    FrameBuffer mFrameBuffer;
    private VertexBufferObject mVertexBuffer;
    private VertexBufferObject mAttribBuffer;

    private WeatherSurfaceView mWeatherSurfaceView;

    private PerspectiveCamera mCamera;

    private TextureBinder mTextureBinder;

    private float time = 0.0f;
    private int drawTimes = 0;

    /**
     * Per-particle layout, stride 4: mCloudyVertex holds x, y, z and a random index 0 to 2;
     * mCloudyAttrib holds a value derived from z, a random angle in [0, pi), a second random index
     * 0 to 2, and the opacity.
     */
    private float[] mCloudyVertex;
    private float[] mCloudyAttrib;
    /**
     * Set while a long press is held; it quadruples the per-frame z step.
     */
    private boolean mAccelerate;

    private BackgroundVertices mBackground;

    /**
     * Capacity of the particle arrays, fixed at 120 by the constructor; mCurParticleCount is how
     * many are updated and drawn, starting at 96 and rising to 120.
     */
    private int PARTICLE_COUNT;
    private int mCurParticleCount;
    private boolean mIsDay;

    public CloudySunEffect(WeatherSurfaceView surfaceView, int width, int height, boolean isDay, SunnyConfig config) {
        super(surfaceView, width, height, config);
        Debugger.d(TAG, "CloudyEffect created!");
        setAlphaChangeFollowPeriodEnable(true);
        mWeatherSurfaceView = surfaceView;
        mIsDay = isDay;
        PARTICLE_COUNT = 120;
        mAccelerate = false;
        // Must be set before init(), because the initial depths are spaced by dividing by this
        // count.
        mCurParticleCount = (int) (PARTICLE_COUNT * 0.8);
        mBackground = new BackgroundVertices(true, true);
        mCamera = new PerspectiveCamera(90,
                getWidth(), getHeight());
        mCamera.near = 0.1f;
        mCamera.far = 100f;
        mCamera.position.set(CAMERA_POS);
        mCamera.lookAt(0, 0, -1);

        mCamera.update();
        drawTimes = 0;
        mTextureBinder = new DefaultTextureBinder(0,
                6,
                9);
        // Loads textures, shaders and the initial particle buffers, relying on PARTICLE_COUNT and
        // mCurParticleCount already being set above.
        init();
        setContinuousRendering(true);
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "CloudyEffect disposed!");
        for (Texture t : mCloudTextures) {
            Dispose.dispose(t);
        }
        for (Texture t : mNoiseTextures) {
            Dispose.dispose(t);
        }
        Dispose.dispose(mCloudyProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mFrameBuffer);
        Dispose.dispose(mBackground);
        Dispose.dispose(mVertexBuffer);
        Dispose.dispose(mAttribBuffer);
        setContinuousRendering(false);
    }

    @Override
    public void renderContent(float deltaTime) {
        // The parent draws the sun first, so the clouds composited afterwards sit on top of it.
        super.renderContent(deltaTime);
        updateCloudyData(deltaTime);
        drawCloudy(deltaTime);
    }

    private void drawCloudy(float deltaTime) {

        // Created lazily on the first frame at 1/2.5 of the surface size, e.g. 1080 x 2400 becomes
        // 432 x 960, so the particle pass fills fewer pixels.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888, (int) (getWidth() / 2.5f),
                    (int) (getHeight() / 2.5f),
                    false);
        }
        mFrameBuffer.begin();

        // By day the buffer is cleared to transparent and blended with GL_ONE as source factor,
        // which is premultiplied-alpha blending; at night it is cleared to an opaque dark colour
        // and uses ordinary source-alpha blending.
        if (mIsDay) {
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glClearColor(0.1137f, 0.1294f, 0.1725f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        mTextureBinder.begin();
        mCloudyProgram.begin();
        // Advances the shader clock by 0.008 per 60 fps frame whatever the real rate: at 30 fps
        // deltaTime is about 0.0333, adding about 0.016.
        time += deltaTime * 0.008f / 0.0167f;
        mCloudyProgram.setUniformf("u_time", time);
        mCloudyProgram.setUniformi("u_daytime", mIsDay ? 0 : 1);
        mCloudyProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        // Each bind returns the texture unit it used, which becomes the sampler uniform for that
        // array slot.
        for (int i = 0; i < 3; i++) {
            mCloudyProgram.setUniformi("cloudyMap[" + i + "]", mTextureBinder.bind(mCloudTextures[i]));
            mCloudyProgram.setUniformi("noiseMap[" + i + "]", mTextureBinder.bind(mNoiseTextures[i]));
        }
        mVertexBuffer.bind(mCloudyProgram);
        mAttribBuffer.bind(mCloudyProgram);

        // Draws only the active prefix of the buffers; the remaining slots are uploaded but not
        // rendered.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mCurParticleCount);
        mCloudyProgram.end();
        mVertexBuffer.unbind(mCloudyProgram);
        mAttribBuffer.unbind(mCloudyProgram);
        // Ends the off-screen pass and restores the full-size viewport before compositing.
        mFrameBuffer.end(0, 0, getWidth(), getHeight());

        // Second pass: the framebuffer's colour texture is drawn through mBackground, scaled up
        // from the reduced size, with getAlpha() as u_alpha so the clouds fade together with the
        // effect.
        mFinalProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mFinalProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFinalProgram.setUniformi("u_daytime", mIsDay ? 0 : 1);
        mFinalProgram.setUniformf("u_alpha", getAlpha());
        mBackground.draw(mFinalProgram);
        mFinalProgram.end();
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        mTextureBinder.end();
    }

    @Override
    public int requiredFPS() {
        return 30;
    }

    private void init() {
        mCloudTextures = new Texture[3];
        for (int i = 0; i < 3; i++) {
            mCloudTextures[i] = new Texture(CLOUDY_TEXTURE[i], true);
            mCloudTextures[i].setFilter(Texture.TextureFilter.MipMapLinearLinear,
                    Texture.TextureFilter.Linear);
            mCloudTextures[i].setWrap(Texture.TextureWrap.ClampToEdge,
                    Texture.TextureWrap.ClampToEdge);
        }

        mNoiseTextures = new Texture[3];
        for (int i = 0; i < 3; i++) {
            mNoiseTextures[i] = new Texture(NOISE_TEXTURE[i], true);
            mNoiseTextures[i].setFilter(Texture.TextureFilter.MipMapLinearLinear,
                    Texture.TextureFilter.Linear);
            mNoiseTextures[i].setWrap(Texture.TextureWrap.MirroredRepeat,
                    Texture.TextureWrap.MirroredRepeat);
        }

        mCloudyProgram = new ShaderProgram(CLOUDY_VERTEX, CLOUDY_FRAGMENT);
        mFinalProgram = new ShaderProgram("base.vert", "cloudy/final.frag");

        initCloudyData();
    }

    private void initCloudyData() {
        // All 120 slots are seeded so the buffer sizes never change; slots 97 to 119 get z = 1.0,
        // above -0.2, so once activated they are respawned at z = -60 on their first update.
        mCloudyVertex = new float[PARTICLE_COUNT * 4];
        mCloudyAttrib = new float[PARTICLE_COUNT * 4];
        for (int i = 0; i < PARTICLE_COUNT; ++i) {
            generateOnePartical(i, true);
            if (i > mCurParticleCount) {
                mCloudyVertex[i * 4 + 2] = 1.0f;
            }
        }
        mVertexBuffer = new VertexBufferObject(false, mCloudyVertex.length,
                new VertexAttribute(4, "position"));
        mVertexBuffer.setVertices(mCloudyVertex, 0, mCloudyVertex.length);
        mAttribBuffer = new VertexBufferObject(false, mCloudyAttrib.length,
                new VertexAttribute(4, "attrib"));
        mAttribBuffer.setVertices(mCloudyAttrib, 0, mCloudyAttrib.length);
    }

    private void updateCloudyData(float deltaTime) {
        ++drawTimes;
        // One extra particle joins on every 20th frame; at 30 fps the count grows from 96 to 120
        // in 480 frames, about 16 seconds.
        if (mCurParticleCount < PARTICLE_COUNT && drawTimes % 20 == 0) {
            ++mCurParticleCount;
        }
        for (int i = 0; i < mCurParticleCount; ++i) {
            // A particle that has come within 0.2 of z = 0 is respawned at z = -60 with fresh
            // random x, y and indices.
            if (mCloudyVertex[i * 4 + 2] > -0.2f) {
                generateOnePartical(i, false);
            } else {
                // Far particles move at a constant 0.02 per 60 fps frame. Inside z = -5 the step
                // is scaled by z / -8, so each step shrinks |z| by 0.25 percent and the approach
                // slows exponentially. Going from -5 to -0.2 takes about 1290 such frames, against
                // 2750 for the constant stretch from -60 to -5.
                if (mCloudyVertex[i * 4 + 2] > -5.0f) {
                    float scale = mCloudyVertex[i * 4 + 2] / (-8.0f);
                    if (mAccelerate) {
                        mCloudyVertex[i * 4 + 2] += scale * 0.02f * deltaTime / 0.0167f * 4;
                    } else {
                        mCloudyVertex[i * 4 + 2] += scale * 0.02f * deltaTime / 0.0167f;
                    }
                } else {
                    if (mAccelerate) {
                        mCloudyVertex[i * 4 + 2] += 0.02f * deltaTime / 0.0167f * 4;
                    } else {
                        mCloudyVertex[i * 4 + 2] += 0.02f * deltaTime / 0.0167f;
                    }
                }

                // Opacity and the z-derived value are recomputed after each move; the latter maps
                // z = -60 to 256 and z = 0 to 1024, e.g. z = -30 gives 0.5 * 768 + 256 = 640.
                mCloudyAttrib[i * 4 + 3] = calculateOpacity((int) mCloudyVertex[i * 4 + 2]);
                mCloudyAttrib[i * 4] = (mCloudyVertex[i * 4 + 2] / 60.0f + 1) * 768 + 256;
            }
        }

        mVertexBuffer.setVertices(mCloudyVertex, 0, mCloudyVertex.length);
        mAttribBuffer.setVertices(mCloudyAttrib, 0, mCloudyAttrib.length);
    }

    private void generateOnePartical(int i, boolean isInitPhase) {
        if (isInitPhase) {
            // Initial seeding spaces depths 60/96 = 0.625 apart, from 0 for slot 0 (respawned on
            // the first update) to -60 for slot 96; this value uses a 0 to 1024 scale, not the 256
            // to 1024 one applied in updates.
            mCloudyVertex[i * 4 + 2] = -i * 60.0f / mCurParticleCount;
            mCloudyAttrib[i * 4] = (mCloudyVertex[i * 4 + 2] / 60.0f + 1) * 1024;
        } else {
            // Respawns start at the far end; the value 1.0 is replaced by about 256 on the
            // particle's next update.
            mCloudyVertex[i * 4 + 2] = -60.0f;
            mCloudyAttrib[i * 4] = 1.0f;
        }

        // x is uniform in [-10, 10), then pushed out of the band (-0.15, 0.15), except that
        // exactly 0 is left as is.
        mCloudyVertex[i * 4] = (2 * (float) Math.random() - 1) * 10;
        if (mCloudyVertex[i * 4] > 0 && mCloudyVertex[i * 4] < 0.15f) {
            mCloudyVertex[i * 4] = 0.15f;
        } else if (mCloudyVertex[i * 4] > -0.15f && mCloudyVertex[i * 4] < 0.0f) {
            mCloudyVertex[i * 4] = -0.15f;
        }
        // y is uniform in [-1, 6), but particles with |x| below 0.5 are placed at y = 0.
        mCloudyVertex[i * 4 + 1] = (float) Math.random() * 7 - 1;
        if (mCloudyVertex[i * 4] < 0.5f && mCloudyVertex[i * 4] > -0.5f) {
            mCloudyVertex[i * 4 + 1] = 0;
        }
        // Random index 0, 1 or 2; taking 0..999 modulo 3 gives 0 in 334 of the 1000 cases and 1 or
        // 2 in 333 each.
        mCloudyVertex[i * 4 + 3] = (int) (Math.random() * 1000) % 3;

        mCloudyAttrib[i * 4 + 1] = (float)(Math.random() * Math.PI);
        mCloudyAttrib[i * 4 + 2] = (int) (Math.random() * 1000) % 3;
        mCloudyAttrib[i * 4 + 3] = calculateOpacity((int)mCloudyVertex[i * 4 + 2]);
    }

    @Override
    public void onLongTouchDown() {
        mAccelerate = true;
    }

    @Override
    public void onLongTouchUp() {
        mAccelerate = false;
    }

    /**
     * Takes z already truncated to an int, so distance counts whole units: up to 10 away opacity
     * is 0.4, then it falls linearly, e.g. z = -35 gives 0.4 * (1 - 25/50) = 0.2, reaching 0 at z
     * = -60.
     */
    private float calculateOpacity(int z) {
        z = -z;
        if (z <= 10) {
            return 0.4f;
        }
        return 0.4f * (1.0f - (z - 10) / 50.0f);
    }
}
