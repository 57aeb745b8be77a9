/*
 * Classifies information-flow URLs by plain substring checks and Uri parsing, and pulls out query
 * values and document ids. One shared instance comes from obtain. Query lookups all go through
 * parseUrlQueryParams, which turns every missing or unreadable value into an empty string rather
 * than null. Document ids are read from the path only for detail URLs, with a different path
 * layout per content host.
 */
package com.heytap.browser.platform.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.util.Strings;

import java.util.List;

/**
 * 信息流url解析器
 */
public class IFlowUrlParser {

    private static final String HOST_KEY_TOUTIAO = "toutiao";
    private static final String HOST_KEY_YIDIAN = "yidianzixun";

    public static final String KEY_IMP_ID = "impid";
    private static volatile IFlowUrlParser sInstance;

    public static final String SOURCE_YIDIAN = "yidian";
    public static final String SOURCE_TOUTIAO = "toutiao";

    // 第三方内容渠道
    public static final String SOURCE_OP = EncodedString.OP_L_NAME;
    public static final String KEY_OP_ID = EncodedString.OP_L_NAME + "Id";

    private IFlowUrlParser() {
    }

    public String getSource(String url) {
        return parseUrlQueryParams(url, "__source__");
    }

    private String parseUrlQueryParams(String url, String key) {
        Uri uri = Uri.parse(Strings.nullToEmpty(url));
        if (uri == null) {
            return "";
        }

        String value = "";
        try {
            value = uri.getQueryParameter(key);
            value = Strings.nullToEmpty(value);
        } catch (Exception e) {
            value = "";
        }

        return value;
    }

    public String getFromId(String url) {
        return parseUrlQueryParams(url, "__fromId__");
    }

    public String getDocsId(String url) {
        return parseIflowUrlDocId(url);
    }


    /**
     * iflow路由解析
     */
    private String parseIflowUrlDocId(String url) {
        // 判断如果不是iflow内部识别的url，直接返回空
        if (!isLooseIFlowUrl(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return "";
        }

        // A yidian path "/article/abc" gives segments ["article", "abc"] and returns "abc"; any
        // other yidian layout falls through to "".
        if (host.contains(HOST_KEY_YIDIAN)) {
            if (segments.size() >= 2 && "article".equals(segments.get(0))) {
                if (!TextUtils.isEmpty(segments.get(1))) {
                    return segments.get(1);
                }
            }
        } else if (host.contains(HOST_KEY_TOUTIAO)) {
            // For toutiao hosts the first path segment is returned without its first character,
            // e.g. "/i6789/" yields "6789".
            String result = segments.get(0);
            if (!TextUtils.isEmpty(result)) {
                return result.substring(1, result.length());
            }
        }

        return "";
    }


    private boolean isLooseIFlowUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("__pf__=detail");
    }

    public boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("http:") || url.startsWith("https:");
    }

    public boolean isIFlowUrl(String url) {
        // Detail URLs count only when they are not opened as a standalone page, which is marked by
        // "__pageOpen__=1".
        boolean isIFlowUrl = !TextUtils.isEmpty(url) && url.contains("__pf__=detail");
        if (isIFlowUrl) {
            isIFlowUrl = !url.contains("__pageOpen__=1");
        }
        return isIFlowUrl;
    }

    public boolean isListIFlowUrl(String url) {
        // Unlike isIFlowUrl this needs no detail marker, so an empty string also returns true;
        // only null and page-open URLs are rejected.
        return url != null && !url.contains("__pageOpen__=1");
    }

    public boolean isMediaPage(String url) {
        return !TextUtils.isEmpty(url) && url.contains("__pf__=mediaPage");
    }

    public boolean isSourceYiDian(String source) {
        return SOURCE_YIDIAN.equals(source);
    }

    public boolean isSourceTouTiao(String source) {
        return SOURCE_TOUTIAO.equals(source);
    }

    public boolean isSourceThird(String source) {
        return SOURCE_OP.equals(source);
    }

    public boolean isThirdSourceUser() {
        String source = SessionManager.getInstance().getUserSource();
        return SOURCE_OP.equals(source);
    }

    public boolean isSmallVideo(String url) {
        boolean result = false;
        // A small video must be an in-feed detail URL carrying "__microVideo__=1" with a yidian or
        // toutiao source; any other source returns false.
        if (isIFlowUrl(url)
                && url.contains("__microVideo__=1")) {
            String source = getSource(url);
            return isSourceYiDian(source) || isSourceTouTiao(source);
        }
        return result;
    }

    /**
     * Synchronizing the whole method keeps the lazy creation to one thread, at the cost of taking
     * a lock on every call.
     */
    public static synchronized IFlowUrlParser obtain() {
        if (sInstance == null) {
            sInstance = new IFlowUrlParser();
        }
        return sInstance;
    }

}
