package com.ixlalor.searchplus.app;

import android.content.Context;

import com.ixlalor.searchplus.app.config.ConfigGrabber;

/**
 * Start of Search Plus inside the host app: starts the background thread and loads the search
 * config (ranking, limits, keyword mappings) on it.
 */
public final class SearchPlusApp {

    private SearchPlusApp() {
    }

    public static void init(Context context) {
        // The application context is passed on, so the singletons never keep an Activity alive.
        Context appContext = context.getApplicationContext();
        AppThread appThread = AppThread.getInstance(appContext);
        // The config loads on AppThread, not on the caller's thread.
        appThread.execute(ConfigGrabber.getInstance(appContext));
    }
}
