/*
 * Static checks over information-flow URLs that build on IFlowUrlParser and IflowUrlInfo, plus a
 * scheme filter for plain URLs. Checks that need parsed details first require isIFlowUrl, so
 * page-open or non-detail URLs give false, null or an empty id.
 */
package com.heytap.browser.platform.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.heytap.browser.platform.bean.IflowUrlInfo;
import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.common.util.UrlUtils;

public class IFlowUrlUtil {
    /**
     * 判断Url是否带有可用的发布者信息. 必须是iflow的url
     *
     * @param publisherUrl 发布者Url
     * @return 是否可用
     */
    public static boolean isSameSource(String publisherUrl) {
        if (publisherUrl == null) {
            return false;
        }
        String publisherId = getPublisherId(publisherUrl);
        // All three must hold: a non-empty publisher id, a URL that UrlUtils does not classify as
        // toutiao, and a session user source other than "toutiao".
        boolean result = !TextUtils.isEmpty(publisherId) &&
                !UrlUtils.isTouTiaoUrl((publisherUrl)) &&
                supportPublish();
        return result;
    }

    private static String getPublisherId(String url) {
        if (IFlowUrlParser.obtain().isIFlowUrl(url)) {
            IflowUrlInfo info = IflowUrlInfo.parse(url);
            return info.getPublishInfoId();
        }
        return null;
    }

    /**
     * 是否支持发布,头条不支持
     *
     * @return if support
     */
    public static boolean supportPublish() {
        return !TextUtils.equals(SessionManager.getInstance().getUserSource(), "toutiao");
    }

    /*
    Allow the input url  (maybe is http or https or ftp url)
    * @param url the String which is a url
    * */
    public static boolean isURLAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return isURISchemeAllowed(uri.getScheme());
    }

    public static boolean isURISchemeAllowed(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // Comparison ignores case, so "HTTPS" passes, while schemes such as "file" or "javascript"
        // do not.
        return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("ftp");
    }

    public static boolean isCollectionStyle(String url) {
        boolean result = false;
        if (IFlowUrlParser.obtain().isIFlowUrl(url)) {
            IflowUrlInfo info = IflowUrlInfo.parse(url);
            result = info.isSlides();
        }
        return result;
    }

    /**
     * 从url中获取doc id
     *
     * @return 文档的 id
     */
    public static String getDocIdFromUrl(String url) {
        IFlowUrlParser urlParser = IFlowUrlParser.obtain();
        if (urlParser.isIFlowUrl(url)) {
            // getDocsId repeats the detail check itself; the isIFlowUrl test here also excludes
            // page-open URLs.
            String docId = urlParser.getDocsId(url);
            if (!TextUtils.isEmpty(docId)) {
                return docId;
            }
        }
        return "";
    }
}
