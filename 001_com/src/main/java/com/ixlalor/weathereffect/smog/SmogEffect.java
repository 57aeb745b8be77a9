/*
 * Renders smog in two passes each frame. First the smog shader draws into an RGBA framebuffer one
 * third of the view's size, with blending off. Then the final shader draws that buffer's texture
 * over the whole view with blending on. Day or night is decided once at construction; it chooses
 * both the fragment shader and the u_period value. The framebuffer is created on the first frame
 * and disposed with the other GL objects.
 */
package com.ixlalor.weathereffect.smog;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.Period;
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

public class SmogEffect extends WeatherEffect {

    private static final String TAG = "SmogEffect";

    private boolean mIsDaytime;

    private BackgroundVertices mBackground, mBackgroundAnti;

    private ShaderProgram mSmogProgram, mFinalProgram;

    private TextureBinder mTextureBinder;

    private Texture mTextureDither;

    private FrameBuffer mFrameBuffer;

    public SmogEffect(WeatherSurfaceView surfaceView, int width, int height, int period) {
        super(surfaceView, width, height);

        Debugger.d(TAG, "SmogEffect created!");

        setAlphaChangeFollowPeriodEnable(true);

        // Any period that does not map to PERIOD_DAYTIME is treated as night, and this value is
        // never updated after construction.
        mIsDaytime = Period.getDayNightPeriod(period) == Period.PERIOD_DAYTIME;

        mSmogProgram = new ShaderProgram(
                "smog/smoke.vert",
                mIsDaytime ? "smog/smog.frag" : "smog/smog_night.frag");
        mFinalProgram = new ShaderProgram("base.vert", "smog/final.frag");

        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);

        mTextureBinder = new DefaultTextureBinder(0, 6, 2);
        mTextureDither = new Texture("breeze/dithering.png");
        // Repeat wrapping lets the dither texture tile when the shader samples beyond [0,1].
        mTextureDither.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {

        // Built lazily on the first frame using integer division, so a 1080×1920 view gets a
        // 360×640 buffer; it keeps that size afterwards.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(
                    PixelFormat.RGBA_8888, getWidth() / 3, getHeight() / 3, false);
        }

        mTextureBinder.begin();

        mFrameBuffer.begin();
        // With blending off, the smog shader's output, alpha included, replaces the buffer
        // contents instead of mixing with the previous frame.
        GLES20.glDisable(GLES20.GL_BLEND);

        mSmogProgram.begin();
        mSmogProgram.setUniformi("u_period", mIsDaytime ? 1 : 0);
        mSmogProgram.setUniformf("u_time", getTime());
        mSmogProgram.setUniformf("u_aspect", getAspect());
        mSmogProgram.setUniformf("u_alpha", getAlpha());
        // bind returns the texture unit the dither texture was placed on, and that unit number is
        // what the sampler uniform expects.
        mSmogProgram.setUniformi("u_texDither", mTextureBinder.bind(mTextureDither));
        mBackground.draw(mSmogProgram);
        mSmogProgram.end();

        // Ends the offscreen pass and sets the viewport back to the full view at its y offset, so
        // the final pass covers the whole view and blends over it.
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());
        GLES20.glEnable(GLES20.GL_BLEND);

        mFinalProgram.begin();
        // The low-resolution buffer is stretched over the full view here.
        mFinalProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mBackgroundAnti.draw(mFinalProgram);
        mFinalProgram.end();

        mTextureBinder.end();
    }

    @Override
    public void dispose() {

        Debugger.d(TAG, "SmogEffect destroyed!");

        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mSmogProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mFrameBuffer);
        Dispose.dispose(mTextureDither);

        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 30;
    }
}
