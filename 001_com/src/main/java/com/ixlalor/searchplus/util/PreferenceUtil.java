/*
 * Wraps one private SharedPreferences file in a single process-wide instance that is created
 * lazily by getInstance. Reads go straight to the preferences object, while every write goes
 * through one shared Editor. Values staged with put stay pending until some commit or apply runs.
 * That happens through save(), save(key, value), the set-string methods, remove or clear, and it
 * writes every pending edit from any caller at once. The commit paths write synchronously, and
 * saveSetStringAsync persists in the background. Keys holds the key-name constants used with this
 * store.
 */
package com.ixlalor.searchplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceUtil {
    private static final String LOG_TAG = PreferenceUtil.class.getSimpleName();

    private static final String PREFERENCE_NAME = "OPSearch";

    /**
     * Created on the first getInstance call and kept for the life of the process; getInstance is
     * synchronized so two threads cannot each build one.
     */
    private static PreferenceUtil preferenceUtil;
    private final SharedPreferences preferences;
    /**
     * One editor for the instance's lifetime, so edits staged by different callers through put are
     * batched and flushed together by whichever commit or apply runs next.
     */
    private final SharedPreferences.Editor editor;

    private PreferenceUtil(Context appContext) {
        preferences = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        if (preferenceUtil == null) {
            // Keeping the application context stops this long-lived instance from holding on to
            // the activity or service that happened to call first.
            preferenceUtil = new PreferenceUtil(context.getApplicationContext());
        }
        return preferenceUtil;
    }

    public void saveSetString(String key, Set<String> value) {
        editor.putStringSet(key, value);
        // commit blocks until the write finishes; its boolean success result is discarded here.
        editor.commit();
    }

    public void saveSetStringAsync(String key, Set<String> value) {
        editor.putStringSet(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following read already sees the new set.
        editor.apply();
    }

    /**
     * Stages via put and then commits; for a value type put does not handle, only previously
     * staged edits are written.
     */
    public <T> void save(String key, T value) {
        put(key, value);
        editor.commit();
    }

    /**
     * Only stages the value; nothing persists until a commit or apply. Types other than the five
     * handled, null included, match no branch and are dropped silently: put("search_count", 3)
     * calls putInt, but put("search_count", 3.0) does nothing.
     */
    public <T> void put(String key, T value) {
        if (value instanceof String) {
            editor.putString(key, ((String) value));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value));
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value));
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Empties every key in this preference file, not just the ones this class wrote, and commits
     * at once along with any edits still pending.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * Flushes edits staged earlier with put; without this call or another committing method they
     * stay only in the editor.
     */
    public void save() {
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    /**
     * Key-name constants for this store; the private constructor prevents instantiation.
     */
    public static final class Keys {
        private Keys() {

        }

        public static final String IS_USER_ACCEPTED_CONSENT = "is_user_accepted_consent";

        public static final String LAUNCHER_PREFERENCE_NAME = "net.ixlalor.launcher.prefs";

        public static final String IS_FIRST_TIME = "is_first_time";

        public static final String SEARCH_COUNT = "search_count";

        public static final String NO_OF_LOCATION_TIP_SHOWN = "no_of_location_tip_shown";

        public static final String LAST_HINT_DISPLAYED_TIME = "last_hint_displayed_time";

        public static final String NO_OF_TIMES_PERMISSION_TIP_SHOWN = "no_of_permission_tip_shown";

        public static final String NO_OF_TIMES_DATA_TIP_SHOWN = "no_of_data_tip_shown";

        /**
         * Number of search operations performed offline.
         */
        public static final String OFFLINE_SEARCH_COUNT = "offline_search_count";

        public static final String CLEARED_HISTORY_TIME = "cleared_history_time";

        public static final String HINT_HISTORY = "hint_history";

        public static final String PERMISSION_TIP_NEXT_INTERVAL = "permission_tip_next_interval";

        public static final String LOCATION_TIP_NEXT_INTERVAL = "location_tip_next_interval";

        public static final String EDUCATION_TIP_NEXT_INTERVAL = "education_tip_next_interval";

        public static final String DATA_TIP_NEXT_INTERVAL = "data_tip_next_interval";

        public static final String IS_LOCATION_TIP_DISMISSED = "is_location_tip_dismissed";

        public static final String IS_PERMISSION_TIP_DISMISSED = "is_permission_tip_dismissed";

        public static final String IS_PERMISSION_INFO_VIEWED = "is_permission_info_viewed";

        public static final String IS_WEB_RESULTS_ALLOWED = "is_web_results_allowed";

        public static final String IS_CONTENT_SEARCH_ENABLE = "is_content_search_enable";

        /**
         * Indicates whether scout mode is enabled.
         */
        public static final String IS_SCOUT_ENABLE = "is_scout_enable";

        /**
         * Flag to set default mode for application search.
         */
        public static final String APP_SEARCH_MODE_KEY = "all_apps_search_mode";

        /**
         * Flag to set default quick search mode for application search.
         */
        public static final String QUICK_SEARCH_ENABLE_KEY = "all_apps_quick_search_enable";

        public static final String IS_WARE_HOUSE_SEARCH_ENABLE = "is_ware_house_search_enable";

        public static final String IS_IN_HOUSE_SEARCH_ENABLE = "is_in_house_search_enable";

        public static final String IS_TIPS_ENABLE = "is_tips_enable";

        public static final String IS_HISTORY_ENABLE = "is_history_enable";

        public static final String IS_OPT_IN_TRACKED = "is_opt_in_tracked";

        public static final String IS_NOTIFICATION_ENTRY_ENABLE = "is_notification_entry_enable";

        public static final String CURR_HINT_TEXT = "curr_hint_text";

        public static final String IS_MANAGE_PERMISSION_ASKED = "is_manage_permission_asked";
    }
}
