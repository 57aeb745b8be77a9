/*
 * Draws sand-dust smoke, tint and particle passes over the overcast effect that the superclass
 * renders first. The shaders, camera, particle grid and quarter-size smoke buffer are set up the
 * same way as in SandDustEffect, and it uses that class's day and night tint colors. Opacity for
 * both of its own screen passes comes straight from the base class alpha, with no fade-in or
 * override. The mIsDaytime flag picks the smoke shader's mode and the tint.
 */
package com.ixlalor.weathereffect.sandust;

import android.graphics.Color;
import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.overcast.OvercastEffect;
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

/**
 * 风沙的阴天效果
 */
public class SandOvercastEffect extends OvercastEffect {
    private static final String TAG = "SandOvercastEffect";
    private static final float VERTICES_RANGE_WIDTH = 0.65f * 2;
    private static final float VERTICES_RANGE_HEIGHT = 1.2f * 2;

    private static final int WIDTH_SEGMENTS = 42;
    private static final int HEIGHT_SEGMENTS = 42;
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
    /**
     * Read each frame for the smoke shader's u_daytime and for choosing between the SandDustEffect
     * tint colors.
     */
    private boolean mIsDaytime = true;

    public SandOvercastEffect(WeatherSurfaceView host, int colorId, int level, boolean isAppliedOverlay) {
        super(host, colorId, level, isAppliedOverlay, new float[]{0.1f, 0.1f, 0.1f});

        Debugger.d(TAG, "SandDustEffect created!");
        // Period 0 goes to the superclass's day and night handling before the GL objects below are
        // created.
        this.switchDayNight(0);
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

        // The smoke buffer is a quarter of the view size, e.g. 1080 × 2340 gives 270 × 585, and is
        // sampled back at full size in the tint pass.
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
        // The overcast layer is drawn first, so the smoke tint and particles below blend over it.
        super.renderContent(deltaTime);
        if (mVertices == null) {
            // The particle grid is built on the first frame and then reused with the same random
            // layout.
            mVertices = new SandDustVertex(VERTICES_RANGE_WIDTH, VERTICES_RANGE_HEIGHT, WIDTH_SEGMENTS, HEIGHT_SEGMENTS);
        }

        mTextureBinder.begin();
        mFrameBuffer.begin();
        // With blending off, the smoke output replaces the offscreen buffer's old pixels instead
        // of mixing with the previous frame.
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
        mBgProgram.begin();
        // The tint is parsed from the shared hex strings on every frame instead of being kept in a
        // field.
        int color = Color.parseColor(mIsDaytime ? SandDustEffect.DAY_COLOR : SandDustEffect.NIGHT_COLOR);
        mBgProgram.setUniformf("u_color", Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        mBgProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        // Opacity here is always the base class alpha, and the particle pass below uses the same
        // value.
        mBgProgram.setUniformf("u_alpha", getAlpha());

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
        // The particles fade with the same base alpha as the tint pass, so the two layers always
        // share one opacity.
        mSandDustProgram.setUniformf("u_finalAlpha", getAlpha());
        mVertices.draw(mSandDustProgram);
        mSandDustProgram.end();

        mTextureBinder.end();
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
}
