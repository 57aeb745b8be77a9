/*
 * Builds the quick page settings screen from its XML resource, then prunes and wires it in a fixed
 * order inside onCreatePreferences. The order is the welcome slogan editor, the iFlow category,
 * the life service cards, the toolbox entry and the parking entry. A card that the device or SKU
 * cannot show is removed from the life service group, and its stored switch is forced to false in
 * the default preferences so the hidden card also reads as off. Slogan edits go straight to the
 * quick page's welcome panel and to PreferencesHelper, and a nested input filter caps the slogan
 * at two lines.
 */
package net.ixlalor.launcher.quickpage.view.settings;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.preference.DividerSwitchPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.oplus.compat.utils.util.VersionUtils;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.ToolBoxActivity;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.quickpage.RCCCard;
import net.ixlalor.launcher.quickpage.cricketdummy.CricketDummyCard;
import net.ixlalor.launcher.quickpage.view.WelcomePanel;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class QuickPageSettingsFragment extends BaseSettingsFragment {
    /**
     * Used both as the log tag and as the value getFragmentTag returns.
     */
    public static final String TAG = "QuickPageSettingsFragment";
    /**
     * Same array as QuickPageSettingsFragmentConst.PREFERENCES: string resource ids whose text is
     * a preference key, not the keys themselves.
     */
    public static final int[] PREFERENCES = QuickPageSettingsFragmentConst.PREFERENCES;

    private Dialog mSloganDialog;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.quick_page_settings_preferences);

        // The stored slogan decides what the editor row shows: the title holds the slogan, and the
        // summary holds a hint only when there is no slogan to show.
        String slogan = PreferencesHelper.getWelcomeTitle(getContext());
        EditTextPreference currentSloganPref = (EditTextPreference) findPreference(mAttachedActivity.getString(R.string.quick_page_settings_preference_slogan));
        // An empty slogan gets a single-space title with the empty-slogan hint as summary.
        if (TextUtils.isEmpty(slogan)) {
            currentSloganPref.setTitle(" ");
            currentSloganPref.setSummary(R.string.slogan_empty_tip);
        } else if (getContext().getResources().getString(R.string.quick_page_welcome_new_title_default).equals(slogan)
                    && !PreferencesHelper.getHasEditWelcomeTitle(getContext())) {
            // The built-in default title counts as empty too, unless PreferencesHelper records
            // that the user has edited the title; a stored value equal to the default resource
            // text with no edit flag shows the hint, not that text.
            currentSloganPref.setTitle(" ");
            currentSloganPref.setSummary(R.string.slogan_empty_tip);
        } else {
            // Any other slogan becomes the title and the hint is cleared.
            currentSloganPref.setTitle(slogan);
            currentSloganPref.setSummary(null);
        }
        // Each time the dialog's EditText is bound, setFilters replaces its filter array with a
        // two-line cap and a 60-character cap.
        currentSloganPref.setOnBindEditTextListener(editText ->
                editText.setFilters(new InputFilter[]{new MaxLinesInputFilter(2), new InputFilter.LengthFilter(60)}));
        currentSloganPref.setOnPreferenceChangeListener((preference, newValue) -> {
            // The welcome panel on screen is updated at once when the quick page has one; the
            // stored title is written either way.
            WelcomePanel welcomePanel = Launcher.getLauncher(getContext()).getQuickPage().getWelcomePanel();
            if (welcomePanel != null) {
                welcomePanel.getWelcomeTitleView().setText(String.valueOf(newValue));
            }
            PreferencesHelper.setWelcomeTitle(getContext(), String.valueOf(newValue));

            // The row's title and summary are refreshed through the shelf task worker's postUI
            // using only the empty check, so text equal to the default title is shown as is here,
            // unlike in the startup check above.
            TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                if (TextUtils.isEmpty(String.valueOf(newValue))) {
                    preference.setTitle(" ");
                    preference.setSummary(R.string.slogan_empty_tip);
                } else {
                    preference.setTitle(String.valueOf(newValue));
                    preference.setSummary(null);
                }
            });
            // Returning true tells the preference to accept and persist the new value as well.
            return true;
        });

        // Category: iFlow
        PreferenceGroup iFlowCategory = (PreferenceGroup) findPreference(mAttachedActivity.getString(R.string.quick_page_settings_category_iflow));
        SkuHelper.isChinaSku();
        // The iFlow category is removed whenever the XML contains it, whatever the SKU.
        if (null != iFlowCategory) {
            getPreferenceScreen().removePreference(iFlowCategory);
        }

        // Rcc Card
        PreferenceGroup lifeServiceCategory = (PreferenceGroup) findPreference(mAttachedActivity.getString(R.string.quick_page_settings_category_life_service));
        // lifeServiceCategory is looked up once and is the parent for every card removed below;
        // when it is null no row is removed, but the forced-false writes still happen.
        String rccCardKey = mAttachedActivity.getString(R.string.quick_page_settings_preference_rcc);
        Preference rccPref = findPreference(rccCardKey);
        // Without an RCC setting switch on this device, the row is removed and its stored key is
        // set to false, so code reading that key sees the card as disabled.
        if (!RCCCard.getInstance().hasRCCSettingSwitch(getContext())) {
            if (lifeServiceCategory != null && rccPref != null) {
                lifeServiceCategory.removePreference(rccPref);
            }
            PreferencesHelper.getDefaultPrefs(mAttachedActivity).edit().putBoolean(rccCardKey, false).apply();
            Log.i(TAG, "[RCCCard] remove RCCSetting");
        }

        // Cricket Dummy Card
        String cricketCardKey = mAttachedActivity.getString(R.string.quick_page_settings_preference_cricket);
        Preference cricketPref = findPreference(cricketCardKey);
        // Same rule for the cricket card when it has no setting switch.
        if (!CricketDummyCard.getInstance().hasCricketSettingSwitch(getContext())) {
            if (lifeServiceCategory != null) {
                lifeServiceCategory.removePreference(cricketPref);
            }
            PreferencesHelper.getDefaultPrefs(
                    mAttachedActivity).edit().putBoolean(cricketCardKey, false).apply();
            Log.i(TAG, "[CricketDummyCard] remove CricketCardSetting");
        } else {
            // A missing cricket row ends onCreatePreferences here, so the toolbox, weather,
            // traffic, express, recommended and parking steps below do not run.
            if (cricketPref == null) {
                Log.e(TAG, "[CricketDummyCard] cannot find the prefernece");
                return;
            }
            // If the row's XML intent resolves to no installed activity, the intent is dropped and
            // no listener is set; otherwise, including when there is no intent, a click listener
            // starts the cricket settings action for result with request code 0.
            if (cricketPref.getIntent() != null && cricketPref.getIntent().resolveActivity(
                    mAttachedActivity.getPackageManager()) == null) {
                cricketPref.setIntent(null);
            } else {
                cricketPref.setOnPreferenceClickListener(preference -> {
                    Intent intent = new Intent(mAttachedActivity.getString(
                            R.string.quick_page_settings_preference_cricket_settings_action));
                    Utilities.startActivityForResultSafely(
                            mAttachedActivity, intent, 0);
                    mAttachedActivity.overridePendingTransition(
                            R.anim.slide_up_in, R.anim.slide_down_out);
                    return true;
                });
            }
            // Turning the switch off sends an explicit broadcast to the sports app's card
            // provider, while turning it on sends nothing; the cast means the row must supply a
            // Boolean value.
            cricketPref.setOnPreferenceChangeListener((preference, newValue) -> {
                if (!((boolean) newValue)) {
                    if (preference.getContext() != null) {
                        Intent intent = new Intent("net.ixlalor.shelf.action.CRICKET_CARD_DISABLED");
                        intent.setClassName("com.ixlalor.opsports", "com.ixlalor.opsports.SportCardProvider");
                        preference.getContext().sendBroadcast(intent);
                    } else {
                        Log.d(TAG, "[CricketDummyCard] cricketPref.setOnPreferenceChangeListener, getContext is null");
                    }
                }
                return true;
            });
            Log.i(TAG, "[CricketDummyCard] Keep CricketCardSetting");
        }

        Preference toolboxPref = findPreference(mAttachedActivity.getString(R.string.quick_page_settings_preference_toolbox));
        // The toolbox row is cast to DividerSwitchPreference; its view click sets the activity's
        // do-not-finish flag, then opens ToolBoxActivity with a scale-fade transition.
        if (null != toolboxPref) {
            ((DividerSwitchPreference) toolboxPref).setOnClickListener(view -> {
                mAttachedActivity.setDoNotFinish(true);
                Intent intent = new Intent(mAttachedActivity, ToolBoxActivity.class);
                Utilities.startActivitySafely(mAttachedActivity, intent);
                mAttachedActivity.overridePendingTransition(
                        R.anim.enter_scale_fade_in, R.anim.no_anim_225);
            });
        }

        // The weather row is removed and its key forced to false unconditionally; the AutoNavi
        // widget provider built here decides only the traffic row.
        ComponentName autonaviWeather = new ComponentName(
                "com.autonavi.manu.widget", "com.autonavi.manu.widget.remoteview.MainAppWidgetProvider");
        String weatherKey = mAttachedActivity.getString(R.string.quick_page_settings_preference_weather);
        Preference weatherPref = findPreference(weatherKey);
        if (lifeServiceCategory != null && weatherPref != null) {
            lifeServiceCategory.removePreference(weatherPref);
        }
        PreferencesHelper.getDefaultPrefs(
                mAttachedActivity).edit().putBoolean(weatherKey, false).apply();

        // When the AutoNavi widget provider is not valid on this device, the traffic row is
        // removed and its stored switch set to false.
        if (!Utilities.isValidProvider(mAttachedActivity, autonaviWeather)) {
            String autonaviTraffic = mAttachedActivity.getString(R.string.quick_page_settings_preference_traffic);
            Preference trafficPref = findPreference(autonaviTraffic);
            if (lifeServiceCategory != null && trafficPref != null) {
                lifeServiceCategory.removePreference(trafficPref);
            }
            PreferencesHelper.getDefaultPrefs(
                    mAttachedActivity).edit().putBoolean(autonaviTraffic, false).apply();
        }

        String expressPreferenceKey = mAttachedActivity.getString(R.string.quick_page_settings_preference_express);
        // Outside the China SKU, the express card row is hidden and switched off.
        if (!SkuHelper.isChinaSku()) {
            Preference package_pref = findPreference(expressPreferenceKey);
            if (lifeServiceCategory != null && package_pref != null) lifeServiceCategory.removePreference(package_pref);
            PreferencesHelper.getDefaultPrefs(
                    mAttachedActivity).edit().putBoolean(expressPreferenceKey, false).apply();
        }

        String recommendedPreferenceKey =
                mAttachedActivity.getString(R.string.quick_page_settings_preference_recommended_cards);
        // Same rule for the recommended cards row.
        if (!SkuHelper.isChinaSku()) {
            Preference quickStartPref = findPreference(recommendedPreferenceKey);
            if (lifeServiceCategory != null && quickStartPref != null) {
                lifeServiceCategory.removePreference(quickStartPref);
            }
            PreferencesHelper.getDefaultPrefs(
                    mAttachedActivity).edit().putBoolean(recommendedPreferenceKey, false).apply();
        }

        // Runs only when VersionUtils reports an OS version other than 11.3. The parking row keeps
        // its fragment only if the Bluetooth car kit settings action resolves within the given
        // package; otherwise setFragment(null) stops the row from opening a sub-screen.
        if (!VersionUtils.isOsVersion11_3()) {
            Intent launchIntent = new Intent(getString(R.string.quick_page_settings_parking_preference_bluetooth_car_kit_settings_action));
            launchIntent.setPackage(getString(R.string.quick_page_settings_parking_preference_bluetooth_car_kit_settings_package));
            if (launchIntent.resolveActivity(mAttachedActivity.getPackageManager()) == null) {
                Preference parkingPref = findPreference(getString(R.string.quick_page_settings_preference_parking));
                if (parkingPref != null) {
                    parkingPref.setFragment(null);
                }
            }
        }
    }

    /**
     * Both iFlow launchers build an intent from the class returned by the Const helper.
     */
    private boolean launchIFlowSubscription(Preference preference) {
        // Sets the do-not-finish flag, starts the activity for result with request code 0 and
        // applies the slide-up transition; returning true marks the click as handled.
        mAttachedActivity.setDoNotFinish(true);
        Intent intent = new Intent(getContext(), QuickPageSettingsFragmentConst.getIFlowSubscriptionLaunchClass());
        Utilities.startActivityForResultSafely(mAttachedActivity, intent, 0);
        mAttachedActivity.overridePendingTransition(
                R.anim.slide_up_in, R.anim.slide_down_out);
        return true;
    }

    private boolean launchIFlowBookmark(Preference preference) {
        // Same sequence as launchIFlowSubscription, aimed at the bookmark activity.
        mAttachedActivity.setDoNotFinish(true);
        Intent intent = new Intent(getContext(), QuickPageSettingsFragmentConst.getIFlowBookmarkLaunchClass());
        Utilities.startActivityForResultSafely(mAttachedActivity, intent, 0);
        mAttachedActivity.overridePendingTransition(
                R.anim.slide_up_in, R.anim.slide_down_out);
        return true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A nextAnim of 0 means the fragment transaction supplied no animation resource, so a
        // scale-fade is chosen by direction: exit_scale_fade_in when entering, and the quick page
        // settings fade-out when leaving.
        if (nextAnim == 0) {
            if (enter) {
                return AnimationUtils.loadAnimation(
                        mAttachedActivity, R.anim.exit_scale_fade_in);
            } else {
                return AnimationUtils.loadAnimation(mAttachedActivity,
                        R.anim.enter_scale_fade_out_quickpage_settings);
            }
        } else {
            // A non-zero nextAnim is never loaded; slide_no_anim is returned in its place.
            Animation nullAnimation = AnimationUtils.loadAnimation(
                    mAttachedActivity, R.anim.slide_no_anim);
            nullAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            return nullAnimation;
        }
    }

    /**
     * Caps the number of lines by counting newline characters. Returning null from filter keeps
     * the inserted text unchanged, while returning a string replaces the insertion with it.
     */
    private class MaxLinesInputFilter implements InputFilter {

        /**
         * A negative value turns the filter off.
         */
        int maxLines = -1;
        private static final char C_ENTER = '\n';

        public MaxLinesInputFilter(int maxLines) {
            this.maxLines = maxLines;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (maxLines < 0) {
                return null;
            } else if (source == null || source.length() == 0) {
                return null;
            } else {
                int enterPosition = -1;
                // With a cap of 0 or 1, the inserted text is cut at its first newline, and the
                // existing text is not counted.
                if (maxLines < 2) {
                    enterPosition = source.toString().indexOf(C_ENTER);
                    if (enterPosition != -1) {
                        return source.toString().substring(0, enterPosition);
                    }
                } else {
                    // For caps of 2 or more, only insertions that contain a newline are trimmed.
                    // Newlines are counted over the whole current text, including any part the
                    // insertion replaces between dstart and dend.
                    if (source.toString().contains(Character.toString(C_ENTER))) {
                        int lines = 0;
                        for (char ch : dest.toString().toCharArray()) {
                            if (ch == C_ENTER) {
                                lines += 1;
                            }
                        }
                        // Example with maxLines 2: dest "x" has no newline, so remainLines is 1.
                        // Inserting a, newline, b, newline, c keeps a, the first newline
                        // (remainLines drops to 0) and b, then breaks at the second newline. If
                        // dest already held one newline, remainLines starts at 0 and only a is
                        // kept.
                        int remainLines = maxLines - 1 - lines;
                        StringBuffer ret = new StringBuffer();
                        for (char ch : source.toString().toCharArray()) {
                            if (ch == C_ENTER) {
                                if (remainLines == 0) {
                                    break;
                                } else {
                                    remainLines -= 1;
                                }
                            }
                            ret.append(ch);
                        }
                        return ret.toString();
                    }
                }
            }
            // Insertions without a newline pass through unchanged.
            return null;
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
