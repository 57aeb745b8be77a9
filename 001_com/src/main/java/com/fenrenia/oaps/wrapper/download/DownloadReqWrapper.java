package com.fenrenia.oaps.wrapper.download;

import com.fenrenia.oaps.OapsKey;
import com.fenrenia.oaps.WrapperException;
import com.fenrenia.oaps.wrapper.BaseWrapper;

import java.util.Map;

/**
 * A download request to the market (/dl/v2, /dl/x): which app, what to do (download type), where
 * to save, and the ad/trace data that goes with it.
 */
public class DownloadReqWrapper extends BaseWrapper {
    /**
     * These keys belong to this request only; the others come from OapsKey and are shared with
     * other wrappers.
     */
    private static final String KEY_DOWNLOAD_TYPE = "download_type";
    private static final String KEY_SAVE_DIR = "dir";
    private static final String KEY_AUTO_DEL_APK = "auto_del_apk";
    private static final String KEY_MAX_COUNT = "max";

    protected DownloadReqWrapper(Map<String, Object> map) {
        super(map);
    }

    public static DownloadReqWrapper wrapper(Map<String, Object> map) {
        return new DownloadReqWrapper(map);
    }

    public DownloadReqWrapper setDownloadType(int type) {
        return (DownloadReqWrapper) set(KEY_DOWNLOAD_TYPE, type);
    }

    /** -1 when not set. */
    public int getDownloadType() {
        try {
            // Only a missing key gives -1. A value that is not a number still throws
            // NumberFormatException.
            return getInt(KEY_DOWNLOAD_TYPE);
        } catch (WrapperException e) {
            return -1;
        }
    }

    public DownloadReqWrapper setPkgName(String pkgName) {
        return (DownloadReqWrapper) set(OapsKey.KEY_PKG, pkgName);
    }

    public String getPkgName() {
        // Like the base getters, this gives "" for a missing key but null for a key stored as
        // null.
        return getStringOrEmpty(OapsKey.KEY_PKG);
    }

    public DownloadReqWrapper setSaveDir(String dir) {
        return (DownloadReqWrapper) set(KEY_SAVE_DIR, dir);
    }

    public String getSaveDir() {
        return getStringOrEmpty(KEY_SAVE_DIR);
    }

    public DownloadReqWrapper setAutoDelApk(boolean autoDel) {
        // Sent as 1 or 0, the same encoding as auto download.
        return (DownloadReqWrapper) set(KEY_AUTO_DEL_APK, autoDel ? 1 : 0);
    }

    public DownloadReqWrapper setDownloadMaxCount(int count) {
        // Taken as given, with no range check here.
        return (DownloadReqWrapper) set(KEY_MAX_COUNT, count);
    }

    public DownloadReqWrapper setChannelPkg(String channel) {
        // Same key RedirectReqWrapper uses for its channel, so both requests name the channel the
        // same way.
        return (DownloadReqWrapper) set(OapsKey.KEY_CHANEL_PKG, channel);
    }

    public String getChannelPkg() {
        return getStringOrEmpty(OapsKey.KEY_CHANEL_PKG);
    }

    public DownloadReqWrapper setTraceId(String traceId) {
        return (DownloadReqWrapper) set(OapsKey.KEY_TRACE_ID, traceId);
    }

    public String getTraceId() {
        return getStringOrEmpty(OapsKey.KEY_TRACE_ID);
    }

    public DownloadReqWrapper setAdId(int adId) {
        // The ad id is an int, while the ad position and content are text.
        return (DownloadReqWrapper) set(OapsKey.KEY_ADID, adId);
    }

    public DownloadReqWrapper setAdPos(String adPos) {
        return (DownloadReqWrapper) set(OapsKey.KEY_ADPOS, adPos);
    }

    public DownloadReqWrapper setAdContent(String adContent) {
        return (DownloadReqWrapper) set(OapsKey.KEY_ADCONTENT, adContent);
    }
}
