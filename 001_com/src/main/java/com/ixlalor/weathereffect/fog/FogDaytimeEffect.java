/*
 * Draws a daytime fog layer in two passes each frame. A smoke shader first renders into a
 * framebuffer a quarter of the effect's size. A fog shader then combines the background texture
 * with that framebuffer's texture and draws the result blended onto the screen at the effect's
 * alpha. The misty variant changes only the smoke shader's horizontal scale and hyperplasia
 * uniforms. The framebuffer is made on the first render, and dispose releases it together with the
 * programs, vertices and texture.
 */
package com.ixlalor.weathereffect.fog;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class FogDaytimeEffect extends WeatherEffect {

    private static final String TAG = "FogDaytimeEffect";

    private ShaderProgram mSmokeProgram;
    private ShaderProgram mFogProgram;
    private BackgroundVertices mBackground, mBackgroundAnti;
    private FrameBuffer mFrameBuffer;
    private Texture mTextureBg;
    private TextureBinder mTextureBinder;
    /**
     * Stays false unless the four-argument constructor sets it, after the chained constructor has
     * already built all resources.
     */
    private boolean mIsMistyType;

    public FogDaytimeEffect(WeatherSurfaceView view, int width, int height) {
        super(view, width, height);

        Debugger.d(TAG, TAG + " created!");

        setAlphaChangeFollowPeriodEnable(true);

        mSmokeProgram = new ShaderProgram("base.vert", "fog/smoke.frag");
        mFogProgram = new ShaderProgram("base.vert", "fog/fog.frag");
        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);
        mTextureBinder = new DefaultTextureBinder(0, 6, 3);
        mTextureBg = new Texture("fog/bg_fog.png");
        // Mirrored repeat on both axes makes coordinates outside 0..1 mirror the image instead of
        // clamping to its edge.
        mTextureBg.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
        setContinuousRendering(true);
        mIsMistyType = false;
    }

    public FogDaytimeEffect(WeatherSurfaceView view, int width, int height, boolean isMisty) {
        this (view, width, height);
        mIsMistyType = isMisty;
    }

    @Override
    public void renderContent(float elapsedTime) {
        // Made lazily on the first frame at a quarter of each side with integer division, e.g.
        // 1080x1922 gives 270x480.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.R_B8, getWidth() / 4, getHeight() / 4, false);
        }

        mTextureBinder.begin();

        mFrameBuffer.begin();
        // The framebuffer is not cleared here, so blending is turned off and the smoke pass writes
        // its colors directly instead of mixing with what the buffer already holds.
        GLES20.glDisable(GLES20.GL_BLEND);

        mSmokeProgram.begin();
        mSmokeProgram.setUniformf("u_time", getTime());
        mSmokeProgram.setUniformf("u_aspect", getAspect());
        // Period 0 is passed in every case here; the night effect passes 1 unless it is set to
        // day.
        mSmokeProgram.setUniformi("u_period", 0);
        // Misty fog uses a negative x scale of -0.85 against 0.35, and doubles the hyperplasia
        // value to 2.
        mSmokeProgram.setUniformf("u_xscale", mIsMistyType ? -0.85f : 0.35f);
        mSmokeProgram.setUniformf("u_yscale", 1.2f);
        mSmokeProgram.setUniformf("u_hyperplasia", mIsMistyType ? 2.0f : 1.0f);
        mBackgroundAnti.draw(mSmokeProgram);
        mSmokeProgram.end();
        // Ends drawing into the quarter-size buffer and hands over the full-size viewport, offset
        // by the view's vertical viewport position.
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());


        // Blending goes back on so that the fog pass blends onto the screen instead of replacing
        // it.
        GLES20.glEnable(GLES20.GL_BLEND);

        mFogProgram.begin();
        // bind returns the texture unit it used, and that unit is what the sampler uniform needs.
        mFogProgram.setUniformi("u_tex0", mTextureBinder.bind(mTextureBg));
        mFogProgram.setUniformi("u_tex1", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFogProgram.setUniformf("u_alpha", getAlpha());
        // Resolution is the full effect size, not the quarter size of the framebuffer.
        mFogProgram.setUniformf("u_resolution", getWidth(), getHeight());
        mBackground.draw(mFogProgram);
        mFogProgram.end();

        mTextureBinder.end();
    }

    @Override
    public boolean isOpaque() {
        // Counts as opaque only when the alpha has reached 1 or more.
        return getAlpha() >= 1.0f;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, TAG + " destroyed!");
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mSmokeProgram);
        Dispose.dispose(mFogProgram);
        Dispose.dispose(mFrameBuffer);
        Dispose.dispose(mTextureBg);

        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        // Asks for 30 frames per second while continuous rendering is on.
        return 30;
    }

}
