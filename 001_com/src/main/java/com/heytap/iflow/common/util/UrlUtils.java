/*
 * Classifies URL strings by substring or regular expression, and strips fixed prefix/suffix pairs
 * from titles. The methods are independent; the only shared state is the lazily compiled scheme
 * pattern and the pair list filled once at class load.
 */
package com.heytap.iflow.common.util;

import android.text.TextUtils;
import android.util.Pair;

import com.heytap.browser.tools.util.MD5Utils;
import com.heytap.iflow.common.network.WebAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UrlUtils {
    private static final String TAG = "UrlUtils";
    private static Pattern sAcceptedUriSchemaPattern = null;
    /**
     * Each pair is (prefix, suffix); filterTitle uses the first pair that matches at both ends.
     */
    private static final List<Pair<String, String>> sHostFilterWords = new ArrayList();

    static {
        sHostFilterWords.add(new Pair("【一点资讯】", "www.yidianzixun.com"));
        sHostFilterWords.add(new Pair("", "-今日头条"));
        sHostFilterWords.add(new Pair("", "[一点资讯]"));
    }

    private UrlUtils() {
    }

    /**
     * Returns str2 unless it ends in "_0", str is non-null, and str3 is empty or differs from a
     * nested MD5 checksum of "str,str2" with a fixed suffix; in that case every "_0" becomes "_1".
     */
    private static String checkBarStyle(String str, String str2, String str3) {
        if (StringUtils.isNonEmpty(str2) && str2.endsWith("_0") && str != null) {
            if (!StringUtils.isNonEmpty(str3) || !str3.equals(MD5Utils.checkSum(MD5Utils.checkSum(String.format(Locale.US, "%s,%s", new Object[]{str, str2})) + ",ALK7*UI23]^#"))) {
                return str2.replace("_0", "_1");
            }
        }
        return str2;
    }

    public static boolean isCommentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("comment")) {
            return true;
        }
        return false;
    }

    public static boolean isUrl(String url) {
        try {
            // A WebAddress parse failure is caught below and reported as false.
            WebAddress webAddress = new WebAddress(url);
            if (TextUtils.isEmpty(webAddress.getScheme()) || TextUtils.isEmpty(webAddress.getHost())) {
                return false;
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean isHttpURL(String url) {
        // Matches the scheme text anywhere in the string, not only at the start.
        if (!TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"))) {
            return true;
        }
        return false;
    }

    public static boolean isUriSchemaAccepted(String url) {
        // The whole string must match, and the scheme needs at least one character after it:
        // "about:" fails, "about:blank" passes.
        if (TextUtils.isEmpty(url) || !getAcceptUriSchemaPattern().matcher(url).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Synchronized so concurrent first calls compile the pattern only once.
     */
    private static synchronized Pattern getAcceptUriSchemaPattern() {
        if (sAcceptedUriSchemaPattern == null) {
            sAcceptedUriSchemaPattern = Pattern.compile("(?i)((?:http|https|file|content):\\/\\/|(?:inline|data|about|javascript):)(.+)");
        }
        return sAcceptedUriSchemaPattern;
    }

    public static String filterTitle(String title) {
        for (Pair<String, String> pair : sHostFilterWords) {
            String suffix = pair.second;
            String prefix = pair.first;
            if (!TextUtils.isEmpty(title) && title.startsWith(prefix) && title.endsWith(suffix)) {
                // Cuts at the first occurrence of the suffix; with an empty prefix and suffix
                // "-S", "News-S" gives "News".
                return title.substring(prefix.length(), title.indexOf(suffix));
            }
        }
        return title;
    }

    public static boolean isTouTiaoUrl(String url) {
        return url != null && url.contains("toutiao");
    }

    public static boolean isYiDianUrl(String url) {
        return url != null && url.contains("yidian");
    }
}
