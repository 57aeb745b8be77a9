package com.heytap.iflow.business.schema;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.iflow.business.instant.InstantAppUtils;
import com.heytap.iflow.common.deeplink.DeepLinkOpenHelper;
import com.heytap.iflow.common.util.UrlUtils;
import com.heytap.iflow.web.IWebViewFunc;

/**
 * Decides whether a url a detail page is about to load is a link into another app, and opens it.
 */
public class DeepLinkHandler {
    public static final int NOT_HANDLED = 0;
    public static final int OPENED_APP = 1;
    public static final int OPENED_INSTANT_APP = 2;
    public static final int BLOCKED = 3;

    /**
     * Web urls stay in the page (0). An instant-app link or any other accepted scheme is handed to
     * the app that takes it (2 or 1); a scheme no app takes is kept from the page (3).
     */
    public static int checkOpenDeepLink(Activity activity, IWebViewFunc webView, String url) {
        // These cases return before any app is started, so the page keeps loading the url.
        if (TextUtils.isEmpty(url) || UrlUtils.isHttpURL(url) || !UrlUtils.isUriSchemaAccepted(url)) {
            return NOT_HANDLED;
        }
        // Tested first so an instant-app link reports 2 and not 1. Both paths use the same opener,
        // and a failed start gives BLOCKED either way.
        if (InstantAppUtils.isOapsUri(url, activity)) {
            return DeepLinkOpenHelper.start(activity, url) ? OPENED_INSTANT_APP : BLOCKED;
        }
        return DeepLinkOpenHelper.start(activity, url) ? OPENED_APP : BLOCKED;
    }

    /**
     * Any code not listed, including 0, reads "not handled".
     */
    public static String overrideDesc(int result) {
        switch (result) {
            case OPENED_APP:
                return "opened app";
            case OPENED_INSTANT_APP:
                return "opened instant app";
            case BLOCKED:
                return "blocked";
            default:
                return "not handled";
        }
    }
}
