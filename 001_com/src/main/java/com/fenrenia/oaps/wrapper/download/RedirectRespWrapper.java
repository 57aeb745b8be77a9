package com.fenrenia.oaps.wrapper.download;

import com.fenrenia.oaps.OapsKey;
import com.fenrenia.oaps.WrapperException;
import com.fenrenia.oaps.wrapper.BaseRespWrapper;

import java.util.Map;

/**
 * The market's answer to a redirect: the app a url stands for.
 */
public class RedirectRespWrapper extends BaseRespWrapper {
    private static final String KEY_REDIRECT = "redirect";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_HIGHLIGHT = "hl";

    protected RedirectRespWrapper(Map<String, Object> map) {
        super(map);
    }

    public static RedirectRespWrapper wrapper(Map<String, Object> map) {
        return new RedirectRespWrapper(map);
    }

    public String getAppName() {
        return string(OapsKey.KEY_APP_NAME);
    }

    public String getPkgName() {
        return string(OapsKey.KEY_PKG);
    }

    public long getAppId() {
        return number(OapsKey.KEY_APP_ID);
    }

    public long getVerId() {
        return number(OapsKey.KEY_VERID);
    }

    public int getRedirect() {
        // Narrowed from long without a range check.
        return (int) number(KEY_REDIRECT);
    }

    public int getVersionCode() {
        return (int) number(KEY_VERSION_CODE);
    }

    public String getVersionName() {
        return string(OapsKey.KEY_VERSION_NAME);
    }

    public long getAppSize() {
        return number(OapsKey.KEY_SIZE);
    }

    public int getHightLight() {
        return (int) number(KEY_HIGHLIGHT);
    }

    /**
     * A key stored as null still comes back null.
     */
    private String string(String key) {
        try {
            return getString(key);
        } catch (WrapperException e) {
            return "";
        }
    }

    /**
     * Also catches NumberFormatException, so a missing or unreadable number reads as 0. Unlike in
     * DownloadRespWrapper, a bad number never throws here.
     */
    private long number(String key) {
        try {
            return getLong(key);
        } catch (WrapperException | NumberFormatException e) {
            return 0L;
        }
    }
}
