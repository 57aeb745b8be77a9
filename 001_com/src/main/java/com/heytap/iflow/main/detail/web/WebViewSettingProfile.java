/*
 * Configures a WebSettings instance for page display and gives it a custom user agent. The user
 * agent is built from the platform version, default locale, device model and build id, plus the
 * Chrome token taken from the WebView's original agent string. It is stored in a static field, so
 * the first build is reused for every later WebView in the process. As in the other class, a
 * class-name check runs when the class loads.
 */
package com.heytap.iflow.main.detail.web;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.common.BrowserIdentity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies the webview settings and builds the user agent.
 */
public class WebViewSettingProfile {
    private static String cachedUserAgent;

    static {
        checkPkg();
    }

    /**
     * The user agent is set last because it is derived from the agent string these settings
     * already hold.
     */
    public static void applySettings(Context context, WebSettings s) {
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        s.setLoadsImagesAutomatically(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setJavaScriptEnabled(true);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        s.setUseWideViewPort(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);

        s.setUserAgentString(buildUserAgent(context, s.getUserAgentString()));
    }

    private static String buildUserAgent(Context context, String originUa) {
        // A non-empty cached value returns at once, so the context and originUa of later calls are
        // ignored.
        if (!TextUtils.isEmpty(cachedUserAgent)) {
            return cachedUserAgent;
        }

        StringBuffer uaString = new StringBuffer();
        uaString.append("Android ");
        uaString.append(Build.VERSION.RELEASE);
        uaString.append("; ");

        // Add locale information.
        Locale loc  = Locale.getDefault();
        // Adds the language plus a lower-cased country after a dash, such as "en-us". It falls
        // back to "en" only when the language is null.
        String country = loc.getCountry();
        String language = loc.getLanguage();
        if (language != null) {
            uaString.append(language);
            if (country != null) {
                uaString.append("-");
                uaString.append(country.toLowerCase());
            }
        } else {
            uaString.append("en");
        }

        uaString.append("; ");
        uaString.append(Build.MODEL);
        final String id = Build.ID;
        // The " Build/" part is added only when Build.ID is non-empty.
        if (id.length() > 0) {
            uaString.append(" Build/");
            uaString.append(id);
        }

        String chromeVersion = extractChromeVersion(originUa);
        String appVersion = AppUtils.getVersionName(context);

        // The parts fill the template in order: the platform and locale text, the Chrome token,
        // the UA browser name and the app version name. A sample start is "Mozilla/5.0 (Linux; U;
        // Android 12; en-us; MODEL Build/ID)".
        cachedUserAgent = String.format(
                "Mozilla/5.0 (Linux; U; %s) AppleWebKit/537.36 (KHTML, like Gecko)"
                        + " Version/4.0 %s Mobile Safari/537.36 %s/%s",
                uaString, chromeVersion, BrowserIdentity.getBrowserNameForUA(context), appVersion);
        return cachedUserAgent;
    }

    /**
     * Returns the whole first match including its prefix, for example "Chrome/90.0.1" from "...
     * Chrome/90.0.1 Mobile ...", or an empty string when the original agent has no Chrome token.
     */
    private static String extractChromeVersion(String origUa) {
        Matcher matcher = chromePattern.matcher(origUa);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . W e b V i e w S e t t i n g P r o f i l e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Matches "Chrome/" and every character after it up to the next whitespace.
     */
    private static Pattern chromePattern = Pattern.compile("Chrome/[^\\s]*");
}
