/*
 * Reports which drawer search gesture is configured, as an analytics event named
 * "launcher_options". It derives the drawer mode from two stored preferences and maps that mode to
 * a short label.
 */
package net.ixlalor.launcher.datacollection;

import android.content.Context;
import android.os.Bundle;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;

class DataCollectStrategyQuickSearchGesture implements Runnable {
    private final static String TAG = DataCollectStrategyQuickSearchGesture.class.getSimpleName();

    @Override
    public void run() {
        final Context appContext = LauncherApplication.getAppContext();

        // Any mode other than the two swipe search modes keeps this "off" label, because the
        // switch has no default branch.
        String modeForAnalytics = "off";
        Utilities.DrawerMode mode = Utilities.getDrawerMode(PreferencesHelper.allAppsSearchEnable(appContext),
                PreferencesHelper.getSearchModeType(appContext));
        switch (mode) {
            case SWIPE_SEARCH:
                modeForAnalytics = "swipe_up";
                break;
            case SWIPE_UP_HOLD_SEARCH:
                modeForAnalytics = "swipe_up_and_hold";
                break;
        }

        // The payload holds one string value under "quick_search_gesture", for example
        // "swipe_up_and_hold" for SWIPE_UP_HOLD_SEARCH.
        Bundle payload = new Bundle();
        payload.putString("quick_search_gesture", modeForAnalytics);
        AnalyticHelper.get().putAnalyticsGA4F("launcher_options", payload);
    }
}
