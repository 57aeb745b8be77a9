/*
 * Forwards analytics events to LauncherApplication.logGAEvent and drops them while
 * LauncherApplication reports analytics disabled. A shared instance, created lazily, is reached
 * through getInstance.
 */
package net.ixlalor.launcher.datacollection;

import android.os.Bundle;

import net.ixlalor.launcher.LauncherApplication;

public class GoogleAnalyticsHelper {
    public static String TAG = "GoogleAnalytics";

    private static GoogleAnalyticsHelper sInstance;

    public static GoogleAnalyticsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsHelper();
        }
        return sInstance;
    }

    public void sendToGA4F(final String action, final Bundle payload) {
        if (!LauncherApplication.isGaAnalyticsEnable()) {
            return;
        }
        // Copying into a new Bundle means the logged event does not share the caller's Bundle
        // object.
        Bundle bundle = new Bundle();
        bundle.putAll(payload);
        LauncherApplication.logGAEvent(action, bundle);
    }
}
