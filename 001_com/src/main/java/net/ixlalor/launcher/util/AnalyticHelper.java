/*
 * Sends launcher usage events to two analytics sinks, an OpAppTracker and GoogleAnalyticsHelper.
 * It also gathers a snapshot of launcher settings and counts for periodic reporting. init must run
 * once before get or any sending method, because it stores both the singleton and the application
 * context that the static methods read. putAnalytics queues work on the shared task worker, and
 * the opt-in check runs there when the task executes. isSendOptionsMDM uses a stored timestamp to
 * decide whether seven days have passed, and sendOptionsMDM builds the parameter map from the
 * running launcher and model and hands it to putAnalytics.
 */
package net.ixlalor.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlalor.sdk.utils.OpAppTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.IconPackHelper;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.SessionCommitReceiver;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.Workspace;
import net.ixlalor.launcher.config.PreferencesHelper;

public class AnalyticHelper {
    private static final String logTag = AnalyticHelper.class.getSimpleName();
    /**
     * This is fixed to true, so the tracker is always created and both putAnalytics overloads
     * always post work.
     */
    private final boolean enabled = true;
    private static AnalyticHelper instance = null;
    private static Context appContext;
    private OpAppTracker opAppTracker = null;

    private AnalyticHelper(Context context) {
        if (this.enabled)
            opAppTracker = new OpAppTracker(context);
    }

    /**
     * Later calls are ignored, so the first context passed is the one that every static method
     * uses.
     */
    public static void init(Context mContext) {
        if (instance == null) {
            instance = new AnalyticHelper(mContext);
            appContext = mContext;
        }
    }

    /**
     * Returns null until init has run, so init must come before sendOptionsMDM, which calls this.
     */
    public static AnalyticHelper get() {
        return instance;
    }

    /**
     * The key and value are wrapped into a one-entry map for the tracker, while the Google
     * Analytics helper receives them as separate arguments. The opt-in check runs on the worker
     * thread when the task executes, so an event is dropped if the user has opted out by that
     * time, even if they were opted in when it was posted.
     */
    public final void putAnalytics(final String eventName, final String key, final String value) {
        if (this.enabled) {
            TaskWorkerManager.get().getTaskWorker().post(new Runnable() {
                public void run() {
                    if (Utilities.isUserJoinUserExperienceProgram(appContext)) {
                        if (opAppTracker != null) {
                            Map hashMap = new HashMap();
                            hashMap.put(key, value);
                            opAppTracker.onEvent(eventName, hashMap);
                        }
                        GoogleAnalyticsHelper.getInstance().send(eventName,
                                key, value);
                    }
                }
            });
        }
    }

    /**
     * Null or empty maps are dropped before anything is posted. The map itself is read later on
     * the worker thread, so callers should not change it after this call.
     */
    public final void putAnalytics(final String eventName, final Map<String, String> params) {
        if (this.enabled && params != null && params.size() > 0) {
            TaskWorkerManager.get().getTaskWorker().post(new Runnable() {
                public void run() {
                    if (Utilities.isUserJoinUserExperienceProgram(appContext)) {
                        if (opAppTracker != null) {
                            opAppTracker.onEvent(eventName, params);
                        }
                        GoogleAnalyticsHelper.getInstance().send(eventName, params);
                    }
                }
            });
        }
    }

    /**
     * This will check and see if the stats we are going to upload have exceed a week or not to be uploaded.
     */
    public static final boolean isSendOptionsMDM() {
        // A missing or empty record means nothing has been sent yet, so sending is due.
        String recordTimeStr = Utilities.getPrefs(appContext).getString("mdm.options_record", null);
        Logger.d(logTag, "[isSendOptionsMDM] recordTimeStr = " + recordTimeStr);
        if (TextUtils.isEmpty(recordTimeStr)) {
            Logger.d(logTag, "[isSendOptionsMDM] No previous record.");
            return true;
        } else {
            // The formatter uses the default locale and time zone. A stored string that does not
            // match this pattern fails to parse, and sending is then treated as due.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date recordDate;
            try {
                recordDate = formatter.parse(recordTimeStr);
                Calendar recordCalender = Calendar.getInstance();
                recordCalender.setTime(recordDate);
                // Shifts the recorded time forward seven days to get the next due time. For a
                // record taken eight days ago, the due time lies one day in the past and the
                // method returns true; a record from three days ago returns false.
                recordCalender.add(Calendar.DATE, 7);
                recordDate = recordCalender.getTime();
            } catch (ParseException e) {
                Logger.d(logTag, "[isSendOptionsMDM] Parse error.");
                e.printStackTrace();
                return true;
            }

            Date currentTime;
            currentTime = Calendar.getInstance().getTime();
            // The comparison is strict, so at the exact due instant the result is still false.
            if (currentTime.after(recordDate)) {
                Logger.d(logTag, "[isSendOptionsMDM] Current time: " + formatter.format(currentTime) + " is after schedule time: " + formatter.format(recordDate));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Needs init to have run and a launcher to be attached to LauncherAppState, because it reads
     * the device profile, workspace and model directly from them.
     */
    public static void sendOptionsMDM() {

        Logger.d(logTag, "[sendOptionsMDM]");

        // set MDM params
        Map params = new HashMap();

        // retrieve data we want record
        DeviceProfile profile = LauncherAppState.getInstance().getLauncher().
                getDeviceProfile();
        Workspace workspace = LauncherAppState.getInstance().getLauncher().
                getWorkspace();
        LauncherModel launcherModel = LauncherAppState.getInstance().getModel();

        // gesture options
        final SharedPreferences sharedPrefs = appContext.getSharedPreferences(
                "gesture_settings", Context.MODE_PRIVATE);
        // Gesture flags are read from the saved keys in the gesture_settings file and default to
        // false when the keys are absent.
        boolean slideToSecretScreenEnable = sharedPrefs.getBoolean("custom_page_enabled_saved", false);
        boolean pullDownNotificationPanelEnable = sharedPrefs.getBoolean(
                "swipe_down_enabled_saved", false);
        params.put("g_left_screen", slideToSecretScreenEnable ? "SF" : "OFF");
        params.put("g_quick_notification", pullDownNotificationPanelEnable ? "ON" : "OFF");

        // icon params
        String iconPack = LauncherAppState.getInstance().getAssetCache().getCurrentAssetPackName();
        String defaultIconPack = IconPackHelper.getDefaultIconPackValue(appContext);
        // The current asset pack name is compared against the default value, and any other pack is
        // reported by its name.
        if (iconPack.equals(defaultIconPack)) {
            params.put("icon_pack", "0"); // set 0 if user uses the stock pack.
        } else {
            params.put("icon_pack", iconPack);
        }
        params.put("icon_size", PreferencesHelper.getIconSize(appContext));

        // launcher count params
        params.put("grid_col", String.valueOf(profile.inv.numColumns));

        int allAppsCount = launcherModel.getAllAppsList().size();
        // Custom pages are subtracted so that only regular home screens are counted; for example,
        // six screen ids with one custom page give 5.
        int screenCount = workspace.getScreenOrder().size() - workspace.numCustomPages();
        params.put("apps_install", String.valueOf(allAppsCount));
        params.put("screen_count", String.valueOf(screenCount));

        // count items on home and in widget panel
        int desktopItemCount = 0;
        // Widgets are counted from the whole appWidgets list, with no filter on container.
        int widgetsCount = launcherModel.getDataModel().appWidgets.size();
        for (ItemInfo itemInfo : launcherModel.getDataModel().workspaceItems) {
            // Only items placed directly on the desktop count, and folders there are excluded
            // because they are tallied separately below. Items in any other container are skipped.
            if (itemInfo.container == LauncherSettings.Favorites.CONTAINER_DESKTOP && itemInfo.itemType != LauncherSettings.Favorites.ITEM_TYPE_FOLDER) {
                desktopItemCount++;
            }
        }
        params.put("apps_workspace", String.valueOf(desktopItemCount));
        params.put("widgets_workspace", String.valueOf(widgetsCount));

        int desktopFolderCount = 0;
        int dockFolderCount = 0;
        for (FolderInfo folderInfo : launcherModel.getDataModel().folders) {
            // -100: desktop, -101: dock
            if (folderInfo.container == -100L) {
                desktopFolderCount++;
            } else if (folderInfo.container == -101L) {
                dockFolderCount++;
            }
        }
        params.put("folder_count", String.valueOf(desktopFolderCount));
        params.put("folder_count_dock", String.valueOf(dockFolderCount));

        // settings params
        boolean notificationDot = Utilities.hasNotificationBadge(appContext);
        params.put("noti_dot", notificationDot ? "ON" : "OFF");

        // Below O the option is always reported as ON.
        boolean sendNew;
        if (Utilities.isAtLeastO() && !SessionCommitReceiver.isEnabled(appContext)) {
            // on O and above the option follows the session commit receiver
            sendNew = false;
        } else {
            sendNew = true;
        }
        params.put("send_new", sendNew ? "ON" : "OFF");
        boolean qSearch = Utilities.isAllAppsQuickSearchEnable(appContext);
        params.put("q_search", qSearch ? "ON" : "OFF");
        // Read from the same gesture_settings file as the gesture flags above, with the same false
        // default.
        boolean doubleTapToLock = sharedPrefs.getBoolean("double_tap_to_lock_enabled_saved", false);
        params.put("dtap_lock", doubleTapToLock ? "ON" : "OFF");

        Logger.d(logTag, "sendOptionsMDM: allAppsCount= " + allAppsCount + ", screenCount= " + screenCount + ", desktopItemCount= " + desktopItemCount
                + ", widgetsCount= " + widgetsCount + ", desktopFolderCount= " + desktopFolderCount + ", dockFolderCount= " + dockFolderCount + ", notificationDot= " + notificationDot
                + ", sendNew= " + sendNew + ", qSearch= " + qSearch + ", doubleTapToLock= " + doubleTapToLock);

        // record to MDM
        get().putAnalytics("launcher.options", params);
    }
}
