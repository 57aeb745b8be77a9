/*
 * Draws a sun texture through a full-screen shader pass whose texture, scale and position come
 * from a SunnyConfig. The constructor creates the shader, quad, texture binder and texture and
 * turns on continuous rendering; dispose frees the shader, quad and texture and turns it off. Each
 * renderContent call advances a clock and passes it to the shader along with the screen size,
 * alpha, sun size and sun position.
 */
package com.ixlalor.weathereffect.sunny;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class SunEffect extends WeatherEffect {
    private static final String TAG = "SunEffect";

    private ShaderProgram mProgram;
    private BackgroundVertices mBackgroundAnti;

    private Texture mTextureSun;
    private final SunnyConfig mConfig;
    /**
     * Frame rate reported through requiredFPS.
     */
    private int mFps = 18;
    private float time = 0;
    private TextureBinder mTextureBinder;
    float mEffectAlpha = 1f;
    private Vector2 mSunPosition;


    public SunEffect(WeatherSurfaceView view, int width, int height, SunnyConfig config) {
        super(view, width, height);
        Debugger.d(TAG,"SunnyEggEffect created!");
        setAlphaChangeFollowPeriodEnable(true);
        mConfig = config;

        mProgram = new ShaderProgram("base.vert","sunny/sun_egg_wo_circle.frag");
        mBackgroundAnti = new BackgroundVertices(true,true);
        mTextureBinder = new DefaultTextureBinder(0, 6, 1);
        mTextureSun = new Texture(mConfig.mAssetPath);

        initPosition();
        setContinuousRendering(true);
    }

    private void initPosition() {
        // Keeps a reference to the config's own Vector2, so changing it would change the enum
        // constant too.
        mSunPosition = mConfig.mSunPosition;
    }

    @Override
    public void renderContent(float deltaSeconds) {
        mTextureBinder.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mProgram.begin();
        // Scales the clock to frame time: a 0.0167 s frame adds 0.008, and one full second adds
        // about 0.48.
        time = time + deltaSeconds * 0.008f / 0.0167f;

        mProgram.setUniformf("u_time", time);
        mProgram.setUniformf("u_resolution", getWidth(), getHeight());
        // An effect alpha below 1, set through setEffectAlpha, overrides the inherited alpha; at 1
        // or above the inherited value is used.
        mProgram.setUniformf("u_alpha", mEffectAlpha >= 1f ? getAlpha() : mEffectAlpha);
        // Sun size in texture pixels times the config scale, e.g. a 100-pixel-wide texture at
        // scale 0.95 gives 95.
        mProgram.setUniformf("u_sunWH", mTextureSun.getWidth() * mConfig.mAssetScale, mTextureSun.getHeight() * mConfig.mAssetScale);

        mProgram.setUniformf("u_sunPosition",mSunPosition);
        mProgram.setUniformi("u_texSun",mTextureBinder.bind(mTextureSun));
        mBackgroundAnti.draw(mProgram);
        mProgram.end();

        // Restores standard alpha blending after the premultiplied-alpha pass set above.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        mTextureBinder.end();
    }


    @Override
    public int requiredFPS() {
        return mFps;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG,"disposed.");

        Dispose.dispose(mProgram);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mTextureSun);
        setContinuousRendering(false);
    }



    @Override
    public void setEffectAlpha(float alpha) {
        mEffectAlpha = alpha;
    }


}
