package com.heytap.iflow.downloads.core;

/**
 * One row of the downloads provider, as the market hand-over
 * ({@link com.heytap.iflow.downloads.oaps.MarketDownHandler}) reads it.
 */
public class DownloadInfo {
    /** _id */
    public long mId;
    /** uri */
    public String mUri;
    /** referer */
    public String mReferer;
    /** status, a Downloads.Impl status code */
    public int mStatus;
    /** control: 0 run, 1 pause, 2 install, 3 sync, -1 no request pending */
    public int mControl;
    /** deleted */
    public boolean mDeleted;
    /** total_bytes */
    public long mTotalBytes;
    /** current_bytes */
    public long mCurrentBytes;
    /** apk_intercept: the download is handed to the market */
    public boolean mApkIntercept;
    /** the intercepted app: package, app_name, ver_name, ver_code */
    public String mApkPkgName;
    /**
     * Set only when setAppIntercept stored it, as are ver_name and ver_code; null otherwise.
     */
    public String mApkAppName;
    public String mApkVerName;
    public int mApkVerCode;
    /** module_pos */
    public String mDownPos;
    public String mChannel;
    /** trace_id */
    public String mTraceId;
    /** market_cpd */
    public String mMarketCpd;
}
