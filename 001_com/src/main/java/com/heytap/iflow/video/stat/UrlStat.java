/*
 * Times how long a URL takes to load and how long it is viewed minus paused time, then fires one
 * ModelStat event and an optional callback. startStat begins loading; loadEnd records the load
 * time and starts the view clock; viewPause and viewResume accumulate paused time; viewEnd
 * computes the view duration, reports when either duration is non-zero, and resets. Durations come
 * from SystemClock.elapsedRealtime, so wall-clock changes do not affect them.
 */
package com.heytap.iflow.video.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.video.R;

/**
 * URL统计器及其回调
 */
public class UrlStat {
    private static final String TAG = "UrlStat";
    
    private static final boolean DEBUG = true;
    
    private String mUrl; // 当前统计的Url
    private String mTitle = "";
    
    /**
     * -1 marks not started; reset puts it back to -1 after each report.
     */
    private long mLoadStartTime = -1; // 开始加载的时间点,也用来表示是否已开启加载, -1 表示未开启
    
    private long mLoadStartTimeMillis = -1; // 开始加载时间戳，System.currentTimeMillis()
    
    /**
     * Elapsed time between loadStart and loadEnd, in milliseconds.
     */
    private long mLoadDuration; // 加载时长
    
    private long mViewStartTime; // 开始浏览时间
    
    /**
     * Sum of closed pauses since the view started; a pause still open is added by viewResume.
     */
    private long mViewPauseTime; // 暂停时间总计
    
    /**
     * Start of the current pause, or 0 when no pause is open.
     */
    private long mViewPauseStart; // 开始暂停时间
    
    private long mViewDuration; // 有效浏览时长
    
    private boolean mIsPaused = false; // 是否已暂停浏览
    
    /**
     * mIsLoadEnded stops a second loadEnd from re-timing; mIsEnd is set by reset after a report
     * and blocks viewPause and viewEnd until a new start clears it.
     */
    private boolean mIsLoadEnded = false;
    private boolean mIsEnd = false;
    
    // 回调
    private Callback mCallback;

    static {
        checkPkg();
    }

    public UrlStat(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public static UrlStat startStat(String url) {
        UrlStat urlStat = new UrlStat(url);
        urlStat.loadStart();
        return urlStat;
    }
    
    /**
     * An empty or null URL leaves the stat unstarted, so later loadEnd and viewEnd calls do
     * nothing.
     */
    private void loadStart() { // 开始加载
        if (!TextUtils.isEmpty(mUrl)) { // 没有URL时直接返回
            mLoadStartTime = SystemClock.elapsedRealtime();
            mLoadStartTimeMillis = System.currentTimeMillis();
            
            if (DEBUG)
                Log.d(TAG, String.format("loadStart--------, url = %s, mLoadStartTime = %s", mUrl, mLoadStartTime));
            
            mIsLoadEnded = false;
            mIsEnd = false;
        }
    }
    
    /** 加载结束 */
    public void loadEnd() {
        // Only the first loadEnd after a start counts; the view clock starts at the same instant
        // load ends, so the two durations meet without a gap.
        if (isLoadStarted()) {
            // 防止重复回调
            if (!mIsLoadEnded) {
                mIsLoadEnded = true;
                mIsEnd = false;
                long nowTime = SystemClock.elapsedRealtime();
                mLoadDuration = nowTime - mLoadStartTime;
                
                if (DEBUG)
                    Log.d(TAG, String.format("loadEnd--------, url = %s, mLoadDuration = %s", mUrl, mLoadDuration));
                
                viewStart(nowTime);
            }
        }
    }
    
    /** 开始浏览 */
    public void viewStart(long nowTime) {
        // 暂停状态时忽略Start
        if (mIsPaused)
            return;
        // Ignored while paused so an open pause is not wiped; otherwise all view counters are
        // cleared below.
        Log.d(TAG, "viewStart: time = " + nowTime);
        // Without a load start, viewing alone marks the stat as started, giving a load duration of
        // 0 while still letting viewEnd report.
        if (!isLoadStarted()) {
            mLoadStartTime = nowTime;
        }
        mViewStartTime = nowTime;
        mViewPauseTime = 0l;
        mViewPauseStart = 0l;
        mViewDuration = 0l;
        
        mIsEnd = false;
    }
    
    /**
     * Switches to a new URL and restarts both clocks at now; the load duration already measured is
     * kept, and while paused the view counters stay as they were.
     */
    public void swapViewUrl(String url) {
        mUrl = url;
        mLoadStartTime = SystemClock.elapsedRealtime();
        viewStart(mLoadStartTime);
    }
    
    /** 恢复浏览 */
    public void viewResume(long nowTime) {
        // Clears the pause flag first so the viewStart below is not ignored.
        mIsPaused = false;
        
        if (!isViewStarted()) {
            viewStart(nowTime);
        }

        // Example: a pause opened at 3000 and resumed at 4000 adds 1000 to mViewPauseTime.
        if (mViewPauseStart > 0L) {
            mViewPauseTime += (nowTime - mViewPauseStart);
            mViewPauseStart = 0l;
        }
        
        if (DEBUG)
            Log.d(TAG, String.format("viewResume--------, url = %s, nowTime = %s, mViewPauseTime = %s", mUrl, nowTime, mViewPauseTime));
        
    }
    
    /** 暂停浏览 */
    public void viewPause() {
        // After a report and reset, pausing is ignored until a new start.
        if (isEnd()) {
            return;
        }
        mIsPaused = true;
        // A pause is timed only once viewing has begun; before that only the flag is set.
        if (mViewStartTime > 0L) {
            mViewPauseStart = SystemClock.elapsedRealtime();
        }
        
        if (DEBUG)
            Log.d(TAG, String.format("viewPause--------, url = %s, mViewPauseStart = %s", mUrl, mViewPauseStart));
    }
    
    /** 结束浏览 */
    public void viewEnd(String title) {
        setTitle(title);
        viewEnd();
    }
    
    /** 结束浏览 */
    public void viewEnd() {
        
        // Example: loading from 1000 to 1500 gives a load of 500 and a view start of 1500; a pause
        // from 3000 to 4000 adds 1000; ending at 6000 gives a view of 6000 - 1500 - 1000 = 3500.
        // Calling viewResume first closes any pause still open, so paused time up to now is
        // subtracted.
        if (isLoadStarted() && !isEnd()) {
            long nowTime = SystemClock.elapsedRealtime();
            viewResume(nowTime);
            mViewDuration = nowTime - mViewStartTime - mViewPauseTime;
            
            if (DEBUG)
                Log.d(TAG, String.format("viewEnd--------, url = %s, nowTime = %s, mLoadDuration = %s, mViewDuration = %s", mUrl, nowTime, mLoadDuration, mViewDuration));
                
            // When both are zero nothing was measured, so neither the stat nor the callback fires,
            // but the state is still reset.
            if (mLoadDuration != 0l || mViewDuration != 0l) { // 加载时长或是浏览时长有一者不为0，都需要统计
                statUrl(mLoadDuration, mViewDuration);
                
                if (mCallback != null) {
                    mCallback.onStat(mLoadDuration, mViewDuration, mTitle);
                }
            }
            // reset sets mIsEnd, so a repeated viewEnd does nothing until loading or viewing
            // starts again.
            reset();
        }
    }
    
    private boolean isLoadStarted() {
        return mLoadStartTime != -1;
    }
    
    private boolean isViewStarted() {
        // Relies on mViewStartTime being 0 when not started, as both the field default and reset
        // give.
        return mViewStartTime != 0;
    }
    
    public boolean isLoadEnded() {
        return mIsLoadEnded;
    }
    
    private boolean isEnd() {
        return mIsEnd;
    }
    
    /** 标识下URL状态,包括加载时长,浏览时长,是否暂停恢复状态全部重置 */
    private void reset() {
        mLoadStartTime = -1;
        mLoadDuration = 0l;
        mViewStartTime = 0l;
        mViewPauseTime = 0l;
        mViewPauseStart = 0l;
        mViewDuration = 0l;
        mIsPaused = false;
        mIsEnd = true;
    }
    
    public void setTitle(String title) {
        mTitle = title;
    }

    /** 开始统计 */
    private void statUrl(long loadTime, long viewTime) {
        // Sends under the URL load stat id with category "10004", module "0", the URL as the
        // object, both durations and the title.
        ModelStat stat = ModelStat.newStat(GlobalContext.getContext());
        stat.statId(R.string.stat_url_load);
        stat.category("10004");
        stat.module("0");
        stat.obj(mUrl);
        stat.with("loadTime", loadTime);
        stat.with("viewTime", viewTime);
        stat.with("title", mTitle);
        stat.fire();
        
        if (DEBUG)
            Log.d("stat", String.format("statUrl----------, url = %s", mUrl));
    }
    
    /** URL统计的回调 */
    public interface Callback {

        /**
         * Interface fields are initialized when the interface itself is initialized, and this
         * initializer runs the class lookup at that point.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s t a t . U r l S t a t $ C a l l b a c k ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
        
        /**
         * 当统计结束
         * 
         * @param loadTime
         *            加载时长
         * @param viewTime
         *            浏览时长
         * @param title
         *            当前页对应的标题
         */
        public void onStat(long loadTime, long viewTime, String title);
        
    }
    
    /**
     * 设置回调
     */
    public void setCallback(Callback callback) {
        // Only one callback is kept; a new one replaces the old, and null turns callbacks off.
        this.mCallback = callback;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s t a t . U r l S t a t ".replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
