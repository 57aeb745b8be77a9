/*
 * Draws a thunder layer inside one texture-binder session. While LightningWrapper reports it is
 * working, each frame shows its bolt animation; otherwise it shows the full-screen ThunderSprite
 * flash. The constructor builds and sizes both before applying the period, so the closing
 * switchDayNight call reaches the wrapper. Alpha and mask settings go to the sprite only.
 */
package com.ixlalor.weathereffect.thunder;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;

public class ThunderEffect extends WeatherEffect {
    private static final String TAG = "ThunderEffect";
    private final ThunderSprite mThunderSP;
    private final LightningWrapper mLBoltSpWrapper;
    private final TextureBinder mTextureBinder;

    public ThunderEffect(WeatherSurfaceView host, int width, int height, int period) {
        super(host, width, height);
        Debugger.d(TAG, "ThunderEffect created!");
        setAlphaChangeFollowPeriodEnable(true);
        mThunderSP = new ThunderSprite(host.getContext(), getHostType());
        mLBoltSpWrapper = new LightningWrapper(width, height);
        mThunderSP.create();
        mThunderSP.resize(getWidth(), getHeight());
        mTextureBinder = new DefaultTextureBinder(0, 0, 5);
        setContinuousRendering(true);
        switchDayNight(period);
    }

    @Override
    public int requiredFPS() {
        return 30;
    }

    @Override
    public void renderContent(float deltaSeconds) {
        // The session wraps whichever branch runs, so either one binds its textures through the
        // same binder and releases them at end().
        mTextureBinder.begin();
        if (mLBoltSpWrapper.mIsWorking) {
            mLBoltSpWrapper.render(mTextureBinder);
        } else {
            // The sprite keeps only the alpha it was last given, so the current value is pushed
            // every frame before drawing.
            mThunderSP.setAlpha(getAlpha());
            mThunderSP.render(deltaSeconds, mTextureBinder);
        }
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int period) {
        super.switchDayNight(period);
        // The null check covers calls made before the constructor has assigned the wrapper; the
        // constructor calls this again once both parts exist.
        if (mLBoltSpWrapper != null) {
            mLBoltSpWrapper.switchDayNight(period);
        }
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "ThunderEffect disposed!");
        mThunderSP.dispose();
        mLBoltSpWrapper.dispose();
        setContinuousRendering(false);
    }

    @Override
    public void setEffectAlpha(float effectAlpha) {
        if (mThunderSP != null) {
            mThunderSP.setEffectAlpha(effectAlpha);
        }
    }

    @Override
    public void setMaskY(float maskY) {
        if (mThunderSP != null) {
            mThunderSP.setMaskY(maskY);
        }
    }
}
