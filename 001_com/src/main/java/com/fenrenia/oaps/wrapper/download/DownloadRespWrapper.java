package com.fenrenia.oaps.wrapper.download;

import com.fenrenia.oaps.OapsKey;
import com.fenrenia.oaps.WrapperException;
import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.wrapper.BaseRespWrapper;

import java.util.Map;

/**
 * One row of the market's download state: app, status, progress, size, speed and error.
 */
public class DownloadRespWrapper extends BaseRespWrapper {
    private static final String KEY_STATUS = "status";
    private static final String KEY_PERCENT = "percent";
    private static final String KEY_LENGTH = "length";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_ERROR = "error";

    protected DownloadRespWrapper(Map<String, Object> map) {
        super(map);
    }

    public static DownloadRespWrapper wrapper(Map<String, Object> map) {
        return new DownloadRespWrapper(map);
    }

    public String getPkgName() {
        try {
            // Catches only a missing key; a key stored as null still returns null.
            return getString(OapsKey.KEY_PKG);
        } catch (WrapperException e) {
            return "";
        }
    }

    /** UNINITIALIZED when the row has none. */
    public int getStatus() {
        try {
            // Provider rows may hold strings, which getInt parses. A bad one throws
            // NumberFormatException past this catch.
            return getInt(KEY_STATUS);
        } catch (WrapperException e) {
            return DownloadStatus.UNINITIALIZED.index();
        }
    }

    public float getPercent() {
        try {
            // A missing value reads as 0, so a row without progress looks like no progress.
            return getFloat(KEY_PERCENT);
        } catch (WrapperException e) {
            return 0f;
        }
    }

    public long getTotalLength() {
        try {
            return getLong(KEY_LENGTH);
        } catch (WrapperException e) {
            return 0L;
        }
    }

    public long getSpeed() {
        try {
            return getLong(KEY_SPEED);
        } catch (WrapperException e) {
            return 0L;
        }
    }

    public int getErrorCode() {
        try {
            // A missing code reads as 0, so it cannot be told apart from an error code 0.
            return getInt(KEY_ERROR);
        } catch (WrapperException e) {
            return 0;
        }
    }
}
