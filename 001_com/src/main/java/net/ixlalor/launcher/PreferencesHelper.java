/*
 * Stores and reads the launcher's user settings and one-off flags across five SharedPreferences
 * stores: the app's default preferences, a main launcher file, a file kept apart from the others,
 * a device file and a gesture-settings file. Most methods are paired static getters and setters
 * over one key. Each getter returns a fixed default when its key is absent, and each setter writes
 * asynchronously through apply(). Several getters also repair or migrate what they read and write
 * the result back, so a read can change stored state: search bar style, wallpaper tile, minus-one
 * screen, swipe-down type and emergency card all do this. Methods without a Context parameter take
 * the application context from LauncherApplication and return a fixed fallback when it is null.
 * Nested enums turn stored ints into options that carry a display-name resource and light and dark
 * animation asset names.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.ixlalor.launcher.canvas.CanvasProvider;
import net.ixlalor.launcher.config.FeatureFlags;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.customization.IconSizeUtils;
import net.ixlalor.launcher.customization.MinusOneScreen;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.googlenow.OverlayCallbackImpl;
import net.ixlalor.launcher.migrate.MigrationManager;
import net.ixlalor.launcher.wallpaper.tileinfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

// Add a PreferencesHelper where to put things such as sharedprefs
// classes with only static helper functions...
public class PreferencesHelper {

    /**
     * Log tag for every Log.d and Log.e call in this class; it is the simple class name, so
     * renaming the class changes what log filters must match.
     */
    private static final String TAG = PreferencesHelper.class.getSimpleName();

    // Behaviour
    public static final String DISCOVER_SHARED_OVERLAY_SUPPORTED = "discover_shared_overlay_supported";

    /**
     * Int key in the gesture-settings file. Only 1 and 2 map to SwipeDownToAccessType constants,
     * and any other stored value is read back as QUICK_SETTINGS.
     */
    public static final String SWIPE_DOWN_ACCESS_TYPE = "swipe_down_access_type";
    /**
     * Long key in the gesture-settings file. getGoogleAppVersion returns 0 when the key is absent
     * or no application context exists, so 0 means "not recorded".
     */
    public static final String GOOGLE_APP_VERSION = "discover_app_version";
    /**
     * Boolean in the gesture-settings file; swipeDownEnabled defaults it to true, so swipe-down
     * counts as on until something writes false.
     */
    public static final String SWIPE_DOWN_ENABLED_SAVED = "swipe_down_enabled_saved";
    /**
     * Evaluated once when the class loads, from SkuHelper. Later changes to what SkuHelper reports
     * do not reach this constant during the same process.
     */
    public static final int SWIPE_DOWN_ACCESS_DEFAULT = SkuHelper.getSwipeDownAccessDefaultValue();
    /**
     * Stored preference value of SwipeDownToAccessType.QUICK_SETTINGS; changing it would make ints
     * already on disk resolve to a different option.
     */
    public static final int SWIPE_DOWN_ACCESS_QUICK_SETTINGS = 1;
    /**
     * Stored preference value of SwipeDownToAccessType.SHELF; getSwipeDownAccessType may rewrite
     * it to 1 on devices whose SKU hides the shelf option.
     */
    public static final int SWIPE_DOWN_ACCESS_SHELF = 2;
    /**
     * Holds a MinusOneScreen written with String.valueOf and read back with
     * MinusOneScreen.fromString. It also serves as the legacy source from which the enabled flag
     * is derived.
     */
    public static final String MINUS_ONE_SCREEN_TYPE_SAVED = "left_most_screen_type_saved";
    /**
     * Boolean in the gesture-settings file. When it is absent but the type key exists,
     * isMinusOneScreenEnabled derives it from the type on first read.
     */
    public static final String MINUS_ONE_SCREEN_ENABLED_SAVED = "custom_page_enabled_saved";
    /**
     * Read by doubleTabToLockEnabled with default false, so double-tap-to-lock is off until set.
     */
    public static final String DOUBLE_TAP_ENABLED_SAVED = "double_tap_to_lock_enabled_saved";
    /**
     * Read by hideLabelEnabled with default false, so workspace labels show until set.
     */
    public static final String HIDE_WORKSPACE_ICON_LABEL_ENABLED_SAVED = "hide_workspace_icon_label_enabled_saved";
    /**
     * Only consulted when FeatureFlags.CANVAS_FEATURE_ENABLED is true; otherwise
     * isCanvasAODEnabled returns false without reading it.
     */
    public static final String CANVAS_AOD_ENABLED = "canvas_aod_enabled";
    /**
     * Lives in the no-restore file and is a read-once flag:
     * getBuiltInWallpaperRestoreFailedSinceLastCheck removes it every time it finds it.
     */
    private static final String KEY_BUILT_IN_WALLPAPER_RESTORE_FAILED = "built_in_wallpaper_restored_failed";
    /**
     * Absence reads as true. setResetWallpaperAfterRestore stores false, and the next
     * getResetWallpaperAfterRestore reports false once and removes the key.
     */
    private static final String KEY_RESET_DEFAULT_WALLPAPER_DONE = "reset_default_wallpaper_done";
    /**
     * Plain string in the default preferences; getDuid returns "" when nothing was saved.
     */
    private static final String KEY_EXPRESSAGE_CARD_DUID = "key_expressage_card_duid";
    /**
     * Value stored under NOTIFICATION_DOT_TYPE; it is the default unless SkuHelper.isVerizon()
     * holds.
     */
    public static final int NOTIFICATION_DOT = 0;
    /**
     * When getNotificationType returns this value, isIconBadgeEnabled is true; every other stored
     * int, including NOTIFICATION_DOT, gives false.
     */
    public static final int NOTIFICATION_NUMBER = 1;
    /**
     * Int key in the main launcher file holding NOTIFICATION_DOT or NOTIFICATION_NUMBER; any other
     * int is stored as given.
     */
    public static final String NOTIFICATION_DOT_TYPE = "notification_dot_type";
    /**
     * Boolean set by setHasParkingRecord. It is the only reliable "has data" signal, since
     * clearing leaves a 0,0 location in place.
     */
    public static final String KEY_PARKING_HAS_RECORD = "key_parking_has_record";
    /**
     * Stored as a single "x,y" string built from two doubles and split again by
     * getLatestParkingLocation.
     */
    public static final String KEY_PARKING_LATEST_LOCATION = "key_parking_latest_location";
    /**
     * Long timestamp; clearParkingLatestPosition writes 0 rather than removing the key.
     */
    public static final String KEY_PARKING_LATEST_TIMESTAMP = "key_parking_latest_timestamp";
    /**
     * Boolean in the default preferences, default false.
     */
    private static final String KEY_PARKING_BT_SETTING = "key_parking_bt_setting";
    /**
     * Consent key meant to be passed into setUserDataConsent and getUserDataConsent, which take
     * the key as a parameter and default to false.
     */
    public static final String KEY_USER_DATA_CONSENT_PARKING = "user_data_consent_key_parking";
    /**
     * Also used as a caller-supplied key; it is stored in the same default preferences file as the
     * consent values.
     */
    public static final String KEY_USER_DATA_CONSENT_PARKING_BEEN_SET = "user_data_consent_key_parking_been_set";
    /**
     * Weather consent key for the generic consent accessors; absent means false.
     */
    public static final String KEY_USER_DATA_CONSENT_WEATHER = "user_data_consent_key_weather";
    /**
     * Each explanation-shown key below is a default-preferences boolean that defaults to false, so
     * the explanation counts as not yet shown until its setter runs.
     */
    private static final String KEY_PEDOMETER_PERMISSION_EXPLANATION_SHOWN =
            "pedometer_permission_explanation_shown";
    /**
     * Weather counterpart, read and written only through its own getter and setter pair.
     */
    private static final String KEY_WEATHER_PERMISSION_EXPLANATION_SHOWN =
            "weather_permission_explanation_shown";
    /**
     * Parking counterpart, default false.
     */
    private static final String KEY_PARKING_PERMISSION_EXPLANATION_SHOWN =
            "parking_permission_explanation_shown";
    /**
     * Contacts counterpart. The stored key text says "contacts" while the constant name says
     * CONTACT, so look the key up by its string when inspecting stored data.
     */
    private static final String KEY_CONTACT_PERMISSION_EXPLANATION_SHOWN =
            "contacts_permission_explanation_shown";
    /**
     * The weather assistant keys below hold free-form strings or numbers in the default
     * preferences; string getters return "" when absent.
     */
    private static final String KEY_WEATHER_ASSISTANT_ADVICE_NAME = "weather_assistant_advice_name";
    private static final String KEY_WEATHER_ASSISTANT_ADVICE_DATA = "weather_assistant_advice_data";
    private static final String KEY_WEATHER_ASSISTANT_LOTTIE = "weather_assistant_lottie";
    /**
     * Long timestamp. Its getter defaults to -1, which separates "never updated" from any real
     * time value.
     */
    private static final String KEY_WEATHER_ASSISTANT_LAST_UPDATED = "weather_data_last_update";
    /**
     * Int retry counter, default 0; the caller owns incrementing and resetting it.
     */
    private static final String KEY_WEATHER_ASSISTANT_UPDATE_RETRIES = "weather_data_retries";
    /**
     * Boolean in the gesture-settings file. Whether the key exists at all, not its value, decides
     * shouldShowRecommendWelcomeDialog.
     */
    public static final String KEY_RECOMMEND_FOLDER = "recommend_folder";
    /**
     * Set to true by setRecommendFolderGDPRDismissed; nothing in this class writes false.
     */
    public static final String KEY_RECOMMEND_FOLDER_GDPR = "recommend_folder_gdpr";
    /**
     * Boolean in the gesture-settings file, default false.
     */
    private static final String OVERVIEW_MENU_TIP_KEY = "overview_menu_tip";
    /**
     * Int counter in the gesture-settings file; its getter defaults to 1, not 0.
     */
    private static final String OVERVIEW_MENU_TIP_COUNT_KEY = "overview_menu_tip_count";
    /**
     * Boolean in the main launcher file, reached only through the application context.
     */
    private static final String APP_TAG_ORDER_CHANGED = "app_tag_order_changed";

    /**
     * JSON string in the default preferences; the getter returns "" when absent.
     */
    private static final String KEY_APP_DB_HELPER_HIDDEN_MIGRATE_COMPONENT_NAME_STAMP =
            "key_app_db_helper_hidden_migrate_component_name_stamp";
    /**
     * JSON string in the default preferences, paired with the hidden-app stamp above.
     */
    private static final String KEY_LAUNCHER_PROVIDER_MIGRATE_COMPONENT_NAME_STAMP =
            "key_launcher_provider_migrate_component_name_stamp";

    /**
     * String set of package names in the default preferences, edited by addRecommendApp and
     * removeRecommendApp.
     */
    public static final String KEY_RECOMMEND_APPS_PACKAGE_NAME = "recommend_apps_package_name";
    /**
     * Int in the gesture-settings file mapped through LauncherMode.fromPreferencesValue; absent
     * means LAUNCHER_MODE_DRAWER.
     */
    public static final String KEY_LAUNCHER_MODE = "launcher_mode";
    /**
     * Boolean in the default preferences, default false.
     */
    public static final String KEY_SHELF_SETTING_CRICKET_CARD_MANUAL_USED = "shelf_cricket_dummy_card_setting_used";

    /**
     * Defaults to true, unlike the other cricket keys, so "first use" holds until false is
     * written.
     */
    public static final String KEY_SHELF_SETTING_CRICKET_CARD_FIRST_TIME_USE = "shelf_cricket_dummy_card_setting_first_time_use";
    /**
     * Boolean, default false.
     */
    public static final String KEY_SHELF_CRICKET_CARD_KEEP_SETTING = "shelf_cricket_dummy_card_keep_setting";
    /**
     * Boolean despite its name: true and false select between two shelf content types.
     */
    public static final String KEY_SHELF_DEFAULT_CONTENT_TYPE = "shelf_news_content_type_selected";
    /**
     * Last MCC string saved on a configuration change; "" when none was saved.
     */
    public static final String KEY_LATEST_MCC_FROM_CONFIGURATION_CHANGE = "shelf_mcc_from_latest_configuration_change";

    // Data Collection
    public static final String KEY_DC_WALLPAPER_NEW_APPLY = "key_dc_wallpaper_new_apply";


    /**
     * Boolean in the no-restore file; only ever set to true here.
     */
    public static final String KEY_LAUNCHER_LAYOUT = "launcher_layout_service";
    /**
     * Default true, but isEmergencyCardFeatureOn overwrites it with false on any device where
     * SkuHelper.isChinaSku() is false.
     */
    private static final String KEY_EMERGENCY_CARD_FEATURE_ON = "key_emergency_card_switch";
    /**
     * Boolean in the gesture-settings file, default false.
     */
    public static final String KEY_SIMPLIFY_LAUNCHER_USED = "simplify_launcher_used";
    /**
     * Boolean in the gesture-settings file, default false.
     */
    public static final String KEY_STANDARD_LAUNCHER_USED = "standard_launcher_used";
    /**
     * Stored key text is spelled "simplfy"; it must match exactly to read existing data.
     */
    public static final String KEY_SIMPLIFY_NEED_PUT_MISS_ICON_ORDER_BY_CATEGORY = "simplfy_need_put_miss_icon_order_by_category";
    /**
     * Boolean in the default preferences, default false.
     */
    public static final String KEY_SHOWED_SWITCH_SIMPLIFY_LAUNCHER_NOTIFICATION = "showed_switch_simplify_launcher_notification";

    /**
     * Only removed here, by clearHiddenSpaceTipDismissed; no setter for it appears in this class.
     */
    private static final String HIDDEN_SPACE_TIP_DISMISSED_KEY = "hidden_space_tip_dismissed";
    /**
     * The hidden-space and hidden-apps flags below live in the main launcher file and are only
     * ever set to true by their setters.
     */
    private static final String HIDDEN_SPACE_FORCE_TIP_DISMISSED_KEY = "hidden_space_force_tip_dismissed";
    private static final String HIDDEN_APPS_TIP_DISMISSED_KEY = "hidden_apps_tip_dismissed";
    /**
     * Toggled through the application context; each change is also reported to AnalyticHelper as
     * "hide_pass".
     */
    private static final String HIDDEN_SPACE_PASSWORD_ENABLED = "hidden_space_password_enabled";
    /**
     * Set to true once and never reset in this class.
     */
    private static final String HIDDEN_SPACE_SECURITY_HINT_USER_CHECKED = "hidden_space_security_hint_user_checked";

    /**
     * Int counter in the default preferences, incremented by shouldShowAppCategoryTips.
     */
    private static final String APP_CATEGORY_TIP_SHOWN_COUNT = "pref_app_category_tip_shown_count";
    /**
     * shouldShowAppCategoryTips returns true while the counter is below this value, which allows
     * three showings.
     */
    private static final int MAX_APP_CATEGORY_TIP_SHOWN_COUNT = 3;
    /**
     * Boolean in the gesture-settings file, default false.
     */
    public static final String KEY_GLOBAL_SEARCH_SETTING_SWITCH = "global_search_setting_switch";

    /**
     * String in the main launcher file written by saveKeyboardName; no reader appears in this
     * class.
     */
    public static final String KEY_ALL_APPS_KEYBOARD = "all_apps_keyboard";
    /**
     * Defaults to true, so suggested apps are on until turned off.
     */
    public static final String KEY_ALL_APPS_SUGGESTION_APPS = "suggestion_apps";
    /**
     * Defaults to true, so search history is on until turned off.
     */
    public static final String KEY_ALL_APPS_SEARCH_HISTORY = "search_history";
    /**
     * Defaults to false, unlike the two keys above it.
     */
    public static final String KEY_ALL_APPS_SEARCH_ENABLE = "all_apps_quick_search_enable";
    /**
     * Int holding a SwipeSearchModeType preference value, default DRAWER_MANAGEMENT_DEFAULT.
     */
    public static final String KEY_ALL_APPS_SEARCH_MODE = "all_apps_search_mode";
    /**
     * These two are Settings.System names, not SharedPreferences keys; areSoftwareKeysEnabled
     * reads them from the system settings provider.
     */
    public static final String BUTTONS_SHOW_ON_SCREEN_NAVKEYS = "buttons_show_on_screen_navkeys";
    /**
     * If either system setting equals 1, areSoftwareKeysEnabled returns true.
     */
    public static final String DEV_FORCE_SHOW_NAVBAR = "dev_force_show_navbar";
    // Existing preferences
    public static final String APP_DRAWER_KEY = "app_drawer_key";
    /**
     * Legacy boolean, true meaning hidden. It is read only when SEARCH_BAR_STYLE is absent, to
     * seed that newer key.
     */
    public static final String SEARCH_BAR_VISIBILITY = "pref_search_bar";
    /**
     * Holds "default", "transparent" or "hidden"; anything else triggers migration from
     * SEARCH_BAR_VISIBILITY on read.
     */
    public static final String SEARCH_BAR_STYLE = "pref_search_bar_style";
    /**
     * Holds ICON_SIZE_SMALL, ICON_SIZE_MEDIUM or ICON_SIZE_LARGE; the value is cached in sIconSize
     * after the first read.
     */
    public static final String ICON_SIZE = "pref_icon_size";
    private static final String ICON_BADGE_ENABLED = "icon_badge_enabled";
    /**
     * Set to true by setWelcomeTitle, so saving a title always marks it as edited.
     */
    public static final String HAS_EDIT_WELCOME_TITLE = "pref_has_edit_welcome_title";
    /**
     * The welcome title string; getWelcomeTitle falls back to a resource string when it is absent.
     */
    public static final String WELCOME_TITLE = "pref_welcome_title";
    /**
     * One-shot flag consumed by hasShownPreferenceDialog, which sets it as a side effect of
     * reading it.
     */
    public static final String PERMISSIONS_DIALOG = "pref_has_shown_permissions_dialog";
    /**
     * Boolean written by setWelcomePanelWeatherEnabled.
     */
    public static final String WEATHER = "pref_weather";
    // AppDrawerSize
    private static final String APP_DRAWER_LARGE = "large";
    /**
     * String values stored under APP_DRAWER_KEY; "standard" is the default when the key is absent.
     */
    private static final String APP_DRAWER_STANDARD = "standard";
    private static final String APP_DRAWER_SMALL = "small";
    /**
     * Sizes carried by the AppDrawerSizeCatalog constants: large 5, standard 4, small 3.
     */
    private static final int APP_DRAWER_LARGE_SIZE = 5;
    private static final int APP_DRAWER_STANDARD_SIZE = 4;
    private static final int APP_DRAWER_SMALL_SIZE = 3;

    /**
     * Boolean set once memo data has been migrated; default false.
     */
    public static final String MEMO_MIGRATION = "pref_shelf_memo_migration";

    /**
     * Boolean in the default preferences, default false.
     */
    public static final String KEY_NEED_SHOW_SWIPE_DOWN_TO_ACCESS_SHELF_NOTIFICATION = "need_show_swipe_down_to_access_shelf_notification";
    /**
     * Companion flag recording that the check behind
     * KEY_NEED_SHOW_SWIPE_DOWN_TO_ACCESS_SHELF_NOTIFICATION was done.
     */
    public static final String KEY_NEED_SHOW_SWIPE_DOWN_TO_ACCESS_SHELF_NOTIFICATION_CHECKED = "need_show_swipe_down_to_access_shelf_notification_has_checked";
    // Shared preferences
    public static final String WALLPAPER_TILE = "pref_wallpaper_tile";
    /**
     * Removed together with WALLPAPER_TILE by clearWallpaperTileAndColor, and removed on its own
     * by removeDeprecatedWallpaperSettings.
     */
    public static final String WALLPAPER_COLOR = "pref_wallpaper_color";
    /**
     * Int in the default preferences, default 0.
     */
    private static final String WALLPAPER_PREFERENCE_VERSION = "pref_wallpaper_preference_version";
    /**
     * Boolean in the main launcher file, default false.
     */
    private static final String KEY_MULTI_STATES_CHANGE = "multi_states_change";
    public static final String ICON_SIZE_SMALL = "S";
    public static final String ICON_SIZE_MEDIUM = "M";
    public static final String ICON_SIZE_LARGE = "L";
    /**
     * Only counts as completed in hasWallpaperSetupCompleted if the reset-after-restore check also
     * passes.
     */
    public static final String WALLPAPER_SETUP_COMPLETED = "pref_wallpaper_setup_completed";
    // Search bar styles
    private static final String SEARCH_BAR_STYLE_DEFAULT = "default";
    /**
     * The three style strings must stay in step with the cases in getSearchBarStyle and
     * setSearchBarStyle.
     */
    private static final String SEARCH_BAR_STYLE_TRANSPARENT = "transparent";
    private static final String SEARCH_BAR_STYLE_HIDDEN = "hidden";
    /**
     * Holds a flattened ComponentName string, parsed back by getLastMigratedWallpaper.
     */
    private static final String LAST_MIGRATED_BLUR_WALLPAPER = "pref_migrated_blur_wallpaper";
    /**
     * The three data-collection keys hold long timestamps in the gesture-settings file; their
     * getters return 0 when absent or without an application context.
     */
    public static final String KEY_DATA_COLLECTION_DAILY = "key_data_collection_daily";
    public static final String KEY_DATA_COLLECTION_WEEKLY = "key_data_collection_weekly";
    public static final String KEY_DATA_COLLECTION_MONTHLY = "key_data_collection_monthly";
    /**
     * Sentinel returned by getWallpaperId when nothing is stored; hasWallpaperId compares against
     * it. A real id equal to -999 would be read as "none".
     */
    private static final int WALLPAPER_ID_NONE = -999;
    /**
     * Home and lock wallpaper ids are kept in the no-restore file, not the default preferences.
     */
    private static final String WALLPAPER_ID_HOME = "pref_home_wallpaper_id";
    private static final String WALLPAPER_ID_LOCK = "pref_lock_wallpaper_id";
    /**
     * Serialized WallpaperTileInfo JSON for the lock screen, separate from WALLPAPER_TILE.
     */
    public static final String LOCK_WALLPAPER_TILE = "pref_lock_wallpaper_tile";
    /**
     * Name of a Settings.Global entry, not a SharedPreferences key;
     * removeDeprecatedWallpaperSettings clears it.
     */
    @Deprecated
    private static final String SETTINGS_NAME_ONEPLUS_BLUR_WALLPAPER_SETTINGS = "oneplus_blur_wallpaper_settings";

    private static final int DEFAULT_WALLPAPER_PREFERENCE_VERSION = 0;

    /**
     * Int keys in the main launcher file for the workspace grid, written together by setGrid.
     */
    public static final String KEY_WORKSPACE_COLUMNS = "workspace_columns";
    public static final String KEY_WORKSPACE_ROWS = "workspace_rows";

    /**
     * 5 by 5 is what getGridColumns and getGridRows return before setGrid has ever run.
     */
    public static final int DEFAULT_WORKSPACE_COLUMNS = 5;
    public static final int DEFAULT_WORKSPACE_ROWS = 5;

    /**
     * Values stored under KEY_ALL_APPS_SEARCH_MODE. SwipeSearchModeType has constants for 0 to 2
     * only, so a stored 3 is read back as NONE.
     */
    public static final int DRAWER_MANAGEMENT_DEFAULT = 0;
    public static final int DRAWER_MANAGEMENT_SWIPE_SEARCH = 1;
    public static final int DRAWER_MANAGEMENT_SWIPE_UP_HOLD_SEARCH = 2;
    public static final int DRAWER_MANAGEMENT_ALL_APPS = 3;

    /**
     * Preference values of LauncherMode; 1 is also the default used by getLauncherMode.
     */
    private static final int LAUNCHER_MODE_DRAWER = 1;
    private static final int LAUNCHER_MODE_SIMPLIFIED = 2;


    /**
     * Main launcher file, opened private to this app; Android returns the same instance for the
     * same name, so callers may call this repeatedly.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(
                "net.ixlalor.launcher.prefs", Context.MODE_PRIVATE);
    }

    /**
     * App-wide default preferences file, the one PreferenceManager-based settings also use;
     * wallpaper, search bar, shelf and weather keys live here.
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Separate private file holding wallpaper ids, the two wallpaper-restore flags and the
     * layout-service flag, kept apart from the main launcher file.
     */
    public static SharedPreferences getPrefsNoRestore(Context context) {
        return context.getSharedPreferences(
                "net.ixlalor.launcher.prefs_no_restore", Context.MODE_PRIVATE);
    }

    /**
     * Private device file; no key in this class reads or writes it.
     */
    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getSharedPreferences(
                "net.ixlalor.launcher.device.prefs", Context.MODE_PRIVATE);
    }

    /**
     * The "gesture_settings" file holds minus-one screen, swipe-down, double-tap, launcher mode,
     * recommend folder and data-collection keys.
     */
    public static SharedPreferences getLauncherSettingsPrefs(Context context) {
        return context.getSharedPreferences(
                "gesture_settings", Context.MODE_PRIVATE);
    }

    /**
     * Checks the developer force flag first, then the on-screen navkeys flag; a missing system
     * setting reads as 0, so it only counts when set to exactly 1.
     */
    public static boolean areSoftwareKeysEnabled(Context context) {
        return (Settings.System.getInt(context.getContentResolver(), DEV_FORCE_SHOW_NAVBAR, 0) == 1)
                || (Settings.System.getInt(context.getContentResolver(), BUTTONS_SHOW_ON_SCREEN_NAVKEYS, 0) == 1);
    }

    /**
     * Off unless explicitly stored as true.
     */
    public static boolean multiStatesChangeEnabled(Context context){
        return getPrefs(context).getBoolean(KEY_MULTI_STATES_CHANGE, false);
    }

    /**
     * Read-and-mark: the first call sees false, stores true and returns false; every later call
     * returns true. Only the first caller can therefore act on "not yet shown".
     */
    public static boolean hasShownPreferenceDialog(Context context) {
        SharedPreferences prefs = getDefaultPrefs(context);
        boolean isShown = prefs.getBoolean(PERMISSIONS_DIALOG, false);
        if (!isShown) {
            prefs.edit()
                    .putBoolean(PERMISSIONS_DIALOG, true)
                    .apply();
        }
        return isShown;
    }

    /**
     * Writes the title, then sets the edited flag in a second apply, so a reader between the two
     * writes may see a new title with the old flag.
     */
    public static void setWelcomeTitle(Context context, String welcomeTitle) {
        getDefaultPrefs(context).edit().putString(PreferencesHelper.WELCOME_TITLE, welcomeTitle).apply();
        setHasEditWelcomeTitle(context, true);
    }

    /**
     * The resource default is returned only when the key is absent; a stored empty string comes
     * back as "".
     */
    public static String getWelcomeTitle(Context context) {
        String defaultValue = context.getResources().getString(R.string.quick_page_welcome_new_title_default);
        return getDefaultPrefs(context).getString(PreferencesHelper.WELCOME_TITLE, defaultValue);
    }

    public static void setHasEditWelcomeTitle(Context context, boolean isEdited) {
        getDefaultPrefs(context).edit().putBoolean(PreferencesHelper.HAS_EDIT_WELCOME_TITLE, isEdited).apply();
    }

    public static boolean getHasEditWelcomeTitle(Context context) {
        return getDefaultPrefs(context).getBoolean(PreferencesHelper.HAS_EDIT_WELCOME_TITLE, false);
    }

    /**
     * Boolean in the default preferences; the caller chooses when to mark the migration done.
     */
    public static void setMemoMigrated(Context context, boolean isMigrated) {
        getDefaultPrefs(context).edit().putBoolean(PreferencesHelper.MEMO_MIGRATION, isMigrated).apply();
    }

    public static boolean isMemoMigrated(Context context) {
        return getDefaultPrefs(context).getBoolean(PreferencesHelper.MEMO_MIGRATION, false);
    }


    /**
     * Writes the WEATHER boolean to the default preferences.
     */
    public static void setWelcomePanelWeatherEnabled(Context context, boolean enabled) {
        getDefaultPrefs(context).edit()
                .putBoolean(WEATHER, enabled)
                .apply();
    }

    public static boolean isWelcomePanelWeatherEnabled(Context context) {
        return true;
    }


    /**
     * Legacy reader used only by the migration branch of getSearchBarStyle.
     */
    private static boolean isSearchBarHidden(Context context) {
        return getDefaultPrefs(context).getBoolean(SEARCH_BAR_VISIBILITY, false);
    }

    /**
     * Goes through getSearchBarStyle, so the first call may also write the migrated style.
     */
    public static boolean isSearchBarStyleTransparent(Context context) {
        return getSearchBarStyle(context).equals(SearchBarStyle.TRANSPARENT);
    }

    public static boolean isSearchBarStyleHidden(Context context) {
        return getSearchBarStyle(context).equals(SearchBarStyle.HIDDEN);
    }

    /**
     * Maps the stored string to a SearchBarStyle. A missing or unrecognised value is migrated once
     * from the legacy boolean and written back, so later calls hit one of the three cases
     * directly.
     */
    public static SearchBarStyle getSearchBarStyle(Context context) {
        SharedPreferences prefs = getDefaultPrefs(context);
        String searchStyle = prefs.getString(SEARCH_BAR_STYLE, "");
        switch (searchStyle) {
            case SEARCH_BAR_STYLE_DEFAULT:
                return SearchBarStyle.DEFAULT;
            case SEARCH_BAR_STYLE_TRANSPARENT:
                return SearchBarStyle.TRANSPARENT;
            case SEARCH_BAR_STYLE_HIDDEN:
                return SearchBarStyle.HIDDEN;
            // Migration never yields TRANSPARENT. Example: SEARCH_BAR_VISIBILITY true gives
            // "hidden", which is stored and returned as HIDDEN; absent or false gives "default".
            default:
                // Determine it based on the old property
                searchStyle =
                        isSearchBarHidden(context) ? SEARCH_BAR_STYLE_HIDDEN : SEARCH_BAR_STYLE_DEFAULT;
                // Create the property
                prefs.edit().putString(SEARCH_BAR_STYLE, searchStyle).apply();
                // Return the correct one
                return searchStyle.equals(SEARCH_BAR_STYLE_HIDDEN) ? SearchBarStyle.HIDDEN
                        : SearchBarStyle.DEFAULT;
        }
    }

    /**
     * Switching on a null style throws NullPointerException; the empty check below only skips the
     * write if no case matched.
     */
    public static void setSearchBarStyle(Context context, SearchBarStyle searchBarStyle) {
        String searchStyle = null;
        switch (searchBarStyle) {
            case DEFAULT:
                searchStyle = SEARCH_BAR_STYLE_DEFAULT;
                break;
            case TRANSPARENT:
                searchStyle = SEARCH_BAR_STYLE_TRANSPARENT;
                break;
            case HIDDEN:
                searchStyle = SEARCH_BAR_STYLE_HIDDEN;
                break;
        }
        // Stores the string only when one of the three cases assigned it.
        if (!TextUtils.isEmpty(searchStyle)) {
            getDefaultPrefs(context).edit().putString(SEARCH_BAR_STYLE, searchStyle).apply();
        }
    }

    /**
     * Loads the dimension array resource for the stored size, starting from "standard" when
     * absent. An unrecognised stored string returns null, so callers must handle null.
     */
    public static int[] getGridSize(Context context) {
        String appDrawer = getDefaultPrefs(context).getString(APP_DRAWER_KEY, APP_DRAWER_STANDARD);
        switch (appDrawer) {
            case APP_DRAWER_LARGE:
                return context.getResources().getIntArray(R.array.grid_size_large_dimensions);
            case APP_DRAWER_STANDARD:
                return context.getResources().getIntArray(R.array.grid_size_normal_dimensions);
            case APP_DRAWER_SMALL:
                return context.getResources().getIntArray(R.array.grid_size_small_dimensions);
            default:
                return null;
        }
    }

    /**
     * Appends formatted dimensions to the first and third entries and leaves the middle one
     * unchanged. With fewer than three entries, the array is returned untouched.
     */
    public static String[] getGridEntries(Context context) {
        String[] gridSizes = context.getResources().getStringArray(R.array.grid_size_entries);
        if (gridSizes.length >= 3) {
            String format = context.getResources().getString(R.string.grid_size_format);
            StringBuilder smallSize = new StringBuilder(gridSizes[0]);
            int[] small = context.getResources().getIntArray(R.array.grid_size_small_dimensions);
            // Formats the first two ints of each dimension array with the resource format string;
            // Locale.US keeps the digits ASCII whatever the device locale.
            gridSizes[0] = smallSize.append(String.format(Locale.US, format, small[0], small[1])).toString();
            StringBuilder bigSize = new StringBuilder(gridSizes[2]);
            int[] big = context.getResources().getIntArray(R.array.grid_size_large_dimensions);
            gridSizes[2] = bigSize.append(String.format(Locale.US, format, big[0], big[1])).toString();
        }
        return gridSizes;
    }

    /**
     * Same lookup as getGridSize but returns the enum; an unrecognised stored string returns null.
     */
    public static AppDrawerSizeCatalog getAppDrawerSizeCatalog(Context context) {
        String appDrawer = getDefaultPrefs(context).getString(APP_DRAWER_KEY, APP_DRAWER_STANDARD);
        switch (appDrawer) {
            case APP_DRAWER_LARGE:
                return AppDrawerSizeCatalog.LARGE;
            case APP_DRAWER_STANDARD:
                return AppDrawerSizeCatalog.STANDARD;
            case APP_DRAWER_SMALL:
                return AppDrawerSizeCatalog.SMALL;
            default:
                return null;
        }
    }

    /**
     * A null argument throws in the switch; otherwise exactly one of the three strings is written.
     */
    public static void setAppDrawerSizeCatalog(Context context, AppDrawerSizeCatalog appDrawerSizeCatalog) {
        String appDrawer = null;
        switch (appDrawerSizeCatalog) {
            case LARGE:
                appDrawer = APP_DRAWER_LARGE;
                break;
            case STANDARD:
                appDrawer = APP_DRAWER_STANDARD;
                break;
            case SMALL:
                appDrawer = APP_DRAWER_SMALL;
                break;
        }
        if (!TextUtils.isEmpty(appDrawer)) {
            getDefaultPrefs(context).edit().putString(APP_DRAWER_KEY, appDrawer).apply();
        }
    }

    /**
     * Shorthand for marking completion true.
     */
    public static void setWallpaperSetupCompleted(Context context) {
        setWallpaperSetupCompleted(context, true);
    }

    public static void setWallpaperSetupCompleted(Context context, boolean completed) {
        getDefaultPrefs(context).edit().putBoolean(WALLPAPER_SETUP_COMPLETED, completed).apply();
    }

    /**
     * True only if the stored flag is true and getResetWallpaperAfterRestore also returns true.
     * That second call removes the reset key as a side effect. Example: flag true with reset
     * stored false gives false and clears the reset key, so the next call returns true.
     */
    public static boolean hasWallpaperSetupCompleted(Context context) {
        boolean isCompleted = getDefaultPrefs(context).getBoolean(WALLPAPER_SETUP_COMPLETED, false);
        if (isCompleted) {
            isCompleted = getResetWallpaperAfterRestore(context);
        }
        return isCompleted;
    }

    /**
     * Returns null for an empty or missing value; otherwise the result of
     * ComponentName.unflattenFromString.
     */
    public static ComponentName getLastMigratedWallpaper(Context context) {
        String flatComponentName = getDefaultPrefs(context).getString(LAST_MIGRATED_BLUR_WALLPAPER, "");
        return TextUtils.isEmpty(flatComponentName) ? null : ComponentName.unflattenFromString(flatComponentName);
    }

    /**
     * Removes the key only; getLastMigratedWallpaper then returns null.
     */
    public static void removeLastMigratedWallpaper(Context context) {
        Log.d(TAG, "removeLastMigratedWallpaper#");
        getDefaultPrefs(context).edit().remove(LAST_MIGRATED_BLUR_WALLPAPER).apply();
    }

    /**
     * Uses a literal key rather than a constant; getter and setter must keep the same text.
     */
    public static int getBlurWallpaperVersion(Context context) {
        return getDefaultPrefs(context).getInt("blur_wallpaper_version", 0);
    }

    public static void setBlurWallpaperVersion(Context context, int blurWallpaperVersion) {
        getDefaultPrefs(context).edit().putInt("blur_wallpaper_version", blurWallpaperVersion).apply();
    }

    /**
     * serialize() is called on the tile, so a null tile throws. An empty serialization writes
     * nothing and leaves the previous lock tile stored.
     */
    public static void setLockWallpaperTile(Context context, WallpaperTileInfo tile) {
        String json = tile.serialize();
        if (!TextUtils.isEmpty(json)) {
            Log.d(TAG, "[setLockWallpaperTile] " + tile);
            SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
            editor.putString(LOCK_WALLPAPER_TILE, json);
            editor.apply();
        }
    }

    /**
     * Empty or missing JSON returns null. Otherwise it deserializes with 0 as the second argument,
     * where getWallpaperTile passes 1, and applies no migration.
     */
    public static WallpaperTileInfo getLockWallpaperTile(Context context) {
        String json = getDefaultPrefs(context).getString(LOCK_WALLPAPER_TILE, "");
        if (TextUtils.isEmpty(json)) {
            Log.d(TAG, "[getLockWallpaperTile] null");
            return null;
        } else {
            WallpaperTileInfo tile = WallpaperTileInfo.deserialize(context, 0, json);
            Log.d(TAG, "[getLockWallpaperTile] " + tile);
            return tile;
        }
    }

    /**
     * Same write rule as the lock variant: empty serialization keeps the old value.
     */
    public static void setWallpaperTile(Context context, WallpaperTileInfo tileInfo) {
        String json = tileInfo.serialize();
        if (!TextUtils.isEmpty(json)) {
            Log.d(TAG, "[setWallpaperTile] tile=" + tileInfo);
            SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
            editor.putString(WALLPAPER_TILE, json);
            editor.apply();
        }
    }

    /**
     * Returns the stored JSON as is, without deserializing or migrating; "" when absent.
     */
    public static String getRawWallpaperTile(Context context) {
        return getDefaultPrefs(context).getString(WALLPAPER_TILE, "");
    }

    /**
     * Deserializes the stored tile and tries migrateWallpaperTileIfNecessary. A migrated tile is
     * written back, so the next read finds nothing to migrate and takes the shorter path.
     */
    public static WallpaperTileInfo getWallpaperTile(Context context) {
        String json = getDefaultPrefs(context).getString(WALLPAPER_TILE, "");
        if (TextUtils.isEmpty(json)) {
            Log.d(TAG, "[getWallpaperTile] null");
            return null;
        } else {
            WallpaperTileInfo tile = WallpaperTileInfo.deserialize(context, 1, json);
            WallpaperTileInfo migratedTile = migrateWallpaperTileIfNecessary(context, tile);
            if (migratedTile != null) {
                Log.d(TAG, "migrated: " + migratedTile);
                setWallpaperTile(context, migratedTile);
                tile = migratedTile;
            }
            Log.d(TAG, "[getWallpaperTile] tile=" + tile);
            return tile;
        }
    }

    /**
     * Maps a resource wallpaper whose name ends with "_port" to the resource without that suffix.
     *
     * @return the migrated tile, or null if nothing was migrated
     */
    private static WallpaperTileInfo migrateWallpaperTileIfNecessary(final Context context, WallpaperTileInfo tile) {
        // Migration applies only to a non-null RESOURCE tile whose wallpaper name is non-empty and
        // ends with "_port"; every other case returns null and keeps the stored tile.
        if (tile == null || !WallpaperTileInfo.Type.RESOURCE.equals(tile.getType()) || TextUtils.isEmpty(tile.getWallpaper()) ||
                !tile.getWallpaper().endsWith("_port")) {
            // Nothing to migrate
            return null;
        }
        // String.replace removes every "_port" occurrence, not only the suffix. Example:
        // "pkg:drawable/sea_port" becomes "pkg:drawable/sea".
        String wallpaperPackageName = tile.getWallpaper().replace("_port", "");
        // The stripped name passes through MigrationManager.correctLauncherPackageName before the
        // resources are looked up.
        wallpaperPackageName = MigrationManager.correctLauncherPackageName(context, wallpaperPackageName);
        Resources wallpaperResources = WallpaperUtils.getResourcesFromResourceName(context, wallpaperPackageName);
        // If no Resources can be obtained for the name, the migration is abandoned and logged, and
        // the original tile stays in use.
        if (wallpaperResources == null) {
            Log.e(TAG, "failed to get resources from wallpaper: " + wallpaperPackageName);
            return null;
        } else {
            // Called with null type and package, so the name itself must carry the package and
            // type; getIdentifier returns 0 when no match exists, and 0 gives null.
            int resId = wallpaperResources.getIdentifier(wallpaperPackageName, null, null);
            return resId != 0 ? new ResourceWallpaperInfo(wallpaperResources, resId) : null;
        }
    }

    /**
     * Removes tile and color in one editor, so both disappear in the same apply.
     */
    public static void clearWallpaperTileAndColor(Context context) {
        Log.d(TAG, "[clearWallpaperTileAndColor]");
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.remove(WALLPAPER_TILE);
        editor.remove(WALLPAPER_COLOR);
        editor.apply();
    }

    /**
     * Fetches the default preferences directly, the same file getDefaultPrefs returns.
     */
    public static void clearLockWallpaperTile(Context context) {
        Log.d(TAG, "[clearLockWallpaperTile]");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.edit().remove(LOCK_WALLPAPER_TILE).apply();
    }

    public static void clearWallpaperTile(Context context) {
        Log.d(TAG, "[clearWallpaperTile]");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.edit().remove(WALLPAPER_TILE).apply();
    }

    /**
     * Default 0 when no version was written.
     */
    public static int getWallpaperPreferenceVersion(Context context) {
        return getDefaultPrefs(context).getInt(WALLPAPER_PREFERENCE_VERSION, 0);
    }

    public static void setWallpaperPreferenceVersion(Context context, int version) {
        getDefaultPrefs(context).edit().putInt(WALLPAPER_PREFERENCE_VERSION, version).apply();
    }

    /**
     * Writes to the no-restore file under the lock key for 0 and the home key for every other
     * value, including negative ones.
     */
    public static void setWallpaperId(Context context, int which, int wallpaperId) {
        String wallpaperKey;
        // 0 selects the lock screen wallpaper, anything else the home screen one
        if (which == 0) {
            wallpaperKey = WALLPAPER_ID_LOCK;
        } else {
            wallpaperKey = WALLPAPER_ID_HOME;
        }

        SharedPreferences.Editor editor = getPrefsNoRestore(context).edit();
        editor.putInt(wallpaperKey, wallpaperId);
        editor.apply();
    }

    /**
     * Uses the same 0-versus-other rule as setWallpaperId, so both must agree on which value means
     * lock.
     */
    public static int getWallpaperId(Context context, int which) {
        String wallpaperKey;
        if (which == 0) {
            wallpaperKey = WALLPAPER_ID_LOCK;
        } else {
            wallpaperKey = WALLPAPER_ID_HOME;
        }

        // Returns WALLPAPER_ID_NONE (-999) when nothing is stored.
        return getPrefsNoRestore(context).getInt(wallpaperKey, WALLPAPER_ID_NONE);
    }

    /**
     * False only when the stored id, or the default, equals the sentinel.
     */
    public static boolean hasWallpaperId(Context context, int which) {
        return getWallpaperId(context, which) != WALLPAPER_ID_NONE;
    }

    /**
     * Process-wide cache of the icon size string; it is filled on first read and replaced by
     * setIconSize.
     */
    private static String sIconSize = null;
    /**
     * After the first call the cached value is returned even if the preference is later changed by
     * something other than setIconSize.
     */
    public static String getIconSize(Context context) {
        if (sIconSize == null) {
            sIconSize = getDefaultPrefs(context).getString(ICON_SIZE, ICON_SIZE_MEDIUM);
        }
        return sIconSize;
    }

    /**
     * Product of the icon-size scale and the current asset pack's scale. For example, a size scale
     * of 1.1 and a pack scale of 0.9 give 0.99.
     */
    public static float getIconSizeScale(Context context) {
        return IconSizeUtils.getIconSizeScale(PreferencesHelper.getIconSize(context))
                * LauncherAppState.getInstance(context).getAssetCache().getCurrentAssetPackIconScale();
    }

    /**
     * putString with null removes the key in SharedPreferences, and the cache is then set to "M",
     * which matches what a fresh read would give.
     */
    public static void setIconSize(Context context, String size) {
        getDefaultPrefs(context).edit().putString(ICON_SIZE, size).apply();
        if (size != null) {
            sIconSize = size;
        } else {
            sIconSize = ICON_SIZE_MEDIUM;
        }
    }

    /**
     * Both ints go through one editor, and each apply commits whatever is pending on it, so after
     * these calls both values are stored.
     */
    public static void setGrid(Context context, int columns, int rows) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(KEY_WORKSPACE_COLUMNS, columns).apply();
        editor.putInt(KEY_WORKSPACE_ROWS, rows).apply();

        Log.d(TAG, "setGrid: " + columns + ", " + rows);
    }

    /**
     * Default 5 until setGrid runs.
     */
    public static int getGridColumns(Context context) {
        return getPrefs(context).getInt(KEY_WORKSPACE_COLUMNS, DEFAULT_WORKSPACE_COLUMNS);
    }

    /**
     * Default 5 until setGrid runs.
     */
    public static int getGridRows(Context context) {
        return getPrefs(context).getInt(KEY_WORKSPACE_ROWS, DEFAULT_WORKSPACE_ROWS);
    }

    /**
     * Increments the counter each time it returns true. Example: a stored 2 returns true and
     * writes 3; the next call sees 3, returns false and writes nothing, so false repeats from then
     * on.
     */
    public static boolean shouldShowAppCategoryTips(Context context) {
        boolean shouldShow = false;
        SharedPreferences sharedPreferences = getDefaultPrefs(context);
        int shownCount = sharedPreferences.getInt(APP_CATEGORY_TIP_SHOWN_COUNT, 0);

        shouldShow = shownCount < MAX_APP_CATEGORY_TIP_SHOWN_COUNT;
        if (shouldShow) {
            sharedPreferences.edit().putInt(APP_CATEGORY_TIP_SHOWN_COUNT, shownCount + 1).apply();
        }
        return shouldShow;
    }

    /**
     * Without an application context it reports false rather than reading.
     */
    public static boolean isAppTagOrderChanged() {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return false;
        }
        return PreferencesHelper.getPrefs(context).getBoolean(APP_TAG_ORDER_CHANGED, false);
    }

    /**
     * Silently does nothing when no application context exists.
     */
    public static void setAppTagOrderChanged(boolean auto) {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return;
        }
        PreferencesHelper.getPrefs(context).edit().putBoolean(APP_TAG_ORDER_CHANGED, auto).apply();
    }


    /**
     * Whether shelf is activated by any means
     */
    public static boolean isShelfEnabled() {
        // True if the shelf is reached either as the minus-one screen or by swipe-down.
        return isMinusOneScreenShelfEnabled() || isSwipeDownShelfEnable();
    }

    /**
     * Whether shelf is enabled by minus-one screen options
     */
    public static boolean isMinusOneScreenShelfEnabled() {
        // Needs both the minus-one screen enabled and its resolved type equal to SHELF;
        // getMinusOneScreen may substitute the default type.
        return isMinusOneScreenEnabled() && MinusOneScreen.SHELF.equals(getMinusOneScreen());
    }

    /**
     * Is Shelf enabled by swipe down
     */
    public static boolean isSwipeDownShelfEnable() {
        // No application context means false.
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return false;
        }
        // Requires swipe-down enabled and an access type of SHELF after getSwipeDownAccessType's
        // SKU correction, which may itself rewrite the stored type.
        return PreferencesHelper.swipeDownEnabled(context)
                && PreferencesHelper.getSwipeDownAccessType(context) == SwipeDownToAccessType.SHELF;
    }

    /**
     * Resolves like the shelf check but against DISCOVER.
     */
    public static boolean isDiscoverEnabled() {
        return isMinusOneScreenEnabled() && MinusOneScreen.DISCOVER.equals(getMinusOneScreen());
    }

    /**
     * Explicitly set MinusOneScreen enabled.
     *
     * @param enabled whether the minus-one screen is enabled
     */
    static void setMinusOneScreenEnabled(boolean enabled) {
        // Writes the enabled flag directly, which also stops the derivation in
        // isMinusOneScreenEnabled from running again.
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return;
        }
        getLauncherSettingsPrefs(context).edit()
                .putBoolean(MINUS_ONE_SCREEN_ENABLED_SAVED, enabled)
                .apply();
    }

    /**
     * Whether minus-one-screen page is enabled
     */
    public static boolean isMinusOneScreenEnabled() {
        // Without an application context it returns true, the same as the stored default.
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = getLauncherSettingsPrefs(context);
        // derive the enabled flag from the older minus-one-screen type preference
        if (!sharedPreferences.contains(MINUS_ONE_SCREEN_ENABLED_SAVED) && sharedPreferences.contains
                (MINUS_ONE_SCREEN_TYPE_SAVED)) {
            // Derivation runs only when the enabled flag is missing and a type exists. Enabled
            // becomes type != NONE; for example, a stored "NONE" gives false. Without shared
            // overlay support or the customization flag, the type key is also removed so the
            // default type applies.
            MinusOneScreen minusOneScreen = MinusOneScreen.fromString(sharedPreferences.getString
                    (PreferencesHelper.MINUS_ONE_SCREEN_TYPE_SAVED, null));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(MINUS_ONE_SCREEN_ENABLED_SAVED, !(MinusOneScreen.NONE.equals(minusOneScreen)));
            if (!OverlayCallbackImpl.isSharedOverlaySupported() && !FeatureFlags.CUSTOMIZE_MINUS_ONE_SCREEN_ENABLED) {
                editor.remove(PreferencesHelper.MINUS_ONE_SCREEN_TYPE_SAVED);
            }
            editor.apply();
        }
        // After any derivation the flag is read back, defaulting to true. The derived value is
        // applied asynchronously, but an in-memory read sees pending apply edits.
        return sharedPreferences.getBoolean(MINUS_ONE_SCREEN_ENABLED_SAVED, true);
    }

    /**
     * Whether shelf should be activated by minus one screen or swipe-down
     */
    public static boolean shouldActivateShelf() {
        // Activates the shelf when it is enabled by either route, or when a shared overlay is
        // supported and the minus-one screen is enabled.
        return isShelfEnabled() || (OverlayCallbackImpl.isSharedOverlaySupported() && isMinusOneScreenEnabled());
    }

    /**
     * Honours the stored type only if shared overlay is supported or the customization flag is on,
     * and the stored name is non-empty; otherwise it returns the computed default.
     */
    static MinusOneScreen getMinusOneScreen() {
        Context context = LauncherApplication.getAppContext();
        String minusOneScreenName = null;
        if (context != null) {
            minusOneScreenName = getLauncherSettingsPrefs(context).getString(MINUS_ONE_SCREEN_TYPE_SAVED, null);
        }
        if ((OverlayCallbackImpl.isSharedOverlaySupported() || FeatureFlags.CUSTOMIZE_MINUS_ONE_SCREEN_ENABLED)
                && !TextUtils.isEmpty(minusOneScreenName)) {
            return MinusOneScreen.fromString(minusOneScreenName);
        } else {
            return getDefaultMinusOneScreen();
        }
    }

    /**
     * Chooses a type from the SKU, the feature flags and any stored type; it writes nothing.
     */
    private static MinusOneScreen getDefaultMinusOneScreen() {
        MinusOneScreen defaultMinusOneScreen;
        final boolean showDiscover = SkuHelper.showDiscover();
        MinusOneScreen oldMinusOneScreenSettings = LauncherApplication.getAppContext() == null
                ? MinusOneScreen.NONE
                : MinusOneScreen.fromString(getLauncherSettingsPrefs(LauncherApplication
                .getAppContext()).getString(PreferencesHelper.MINUS_ONE_SCREEN_TYPE_SAVED, null));
        // Without overlay support or customization: DISCOVER if the SKU shows it, otherwise NONE
        // when swipe-down-to-shelf is enabled, else SHELF.
        if (!OverlayCallbackImpl.isSharedOverlaySupported() && !FeatureFlags.CUSTOMIZE_MINUS_ONE_SCREEN_ENABLED) {
            defaultMinusOneScreen = showDiscover ? MinusOneScreen.DISCOVER
                    : FeatureFlags.SWIPE_DOWN_TO_ACCESS_SHELF_ENABLED
                    ? MinusOneScreen.NONE
                    : MinusOneScreen.SHELF;
        } else {
            // With support, a stored SHELF blocks DISCOVER. Example: showDiscover true and stored
            // "SHELF" fall through to NONE or SHELF depending on
            // SWIPE_DOWN_TO_ACCESS_SHELF_ENABLED.
            defaultMinusOneScreen = (showDiscover && oldMinusOneScreenSettings != MinusOneScreen.SHELF) ?
                    MinusOneScreen.DISCOVER : FeatureFlags.SWIPE_DOWN_TO_ACCESS_SHELF_ENABLED ? MinusOneScreen.NONE : MinusOneScreen.SHELF;
        }
        Log.d(TAG, "getDefaultMinusOneScreen# defaultMinusOneScreen=" + defaultMinusOneScreen);
        return defaultMinusOneScreen;
    }

    /**
     * String.valueOf stores "null" for a null argument rather than removing the key.
     */
    public static void setMinusOneScreen(MinusOneScreen minusOneScreen) {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return;
        }
        getLauncherSettingsPrefs(context).edit()
                .putString(PreferencesHelper.MINUS_ONE_SCREEN_TYPE_SAVED, String.valueOf(minusOneScreen))
                .apply();
    }

    /**
     * Defaults to true.
     */
    public static boolean swipeDownEnabled(Context context) {
        return getLauncherSettingsPrefs(context).getBoolean(SWIPE_DOWN_ENABLED_SAVED, true);
    }

    public static void setSwipeDownEnabled(Context context, boolean enabled) {
        getLauncherSettingsPrefs(context).edit()
                .putBoolean(SWIPE_DOWN_ENABLED_SAVED, enabled)
                .apply();
    }

    /**
     * Reads the stored int, or the SKU default, and maps it. If the SKU does not offer the shelf
     * option and the result is SHELF, it is downgraded to QUICK_SETTINGS and that value (1) is
     * written back.
     */
    public static SwipeDownToAccessType getSwipeDownAccessType(Context context) {
        SwipeDownToAccessType swipeDownToAccessType =
                SwipeDownToAccessType.fromPreferencesValue(getLauncherSettingsPrefs(context)
                        .getInt(SWIPE_DOWN_ACCESS_TYPE, PreferencesHelper.SWIPE_DOWN_ACCESS_DEFAULT));
        if (!SkuHelper.showSwipeDownAccessShelf() && swipeDownToAccessType == SwipeDownToAccessType.SHELF) {
            swipeDownToAccessType = SwipeDownToAccessType.QUICK_SETTINGS;
            setSwipeDownAccessType(context, swipeDownToAccessType.getPreferencesValue());
        }
        return swipeDownToAccessType;
    }

    public static void setSwipeDownAccessType(Context context, int swipeDownAccessType) {
        getLauncherSettingsPrefs(context).edit()
                .putInt(SWIPE_DOWN_ACCESS_TYPE, swipeDownAccessType)
                .apply();
    }

    /**
     * Check whether discover shared overlay is supported
     *
     * @param context context to use, or null to use the application context
     */
    public static boolean isDiscoverSharedOverlaySupported(Context context) {
        // A null argument falls back to the application context; if that is also null it returns
        // false.
        if (context == null) {
            context = LauncherApplication.getAppContext();
            if (context == null) {
                return false;
            }
        }
        return getLauncherSettingsPrefs(context).getBoolean(DISCOVER_SHARED_OVERLAY_SUPPORTED, false);
    }

    /**
     * Stores the flag for isDiscoverSharedOverlaySupported to read; default false.
     */
    public static void setDiscoverSharedOverlaySupported(Context context, boolean discoverSharedOverlaySupported) {
        getLauncherSettingsPrefs(context).edit()
                .putBoolean(DISCOVER_SHARED_OVERLAY_SUPPORTED, discoverSharedOverlaySupported)
                .apply();
    }

    /**
     * @return the saved google app version, or 0 if none is saved
     */
    public static long getGoogleAppVersion() {
        // Needs the application context; returns 0 without it.
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return 0;
        }
        return getLauncherSettingsPrefs(context).getLong(GOOGLE_APP_VERSION, 0);
    }

    /**
     * Long in the gesture-settings file.
     */
    public static void setGoogleAppVersion(Context context, long version) {
        getLauncherSettingsPrefs(context).edit()
                .putLong(GOOGLE_APP_VERSION, version)
                .apply();
    }


    /**
     * Whether doubleTabToLock is enabled
     */
    public static boolean doubleTabToLockEnabled(Context context) {
        // Default false.
        return getLauncherSettingsPrefs(context).getBoolean(DOUBLE_TAP_ENABLED_SAVED, false);
    }

    /**
     * Enable double tab to lock
     */
    public static void setDoubleTabToLockEnabled(Context context, boolean enabled) {
        // Gesture-settings boolean.
        getLauncherSettingsPrefs(context).edit().putBoolean(PreferencesHelper.DOUBLE_TAP_ENABLED_SAVED, enabled).apply();
    }

    /**
     * Default false.
     */
    public static boolean hideLabelEnabled(Context context) {
        return getLauncherSettingsPrefs(context).getBoolean(HIDE_WORKSPACE_ICON_LABEL_ENABLED_SAVED, false);
    }

    public static void setHideLabelEnabled(Context context, boolean enabled) {
        getLauncherSettingsPrefs(context).edit().putBoolean(PreferencesHelper.HIDE_WORKSPACE_ICON_LABEL_ENABLED_SAVED, enabled).apply();
    }

    /**
     * The feature flag is checked first, so a stored true is ignored while the canvas feature is
     * off.
     */
    public static boolean isCanvasAODEnabled(Context context) {
        if (!FeatureFlags.CANVAS_FEATURE_ENABLED) {
            return false;
        }
        return getLauncherSettingsPrefs(context).getBoolean(CANVAS_AOD_ENABLED, false);
    }

    public static void setCanvasAODEnabled(Context context, boolean enabled) {
        getLauncherSettingsPrefs(context).edit().putBoolean(PreferencesHelper.CANVAS_AOD_ENABLED, enabled).apply();
        // Notifies observers of the CanvasProvider URI after the write is queued, so content
        // observers learn of the change.
        context.getContentResolver().notifyChange(CanvasProvider.CONTENT_URI, null);
    }

    /**
     * Default true.
     */
    public static boolean allAppsSuggestionAppsEnable(Context context) {
        return getPrefs(context).getBoolean(KEY_ALL_APPS_SUGGESTION_APPS, true);
    }

    /**
     * Stores the choice, then reports it to AnalyticHelper as "ON" or "OFF" under "sug_apps".
     */
    public static void setAllAppsSuggestionAppsEnable(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_ALL_APPS_SUGGESTION_APPS, enable).apply();
        AnalyticHelper.get().putAnalytics("launcher.options", "sug_apps",
                enable ? "ON" : "OFF");
    }

    /**
     * Default true.
     */
    public static boolean allAppsRecentSearchEnable(Context context) {
        return getPrefs(context).getBoolean(KEY_ALL_APPS_SEARCH_HISTORY, true);
    }

    /**
     * Reported to analytics under "cat_history".
     */
    public static void setAllAppsRecentSearchEnable(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_ALL_APPS_SEARCH_HISTORY, enable).apply();
        AnalyticHelper.get().putAnalytics("launcher.options", "cat_history",
                enable ? "ON" : "OFF");
    }

    /**
     * Default false; no analytics are sent for this toggle.
     */
    public static boolean allAppsSearchEnable(Context context) {
        return getPrefs(context).getBoolean(KEY_ALL_APPS_SEARCH_ENABLE, false);
    }

    public static void setAllAppsSearchEnable(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_ALL_APPS_SEARCH_ENABLE, enable).apply();
    }

    /**
     * Stores the raw int as given; it is not checked against SwipeSearchModeType.
     */
    public static void setSearchModeType(Context context, int searchMode){
        getPrefs(context).edit().putInt(KEY_ALL_APPS_SEARCH_MODE,searchMode).apply();
    }

    /**
     * Unknown ints, including DRAWER_MANAGEMENT_ALL_APPS, map to NONE.
     */
    public static SwipeSearchModeType getSearchModeType(Context context){
        return SwipeSearchModeType.fromPreferencesValue(getPrefs(context).getInt(KEY_ALL_APPS_SEARCH_MODE,
                PreferencesHelper.DRAWER_MANAGEMENT_DEFAULT));
    }

    /**
     * The saved name is stored without any check.
     */
    public static void saveKeyboardName(Context context, String name) {
        getPrefs(context).edit().putString(KEY_ALL_APPS_KEYBOARD, name).apply();
    }

    /**
     * Removes the key only if present, which avoids an empty write.
     */
    public static void clearHiddenSpaceTipDismissed(Context context) {
        boolean hasHiddenSpace = getPrefs(context).contains(HIDDEN_SPACE_TIP_DISMISSED_KEY);
        if (hasHiddenSpace) {
            getPrefs(context).edit().remove(HIDDEN_SPACE_TIP_DISMISSED_KEY).apply();
        }
    }

    /**
     * Default false.
     */
    public static boolean isHiddenSpaceForceTipDismissed(Context context) {
        return getPrefs(context).getBoolean(HIDDEN_SPACE_FORCE_TIP_DISMISSED_KEY, false);
    }

    /**
     * Only ever sets true.
     */
    public static void setHiddenSpaceForceTipDismissed(Context context) {
        getPrefs(context).edit().putBoolean(HIDDEN_SPACE_FORCE_TIP_DISMISSED_KEY, true).apply();
    }

    /**
     * Default false.
     */
    public static boolean isHiddenAppsTipDismissed(Context context) {
        return getPrefs(context).getBoolean(HIDDEN_APPS_TIP_DISMISSED_KEY, false);
    }

    public static void setHiddenAppsTipDismissed(Context context) {
        getPrefs(context).edit().putBoolean(HIDDEN_APPS_TIP_DISMISSED_KEY, true).apply();
    }


    /**
     * False without an application context.
     */
    public static boolean isHiddenSpacePasswordEnabled() {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean(HIDDEN_SPACE_PASSWORD_ENABLED, false);
    }

    /**
     * Silently skipped without an application context; otherwise stored and reported to analytics.
     */
    public static void setHiddenSpacePasswordEnabled(boolean enabled) {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return;
        }
        getPrefs(context).edit()
                .putBoolean(HIDDEN_SPACE_PASSWORD_ENABLED, enabled).apply();
        AnalyticHelper.get().putAnalytics("launcher.options", "hide_pass",
                enabled ? "ON" : "OFF");
    }

    /**
     * Default false.
     */
    public static boolean isHiddenSpaceSecurityHintUserChecked(Context context) {
        return getPrefs(context).getBoolean(HIDDEN_SPACE_SECURITY_HINT_USER_CHECKED, false);
    }

    public static void setHiddenSpaceSecurityHintUserChecked(Context context){
        getPrefs(context).edit().putBoolean(HIDDEN_SPACE_SECURITY_HINT_USER_CHECKED, true).apply();
    }

    /**
     * Clears the deprecated blur wallpaper setting and the wallpaper color preference.
     * @param context Context to use.
     */
    public static void removeDeprecatedWallpaperSettings(Context context) {
        // Clears the deprecated global setting only when it holds a non-empty value, then removes
        // the wallpaper color preference whether or not it exists.
        ContentResolver contentResolver = context.getContentResolver();
        String blurWallpaperColor = Settings.Global.getString(contentResolver,
                SETTINGS_NAME_ONEPLUS_BLUR_WALLPAPER_SETTINGS);
        if (!TextUtils.isEmpty(blurWallpaperColor)) {
            Settings.Global.putString(contentResolver, SETTINGS_NAME_ONEPLUS_BLUR_WALLPAPER_SETTINGS, null);
            Log.d(TAG, "[removeDeprecatedWallpaperSettings] clear up deprecated blur wallpaper settings");
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(WALLPAPER_COLOR).apply();
        Log.d(TAG, "[removeDeprecatedWallpaperSettings] clear up deprecated wallpaper color preferences");
    }

    /**
     * Marks the permission as requested under a key built from the permission string.
     */
    public static void setPermissionRequested(Context context, String permission) {
        String keyForPermission = getPreferencesKeyForPermission(permission);
        SharedPreferences sharedPreferences = getPrefs(context);
        sharedPreferences.edit().putBoolean(keyForPermission, true).apply();
    }


    /**
     * False until setPermissionRequested has run for the same string.
     */
    public static boolean hasPermissionRequested(Context context, String permission) {
        String key = getPreferencesKeyForPermission(permission);
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Example: "android.permission.CAMERA" gives "pref_requested_android.permission.CAMERA".
     */
    private static String getPreferencesKeyForPermission(String permission) {
        return "pref_requested_" + permission;
    }

    /**
     * The default comes from SessionCommitReceiver and is used only when the key was never
     * written.
     */
    public static boolean isAddIconToHomeScreen(Context context) {
        boolean defaultValue = SessionCommitReceiver.getDefaultValue();
        return getPrefs(context).getBoolean("pref_add_icon_to_home", defaultValue);
    }

    /**
     * Joins the two doubles with a comma. Example: 25.5 and 121.25 give "25.5,121.25"; very small
     * values may use exponent form, which Double.valueOf still parses.
     */
    public static void setLatestParkingLocation(final Context context, final double x, final double y){
        String latestLocation = x + "," + y;
        PreferencesHelper.getDefaultPrefs(context).edit().putString(KEY_PARKING_LATEST_LOCATION, latestLocation).apply();
    }

    /**
     * Returns {x, y} only when the string splits into exactly two parts. An empty or missing value
     * gives one part and null. A part that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    public static double[] getLatestParkingLocation(Context context){
        String record = Objects.requireNonNull(PreferencesHelper.getDefaultPrefs(context).getString(KEY_PARKING_LATEST_LOCATION, ""));
        double xy[] = null;
        String split[] = record.split(",");
        if(split.length == 2){
            xy = new double[2];
            xy[0] = Double.valueOf(split[0]);
            xy[1] = Double.valueOf(split[1]);
        }
        return xy;
    }

    /**
     * Long in the default preferences.
     */
    public static void setParkingLatestTimestamp(Context context, long timestamp){
        PreferencesHelper.getDefaultPrefs(context).edit().putLong(KEY_PARKING_LATEST_TIMESTAMP, timestamp).apply();
    }

    /**
     * 0 when absent or after clearing.
     */
    public static long getParkingLatestTimestamp(Context context){
        return PreferencesHelper.getDefaultPrefs(context).getLong(KEY_PARKING_LATEST_TIMESTAMP, 0);
    }

    public static void setHasParkingRecord(Context context, boolean hasRecord){
        PreferencesHelper.getDefaultPrefs(context).edit().putBoolean(KEY_PARKING_HAS_RECORD, hasRecord).apply();
    }

    /**
     * Default false.
     */
    public static boolean hasParkingRecord(Context context){
        return PreferencesHelper.getDefaultPrefs(context).getBoolean(KEY_PARKING_HAS_RECORD, false);
    }

    /**
     * Resets all three values; the location becomes "0.0,0.0", so getLatestParkingLocation returns
     * {0, 0}, not null, and only hasParkingRecord shows there is no record.
     */
    public static void clearParkingLatestPosition(Context context){
        setHasParkingRecord(context, false);
        setParkingLatestTimestamp(context, 0);
        setLatestParkingLocation(context, 0, 0);
    }

    /**
     * Get weather assistant update retries
     *
     * @param context Context to use
     * @return How many times we've tried to update the data
     */
    public static int getWeatherAssistantUpdateRetries(Context context) {
        // 0 when never stored.
        return getDefaultPrefs(context).getInt(KEY_WEATHER_ASSISTANT_UPDATE_RETRIES, 0);
    }

    /**
     * Set the weather assistant update retries
     */
    public static void setWeatherAssistantUpdateRetries(Context context, int retries) {
        // Stores the value as given.
        getDefaultPrefs(context).edit().putInt(KEY_WEATHER_ASSISTANT_UPDATE_RETRIES, retries)
                .apply();
    }

    /**
     * Get the timestamp for when weather assistant data was last updated
     *
     * @param context Context to use
     * @return Timestamp for last data update
     */
    public static long getWeatherAssistantLastUpdated(Context context) {
        // -1 means no update was ever recorded.
        return getDefaultPrefs(context).getLong(KEY_WEATHER_ASSISTANT_LAST_UPDATED, -1);
    }

    /**
     * Set the current timestamp for when weather assistant is updated.
     *
     * @param context Context to use
     */
    public static void setWeatherAssistantUpdated(Context context, long timestamp) {
        // The caller supplies the timestamp.
        getDefaultPrefs(context).edit().putLong(KEY_WEATHER_ASSISTANT_LAST_UPDATED,
                timestamp).apply();
    }

    /**
     * Get the identifier for weather assistant lottie
     *
     * @param context Context to use
     * @return Lottie identifier for weather assistant
     */
    public static String getWeatherAssistantLottie(Context context) {
        // "" when absent.
        return getDefaultPrefs(context).getString(KEY_WEATHER_ASSISTANT_LOTTIE, "");
    }

    /**
     * Set the lottie identifier for weather assistant
     */
    public static void setWeatherAssistantLottie(Context context, String lottie) {
        // Stores the identifier string as given.
        getDefaultPrefs(context).edit().putString(KEY_WEATHER_ASSISTANT_LOTTIE, lottie).apply();
    }

    /**
     * Get advice name for weather assistant
     *
     * @param context Context to use
     * @return String name for advice
     */
    public static String getWeatherAssistantAdviceName(Context context) {
        // "" when absent.
        return getDefaultPrefs(context).getString(KEY_WEATHER_ASSISTANT_ADVICE_NAME, "");
    }

    /**
     * Set the advice name for weather assistant
     */
    public static void setWeatherAssistantAdviceName(Context context, String adviceName) {
        // Stores the name as given.
        getDefaultPrefs(context).edit().putString(KEY_WEATHER_ASSISTANT_ADVICE_NAME, adviceName)
                .apply();
    }

    /**
     * Get the advice data for weather assistant
     *
     * @param context Context to use
     * @return Advice data for weather assistant
     */
    public static String getWeatherAssistantAdviceData(Context context) {
        // "" when absent.
        return getDefaultPrefs(context).getString(KEY_WEATHER_ASSISTANT_ADVICE_DATA, "");
    }

    /**
     * Set the advice data for weather assistant
     */
    public static void setWeatherAssistantAdviceData(Context context, String adviceData) {
        // Stores the data string as given.
        getDefaultPrefs(context).edit().putString(KEY_WEATHER_ASSISTANT_ADVICE_DATA, adviceData)
                .apply();
    }

    /**
     * The key is caller-supplied, so any key collides with others in the default preferences if
     * reused.
     */
    public static void setUserDataConsent(Context context, String key, boolean consent) {
        getDefaultPrefs(context).edit().putBoolean(key, consent).apply();
    }

    /**
     * Default false, so consent is never assumed.
     */
    public static boolean getUserDataConsent(Context context, String key) {
        return PreferencesHelper.getDefaultPrefs(context).getBoolean(key, false);
    }

    public static boolean isParkingPermissionExplanationShown(Context context) {
        // Default false.
        return getDefaultPrefs(context).getBoolean(KEY_PARKING_PERMISSION_EXPLANATION_SHOWN, false);
    }

    public static void setParkingPermissionExplanationShown(Context context, boolean shown) {
        getDefaultPrefs(context).edit().putBoolean(KEY_PARKING_PERMISSION_EXPLANATION_SHOWN,
                shown).apply();
    }

    /**
     * Default false.
     */
    public static boolean isWeatherPermissionExplanationShown(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_WEATHER_PERMISSION_EXPLANATION_SHOWN,
                false);
    }

    public static void setWeatherPermissionExplanationShown(Context context, boolean shown) {
        getDefaultPrefs(context).edit().putBoolean(KEY_WEATHER_PERMISSION_EXPLANATION_SHOWN,
                shown).apply();
    }

    /**
     * Default false.
     */
    public static boolean isPedometerPermissionExplanationShown(Context context) {
        return getDefaultPrefs(context).getBoolean(
                KEY_PEDOMETER_PERMISSION_EXPLANATION_SHOWN, false);
    }

    public static void setPedometerPermissionExplanationShown(Context context, boolean shown) {
        getDefaultPrefs(context).edit().putBoolean(
                KEY_PEDOMETER_PERMISSION_EXPLANATION_SHOWN, shown).apply();
    }

    /**
     * Default false.
     */
    public static boolean isContactPermissionExplanationShown(Context context) {
        return getDefaultPrefs(context).getBoolean(
                KEY_CONTACT_PERMISSION_EXPLANATION_SHOWN, false);
    }

    public static void setContactPermissionExplanationShown(Context context, boolean shown) {
        getDefaultPrefs(context).edit().putBoolean(KEY_CONTACT_PERMISSION_EXPLANATION_SHOWN,
                shown).apply();
    }


    /**
     * Read-and-clear in the no-restore file: it returns the stored flag, default false, and
     * removes the key so the next call returns false until the failure is set again.
     */
    static boolean getBuiltInWallpaperRestoreFailedSinceLastCheck(Context context) {
        // Note - This method both informs of any previous restore issues since last check and
        // resets that state
        SharedPreferences prefs = getPrefsNoRestore(context);
        boolean builtInWallpaperRestoredFailed = prefs.getBoolean(
                KEY_BUILT_IN_WALLPAPER_RESTORE_FAILED, false);
        // Removes only when present, so calls with no stored failure write nothing.
        if (prefs.contains(KEY_BUILT_IN_WALLPAPER_RESTORE_FAILED)) {
            prefs.edit().remove(KEY_BUILT_IN_WALLPAPER_RESTORE_FAILED).apply();
        }
        return builtInWallpaperRestoredFailed;
    }

    /**
     * Sets the flag that the next get-since-last-check call reports once.
     */
    static void setBuiltInWallpaperRestoreFailed(Context context) {
        getPrefsNoRestore(context).edit().putBoolean(
                KEY_BUILT_IN_WALLPAPER_RESTORE_FAILED, true).apply();
    }

    /**
     * Read-and-clear with default true: true unless setResetWallpaperAfterRestore stored false
     * since the last read, and that false is returned once.
     */
    static boolean getResetWallpaperAfterRestore(Context context) {
        SharedPreferences prefs = getPrefsNoRestore(context);
        boolean ret = prefs.getBoolean(KEY_RESET_DEFAULT_WALLPAPER_DONE, true);
        if (prefs.contains(KEY_RESET_DEFAULT_WALLPAPER_DONE)) {
            prefs.edit().remove(KEY_RESET_DEFAULT_WALLPAPER_DONE).apply();
        }
        return ret;
    }

    /**
     * Stores false, which hasWallpaperSetupCompleted reports as not completed on its next call.
     */
    static void setResetWallpaperAfterRestore(Context context) {
        getPrefsNoRestore(context).edit().putBoolean(KEY_RESET_DEFAULT_WALLPAPER_DONE, false).apply();
    }

    public static void setParkingSettingValue(Context context, boolean status) {
        getDefaultPrefs(context).edit().putBoolean(KEY_PARKING_BT_SETTING, status).apply();
    }

    public static boolean getParkingSettingValue(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_PARKING_BT_SETTING, false);
    }

    /**
     * Generic boolean writer; the caller chooses the key.
     */
    public static void setShelfPresettingBeenSet(Context context, String key, boolean value) {
        getDefaultPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Default false for any key.
     */
    public static boolean isShelfPresettingBeenSet(Context context, String key) {
        return getDefaultPrefs(context).getBoolean(key, false);
    }

    /**
     * Stores the MCC string as given.
     */
    public static void setMccFromLatestMccChange(Context context, String mcc) {
        getDefaultPrefs(context).edit().putString(KEY_LATEST_MCC_FROM_CONFIGURATION_CHANGE, mcc).apply();
    }

    public static String getMccFromLatestMccChange(Context context) {
        return getDefaultPrefs(context).getString(KEY_LATEST_MCC_FROM_CONFIGURATION_CHANGE, "");
    }

    public static void setKeepCricketSettingSwitch(Context context, boolean on) {
        getDefaultPrefs(context).edit().putBoolean(KEY_SHELF_CRICKET_CARD_KEEP_SETTING, on).apply();
    }

    /**
     * Default false.
     */
    public static boolean isKeepCricketSettingSwitch(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_SHELF_CRICKET_CARD_KEEP_SETTING, false);
    }

    public static void setCricketSettingManualUsed(Context context, boolean on) {
        getDefaultPrefs(context).edit().putBoolean(KEY_SHELF_SETTING_CRICKET_CARD_MANUAL_USED, on).apply();
    }

    /**
     * Default false.
     */
    public static boolean isCricketSettingManualUsed(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_SHELF_SETTING_CRICKET_CARD_MANUAL_USED, false);
    }

    public static void setCricketCardFirstUse(Context context, boolean first) {
        getDefaultPrefs(context).edit().putBoolean(KEY_SHELF_SETTING_CRICKET_CARD_FIRST_TIME_USE, first).apply();

    }

    /**
     * Default true, so the first use counts as pending until false is stored.
     */
    public static boolean isCricketCardFirstUse(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_SHELF_SETTING_CRICKET_CARD_FIRST_TIME_USE, true);
    }

    public static void setShelfDefaultContentType(Context context, boolean on){
        getDefaultPrefs(context).edit().putBoolean(KEY_SHELF_DEFAULT_CONTENT_TYPE, on).apply();
    }

    /** Whether the Shelf last showed its news tab (true) rather than its tools (false). */
    public static boolean isDefaultShelfContentType(Context context) {
        // Default false.
        return getDefaultPrefs(context).getBoolean(KEY_SHELF_DEFAULT_CONTENT_TYPE, false);
    }

    /**
     * Stores the enum's preference value (1 or 2); a null mode throws.
     */
    public static void setLauncherMode(Context context, LauncherMode mode){
        int value = mode.getPreferencesValue();
        getLauncherSettingsPrefs(context).edit()
                .putInt(KEY_LAUNCHER_MODE, value)
                .apply();
    }

    public static LauncherMode getLauncherMode(Context context){
        // Absent means 1; any unknown int also maps to DRAWER inside fromPreferencesValue.
        int value = getLauncherSettingsPrefs(context).getInt(KEY_LAUNCHER_MODE, LAUNCHER_MODE_DRAWER);
        return LauncherMode.fromPreferencesValue(value);
    }

    /**
     * True only for SIMPLIFIED.
     */
    public static boolean isSimplifyLauncherEnabled(Context context) {
        return LauncherMode.SIMPLIFIED.equals(getLauncherMode(context));

    }
    public static void setSimplifyLauncherUsed(Context context, boolean used) {
        getLauncherSettingsPrefs(context).edit()
                .putBoolean(KEY_SIMPLIFY_LAUNCHER_USED, used)
                .apply();
    }

    /**
     * Default false.
     */
    public static boolean isSimplifyLauncherUsed(Context context) {
        return getLauncherSettingsPrefs(context).getBoolean(KEY_SIMPLIFY_LAUNCHER_USED, false);
    }

    public static void setStandardLauncherUsed(Context context, boolean used) {
        getLauncherSettingsPrefs(context).edit()
                .putBoolean(KEY_STANDARD_LAUNCHER_USED, used)
                .apply();
    }

    /**
     * Default false.
     */
    public static boolean isStandardLauncherUsed(Context context) {
        return getLauncherSettingsPrefs(context).getBoolean(KEY_STANDARD_LAUNCHER_USED, false);
    }

    public static void setSimplifyNeedPutMissIconOrderByCategory(Context context, boolean needed) {
        getDefaultPrefs(context).edit()
                .putBoolean(KEY_SIMPLIFY_NEED_PUT_MISS_ICON_ORDER_BY_CATEGORY, needed)
                .apply();
    }

    /**
     * Default false.
     */
    public static boolean isSimplifyNeedPutMissIconOrderByCategory(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_SIMPLIFY_NEED_PUT_MISS_ICON_ORDER_BY_CATEGORY, false);
    }
    public static void setShowedSwitchSimplifyLauncherNotification(Context context, boolean showed) {
        getDefaultPrefs(context).edit()
                .putBoolean(KEY_SHOWED_SWITCH_SIMPLIFY_LAUNCHER_NOTIFICATION, showed)
                .apply();
    }

    /**
     * Default false.
     */
    public static boolean isShowedSwitchSimplifyLauncherNotification(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_SHOWED_SWITCH_SIMPLIFY_LAUNCHER_NOTIFICATION, false);
    }

    public static void setNeedShowSwipeDownToAccessShelfNotification(Context context, boolean needShow) {
        getDefaultPrefs(context).edit()
                .putBoolean(KEY_NEED_SHOW_SWIPE_DOWN_TO_ACCESS_SHELF_NOTIFICATION, needShow)
                .apply();
    }

    /**
     * Default false.
     */
    public static boolean isNeedShowSwipeDownToAccessShelfNotification(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_NEED_SHOW_SWIPE_DOWN_TO_ACCESS_SHELF_NOTIFICATION, false);
    }

    public static void setNeedShowSwipeDownToAccessShelfNotificationChecked(Context context, boolean needShow) {
        getDefaultPrefs(context).edit()
                .putBoolean(KEY_NEED_SHOW_SWIPE_DOWN_TO_ACCESS_SHELF_NOTIFICATION_CHECKED,
                        needShow)
                .apply();
    }

    /**
     * Default false.
     */
    public static boolean isNeedShowSwipeDownToAccessShelfNotificationChecked(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_NEED_SHOW_SWIPE_DOWN_TO_ACCESS_SHELF_NOTIFICATION_CHECKED,
                false);
    }

    public static void setGlobalSearchSwitch(Context context, boolean on){
        getLauncherSettingsPrefs(context).edit()
                .putBoolean(KEY_GLOBAL_SEARCH_SETTING_SWITCH, on)
                .apply();
    }

    /**
     * Default false.
     */
    public static boolean getGlobalSearchSwitch(Context context) {
        return getLauncherSettingsPrefs(context).getBoolean(KEY_GLOBAL_SEARCH_SETTING_SWITCH, false);
    }

    public static String getDuid(Context context) {
        return getDefaultPrefs(context).getString(KEY_EXPRESSAGE_CARD_DUID, "");
    }

    public static void setDuid(Context context, String duid) {
        getDefaultPrefs(context).edit().putString(KEY_EXPRESSAGE_CARD_DUID, duid).apply();
    }

    /**
     * Copies the stored set before adding, because SharedPreferences requires that the set it
     * returns is not modified; writing the copy replaces the stored set.
     */
    public static void addRecommendApp(Context context, String packageName){
        Set<String> recommendApps =
                new HashSet<>(Objects.requireNonNull(getDefaultPrefs(context).getStringSet(KEY_RECOMMEND_APPS_PACKAGE_NAME, new HashSet<>())));
        recommendApps.add(packageName);
        getDefaultPrefs(context).edit().putStringSet(KEY_RECOMMEND_APPS_PACKAGE_NAME, recommendApps).apply();
    }

    /**
     * Same copy-then-write pattern; removing an absent name still rewrites the same set.
     */
    public static void removeRecommendApp(Context context, String packageName){
        Set<String> recommendApps =
                new HashSet<>(Objects.requireNonNull(getDefaultPrefs(context).getStringSet(KEY_RECOMMEND_APPS_PACKAGE_NAME, new HashSet<>())));
        recommendApps.remove(packageName);
        getDefaultPrefs(context).edit().putStringSet(KEY_RECOMMEND_APPS_PACKAGE_NAME, recommendApps).apply();
    }

    /**
     * Membership test on a copy of the stored set; an empty or missing set gives false.
     */
    public static boolean isRecommendApp(Context context, String packageName){
        Set<String> recommendApps =
                new HashSet<>(Objects.requireNonNull(getDefaultPrefs(context).getStringSet(KEY_RECOMMEND_APPS_PACKAGE_NAME, new HashSet<>())));
        return recommendApps.contains(packageName);
    }

    /**
     * True until setRecommendFolderEnabled has written any value, true or false.
     */
    public static boolean shouldShowRecommendWelcomeDialog(Context context){
        return !getLauncherSettingsPrefs(context).contains(KEY_RECOMMEND_FOLDER);
    }

    /**
     * Default false.
     */
    public static boolean isRecommendFolderEnabled(Context context){
        return getLauncherSettingsPrefs(context).getBoolean(KEY_RECOMMEND_FOLDER, false);
    }

    public static void setRecommendFolderEnabled(Context context, boolean enable){
        getLauncherSettingsPrefs(context)
                .edit()
                .putBoolean(KEY_RECOMMEND_FOLDER, enable)
                .apply();
    }

    public static boolean isRecommendFolderGDPRDismissed(Context context){
        return getLauncherSettingsPrefs(context).getBoolean(KEY_RECOMMEND_FOLDER_GDPR, false);
    }

    /**
     * Only ever sets true.
     */
    public static void setRecommendFolderGDPRDismissed(Context context){
        getLauncherSettingsPrefs(context)
                .edit()
                .putBoolean(KEY_RECOMMEND_FOLDER_GDPR, true)
                .apply();
    }

    public static boolean isIconBadgeEnabled(Context context) {
        return getNotificationType(context) == NOTIFICATION_NUMBER;
    }

    /**
     * The default depends on the SKU: NOTIFICATION_NUMBER on one carrier SKU, NOTIFICATION_DOT
     * otherwise; it is used until a type is stored.
     */
    public static int getNotificationType(Context context) {
        Integer defaultValue = SkuHelper.isVerizon() ? NOTIFICATION_NUMBER : NOTIFICATION_DOT;
        return getPrefs(context).getInt(NOTIFICATION_DOT_TYPE, defaultValue);
    }

    /**
     * Stores any int; only 0 and 1 have names here.
     */
    public static void setNotificationType(Context context, int type){
        getPrefs(context).edit().putInt(NOTIFICATION_DOT_TYPE, type).apply();
    }

    public static void setOverviewMenuTip(Context context, boolean shown){
        getLauncherSettingsPrefs(context).edit().putBoolean(OVERVIEW_MENU_TIP_KEY, shown).apply();
    }

    public static boolean hasShownOverviewMenuTip(Context context){
        // Default false.
        return getLauncherSettingsPrefs(context).getBoolean(OVERVIEW_MENU_TIP_KEY, false);
    }

    public static void setOverviewMenuTipCounts(Context context, int shownCount){
        getLauncherSettingsPrefs(context).edit().putInt(OVERVIEW_MENU_TIP_COUNT_KEY, shownCount).apply();
    }

    /**
     * Default 1, not 0, when no count was stored.
     */
    public static int getShownOverviewMenuTipCounts(Context context){
        return getLauncherSettingsPrefs(context).getInt(OVERVIEW_MENU_TIP_COUNT_KEY, 1);
    }

    public static void setLauncherLayoutServiceUsed(Context context){
        getPrefsNoRestore(context).edit().putBoolean(KEY_LAUNCHER_LAYOUT, true).apply();
    }

    /**
     * Default false.
     */
    public static boolean isLauncherLayoutServiceUsed(Context context){
        return getPrefsNoRestore(context).getBoolean(KEY_LAUNCHER_LAYOUT, false);
    }

    /**
     * Side effect: on a non-China SKU it writes false and returns false, so a stored true is
     * overwritten. On a China SKU it reads with default true.
     */
    public static boolean isEmergencyCardFeatureOn(Context context) {
        if (!SkuHelper.isChinaSku()) {
            setEmergencyCardFeatureOn(context, false);
            return false;
        }
        return getDefaultPrefs(context).getBoolean(KEY_EMERGENCY_CARD_FEATURE_ON, true);
    }

    /**
     * Stores the switch as given.
     */
    public static void setEmergencyCardFeatureOn(Context context, boolean on) {
        getDefaultPrefs(context).edit().putBoolean(KEY_EMERGENCY_CARD_FEATURE_ON, on).apply();

    }

    /**
     * "" when no stamp was stored.
     */
    public static String getLauncherProviderMigrateComponentNameStamp(Context context) {
        return getDefaultPrefs(context).getString(KEY_LAUNCHER_PROVIDER_MIGRATE_COMPONENT_NAME_STAMP, "");
    }

    public static void setLauncherProviderMigrateComponentNameStamp(Context context, String json) {
        getDefaultPrefs(context).edit().putString(KEY_LAUNCHER_PROVIDER_MIGRATE_COMPONENT_NAME_STAMP, json).apply();
    }

    /**
     * "" when no stamp was stored.
     */
    public static String getAppDbHelperHiddenMigrateComponentNameStamp(Context context) {
        return getDefaultPrefs(context).getString(KEY_APP_DB_HELPER_HIDDEN_MIGRATE_COMPONENT_NAME_STAMP, "");
    }

    public static void setAppDbHelperHiddenMigrateComponentNameStamp(Context context, String json) {
        getDefaultPrefs(context).edit().putString(KEY_APP_DB_HELPER_HIDDEN_MIGRATE_COMPONENT_NAME_STAMP, json).apply();
    }

    /**
     * 0 when absent or without an application context.
     */
    public static long getLatestDailyDCTimestamp() {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return 0;
        }
        return getLauncherSettingsPrefs(context).getLong(PreferencesHelper.KEY_DATA_COLLECTION_DAILY, 0);
    }

    public static void setLatestDailyDCTimestamp(Context context, long timestamp){
        getLauncherSettingsPrefs(context).edit().putLong(PreferencesHelper.KEY_DATA_COLLECTION_DAILY, timestamp).apply();
    }

    /**
     * 0 when absent or without an application context.
     */
    public static long getLatestWeeklyDCTimestamp() {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return 0;
        }
        return getLauncherSettingsPrefs(context).getLong(PreferencesHelper.KEY_DATA_COLLECTION_WEEKLY, 0);
    }

    public static void setLatestWeeklyDCTimestamp(Context context, long timestamp){
        getLauncherSettingsPrefs(context).edit().putLong(PreferencesHelper.KEY_DATA_COLLECTION_WEEKLY, timestamp).apply();
    }

    /**
     * 0 when absent or without an application context.
     */
    public static long getLatestMonthlyDCTimestamp() {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return 0;
        }
        return getLauncherSettingsPrefs(context).getLong(PreferencesHelper.KEY_DATA_COLLECTION_MONTHLY, 0);
    }

    public static void setLatestMonthlyDCTimestamp(Context context, long timestamp){
        getLauncherSettingsPrefs(context).edit().putLong(PreferencesHelper.KEY_DATA_COLLECTION_MONTHLY, timestamp).apply();
    }

    /**
     * Returns null without an application context and "" when the key is absent, so callers must
     * handle both.
     */
    public static String getLatestWallpaperApplyInfo() {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return null;
        }
        return getLauncherSettingsPrefs(context).getString(PreferencesHelper.KEY_DC_WALLPAPER_NEW_APPLY, "");
    }

    /**
     * Stores the info string as given.
     */
    public static void setLatestWallpaperApplyInfo(Context context, String info){
        getLauncherSettingsPrefs(context).edit().putString(PreferencesHelper.KEY_DC_WALLPAPER_NEW_APPLY, info).apply();
    }

    /**
     * Drawer size options carrying the int sizes 3, 4 and 5; the string form is stored separately
     * under APP_DRAWER_KEY.
     */
    public enum AppDrawerSizeCatalog {
        SMALL(APP_DRAWER_SMALL_SIZE),
        STANDARD(APP_DRAWER_STANDARD_SIZE),
        LARGE(APP_DRAWER_LARGE_SIZE);

        private int size;

        AppDrawerSizeCatalog(int size) {
            this.size = size;
        }

        public int getAppDrawerSize() {
            return size;
        }
    }

    /**
     * Launcher mode options. Each carries the int written under KEY_LAUNCHER_MODE, a display-name
     * resource, and light and dark animation asset file names.
     */
    public enum LauncherMode {
        DRAWER(LAUNCHER_MODE_DRAWER, R.string.launcher_mode_option_title_drawer,
                "launcher_mode_preview_drawer_light.json",
                "launcher_mode_preview_drawer_dark.json"),
        SIMPLIFIED(LAUNCHER_MODE_SIMPLIFIED, R.string.launcher_mode_option_title_simplified,
                "launcher_mode_preview_simplified_light.json",
                "launcher_mode_preview_simplified_dark.json");

        private final int mPreferencesValue;
        private final int mDisplayNameResId;
        private final String mLottieAssetNameLight;
        private final String mLottieAssetNameDark;

        LauncherMode(final int value, final int displayNameResId,
                     final String lottieAssetNameLight, final String lottieAssetNameDark) {
            mPreferencesValue = value;
            mDisplayNameResId = displayNameResId;
            mLottieAssetNameLight = lottieAssetNameLight;
            mLottieAssetNameDark = lottieAssetNameDark;
        }

        public int getPreferencesValue() {
            return mPreferencesValue;
        }

        /**
         * Chooses the dark asset when isDarkMode is true, else the light one.
         */
        public String getLottieAssetName(boolean isDarkMode) {
            return isDarkMode ? mLottieAssetNameDark : mLottieAssetNameLight;
        }

        public int getNameResId() {
            return mDisplayNameResId;
        }

        /**
         * Linear search over the two values; any unmatched int returns DRAWER, which also serves
         * as the stored default.
         */
        public static LauncherMode fromPreferencesValue(int value) {
            for (final LauncherMode option : LauncherMode.values()) {
                if (option.getPreferencesValue() == value) {
                    return option;
                }
            }
            return DRAWER;
        }
        @Override
        public String toString() {
            // Resolves the display name through the application context.
            return LauncherApplication.getAppContext().getString(mDisplayNameResId);
        }
    }

    /**
     * Drawer search modes keyed by the DRAWER_MANAGEMENT ints 0 to 2.
     */
    public enum SwipeSearchModeType {
        /**
         * NONE has empty asset names, so getLottieAssetName returns "" for it in either theme.
         */
        NONE(DRAWER_MANAGEMENT_DEFAULT, R.string.customization_show_all_apps_title, "", ""),
        SWIPE_SEARCH(DRAWER_MANAGEMENT_SWIPE_SEARCH, R.string.customization_swipe_search_title,
                "drawer_management_show_search_light.json", "drawer_management_show_search_dark" +
                ".json"),
        SWIPE_UP_HOLD_SEARCH(DRAWER_MANAGEMENT_SWIPE_UP_HOLD_SEARCH,
                R.string.customization_swipe_up_hold_search_title,
                "drawer_management_swipe_up_and_hold_light.json", "drawer_management_swipe_up_and_hold_dark.json");

        private final int mPreferencesValue;
        private final int mDisplayNameResId;
        private final String mLottieAssetNameLight;
        private final String mLottieAssetNameDark;

        SwipeSearchModeType(int value, final int displayNameResId, final String lottieAssetNameLight, final String lottieAssetNameDark) {
            mPreferencesValue = value;
            mDisplayNameResId = displayNameResId;
            mLottieAssetNameLight = lottieAssetNameLight;
            mLottieAssetNameDark = lottieAssetNameDark;
        }

        public int getDisplayNameResId() {
            return mDisplayNameResId;
        }

        public int getPreferencesValue() {
            return mPreferencesValue;
        }

        public String getLottieAssetName(boolean isDarkMode) {
            return isDarkMode ? mLottieAssetNameDark : mLottieAssetNameLight;
        }

        /**
         * Unmatched ints, including 3, return NONE.
         */
        public static SwipeSearchModeType fromPreferencesValue(int value) {
            for (final SwipeSearchModeType mode : SwipeSearchModeType.values()) {
                if (mode.getPreferencesValue() == value) {
                    return mode;

                }
            }
            return NONE;
        }

        @Override
        public String toString() {
            final Context context = LauncherApplication.getAppContext();
            // Uses the localized name when an application context exists, else the raw preference
            // int as text, for example "1".
            return (context != null) ? context.getString(mDisplayNameResId) : Integer.toString(mPreferencesValue);
        }
    }

    /**
     * Swipe-down targets keyed by the ints 1 and 2 from the SWIPE_DOWN_ACCESS constants.
     */
    public enum SwipeDownToAccessType {
        QUICK_SETTINGS(SWIPE_DOWN_ACCESS_QUICK_SETTINGS, R.string.swipe_down_to_access_option_quick_settings,
                "swipe_down_to_access_quick_settings_light.json", "swipe_down_to_access_quick_settings_dark.json"),
        SHELF(SWIPE_DOWN_ACCESS_SHELF, R.string.swipe_down_to_access_option_shelf,
                "swipe_down_to_access_shelf_light.json", "swipe_down_to_access_shelf_dark.json");

        private final int mPreferencesValue;
        private final int mDisplayNameResId;
        private final String mLottieAssetNameLight;
        private final String mLottieAssetNameDark;

        SwipeDownToAccessType(final int value, final int displayNameResId, final String lottieAssetNameLight,
                              final String lottieAssetNameDark) {
            mPreferencesValue = value;
            mDisplayNameResId = displayNameResId;
            mLottieAssetNameLight = lottieAssetNameLight;
            mLottieAssetNameDark = lottieAssetNameDark;
        }

        public int getPreferencesValue() {
            return mPreferencesValue;
        }

        public String getLottieAssetName(boolean isDarkMode) {
            return isDarkMode ? mLottieAssetNameDark : mLottieAssetNameLight;
        }
        /**
         * Unmatched ints return QUICK_SETTINGS, which is also what getSwipeDownAccessType
         * downgrades SHELF to.
         */
        public static SwipeDownToAccessType fromPreferencesValue(int value) {
            for (final SwipeDownToAccessType option : SwipeDownToAccessType.values()) {
                if (option.getPreferencesValue() == value) {
                    return option;
                }
            }
            return QUICK_SETTINGS;
        }

        @Override
        public String toString() {
            return LauncherApplication.getAppContext().getString(mDisplayNameResId);
        }
    }



    /**
     * Styles persisted as lower-case strings by setSearchBarStyle and parsed by getSearchBarStyle.
     */
    public enum SearchBarStyle {
        DEFAULT, TRANSPARENT, HIDDEN
    }
}
