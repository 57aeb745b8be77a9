/*
 * Manages one lightning bolt sprite for a window size. init() builds a LightningSprite along a
 * random LightningType path, and refresh() reuses that sprite with a new random path.
 * startWorking() sets the working flag and makes the next render() refresh instead of draw; later
 * render() calls draw the sprite. The working flag is cleared by the sprite's completion callback,
 * while stopWorking() only asks the sprite to fade out.
 */
package com.ixlalor.weathereffect.thunder;

import com.ixlalor.weathereffect.Period;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.Dispose;

public class LightningWrapper implements Disposable {
    private static final String TAG = "LightningDaytimeWrapper";

    private LightningSprite mLightningBoltSp;
    public boolean mIsWorking = false;
    private LightningStartEndInfo mStartEndInfo;
    private int lightningType;

    private float mStopLightningAlpha = 1.0f;

    private int mWinWidth = 0;
    private int mWinHeight = 0;

    private boolean mRefresh = true;

    private boolean mIsDaytime = true;

    LightningWrapper(int width, int height) {
        mWinWidth = width;
        mWinHeight = height;
        // Runs after the field initializers, so the first sprite is always built with daytime set
        // to true.
        init();
    }

    void init() {

        // A random ordinal between the first and last enum constants, mapped back through
        // values().
        lightningType = MathUtils.random(LightningType.LeftVertical.ordinal(),
                LightningType.TopRightHorizontal.ordinal());

        mStartEndInfo = new LightningStartEndInfo(mWinWidth, mWinHeight);
        mStartEndInfo.generate(LightningType.values()[lightningType]);
        mLightningBoltSp = new LightningSprite(
                mStartEndInfo.m_startPoint,
                mStartEndInfo.m_endPoint,
                mWinWidth, mWinHeight,
                LightningType.values()[lightningType],
                mIsDaytime);
        mLightningBoltSp.create();
        mLightningBoltSp.setOnCompletionListener(new LightningSprite.OnCompletionListener() {
            @Override
            public void onCompletion(LightningSprite sprite) {
                setIsWorking(false);
            }
        });
    }

    void refresh() {
        if (mLightningBoltSp != null) {
            lightningType = MathUtils.random(LightningType.LeftVertical.ordinal(),
                    LightningType.TopRightHorizontal.ordinal());

            mStartEndInfo.generate(LightningType.values()[lightningType]);

            mLightningBoltSp.reset(mStartEndInfo.m_startPoint,
                    mStartEndInfo.m_endPoint,
                    LightningType.values()[lightningType]);
            mLightningBoltSp.genLighting();
        }
    }

    public void render(TextureBinder textureBinder) {

        // Skips all work while the stop alpha is zero; startWorking() restores it to 1.
        if (mStopLightningAlpha == 0.0f) return;

        // The refresh frame draws nothing, so a regenerated bolt first appears on the following
        // render().
        if (mRefresh) {
            refresh();
            mRefresh = false;
        } else if (mLightningBoltSp != null) {
            mLightningBoltSp.render(0, textureBinder);
        }
    }

    boolean isWorking() {
        return mIsWorking;
    }

    void startWorking() {
        mStopLightningAlpha = 1.0f;
        mRefresh = true;
        setIsWorking(true);
    }

    void stopWorking() {
        mLightningBoltSp.fadeOut();
    }

    void setIsWorking(boolean isWorking) {
        mIsWorking = isWorking;
    }

    @Override
    public void dispose() {
        Dispose.dispose(mLightningBoltSp);
        // Nulling the sprite makes refresh() and render() skip it after disposal.
        mLightningBoltSp = null;
    }

    void switchDayNight(int newPeriod) {
        // Stored as well as forwarded, so a sprite built by a later init() takes the current
        // period.
        mIsDaytime = Period.getDayNightPeriod(newPeriod) == Period.PERIOD_DAYTIME;
        if (mLightningBoltSp != null) {
            mLightningBoltSp.setIsDaytime(mIsDaytime);
        }
    }
}
