/*
 * Keeps per-day counters of ad clicks and ad shows, stored in preferences under a count key and a
 * day-start time key. Each counter holds the bounds of its current day. increment adds one within
 * that day, or restarts at 1 on a new day. Writes are batched, so the in-memory count can be ahead
 * of the stored one between writes. The two counters are created lazily as singletons with batch
 * sizes 10 and 15.
 */
package com.heytap.iflow.advert;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.browser.platform.utils.BaseSettings;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.util.Utils;

import java.util.GregorianCalendar;

public class AdStatCountObject {
    private static final String KEY_AD_CLICK_COUNT = "key.news.ad.click.count";
    private static final String KEY_AD_CLICK_TIME = "key.news.ad.click.time";
    private static final String KEY_AD_SHOWN_COUNT = "key.news.ad.shown.count";
    private static final String KEY_AD_SHOWN_TIME = "key.news.ad.shown.time";
    private static AdStatCountObject gAdClickCounter;
    private static AdStatCountObject gAdShownCounter;
    private final Context mContext;
    private int mCount;
    private int mCurrUpdateCount;
    private final String mKeyCount;
    private final String mKeyTime;
    private final SharedPreferences mPrefs;
    /**
     * Batch size: a write happens once mCurrUpdateCount reaches it. It defaults to 10 until
     * setRealUpdateCount is called.
     */
    private int mRealUpdateCount;
    private final GregorianCalendar mTime;
    /**
     * Start and end bounds from Utils.getDayTimeMillisRanges for mTime. Every check treats the
     * start as inclusive and the end as exclusive.
     */
    private final long[] mTimeRange;

    static {
        checkPkg();
    }

    /**
     * The preferences come from BaseSettings, not from the context. initialize must run after the
     * range is computed, because it tests the saved time against that range.
     */
    private AdStatCountObject(Context context, String keyTime, String keyCount) {
        this.mTime = new GregorianCalendar();
        this.mTimeRange = new long[2];
        this.mContext = context;
        this.mPrefs = BaseSettings.getInstance().getUtilsPreference();
        this.mKeyTime = keyTime;
        this.mKeyCount = keyCount;
        this.mCount = 0;
        this.mTime.setTimeInMillis(System.currentTimeMillis());
        this.mRealUpdateCount = 10;
        this.mCurrUpdateCount = 0;
        Utils.getDayTimeMillisRanges(this.mTime, this.mTimeRange);
        initialize(this.mContext);
    }

    /**
     * A saved time of 0 skips reading the count, and a negative stored count is clamped to 0. For
     * example, if the saved time is yesterday's start bound, it falls outside today's range, so
     * the count resets to 0.
     */
    private void initialize(Context context) {
        this.mCount = 0;
        long savedTime = this.mPrefs.getLong(this.mKeyTime, 0);
        if (savedTime != 0) {
            this.mCount = this.mPrefs.getInt(this.mKeyCount, 0);
        }
        if (this.mCount < 0) {
            this.mCount = 0;
        }
        long[] timeRange = this.mTimeRange;
        // a count saved on another day is discarded
        if (!(timeRange[0] <= savedTime && savedTime < timeRange[1])) {
            this.mCount = 0;
        }
        // Writing back a zero count moves the stored time to today's start even before anything is
        // counted.
        if (this.mCount == 0) {
            doUpdate();
        }
    }

    public void setRealUpdateCount(int count) {
        this.mRealUpdateCount = count;
    }

    /**
     * On a new day the range is recomputed and the update counter is set to the batch size. That
     * forces an immediate write of count 1 with the new day's start bound. Within a day, with a
     * batch size of 10, the tenth increment since construction or the last write stores the count.
     */
    public int increment() {
        long currentTimeMillis = System.currentTimeMillis();
        long[] timeRange = this.mTimeRange;
        boolean isSameDay = true;
        if (!(timeRange[0] <= currentTimeMillis && currentTimeMillis < timeRange[1])) {
            isSameDay = false;
        }
        if (isSameDay) {
            this.mCount++;
            this.mCurrUpdateCount++;
        } else {
            this.mTime.setTimeInMillis(currentTimeMillis);
            Utils.getDayTimeMillisRanges(this.mTime, this.mTimeRange);
            this.mCount = 1;
            this.mCurrUpdateCount = this.mRealUpdateCount;
        }
        // the count is written to preferences only every mRealUpdateCount increments
        if (this.mCurrUpdateCount >= this.mRealUpdateCount) {
            this.mCurrUpdateCount = 0;
            doUpdate();
        }
        return this.mCount;
    }

    public int getCurrentCount() {
        return this.mCount;
    }

    /**
     * Stores the day's start bound rather than the current time, which is the value initialize
     * checks against today's range. apply commits the edit in memory and writes to disk
     * asynchronously.
     */
    private void doUpdate() {
        SharedPreferences.Editor editor = this.mPrefs.edit();
        editor.putInt(this.mKeyCount, this.mCount);
        editor.putLong(this.mKeyTime, this.mTimeRange[0]);
        editor.apply();
    }

    /**
     * Creates the click counter lazily under the class lock on first call. setRealUpdateCount runs
     * after the constructor, so any write made during construction happens before the batch size
     * is set.
     */
    public static AdStatCountObject getAdClickCounter() {
        if (gAdClickCounter == null) {
            synchronized (AdStatCountObject.class) {
                if (gAdClickCounter == null) {
                    gAdClickCounter = new AdStatCountObject(GlobalContext.getContext(), KEY_AD_CLICK_TIME, "key.news.ad.click.count");
                    gAdClickCounter.setRealUpdateCount(10);
                }
            }
        }
        return gAdClickCounter;
    }

    /**
     * Same lazy creation for ad shows, with a write every 15 increments.
     */
    public static final AdStatCountObject getAdShownCounter() {
        if (gAdShownCounter == null) {
            synchronized (AdStatCountObject.class) {
                if (gAdShownCounter == null) {
                    gAdShownCounter = new AdStatCountObject(GlobalContext.getContext(), KEY_AD_SHOWN_TIME, KEY_AD_SHOWN_COUNT);
                    gAdShownCounter.setRealUpdateCount(15);
                }
            }
        }
        return gAdShownCounter;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . A d S t a t C o u n t O b j e c t ".replace(" ", ""));
        } catch (Exception unused) {
            System.exit(0);
        }
    }
}
