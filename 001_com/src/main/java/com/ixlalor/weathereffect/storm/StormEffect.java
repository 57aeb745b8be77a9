/*
 * Draws a storm sky into the top half of the view in two composited layers per frame. The clouds
 * come from a mirrored-repeat texture, and the storm comes from its own shader. Each layer is
 * rendered into the same single-channel half-float framebuffer at an eighth of the storm area's
 * size. After each layer, the final shader draws the buffer over the top half with blending, using
 * that layer's strength and gray level. switchDayNight picks the two gray levels.
 * releaseGLResources frees every GL object, and both the constructor and dispose call it.
 */
package com.ixlalor.weathereffect.storm;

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

public class StormEffect extends WeatherEffect {

    private static final String TAG = "StormEffect";

    /**
     * Gray levels passed as u_color; the STRENGTH constants multiply the effect alpha, so at alpha
     * 1 the cloud layer uses 0.5 and the storm layer uses 0.8.
     */
    private static final float CLOUD_COLOR_DAYTIME = 0.45f;
    private static final float CLOUD_COLOR_NIGHT = 0.4f;
    private static final float CLOUD_COLOR_STRENGTH = 0.5f;

    private static final float STORM_COLOR_DAYTIME = 0.9f;
    private static final float STORM_COLOR_NIGHT = 0.4f;
    private static final float STORM_COLOR_STRENGTH = 0.8f;

    private BackgroundVertices mBackground, mBackgroundAnti;

    private ShaderProgram mStormProgram, mCloudProgram;
    private ShaderProgram mFinalProgram;


    private TextureBinder mTextureBinder;
    private Texture mTextureCloud;
    private FrameBuffer mFrameBuffer;

    private int mStormWidth, mStormHeight;
    private float mAspect;
    private float mCloudColor;
    private float mStormColor;

    public StormEffect(WeatherSurfaceView surfaceView, int width, int height, int period) {
        super(surfaceView, width, height);

        Debugger.d(TAG, "StormEffect created!");

        releaseGLResources();

        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);
        mStormProgram = new ShaderProgram("base.vert", "storm/storm.frag");
        mCloudProgram = new ShaderProgram("base.vert", "storm/cloud.frag");
        mFinalProgram = new ShaderProgram("base.vert", "storm/final.frag");

        mTextureBinder = new DefaultTextureBinder(0, 0, 10);
        mTextureCloud = new Texture("storm/cloud.png");
        // Mirrored repeat reflects the texture at each integer coordinate, so scrolling cloud
        // coordinates keep sampling past the edges.
        mTextureCloud.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        // The storm area is the full width and the upper half of the view: 1080×1920 gives
        // 1080×960 and an aspect of 1.125; odd heights round down.
        mStormWidth = getWidth();
        mStormHeight = getHeight() / 2;
        mAspect = (float) mStormWidth / (float) mStormHeight;

        switchDayNight(period);

        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {

        if (mFrameBuffer == null) {
            // Created on the first frame at one eighth of the storm area, for example 135×120 for
            // 1080×960; it has a single 16-bit float channel.
            mFrameBuffer = new FrameBuffer(
                    PixelFormat.R_F16, mStormWidth / 8, mStormHeight / 8, false);
        }

        mTextureBinder.begin();

        // Render cloud

        mFrameBuffer.begin();
        // Blending is off so the cloud shader overwrites the buffer rather than mixing with the
        // previous layer.
        GLES20.glDisable(GLES20.GL_BLEND);

        mCloudProgram.begin();
        mCloudProgram.setUniformf("u_time", getTime());
        mCloudProgram.setUniformf("u_aspect", mAspect);
        mCloudProgram.setUniformi("u_cloud", mTextureBinder.bind(mTextureCloud));
        mBackground.draw(mCloudProgram);
        mCloudProgram.end();

        // In GL's bottom-up viewport coordinates, y = viewportY + height − stormHeight places the
        // area at the top: with viewportY 0 and height 1920 it starts at y 960.
        mFrameBuffer.end(0, getViewportY() + getHeight() - mStormHeight, mStormWidth, mStormHeight);
        GLES20.glEnable(GLES20.GL_BLEND);

        mFinalProgram.begin();
        mFinalProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFinalProgram.setUniformf("u_strength", getAlpha() * CLOUD_COLOR_STRENGTH);
        mFinalProgram.setUniformf("u_color", mCloudColor);
        // Drawn with blending on, so the cloud layer is laid over whatever the view already holds.
        mBackground.draw(mFinalProgram);
        mFinalProgram.end();

        // Render storm

        mFrameBuffer.begin();
        GLES20.glDisable(GLES20.GL_BLEND);

        mStormProgram.begin();
        mStormProgram.setUniformf("u_time", getTime());
        mStormProgram.setUniformf("u_aspect", mAspect);
        mBackgroundAnti.draw(mStormProgram);
        mStormProgram.end();

        mFrameBuffer.end(0, getViewportY() + getHeight() - mStormHeight, mStormWidth, mStormHeight);
        GLES20.glEnable(GLES20.GL_BLEND);

        // The same final shader composites the storm layer above the clouds, only with the storm
        // strength and gray level.
        mFinalProgram.begin();
        mFinalProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFinalProgram.setUniformf("u_strength", getAlpha() * STORM_COLOR_STRENGTH);
        mFinalProgram.setUniformf("u_color", mStormColor);
        mBackground.draw(mFinalProgram);
        mFinalProgram.end();

        // The last framebuffer end left the viewport on the top-half area, so the full view is
        // restored for whatever draws next.
        GLES20.glViewport(0, getViewportY(), getWidth(), getHeight());
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int period) {
        super.switchDayNight(period);

        boolean daytime = Period.isDaytime(period);

        // Daytime clouds are slightly lighter (0.45 vs 0.4), and daytime storm color is much
        // brighter (0.9 vs 0.4).
        mCloudColor = daytime ? CLOUD_COLOR_DAYTIME : CLOUD_COLOR_NIGHT;
        mStormColor = daytime ? STORM_COLOR_DAYTIME : STORM_COLOR_NIGHT;
    }

    private void releaseGLResources() {
        Dispose.dispose(mStormProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mCloudProgram);
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mFrameBuffer);
        Dispose.dispose(mTextureCloud);
    }

    @Override
    public void dispose() {

        Debugger.d(TAG, "StormEffect destroyed!");

        // Also sets continuous rendering off after the GL objects are freed.
        releaseGLResources();

        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }
}
