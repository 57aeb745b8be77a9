/*
 * Renders an animated sand-dust weather layer in three passes each frame. First, a smoke shader
 * fills a quarter-size offscreen frame buffer. Next, a background shader tints that buffer with a
 * day or night color and draws it to the screen. Last, a point shader draws a random particle grid
 * seen through a fixed perspective camera. switchDayNight sets both the smoke's day flag and the
 * tint, and opacity comes from a short fade-in on the weather host, from setEffectAlpha, or else
 * from the base class alpha.
 */
package com.ixlalor.weathereffect.sandust;

import android.graphics.Color;
import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.Period;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class SandDustEffect extends WeatherEffect {
    private static final String TAG = "SandDustEffect";
    /**
     * Tint colors for the background pass; SandOvercastEffect reads them too.
     */
    public static final String NIGHT_COLOR = "#332A1E";
    public static final String DAY_COLOR = "#5E4B2E";

    /**
     * The particle grid spans 1.3 by 2.4 world units around the origin; with 42 segments each way
     * it holds 43 × 43 = 1849 points.
     */
    private static final float VERTICES_RANGE_WIDTH = 0.65f * 2;
    private static final float VERTICES_RANGE_HEIGHT = 1.2f * 2;

    private static final int WIDTH_SEGMENTS = 42;
    private static final int HEIGHT_SEGMENTS = 42;
    /**
     * The camera sits slightly off-axis in x and y and 1.28 units in front of the grid, looking at
     * the origin; its z is also passed to the particle shader.
     */
    private static final Vector3 CAMERA_POS = new Vector3(0.08f, 0.08f, 1.28f);

    private ShaderProgram mSandDustProgram;
    private ShaderProgram mSmokeProgram;
    private ShaderProgram mBgProgram;
    private Texture mTextureDof;
    private SandDustVertex mVertices;
    private BackgroundVertices mBackground;
    private BackgroundVertices mBackgroundAnti;
    private TextureBinder mTextureBinder;
    private PerspectiveCamera mCamera;
    private FrameBuffer mFrameBuffer;
    private boolean mIsDaytime = true;
    /**
     * While below 1 this replaces the base alpha in both screen passes; it ends at 1 after the
     * fade-in unless setEffectAlpha lowers it.
     */
    private float mEffectAlpha = 1.0f;
    private int mWeatherColor;
    /**
     * Stays true until the weather-host fade-in reaches full opacity or setEffectAlpha is called.
     */
    private boolean isFirstRender = true;

    public SandDustEffect(WeatherSurfaceView host, int weatherId, int timeline, int nowPeriod) {
        super(host, weatherId, timeline);

        Debugger.d(TAG, "SandDustEffect created!");
        this.mWeatherColor = Color.parseColor(DAY_COLOR);

        // Runs before any GL object is created; it only sets the day flag and the tint color,
        // replacing the DAY_COLOR set just above.
        this.switchDayNight(nowPeriod);
        mSmokeProgram = new ShaderProgram("sanddust/smoke.vert",
                "sanddust/smoke.frag");
        mSandDustProgram = new ShaderProgram("sanddust/sand_dust.vert",
                "sanddust/sand_dust.frag");
        mBgProgram = new ShaderProgram("base.vert",
                "sanddust/bg.frag");
        mTextureBinder = new DefaultTextureBinder(0, 6, 5);
        mTextureDof = new Texture("particle_dof_blur.png");

        mCamera = new PerspectiveCamera(90, getWidth(), getHeight());
        mCamera.near = 0.1f;
        mCamera.far = 4.0f;
        mCamera.position.set(CAMERA_POS);
        mCamera.lookAt(0, 0, 0);
        mCamera.update();

        // Smoke renders at a quarter of the view size, e.g. 1080 × 2340 gives a 270 × 585 buffer,
        // which the background pass samples back at full size.
        mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888,
                getWidth() / 4,
                getHeight() / 4,
                false);
        mBackgroundAnti = new BackgroundVertices(true, true);
        mBackground = new BackgroundVertices(true, false);

        setAlphaChangeFollowPeriodEnable(true);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float deltaTime) {
        // The fade-in applies only on the weather host: alpha grows at 1.8 per unit of time, so at
        // time 0.3 it is 0.54. It clamps to 1 once time passes about 0.56, which also ends the
        // fade for good.
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            float alpha = 1.8f * getTime();
            if (alpha > 1) {
                alpha = 1;
                isFirstRender = false;
            }
            // 淡入动画
            setAlpha(alpha);
        }

        // The grid is built once on the first frame and reused, so its random layout stays fixed
        // for the life of the effect.
        if (mVertices == null) {
            mVertices = new SandDustVertex(VERTICES_RANGE_WIDTH, VERTICES_RANGE_HEIGHT, WIDTH_SEGMENTS, HEIGHT_SEGMENTS);
        }

        mTextureBinder.begin();
        mFrameBuffer.begin();
        // Blending is off so the smoke output replaces the buffer's old pixels instead of mixing
        // with the previous frame.
        GLES20.glDisable(GLES20.GL_BLEND);
        mSmokeProgram.begin();
        mSmokeProgram.setUniformf("u_time", getTime());
        mSmokeProgram.setUniformf("u_aspect", ((float) getWidth()) / getHeight());
        mSmokeProgram.setUniformi("u_daytime", mIsDaytime ? 1 : 0);
        mBackground.draw(mSmokeProgram);
        mSmokeProgram.end();
        // The full-size viewport, offset by the host's viewport y, is passed to end so the next
        // passes draw to the whole view.
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());

        // Draw background
        GLES20.glEnable(GLES20.GL_BLEND);
        // Plain alpha blending layers the tinted smoke and then the particles over what is already
        // on screen.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mBgProgram.begin();
        mBgProgram.setUniformf("u_color",
                Color.red(mWeatherColor) / 255f,
                Color.green(mWeatherColor) / 255f,
                Color.blue(mWeatherColor) / 255f);
        mBgProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        // A fade-in or external value below 1 wins here; otherwise the base class alpha is used,
        // and the particle pass makes the same choice.
        mBgProgram.setUniformf("u_alpha", mEffectAlpha < 1 ? mEffectAlpha : getAlpha());
        mBackgroundAnti.draw(mBgProgram);
        mBgProgram.end();

        mSandDustProgram.begin();
        mSandDustProgram.setUniformf("u_time", getTime());
        mSandDustProgram.setUniformf("u_camZ", mCamera.position.z);
        mSandDustProgram.setUniformi("u_tex0", mTextureBinder.bind(mTextureDof));
        mSandDustProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mSandDustProgram.setUniformMatrix("u_viewTrans", mCamera.view);
        mSandDustProgram.setUniformf("u_farClip", mCamera.far);
        mSandDustProgram.setUniformi("u_tex0", mTextureBinder.bind(mTextureDof));
        mSandDustProgram.setUniformf("u_finalAlpha", mEffectAlpha < 1 ? mEffectAlpha : getAlpha());

        mVertices.draw(mSandDustProgram);
        mSandDustProgram.end();

        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int nowPeriod) {
        super.switchDayNight(nowPeriod);
        // Sets the flag read by the smoke shader and swaps the tint between DAY_COLOR and
        // NIGHT_COLOR.
        this.mIsDaytime = Period.isDaytime(nowPeriod);

        this.mWeatherColor = Color.parseColor(this.mIsDaytime ? SandDustEffect.DAY_COLOR : SandDustEffect.NIGHT_COLOR);
    }

    @Override
    public int requiredFPS() {
        return 30;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "SandDustEffect disposed!");
        Dispose.dispose(mSandDustProgram);
        Dispose.dispose(mSmokeProgram);
        Dispose.dispose(mBgProgram);
        Dispose.dispose(mVertices);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mTextureDof);
        Dispose.dispose(mBackground);
        Dispose.dispose(mFrameBuffer);
        // After the shaders, textures, buffers and grid are freed, continuous rendering is
        // switched off, undoing the constructor's setting.
        setContinuousRendering(false);
    }

    private void setAlpha(float alpha) {
        mEffectAlpha = alpha;
    }

    @Override
    public void setEffectAlpha(float alpha) {
        // An alpha set from outside ends the weather-host fade-in, so later frames don't overwrite
        // the value given here.
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            isFirstRender = false;
        }
        setAlpha(alpha);
    }
}
