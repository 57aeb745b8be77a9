package net.ixlalor.launcher.quickpage.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.ixlalor.launcher.Utilities;

/**
 * The Shelf's own settings in the launcher preferences: toolbox tip, RCC card state and the
 * online-configured cards (their configs, hidden ids and the next time to fetch them).
 */
public class ShelfPreferencesHelper {

    private static final String KEY_TOOLBOX_TIP_NEED_SHOW = "shelf_toolbox_tip_need_show";
    private static final String KEY_RCC_CARD_FIRST_USE = "shelf_rcc_card_first_use";
    private static final String KEY_KEEP_RCC_SETTING_SWITCH = "shelf_keep_rcc_setting_switch";
    private static final String KEY_RCC_SETTING_MANUAL_USED = "shelf_rcc_setting_manual_used";
    private static final String KEY_CONFIGURABLE_HIDE_ALL = "shelf_configurable_card_hide_all";
    private static final String KEY_CONFIGURABLE_HIDDEN = "shelf_configurable_card_hidden";
    private static final String KEY_CONFIGURABLE_LATEST_UPDATE = "shelf_configurable_card_latest_update";
    private static final String KEY_CONFIGURABLE_LANGUAGE = "shelf_configurable_card_language";
    private static final String KEY_ONLINE_CARD_CONFIGS = "shelf_online_card_configs";

    /** The next fetch of the online cards is spread over the day after the last one. */
    private static final long UPDATE_WINDOW_MS = 24L * 60 * 60 * 1000;

    /**
     * All keys live in the launcher's shared preferences. Their shelf_ prefix keeps them apart
     * from other keys there.
     */
    private static SharedPreferences prefs(Context context) {
        return Utilities.getPrefs(context);
    }

    public static boolean getToolboxTipNeedShow(Context context) {
        // Defaults to true, so the tip shows until setToolboxTipDontShow; nothing here sets it
        // back.
        return prefs(context).getBoolean(KEY_TOOLBOX_TIP_NEED_SHOW, true);
    }

    public static void setToolboxTipDontShow(Context context) {
        // apply writes in the background, but later reads in this process already see the new
        // value.
        prefs(context).edit().putBoolean(KEY_TOOLBOX_TIP_NEED_SHOW, false).apply();
    }

    public static boolean isRCCCardFirstUse(Context context) {
        // Defaults to true until it is set.
        return prefs(context).getBoolean(KEY_RCC_CARD_FIRST_USE, true);
    }

    public static void setRCCCardFirstUse(Context context, boolean firstUse) {
        prefs(context).edit().putBoolean(KEY_RCC_CARD_FIRST_USE, firstUse).apply();
    }

    public static boolean isKeepRCCSettingSwitch(Context context) {
        // Defaults to false until it is set.
        return prefs(context).getBoolean(KEY_KEEP_RCC_SETTING_SWITCH, false);
    }

    public static void setKeepRCCSettingSwitch(Context context, boolean keep) {
        prefs(context).edit().putBoolean(KEY_KEEP_RCC_SETTING_SWITCH, keep).apply();
    }

    public static boolean isRCCSettingManualUsed(Context context) {
        return prefs(context).getBoolean(KEY_RCC_SETTING_MANUAL_USED, false);
    }

    public static void setRCCSettingManualUsed(Context context, boolean used) {
        prefs(context).edit().putBoolean(KEY_RCC_SETTING_MANUAL_USED, used).apply();
    }

    public static boolean getConfigurableCardShouldHideAll(Context context) {
        return prefs(context).getBoolean(KEY_CONFIGURABLE_HIDE_ALL, false);
    }

    public static void setConfigurableCardShouldHideAll(Context context, boolean hideAll) {
        prefs(context).edit().putBoolean(KEY_CONFIGURABLE_HIDE_ALL, hideAll).apply();
    }

    /** A copy of the ids of the online cards the user hid, or null when none was stored. */
    public static Set<String> getHiddenConfigurableCardList(Context context) {
        Set<String> ids = prefs(context).getStringSet(KEY_CONFIGURABLE_HIDDEN, null);
        // A copy, because the set from getStringSet must not be modified.
        return ids == null ? null : new HashSet<>(ids);
    }

    public static void setConfigurableCardHideList(Context context, Set<String> ids) {
        prefs(context).edit().putStringSet(KEY_CONFIGURABLE_HIDDEN, ids).apply();
    }

    /** The time before which the online cards are not fetched again (0: fetch now). */
    public static long getConfigurableCardLatestUpdate(Context context) {
        return prefs(context).getLong(KEY_CONFIGURABLE_LATEST_UPDATE, 0);
    }

    /** Stores lastUpdate plus a random delay within a day as the next fetch time; 0 clears it. */
    public static void setConfigurableCardLatestUpdateRandom(Context context, long lastUpdate) {
        // nextDouble is in [0, 1), so the delay ranges from 0 to just under a day. E.g. lastUpdate
        // 1,000,000 gives a next time from 1,000,000 up to 87,399,999; the cast truncates.
        long next = lastUpdate == 0 ? 0
                : lastUpdate + (long) (new Random().nextDouble() * UPDATE_WINDOW_MS);
        prefs(context).edit().putLong(KEY_CONFIGURABLE_LATEST_UPDATE, next).apply();
    }

    public static String getConfigurableUpdateLanguage(Context context) {
        // Defaults to "" rather than null, so callers can compare it without a null check.
        return prefs(context).getString(KEY_CONFIGURABLE_LANGUAGE, "");
    }

    public static void setConfigurableUpdateLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_CONFIGURABLE_LANGUAGE, language).apply();
    }

    /** The online card configs as the JSON list the server sent, or null before the first fetch. */
    public static String getOnlineCardConfigs(Context context) {
        // null tells "never fetched" apart from any stored list.
        return prefs(context).getString(KEY_ONLINE_CARD_CONFIGS, null);
    }

    public static void setOnlineCardConfigs(Context context, String json) {
        prefs(context).edit().putString(KEY_ONLINE_CARD_CONFIGS, json).apply();
    }
}
