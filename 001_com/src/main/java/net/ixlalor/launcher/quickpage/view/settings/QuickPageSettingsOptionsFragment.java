/*
 * Shows the quick page options screen inflated from its own XML with no changes at runtime;
 * PREFERENCES holds the string resource id of its notification-enabled key, and TAG is returned as
 * the fragment tag.
 */
package net.ixlalor.launcher.quickpage.view.settings;

import android.os.Bundle;

import net.ixlalor.launcher.R;

public class QuickPageSettingsOptionsFragment extends BaseSettingsFragment {
    public static final String TAG = "QuickPageSettingsOptionsFragment";
    public static final int[] PREFERENCES = new int[]{
            R.string.quick_page_settings_options_preference_notification_enabled
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.quick_page_settings_options_preferences);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
