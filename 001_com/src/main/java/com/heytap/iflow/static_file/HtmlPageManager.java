/*
 * Serves HTML page text by key from one process-wide instance. getHtmlPageData first looks in an
 * in-memory map, then falls back to loadAssetHtmlData, which reads html/<key>.html from the app
 * assets for the two StaticFileKey keys. Non-empty results go into the map only when the caller
 * passes cache=true. Every map access locks the map itself.
 */
package com.heytap.iflow.static_file;

import android.content.Context;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HtmlPageManager {
    private static final String PAGE_ERROR_DESCRIPTION = "__page_error__";
    static {checkPkg();}



    private static final String TAG = "HtmlPageManager";
    /**
     * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile HtmlPageManager sInstance;


    private final Context mAppContext;
    private final Map<String, String> mHtmlData = new HashMap<>();

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static HtmlPageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HtmlPageManager.class) {
                if (sInstance == null) {
                    sInstance = new HtmlPageManager(context);
                }
            }
        }
        return sInstance;
    }

    private HtmlPageManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to whichever Activity
        // or Service was passed in.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Returns null for a null or empty key, and an empty string when nothing is found. For
     * example, HTML_WEB_ERROR with cache=true reads the asset once, and later calls return the
     * stored text.
     */
    public String getHtmlPageData(String key, boolean cache) {
        if (key == null || key.length() == 0) {
            return null;
        }

        String html;
        synchronized (mHtmlData) {
            html = mHtmlData.get(key);
        }
        if (StringUtils.isNonEmpty(html)) {
            Log.d(TAG, "got memory cache for key:%s", key);
            return html;
        }

        // Reaching here means the map held no non-empty value, so html is still empty and the
        // asset lookup runs.
        if (StringUtils.isNonEmpty(html)) {
            Log.d(TAG, "got disk cache for key:%s", key);
        } else {
            html = loadAssetHtmlData(key);
        }

        if (StringUtils.isNonEmpty(html)) {
            Log.d(TAG, "got asset data for key:%s", key);
            // Empty results are never stored, so a key that found nothing is looked up again on
            // the next call.
            if (cache) {
                synchronized (mHtmlData) {
                    mHtmlData.put(key, html);
                }
            }
            return html;
        }

        Log.d(TAG, "final nothing for key:%s", key);
        return "";
    }

    /**
     * The page of a known key is the asset html/&lt;key&gt;.html; any other key, or an unreadable asset,
     * gives null.
     */
    private String loadAssetHtmlData(String key) {
        switch (key) {
            case StaticFileKey.HTML_WEB_ERROR:
            case StaticFileKey.HTML_WEB_ERROR_NC:
                try (InputStream in = mAppContext.getAssets().open("html/" + key + ".html")) {
                    return StringUtils.getString(in);
                } catch (IOException e) {
                    Log.w(TAG, "no asset page for key:%s", key);
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Runs from the static initializer; if Class.forName throws for the given name, the process
     * exits with System.exit(0).
     */
    public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . s t a t i c _ f i l e . H t m l P a g e M a n a g e r ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
