/*
 * Holds the quick page settings key list and returns the iFlow subscription and bookmark activity
 * classes that QuickPageSettingsFragment's launch methods build intents from.
 */
package net.ixlalor.launcher.quickpage.view.settings;

import android.app.Activity;

import com.heytap.iflow.main.bookmark.MyBookmarkActivity;
import com.heytap.iflow.main.subscribe.MySubscribeActivity;

import net.ixlalor.launcher.R;

public class QuickPageSettingsFragmentConst {
    /**
     * Eight string resource ids whose resolved text is a preference key, so callers need getString
     * to get each key; QuickPageSettingsFragment.PREFERENCES refers to this same array.
     */
    public static final int[] PREFERENCES = new int[]{
            R.string.quick_page_settings_preference_weather,
            R.string.quick_page_settings_preference_parking,
            R.string.quick_page_settings_preference_pedometer,
            R.string.quick_page_settings_preference_traffic,
            R.string.quick_page_settings_preference_quick_note,
            R.string.quick_page_settings_preference_toolbox,
            R.string.quick_page_settings_preference_cricket,
            R.string.quick_page_settings_preference_rcc,
    };

    /** The news feed's followed publishers. */
    public static Class<? extends Activity> getIFlowSubscriptionLaunchClass() {
        return MySubscribeActivity.class;
    }

    /** The news feed's bookmarks. */
    public static Class<? extends Activity> getIFlowBookmarkLaunchClass() {
        return MyBookmarkActivity.class;
    }
}
