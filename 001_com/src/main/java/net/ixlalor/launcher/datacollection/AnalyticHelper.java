/*
 * Sends launcher usage events to an app tracker and periodically reports snapshots of launcher
 * options and settings. A single process-wide instance is created by init and fetched by get.
 * putAnalytics hands each event to a background worker, which drops it unless the user has joined
 * the user experience program. startTimer first refreshes the reporting interval, then schedules a
 * SendTask on a Timer, either at once or at the next time derived from a timestamp kept in shared
 * preferences. Each run asks the factory for one task per tag and sends the non-empty ones, and
 * cancelTimer stops the schedule so a later startTimer can rebuild it.
 */
package net.ixlalor.launcher.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.compat.util.OpAppTrackerNative;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.quickstep.ActivityControlHelper;

public class AnalyticHelper {

    private static final String TAG = AnalyticHelper.class.getSimpleName();

    /**
     * Preference key holding the last record time as text in MDM_TIME_PATTERN. It is read by
     * isSendOptionsMDM and startTimer, written by startTimer and removed by updateIntervalTime.
     */
    private static final String MDM_OPTIONS_RECORD = "mdm.options_record";

    /**
     * These three static fields define the reporting interval and are rewritten by
     * updateIntervalTime. Field and amount feed Calendar.add in getNextRecordTime, and the period
     * in milliseconds feeds the Timer. The weekly default is 7*24*60*60*1000 = 604,800,000 ms,
     * which still fits in an int before it is widened to long.
     */
    private static int MDM_CALENDAR_FIELD = Calendar.DAY_OF_MONTH;
    private static int MDM_AMOUNT_BE_ADDED = 7;
    private static long MDM_RECORD_OPTIONS_PERIOD_DAY = 7 * 24 * 60 * 60 * 1000;

    /**
     * This pair goes into the event map of every putAnalytics call, whichever overload is used.
     */
    private static final String LAUNCHER_APPI_ID_KEY = "appid";
    private static final String LAUNCHER_APPI_ID_VALUE = "YOUR_APP_ID";

    private static final boolean SUPPORT_MDM = true;

    /**
     * Created once in the constructor; the null checks inside the posted lambdas guard every use
     * of it on the worker thread.
     */
    private OpAppTrackerNative mAppTracker;
    private Context mContext;

    private static AnalyticHelper sInstance;

    /**
     * Only the first call creates the instance; later calls, even with another context, are
     * ignored. get returns null until init has run, and SendTask depends on it through get.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticHelper(context);
        }
    }

    public static AnalyticHelper get() {
        return sInstance;
    }

    private AnalyticHelper(Context context) {
        mAppTracker = new OpAppTrackerNative(context);
        mContext = context;
    }

    /**
     * mTimer is non-null only between startTimer creating it and cancelTimer clearing it, and it
     * is the guard that keeps startTimer from scheduling twice. mCustomizedInterval holds the
     * interval in seconds last seen by updateIntervalTime and starts at 0.
     */
    private Timer mTimer;
    private int mCustomizedInterval;

    /**
     * Tag strings are passed as event names; sendData sends under the options and settings tags.
     */
    public static class Tag {
        public static final String MDM_LAUNCHER_TAG = "launcher.general";
        public static final String MDM_LAYOUT_TAG = "launcher.layouts";
        public static final String MDM_ACTIONS_TAG = "launcher.actions";
        public static final String MDM_OPTIONS_TAG = "launcher.options";
        public static final String MDM_SHELF_TAG = "launcher.shelf";
        public static final String MDM_CATEGORY_TAG = "Launcher.cats";
        public static final String MDM_GAMESPACE_ENTER_TAG = "gamespace_enter";
        public static final String MDM_SETTINGS_TAG = "launcher.settings";
        public static final String MDM_RECENTS_TAG = "launcher.recents";
        public static final String MDM_RCC_TAG = "shelf.rcc";
        public static final String MDM_CRICKET_TAG = "launcher.cricket";

        public static final String MDM_DEEPSHORTCUTS_TAG = "launcher.deepshortcuts";
    }

    public static class EventName {
        public static final String EN_WALLPAPER_SETUP = "wallpaper_setup";
        public static final String EN_OPTIONS = "launcher_options";
    }

    /**
     * Label strings are the keys inside an event's options map; AnalyticTask writes its entries
     * under several of them.
     */
    public static class Label {
        public static final String MDM_LAUNCHER_VERSION = "launcher_version";

        public static final String MDM_LAYOUT_COUNT_APPS_WORKSPACE = "apps_workspace";
        public static final String MDM_LAYOUT_COUNT_WIDGETS_WORKSPACE = "widgets_workspace";
        public static final String MDM_LAYOUT_COUNT_FOLDER_COUNT = "folder_count";
        public static final String MDM_LAYOUT_COUNT_FOLDER_COUNT_DOCK = "folder_count_dock";
        public static final String MDM_LAYOUT_COUNT_SCREEN_COUNT = "screen_count";
        public static final String MDM_LAYOUT_COUNT_APPS_INSTALL = "apps_install";

        public static final String MDM_ACTIONS_LABEL_PARKING_CARD = "park_use";
        public static final String MDM_ACTIONS_LABEL_USE_DISCOVER = "dis_use";
        public static final String MDM_ACTIONS_LABEL_EXPRESS = "step_deilvery";
        public static final String MDM_ACTIONS_LABEL_SHELF_TIME = "shelf_time";
        public static final String MDM_ACTIONS_LABEL_SWITCH_OVERLAY = "tab_use";

        public static final String MDM_ACTIONS_DO_SEARCH = "d_search";
        public static final String MDM_ACTIONS_AUTO_ALIGN = "auto_align";
        public static final String MDM_ACTIONS_DO_SEARCH_LAUNCH = "d_search_launch";
        public static final String MDM_ACTIONS_DO_SEARCH_T9 = "d_search_T9";
        public static final String MDM_ACTIONS_TWO_FINGER_SLIDE = "dfinger_slide";
        public static final String MDM_ACTIONS_ICON_ALIGN = "icon_align";
        public static final String MDM_ACTIONS_ICON_EDIT = "icon_edit";
        public static final String MDM_ACTIONS_ICON_OPTIONS = "icon_options";
        public static final String MDM_ACTIONS_ICON_MARKET = "icon_market";
        public static final String MDM_ACTIONS_HIDDEN_SPACE = "hide_start";
        public static final String MDM_ACTIONS_UP_DRAWER = "up_drawer";
        public static final String MDM_ACTIONS_FOLDER_SWITCH = "folder_switch";

        public static final String MDM_OPTIONS_GRID = "grid_col";
        public static final String MDM_OPTIONS_ICON_SIZE = "icon_size";
        public static final String MDM_OPTIONS_ICON_PACK = "icon_pack";
        public static final String MDM_OPTIONS_GESTURE_LEFT_SCREEN = "g_left_screen";
        public static final String MDM_OPTIONS_GESTURE_QUICK_NOTIFY = "g_quick_notification";
        public static final String MDM_OPTIONS_QUICK_SEARCH = "q_search";
        public static final String MDM_OPTIONS_NOTIFICATION_DOT = "noti_dot";
        public static final String MDM_OPTIONS_SEND_TO_HOME_SCREEN = "send_new";
        public static final String MDM_OPTIONS_SUGGESTION_APPS = "sug_apps";
        public static final String MDM_OPTIONS_PREFERRED_LAUNCHER = "Per_laun";
        public static final String MDM_OPTIONS_RECENT_SEARCHES = "cat_history";
        public static final String MDM_OPTIONS_HIDDEN_SPACE_PASSWORD = "hide_pass";
        public static final String MDM_OPTIONS_DOUBLE_TAP_TO_LOCK = "dtap_lock";
        public static final String MDM_OPTIONS_GESTURE_SHORTCUT = "g_shortcut";
        public static final String MDM_OPTIONS_LAUNCH_LAYOUT = "launch_layout";
        public static final String MDM_FULLSCREEN_GESTURE_TO_RECENTS = "recents_ful";
        public static final String MDM_FULLSCREEN_GESTURE_TO_LAST = "last_ful";
        public static final String MDM_TRADITIONAL_GESTURE_TO_LAST = "last_trad";
        public static final String MDM_FULLSCREEN_GESTURE_CLEAR_ALL = "clear_all";
        public static final String MDM_OPTIONS_LEFT_MOST_SCREEN = "L_screen";
        public static final String MDM_GAMESPACE_ENTER_HOME_DRAWER = "enter_homedrawer";
        public static final String MDM_ACTION_EMERGENCY = "ser_inter";

        public static final String MDM_SHELF_START = "shelf_start";
        public static final String MDM_SHELF_GREETINGS = "grt";
        public static final String MDM_SHELF_TAXI = "taxi";
        public static final String MDM_SHELF_WEATHER_STATUS = "shelf_weather";
        public static final String MDM_SHELF_WEATHER_ENTRY = "shelf_weather_click";
        public static final String MDM_SHELF_PARKING_AUTO_SETTING = "set_bl_park";
        public static final String MDM_SHELF_TILE_COUNT = "tile_count";
        public static final String MDM_SHELF_WIDGET_COUNT = "widget_count";
        public static final String MDM_SHELF_CARD_ADDED = "board_add";
        public static final String MDM_SHELF_CARD_REMOVED = "board_remove";
        public static final String MDM_SHELF_WIDGET_ADDED = "widget_add";
        public static final String MDM_SHELF_WIDGET_REMOVED = "widget_remove";
        public static final String MDM_SHELF_TOOL_BOX = "tool_launch";

        public static final String MDM_CATEGORY_CLICK = "cats_click";

        public static final String MDM_SETTINGS_SWITCH_WEATHER = "set_weather_reminder";
        public static final String MDM_SETTINGS_SWITCH_DASHBOARD = "set_dashboard";
        public static final String MDM_SETTINGS_SWITCH_ZENMODE = "set_brick";
        public static final String MDM_SETTINGS_SWITCH_PARKING = "set_loc_parking";
        public static final String MDM_SETTINGS_SWITCH_RECENT_APPS = "set_re_apps";
        public static final String MDM_SETTINGS_SWITCH_RECENT_CONTACTS = "set_re_contact";
        public static final String MDM_SETTINGS_SWITCH_CALENDAR = "set_calendar";
        public static final String MDM_SETTINGS_SWITCH_TOOLBOX = "set_toolbox";
        public static final String MDM_SETTINGS_SWITCH_CARD = "set_card";
        public static final String MDM_SETTINGS_SWITCH_PEDOMETER = "set_step";
        public static final String MDM_SETTINGS_SWITCH_TICKET = "set_ticket";
        public static final String MDM_SETTINGS_SWITCH_MEMO = "set_memo";
        public static final String MDM_SETTINGS_SWITCH_EXPRESS = "set_delivery";
        public static final String MDM_SETTINGS_SWITCH_CHUXING = "set_chuxing";
        public static final String MDM_SETTINGS_SWITCH_EMERGENCY = "set_inter";

        public static final String MDM_RECENTS_LAUNCH_APP_PATH = "launch_app_path";

        public static final String MDM_RCC_SET = "set_rcc";

        public static final String MDM_CRICKET_SET_SPO = "set_spo";

        public static final String MDM_WALLPAPER = "wal";
        public static final String META_WALLPAPER_WAL_OPTION_ID = "wal_option_id";
        public static final String META_WALLPAPER_LOCK_OPTION_ID = "lock_option_id";
        public static final String LABEL_WALLPAPER_REMOVE_CANVAS = "remove_canvas";
        public static final String LABEL_WALLPAPER_WAL_OPTION = "wal_option";
        public static final String LABEL_WALLPAPER_WAL_TIME = "wal_time";
        public static final String LABEL_WALLPAPER_LOCK_OPTION = "lock_option";
        public static final String MDM_LOCK_WALLPAPER = "lock";
        public static final String LABEL_WALLPAPER_LOCK_TIME = "lock_time";
        public static final String LABEL_WALLPAPER_CANVAS_PREVIEW = "canvas_preview";
        public static final String LABEL_WALLPAPER_CANVAS_APPLY = "canvas_apply";
        public static final String LABEL_WALLPAPER_CANVAS_HISTORY = "canvas_history";
        public static final String LABEL_WALLPAPER_CANVAS_ENTER = "canvas_enter";
        public static final String LABEL_WALLPAPER_AGREE_REMOVE_CANVAS = "agree_remove_canvas";
        public static final String LABEL_WALLPAPER_CHANGE_AOD_SETTING = "change_aod_settings";
        public static final String LABEL_WALLPAPER_AGREE_CHANGE_AOD_SETTING = "agree_change_aod_settings";

        public static final String LABEL_QUICK_SEARCH_GESTURE = "quick_search_gesture";

        public static final String MDM_DEEPSHORTCUTS_LABEL = "deep_shortcut_label";
        public static final String MDM_DEEPSHORTCUTS_APP = "deep_shortcut_app";
    }

    /**
     * Value strings are the values paired with labels in putAnalytics calls.
     */
    public static class Value {
        public static final String VALUE_SWIPE_UP = "swipe_up";
        public static final String VALUE_SWIPE_UP_AND_HOLD = "swipe_up_and_hold";
        public static final String VALUE_OFF = "off";

        public static final String MDM_ACTIONS_VALUE_PARKING_MAPPING = "pmap";
        public static final String MDM_ACTIONS_VALUE_PARKING_AUTO = "au";
        public static final String MDM_ACTIONS_VALUE_PARKING_NAVIGATING = "pnav";
        public static final String MDM_ACTIONS_VALUE_PARKING_CAMERA_1 = "pp1";
        public static final String MDM_ACTIONS_VALUE_PARKING_CAMERA_2 = "pp2";
        public static final String MDM_ACTIONS_VALUE_PARKING_NO_MAP = "na";
        public static final String MDM_ACTIONS_VALUE_PARKING_FAIL = "fail";

        public static final String VALUE_WALLPAPER_VALUE_CANVAS = "1";

        public static final String VALUE_WALLPAPER_NAME_DEFAULT = "default";
        public static final String VALUE_WALLPAPER_NAME_UNKNOWN = "unknown";
    }

    public static class GameSpaceEnterHomeDrawerValue {
        public static final String MDM_VALUE_ENTER_VIA_DRAWER = "enter_viadrawer";
        public static final String MDM_VALUE_ENTER_VIA_HOME = "enter_viahome";
    }

    public static class EmergencyMDMValue {
        public static final String MDM_VALUE_ENTER_MAIN_PAGE = "a1";
        public static final String MDM_VALUE_ENTER_CHECK_TICKET = "a2";
        public static final String MDM_VALUE_ENTER_CHECK_LOCATION = "a3";
    }

    /**
     * The same pattern and default locale are used both to write the stored record and to parse it
     * back, so the two must stay in step.
     */
    private static final String MDM_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Sends one key/value pair as an event. The opt-in and tracker checks run on the worker thread
     * when the task runs, not at the call, so a user leaving the program before then stops the
     * event. The options map holds only that pair and the event map only the app id pair.
     */
    public final void putAnalytics(final String eventName,
            final String options, final String value) {
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            if (!Utilities.isUserJoinUserExperienceProgram()
                    || mAppTracker == null) {
                return;
            }

            Map<String, String> mapOptions = new HashMap<>();
            mapOptions.put(options, value);
            Map<String, String> mapEvents = new HashMap<>();
            mapEvents.put(LAUNCHER_APPI_ID_KEY, LAUNCHER_APPI_ID_VALUE);

            mAppTracker.onEvent(mContext, eventName, mapOptions, mapEvents);
        });
    }

    /**
     * Unlike the single-pair overload, a null or empty map is dropped on the calling thread before
     * anything is posted. The lambda captures the caller's map itself, so changes made to it
     * before the worker runs reach the tracker.
     */
    public final void putAnalytics(final String eventName,
            final Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            return;
        }

        TaskWorkerManager.get().getTaskWorker().post(() -> {
            if (!Utilities.isUserJoinUserExperienceProgram()
                    || mAppTracker == null) {
                return;
            }

            Map<String, String> mapEvents = new HashMap<>();
            mapEvents.put(LAUNCHER_APPI_ID_KEY, LAUNCHER_APPI_ID_VALUE);

            mAppTracker.onEvent(mContext, eventName, map, mapEvents);
        });
    }

    /**
     * Forwards the bundle to GoogleAnalyticsHelper synchronously on the calling thread, without
     * the opt-in check that putAnalytics makes. A null bundle is dropped, while an empty one is
     * only logged as a warning and is still sent.
     */
    public final void putAnalyticsGA4F(final String eventName,
            final Bundle dataBundle) {

        if (dataBundle == null) {
            Log.w(TAG, "putAnalyticsGA4F, data is null");
            return;
        }

        if (dataBundle.size() <= 0) {
            Log.w(TAG, "putAnalyticsGA4F, data is empty");
        }

        Log.w(TAG, "putAnalyticsGA4F, eventName=" + eventName + ", dataBundle=" + dataBundle);

        GoogleAnalyticsHelper.getInstance().sendToGA4F(eventName, dataBundle);
    }

    private void dump(String tag, Map<String, String> data) {
        Log.i("MDM", "Tag: " + tag);
        Set<String> labels = data.keySet();
        for (String label : labels) {
            Log.d("MDM", "label: " + label + ", value: " + data.get(label));
        }
    }

    /**
     * Check if current time should record the options now.
     */
    private boolean isSendOptionsMDM() {
        // Returns true in three cases: no stored record, a record that fails to parse so
        // getNextRecordTime gives null, or a current time past record plus interval. With the
        // weekly default, a record three days old gives a next time four days ahead, so the result
        // is false.
        String recordTimeStr = PreferencesHelper.getPrefs(mContext).getString(MDM_OPTIONS_RECORD,null);

        Log.d(TAG, "[isSendOptionsMDM] recordTimeStr = " + recordTimeStr);

        if (TextUtils.isEmpty(recordTimeStr)) {
            Log.d(TAG, "[isSendOptionsMDM] No previous record.");
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(MDM_TIME_PATTERN, Locale.getDefault());
        Date shouldRecordTime = getNextRecordTime(recordTimeStr);
        if (shouldRecordTime == null) {
            return true;
        }

        Date currentTime = Calendar.getInstance().getTime();
        if (currentTime.after(shouldRecordTime)) {
            Log.d(TAG, "[isSendOptionsMDM] Current time: " + sdf.format(currentTime)
                    + " is after schedule time: " + sdf.format(shouldRecordTime));
            return true;
        }
        return false;
    }

    /**
     * Parses the stored text and adds the current interval with Calendar.add, so the result
     * depends on what updateIntervalTime last set. With a 60-second interval, a record at 10:00:00
     * gives 10:01:00. If parse throws, recordTime is still null, so the trace is printed and null
     * is returned.
     */
    private Date getNextRecordTime(String recordTimeStr) {
        Date recordTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat(MDM_TIME_PATTERN, Locale.getDefault());
        try {
            recordTime = sdf.parse(recordTimeStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(recordTime);

            calendar.add(MDM_CALENDAR_FIELD, MDM_AMOUNT_BE_ADDED);
            recordTime = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return recordTime;
    }

    /**
     * Does nothing until the factory reports its data model ready, or while a timer already
     * exists. The factory passed here is kept by every SendTask for the life of the timer.
     */
    public void startTimer(ActivityControlHelper.AnalyticFactory factory) {
        if(!factory.dataModelReady()){
            Log.d(TAG, "startTimer# data model is not ready so skip the starting");
            return;
        }

        if (mTimer == null) {
            // This must run before isSendOptionsMDM, because it sets the interval fields read
            // there and may remove the stored record, which forces an immediate send.
            updateIntervalTime(mContext);

            mTimer = new Timer();

            SimpleDateFormat sdf = new SimpleDateFormat(MDM_TIME_PATTERN, Locale.getDefault());
            SharedPreferences prefs = PreferencesHelper.getPrefs(mContext);

            // Timer.schedule with a first time and a period runs with fixed delay, and a first
            // time already in the past fires at once.
            if (isSendOptionsMDM()) {
                mTimer.schedule(new SendTask(factory),
                        Calendar.getInstance().getTime(), MDM_RECORD_OPTIONS_PERIOD_DAY);
                Log.d(TAG, "startTimer# record immediately");
            } else {
                // This branch is reached only when the stored record parsed, since otherwise
                // isSendOptionsMDM returned true, so shouldRecordTime is not null here.
                String recordTimeStr = prefs.getString(MDM_OPTIONS_RECORD, null);
                Date shouldRecordTime = getNextRecordTime(recordTimeStr);
                mTimer.schedule(new SendTask(factory),
                        shouldRecordTime, MDM_RECORD_OPTIONS_PERIOD_DAY);
                Log.d(TAG, "startTimer# next time: " + sdf.format(shouldRecordTime));
            }

            // The record is overwritten with the start time in both branches, so a startTimer
            // after a cancel measures its interval from this start, not from the last SendTask
            // run.
            prefs.edit()
                     .putString(MDM_OPTIONS_RECORD,
                            sdf.format(Calendar.getInstance().getTime())).apply();
        }
    }

    /**
     * Purges and cancels, then clears the field so that a later startTimer builds a new Timer and
     * rereads the interval. Timer.cancel does not interrupt a task that is already running.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    // Reads a customized MDM interval in seconds from the global settings, clamped to
    // 30..300; 0 keeps the default weekly interval. A changed interval clears the last record.
    private void updateIntervalTime(Context context) {
        int customizedTime = Settings.Global.getInt(context.getContentResolver(),
                "mdm_customize_time",
                0);

        // A setting of 0 keeps the weekly defaults, and any non-zero value switches the unit to
        // seconds. For example, 500 gives 300 seconds and a 300,000 ms period, and 10 gives 30
        // seconds and 30,000 ms. Negative values also count as non-zero and become 30.
        boolean enableABTest = customizedTime != 0;
        customizedTime = customizedTime > 300 ?
                300 :
                customizedTime;
        int mdmInterval = customizedTime < 30 ?
                30 : customizedTime;

        if (enableABTest) {
            MDM_CALENDAR_FIELD = Calendar.SECOND;
            MDM_AMOUNT_BE_ADDED = mdmInterval;

            MDM_RECORD_OPTIONS_PERIOD_DAY = 1 * MDM_AMOUNT_BE_ADDED * 1000;
        } else {
            MDM_CALENDAR_FIELD = Calendar.DAY_OF_MONTH;
            MDM_AMOUNT_BE_ADDED = 7;
            MDM_RECORD_OPTIONS_PERIOD_DAY = 1 * MDM_AMOUNT_BE_ADDED * 24
                    * 60 * 60 * 1000;
        }

        // mdmInterval is 30 even when the setting is 0, so switching between 0 and 30 keeps the
        // record. Because mCustomizedInterval starts at 0, the first call per instance always
        // removes the record, and the first timer then fires immediately.
        if (mCustomizedInterval != mdmInterval) {
            mCustomizedInterval = mdmInterval;

            PreferencesHelper.getPrefs(mContext).edit()
                    .remove(MDM_OPTIONS_RECORD)
                    .apply();
        }
        Log.d(TAG, "interval: " + MDM_RECORD_OPTIONS_PERIOD_DAY);
    }

    /**
     * Runs on the Timer's own thread and reaches the helper through AnalyticHelper.get(), so it
     * relies on init having run. The same factory is reused for every period.
     */
    static class SendTask extends TimerTask {

        ActivityControlHelper.AnalyticFactory factory ;
        SendTask(ActivityControlHelper.AnalyticFactory f){
            factory = f;
        }

        @Override
        public void run() {
            AnalyticHelper.get().sendData(factory);
        }
    }

    /**
     * Asks the factory for one task per tag, options first and then settings. Each non-empty map
     * is sent with the tag as event name through the map overload of putAnalytics, which moves the
     * actual send to the worker thread, while building the tasks runs here on the Timer thread.
     */
    private void sendData(ActivityControlHelper.AnalyticFactory factory) {
        String[] tags = new String[] {
                AnalyticHelper.Tag.MDM_OPTIONS_TAG,
                AnalyticHelper.Tag.MDM_SETTINGS_TAG,
        };

        for(String tag : tags){
            AnalyticTaskBuilder.AnalyticTask task = factory.createAnalyticTask(tag);
            if(!task.mdmData.isEmpty()){
                Log.d(TAG, "sendData# tag: "+tag+", task: "+task);
                AnalyticHelper.get().putAnalytics(tag, task.mdmData);
            }
        }
    }
}
