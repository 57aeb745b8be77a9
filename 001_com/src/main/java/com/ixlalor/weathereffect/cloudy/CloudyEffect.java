/*
 * Builds a cloud particle effect on top of WeatherEffect. The constructor places a perspective
 * camera according to day or night, host type and screen density, then init loads three cloud and
 * three noise textures and two shader programs, and fills the particle arrays that back two vertex
 * buffers. Each particle owns four floats in mCloudyVertex (x, y, depth, an image value 0..2) and
 * four in mCloudyAttrib (size, rotation, image index, opacity), addressed as i * 4 + k. Long-touch
 * callbacks toggle mAccelerate, and dispose releases the textures, programs and buffers created in
 * init.
 */
package com.ixlalor.weathereffect.cloudy;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.utils.CommonUtils;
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

public class CloudyEffect extends WeatherEffect {
    private static final String TAG = "CloudyEffect";
    private static final String CLOUDY_VERTEX = "cloudy/cloudy.vs.glsl";
    private static final String CLOUDY_FRAGMENT = "cloudy/cloudy.fs.glsl";
    private static final String[] CLOUDY_TEXTURE = {
            "cloudy/cloudy0.png",
            "cloudy/cloudy1.png",
            "cloudy/cloudy2.png"
    };
    private static final String[] NOISE_TEXTURE = {
            "cloudy/noise0.png",
            "cloudy/noise1.png",
            "cloudy/noise2.png"
    };

    /**
     * CAMERA_POS_NIGHT is CAMERA_POS divided by 0.7 (50 / 0.7 = 71.42857), so the night camera
     * keeps the same direction from the origin but sits farther out; CAMERA_POS_THUNDER is
     * CAMERA_POS times 0.4, placing it closer.
     */
    private static final Vector3 CAMERA_POS = new Vector3(50.0f, -25.0f, 50.0f);
    private static final Vector3 CAMERA_POS_NIGHT = new Vector3(71.42857f, -35.714287f, 71.42857f);
    private static final Vector3 CAMERA_POS_THUNDER = new Vector3(20.0f, -10f, 20f);

    private ShaderProgram mCloudyProgram;
    private ShaderProgram mFinalProgram;
    private Texture[] mCloudTextures;
    private Texture[] mNoiseTextures;

    private float mCloudyFactor;
    private BackgroundVertices mBackground;
    private PerspectiveCamera mCamera;
    private float mWhiteness;
    private boolean mIsDay;

    private int drawTimes = 0;
    private float time = 0.0f;
    FrameBuffer mFrameBuffer;
    private float mEffectAlpha = 1f;
    private float[] mCloudyVertex;
    private float[] mCloudyAttrib;

    /**
     * Set in the constructor before init, which sizes both particle arrays as PARTICLE_COUNT * 4
     * floats, so it must be assigned before init runs.
     */
    private int PARTICLE_COUNT ;
    /**
     * Number of particles counted as active; it also sets the depth spacing of the first
     * generation in generateOnePartical.
     */
    private int mCurParticleCount;

    private boolean mAccelerate; //加速

    private VertexBufferObject mAttribBuffer;
    private VertexBufferObject mVertexBuffer;

    private TextureBinder mTextureBinder;

    private WeatherSurfaceView mWeatherSurfaceView;

    private int mWeatherType = 0;

    public CloudyEffect(WeatherSurfaceView surface, int width, int height, boolean isDay
            , float cloudyFactor, float effectWeight, float eventPeriod) {
        super(surface, width, height);
        Debugger.d(TAG, "CloudyEffect created!");
        setAlphaChangeFollowPeriodEnable(true);
        this.mWeatherSurfaceView = surface;
        this.mIsDay = isDay;

        PARTICLE_COUNT = 40;
        mAccelerate = false;
        // (int) (40 * 0.8) gives 32 active particles at start; this has to be set before init(),
        // because the initial depth of particle i is -i * 60 / mCurParticleCount.
        mCurParticleCount = (int) (PARTICLE_COUNT * 0.8);
        mBackground = new BackgroundVertices(true, true);
        // 90 degree field of view; with near 0.1 and far 100 the particle depths used below (0
        // down to -60) fall well inside the clipping range.
        mCamera = new PerspectiveCamera(90.f, getWidth(), getHeight());
        mCamera.near = 0.1f;
        mCamera.far = 100.f;
        boolean isShelf = (getHostType() == HostType.SHELF);
        if (isDay) {

            float dayCamY = -3.0f;
            float dayLookX = 0;
            mCamera.position.set(CAMERA_POS);
            if (CommonUtils.INSTANCE.isQHD(surface.getContext())) {
                if (isShelf) {
                    if(mWeatherType == 1) {
                        dayCamY = -13.0f;
                    } else {
                        dayCamY = -20.0f;
                    }
                    dayLookX = -20.0f;
                } else {
                    dayLookX = -40.0f;
                }

                // Outside the shelf host the day target is (-40, 50, -1) in both density branches;
                // only the shelf host uses the computed dayLookX and dayCamY.
                mCamera.lookAt(isShelf ? dayLookX : -40.0f, isShelf ? dayCamY : 50, -1);
            } else {
                if (isShelf) {
                    if(mWeatherType == 1) {
                        dayCamY = -8.0f;
                    } else {
                        dayCamY = -20.0f;
                    }
                    if(mWeatherType == 1) {
                        dayLookX = -20.0f;
                    } else {
                        dayLookX = -30.0f;
                    }
                } else {
                    dayLookX = -40.0f;
                }

                mCamera.lookAt(isShelf ? dayLookX : -40.0f, isShelf ? dayCamY : 50, -1);
            }
        } else {
            float nightCamY = 0;
            // At night the target is (-60, 0, -1) on the shelf host and (-60, 100, -1) on any
            // other host, whatever the screen density.
            mCamera.position.set(CAMERA_POS_NIGHT);
            if (CommonUtils.INSTANCE.isQHD(surface.getContext())) {
                nightCamY = isShelf ? 0 : 100;
                mCamera.lookAt(-60, nightCamY, -1);
            } else {
                nightCamY = isShelf ? 0 : 100;
                mCamera.lookAt(-60, nightCamY, -1);
            }
        }
        // Recomputes the camera matrices from the position and target set above; without it the
        // new placement would not take effect.
        mCamera.update();

        drawTimes = 0;

        mCloudyFactor = cloudyFactor;
        if (isDay) {
            mWhiteness = 0.6f;
        } else {
            mWhiteness = 0.6f;
        }

        mTextureBinder = new DefaultTextureBinder(0, 6, 9);

        // Runs only after the camera and the particle counts are set, because initCloudyData reads
        // PARTICLE_COUNT and mCurParticleCount.
        init();
        setContinuousRendering(true);
    }

    public CloudyEffect(WeatherSurfaceView surface, int width, int height, boolean isDay, float cloudyFactor,boolean flag
            , float effectWeight, float eventPeriod) {
        // Runs the full constructor first, then replaces the camera position and target with the
        // thunder placement; update() is called again so the matrices reflect the override.
        this(surface,width,height,isDay,cloudyFactor,effectWeight,eventPeriod);
        mCamera.position.set(CAMERA_POS_THUNDER);
        mCamera.lookAt(12, -10, -1);
        mCamera.update();
    }

    @Override
    public int requiredFPS() {
        return 30;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "CloudyEffect disposed!");
        // Assumes init has run; both texture arrays are filled in init, which the constructor
        // always calls.
        for (Texture tex : mCloudTextures) {
            Dispose.dispose(tex);
        }
        for (Texture tex : mNoiseTextures) {
            Dispose.dispose(tex);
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
    public void renderContent(float delta) {
        drawCloudy(delta);
    }

    private void drawCloudy(float delta) {
        // Shifts the viewport up by twice the viewport Y plus a sixth of the height, e.g. height
        // 1200 and viewport Y 0 give a bottom edge at 200 while the full height is kept.
        GLES20.glViewport(0, getViewportY() * 2 + getHeight() / 6, getWidth(), getHeight());
    }

    private void init() {
        mCloudTextures = new Texture[3];
        for (int i = 0; i < 3; ++i) {
            mCloudTextures[i] = new Texture(CLOUDY_TEXTURE[i], true);
            // The MipMapLinearLinear minification filter relies on mipmaps; clamping to the edge
            // stops a cloud sprite from bleeding in texels from its opposite border.
            mCloudTextures[i].setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            mCloudTextures[i].setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        }

        mNoiseTextures = new Texture[3];
        for (int i = 0; i < 3; ++i) {
            mNoiseTextures[i] = new Texture(NOISE_TEXTURE[i], true);
            mNoiseTextures[i].setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            // Noise textures mirror-repeat, so coordinates outside 0..1 tile with no visible seam.
            mNoiseTextures[i].setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
        }

        mCloudyProgram = new ShaderProgram(CLOUDY_VERTEX, CLOUDY_FRAGMENT);
        // The WEATHER host gets final.frag and every other host gets final_transparency.frag, both
        // paired with the shared base.vert.
        mFinalProgram = new ShaderProgram("base.vert",
                getHostType() == HostType.WEATHER ? "cloudy/final.frag" : "cloudy/final_transparency.frag");

        initCloudyData();
    }

    /**
     * 初始化云粒子
     */
    private void initCloudyData() {
        // Both arrays hold four floats per particle, matching the 4-component attributes the
        // buffers below declare.
        mCloudyVertex = new float[PARTICLE_COUNT * 4];
        mCloudyAttrib = new float[PARTICLE_COUNT * 4];

        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // With 32 active out of 40, particle i starts at depth -i * 60 / 32, e.g. i = 16 gives
            // -30 and i = 32 gives -60, which spreads the first clouds evenly across the depth
            // range.
            generateOnePartical(i, true);

            //云粒子层次分布
            if (i > mCurParticleCount) {
                // Particles 33..39 are pushed to depth 1, in front of the 0..-60 layers that the
                // active particles occupy.
                mCloudyVertex[i * 4 + 2] = 1;
            }
        }

        // The buffer length is counted in floats, and the attribute names must match those
        // declared in the cloud shader.
        mVertexBuffer = new VertexBufferObject(false, mCloudyVertex.length, new VertexAttribute(4, "position"));
        mVertexBuffer.setVertices(mCloudyVertex, 0, mCloudyVertex.length);

        mAttribBuffer = new VertexBufferObject(false, mCloudyAttrib.length, new VertexAttribute(4, "attrib"));
        mAttribBuffer.setVertices(mCloudyAttrib, 0, mCloudyAttrib.length);

    }

    private void updateCloudyData(float delta) {
        drawTimes++;

        if (mCurParticleCount < PARTICLE_COUNT) {
            //初始增加无缝衔接
            if (drawTimes % 20 == 0) {
                mCurParticleCount++;
            }
        }

        for (int i = 0; i < mCurParticleCount; i++) {
            //如果位置超过最大值,则重新生成一个新的例子
            if (mCloudyVertex[i * 4 + 2] > -0.2f) {
                generateOnePartical(i, false);
            } else {
                //TODO: change cloudy movement speed here.

                if (mCloudyVertex[i * 4 + 2] > -5) {
                    float f = -mCloudyVertex[i * 4 + 2] / 8;
                    if (mAccelerate) {
                        mCloudyVertex[i * 4 + 2] += f * 0.02f * delta / 0.0167f * 4;
                    } else {
                        mCloudyVertex[i * 4 + 2] += f * 0.02f * delta / 0.0167f;
                    }
                } else {
                    if (mAccelerate) {
                        mCloudyVertex[i * 4 + 2] += 0.02f * delta / 0.0167f * 4;
                    } else {
                        mCloudyVertex[i * 4 + 2] += 0.02f * delta / 0.0167f;
                    }
                }

                //set opacity
                mCloudyAttrib[i * 4 + 3] = calculateOpacity((int)mCloudyVertex[i * 4 + 2]);

                //set cloud size
                float shiftInterval =( mCloudyVertex[i * 4 + 2] / 60f) + 1;
                mCloudyAttrib[i * 4 + 0] = 768 *  shiftInterval + 256;
            }
        }

        mVertexBuffer.setVertices(mCloudyVertex, 0, mCloudyVertex.length);
        mAttribBuffer.setVertices(mCloudyAttrib, 0, mCloudyAttrib.length);
    }

    private void generateOnePartical(int index, boolean isFirst) {
        if (isFirst) {
            //第一次生成的云粒子,按照层次生成
            mCloudyVertex[index * 4 + 2] = -index * 60.0f / mCurParticleCount;
            mCloudyAttrib[index * 4 + 0] = 1024 * (1 + mCloudyVertex[index * 4 + 2] / 60);
        } else {
            //之后生成的粒子,在最内层生成
            mCloudyVertex[index * 4 + 2] = -60;
            mCloudyAttrib[index * 4 + 0] = 1;
        }

        //x
        mCloudyVertex[index * 4 + 0] = (2 * (float) Math.random() - 1) * 10;
        //限制x的移动范围,不靠近中间
        if (mCloudyVertex[index * 4 + 0] > 0 && mCloudyVertex[index * 4 + 0] < 0.15f) {
            mCloudyVertex[index * 4 + 0] = 0.15f;
        } else if (mCloudyVertex[index * 4 + 0] > -0.15f && mCloudyVertex[index * 4 + 0] < 0) {
            mCloudyVertex[index * 4 + 0] = -0.15f;
        }

        //y
        mCloudyVertex[index * 4 + 1] = (float) Math.random() * 7 - 1;

        //限制y的移动
        if (mCloudyVertex[index * 4 + 0] < 0.5f && mCloudyVertex[index * 4 + 0] > -0.5f) {
            // Any particle within 0.5 of the centre on x is flattened to y = 0, so 0.15 from the
            // step above also ends up with y = 0.
            mCloudyVertex[index * 4 + 1] = 0;
        }

        //云粒子不同图像影响透明度
        mCloudyVertex[index * 4 + 3] = (int) (Math.random() * 1000) % 3;

        //云粒子旋转角度
        mCloudyAttrib[index * 4 + 1] = (float) (Math.random() * Math.PI);

        //云粒子不同图像
        mCloudyAttrib[index * 4 + 2] = (int) (Math.random() * 1000) % 3;

        //云粒子透明度
        mCloudyAttrib[index * 4 + 3] = calculateOpacity((int)mCloudyVertex[index * 4 + 2]);
    }

    @Override
    public void onLongTouchDown() {
        // Stays true from the start of a long touch until onLongTouchUp clears it.
        mAccelerate = true;
    }

    @Override
    public void onLongTouchUp() {
        mAccelerate = false;
    }

    @Override
    public void setEffectAlpha(float effectAlpha) {
        mEffectAlpha = effectAlpha;
    }

    public void setWeatherType(int weatherType) {
        mWeatherType = weatherType;
    }

    /**
     * The depth arrives truncated toward zero and is negated. Anything no deeper than 10
     * (including positive depths, such as the 1 given to the extra particles) gets the full 0.4.
     * Beyond that, opacity falls linearly to 0 at depth 60, e.g. -35 gives v = 0.5 and 0.2.
     */
    private float calculateOpacity(int z) {
        float maxOpacity = 0.4f;
        z *= -1;
        if (z > 10) {
            float v = (z - 10) / 50f;
            return maxOpacity * ( 1 - v);
        }

        return maxOpacity;
    }

}
