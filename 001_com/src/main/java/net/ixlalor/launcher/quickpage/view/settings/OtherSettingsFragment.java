/*
 * Builds the settings screen for the optional quick page items from its XML and then drops each
 * item whose backing widget provider or feature is unavailable. For each dropped item it also
 * writes false under that item's key in the default shared preferences. This keeps the quick page
 * from using a value stored while the item was still shown. When the fragment stops, the activity
 * passes PREFERENCES to the quick page so it reloads these keys.
 */
package net.ixlalor.launcher.quickpage.view.settings;

import android.content.ComponentName;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;

public class OtherSettingsFragment extends BaseSettingsFragment {
    public static final String TAG = "OtherSettingsFragment";
    /**
     * String resource ids of the preference keys, the same ids used as keys below. Frequent apps
     * is listed but is never removed here.
     */
    public static final int[] PREFERENCES = new int[]{
            R.string.quick_page_settings_preference_frequent_apps,
            R.string.quick_page_settings_preference_favorite_contacts,
            R.string.quick_page_settings_preference_card,
            R.string.quick_page_settings_preference_ticket,
            R.string.quick_page_settings_preference_calendar,
            R.string.quick_page_settings_preference_zen_mode
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.quick_page_settings_others_preferences);
        // Four widget providers, each checked with Utilities.isValidProvider; a missing provider
        // removes its item.
        ComponentName vipCardProvider = new ComponentName("com.ixlalor.card",
                "com.ixlalor.card.widget.VipCardWidgetProvider");
        ComponentName ticketProvider = new ComponentName("com.ixlalor.card",
                "com.ixlalor.card.widget.CardWidgetProvider");
        ComponentName calendarProvider = new ComponentName("com.ixlalor.calendar",
                "com.android.calendar.oneplus.appwidget.OPCalendarAppWidgetProvider");
        ComponentName zenModeProvider = new ComponentName("com.ixlalor.brickmode",
                "com.ixlalor.brickmode.receiver.BreathAppWidgetProvider");
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Every block removes the row and then forces its stored value to false with apply(),
        // which writes asynchronously. Removing the row alone would leave an earlier true value in
        // the preferences.
        if (!Utilities.isValidProvider(getActivity(), vipCardProvider)) {
            preferenceScreen.removePreference(findPreference(
                    getActivity().getString(R.string.quick_page_settings_preference_card)));
            PreferencesHelper.getDefaultPrefs(getActivity()).edit()
                    .putBoolean(getActivity().getString(
                            R.string.quick_page_settings_preference_card), false).apply();
        }
        if (!Utilities.isValidProvider(getActivity(), ticketProvider)) {
            preferenceScreen.removePreference(findPreference(
                    getActivity().getString(R.string.quick_page_settings_preference_ticket)));
            PreferencesHelper.getDefaultPrefs(getActivity()).edit()
                    .putBoolean(getActivity().getString(
                            R.string.quick_page_settings_preference_ticket), false).apply();
        }
        if (!Utilities.isValidProvider(getActivity(), calendarProvider)) {
            preferenceScreen.removePreference(findPreference(
                    getActivity().getString(R.string.quick_page_settings_preference_calendar)));
            PreferencesHelper.getDefaultPrefs(getActivity()).edit()
                    .putBoolean(getActivity().getString(
                            R.string.quick_page_settings_preference_calendar), false).apply();
        }
        // Zen mode needs both its provider and ShelfUtils support; failing either removes it.
        if (!Utilities.isValidProvider(getActivity(), zenModeProvider) ||
                !ShelfUtils.isZenModeWidgetSupport(getActivity())) {
            preferenceScreen.removePreference(findPreference(
                    getActivity().getString(R.string.quick_page_settings_preference_zen_mode)));
            PreferencesHelper.getDefaultPrefs(getActivity()).edit()
                    .putBoolean(getActivity().getString(
                            R.string.quick_page_settings_preference_zen_mode), false).apply();
        }
        // Favorite contacts has no provider check and depends only on ShelfUtils.
        if (!ShelfUtils.isFavoriteContactsEnable(getActivity())) {
            preferenceScreen.removePreference(findPreference(
                    mAttachedActivity.getString(R.string.quick_page_settings_preference_favorite_contacts)));
            PreferencesHelper.getDefaultPrefs(getActivity()).edit()
                    .putBoolean(getActivity().getString(
                            R.string.quick_page_settings_preference_favorite_contacts), false)
                    .apply();
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
