/*
 * Stores launcher grid entries as JSON arrays of GridItemBean in the launcher preferences through
 * Gson, and rebuilds live toolbox items and usage stats from them. Loading maps each bean's stored
 * serial back to a user, looks up deep and vendor shortcuts again, and filters out entries whose
 * package is gone. The first load after start, or after performRestore, runs a restore pass that
 * resets installed items to status 0 and re-checks uninstalled ones; later loads only drop
 * uninstalled items with status 0. Package install, add, change and remove events update the
 * toolbox grid and call the shared OnPackageUpdateListener set. saveToolBoxItems writes back what
 * the loaders and the grid hold.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.LauncherProvider;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Stats;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.launcherproviderhelper.UpgradeHelper;
import net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.shortcuts.ShortcutKey;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class GridItemProvider {

    private static final String TAG = GridItemProvider.class.getSimpleName();

    /**
     * Gson-serialized form of one grid entry. Every field, including the package-private
     * launchCount, is written under its field name, so renaming a field stops data already stored
     * under the old name from being read back.
     */
    public static class GridItemBean {
        /**
         * Item type code as handled below: 0 application, 6 deep shortcut, 999 vendor shortcut.
         */
        public int itemType = 0;
        public Intent intent = null;
        /**
         * Serial number of the owning user, turned back into a UserHandle with
         * getUserForSerialNumber on load; the guide item uses 0.
         */
        public long serialNumber = 0L;
        public String shortcutId = null;
        /**
         * Status bits copied from and to the item status; loaders test bit 8 and may replace the
         * value with 0 or 9.
         */
        public int restored = 0;
        public int id = 0;
        /**
         * Read only by getStatItems; toolbox saves leave it at its default of 0.
         */
        int launchCount;

        @Override
        public String toString() {
            return GridItemBean.class.getSimpleName() + ": " +
                    "itemType=" + itemType +
                    ", intent=" + intent +
                    ", serialNumber= " + serialNumber +
                    ", shortcutId= " + shortcutId +
                    ", restored= " + restored +
                    ", id= " + id;
        }
    }

    /**
     * Preference key holding the JSON array that getStatItems reads.
     */
    public static final String STAT_JSON_ITEMS = "stat_json_items";
    /**
     * Integer preference read by getStatsVersion, which yields 0 when the key is absent.
     */
    public static final String STAT_VERSION = "stat_version";

    public static final String HAS_LOADED_TOOLBOX_DEFAULT_ITEMS = "HAS_LOADED_TOOLBOX_DEFAULT_ITEMS";
    public static final String HAS_LOADED_TOOLBOX_DEFAULT_ITEMS_AFTER_OP8 = "HAS_LOADED_TOOLBOX_DEFAULT_ITEMS_AFTER_OP8";
    public static final String TOOLBOX_RESIZE = "toolboox_resize";
    /**
     * Key that saveToolBoxItems writes and that addPackage and changePackage read through
     * getToolBoxItems.
     */
    public static final String TOOLBOX_JSON_ITEMS = "toolbox_json_items";

    // Allow showing unrestored packages in the first initialization.
    private static boolean sPerformStatRestore = true;

    // Allow showing unrestored packages in the first initialization.
    private static boolean sPerformToolBoxRestore = true;

    /**
     * Callbacks run on whichever thread does the notifying: the posted UI task in setPackageState,
     * the shelf worker in addPackage, and the caller's thread in changePackage and removePackage.
     */
    public interface OnPackageUpdateListener {
        void onRestoreUpdate(PackageInstallerCompat.PackageInstallInfo info);
        void onPackageRemoved(String packageName, UserHandle user);
        void onPackageAdded(String packageName, UserHandle user);
    }

    /**
     * Registered listeners. As a HashSet it keeps one entry for an object registered twice, and it
     * notifies in no fixed order.
     */
    private static HashSet<OnPackageUpdateListener> sCallBacks = new HashSet<>();

    /**
     * Re-arms the restore pass of both loaders. Each flag is cleared again when its loader next
     * runs through its loop.
     */
    public static void performRestore() {
        Log.d(TAG, "performRestore");
        sPerformStatRestore = true;
        sPerformToolBoxRestore = true;
    }

    /**
     * Replaces the whole value under key with the JSON of list. An empty list writes an empty
     * array, and a null list leaves the stored value as it was. apply() writes to disk
     * asynchronously, but a read right after already sees the new in-memory value.
     */
    public static void saveGridItemsToPreference(String key,
            ArrayList<GridItemBean> list) {
        if (list == null) {
            Log.w(TAG, "saveToolBoxItemsToPreference: GridItemBean list is null.");
            return;
        }
        String jsonStr = new Gson().toJson(list);
        SharedPreferences prefs =
                PreferencesHelper.getPrefs(LauncherApplication.getAppContext());
        prefs.edit().putString(key, jsonStr).apply();
        Log.d(TAG, "saveToolBoxItemsToPreference: jsonStr= " + jsonStr);

    }

    /**
     * Converts live toolbox items to beans and stores them under TOOLBOX_JSON_ITEMS in list order.
     * Each intent is rebuilt from the component alone, so only the shortcut id and the user serial
     * travel separately; the loaders put them back as extras. Items with neither a component nor a
     * target component are left out of the saved list.
     */
    public static void saveToolBoxItems(
            CopyOnWriteArrayList<ShelfWorkspaceItemInfo> itemList) {

        if (itemList == null) {
            Log.w(TAG, "saveToolBoxItems: ShelfWorkspaceItemInfo list is null.");
            return;
        }
        ArrayList<GridItemBean> beans = new ArrayList<>();
        for (ShelfWorkspaceItemInfo info : itemList) {
            if (info == null) {
                Log.w(TAG, "saveToolBoxItems: info is null.");
                continue;
            }

            // Falls back to the target component, the same order the loaders and setPackageState
            // use.
            ComponentName componentName = info.getComponent();
            if (componentName == null) {
                componentName = info.getTargetComponent();
                if (componentName == null) {
                    Log.w(TAG, "saveToolBoxItems: componentName is null.");
                    continue;
                }
            }

            GridItemBean gridItemBean = new GridItemBean();
            // The package is set as well as the component, so loaders can read it later with
            // getPackage.
            Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(componentName)
                    .setPackage(componentName.getPackageName())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // item type 0: application, 6: deep shortcut, others: oneplus shortcut
            if (info.itemType == 0) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            } else if (info.itemType == 6) {
                intent.addCategory("net.ixlalor.launcher.DEEP_SHORTCUT");
                gridItemBean.shortcutId = info.getDeepShortcutId();
            } else {
                intent.addCategory("net.ixlalor.launcher.DEEP_SHORTCUT");
                gridItemBean.shortcutId = info.getOneplusShortcutId();
            }
            // The user is stored as a long serial; getToolBoxItems skips beans whose serial no
            // longer maps to a user.
            gridItemBean.serialNumber = UserManagerCompat.getInstance(LauncherApplication
                    .getAppContext()).getSerialNumberForUser(info.user);
            gridItemBean.intent = intent;
            gridItemBean.itemType = info.itemType;
            // Saving the status bits keeps a pending restore (bit 8) visible to the next load.
            gridItemBean.restored = info.status;
            beans.add(gridItemBean);
        }
        saveGridItemsToPreference(TOOLBOX_JSON_ITEMS, beans);
    }

    /**
     * Rebuilds usage stats from STAT_JSON_ITEMS. A missing or empty value, or JSON that parses to
     * null, gives an empty list. Shortcut id and profile serial are put on each intent as extras
     * before it is flattened with toUri(0), so the stored string carries them.
     */
    public static ArrayList<Stats.Stat> getStatItems() {
        Context context = LauncherApplication.getAppContext();
        SharedPreferences prefs = PreferencesHelper.getPrefs(context);
        String jsonStr = prefs.getString(STAT_JSON_ITEMS, null);

        if (TextUtils.isEmpty(jsonStr)) {
            Log.w(TAG, "getStatItems: no data.");
            return new ArrayList<>();
        }

        Log.d(TAG, "getStatItems: jsonStr= " + jsonStr);

        GridItemBean[] gridItemBeans = new Gson().fromJson(jsonStr, GridItemBean[].class);
        if (gridItemBeans == null) {
            Log.w(TAG, "getStatItems: fromJson fail, list is null.");
            return new ArrayList<>();
        }

        // Snapshot of active installer sessions keyed by package name, used to recognize a package
        // that is being installed right now.
        HashMap<String, PackageInstaller.SessionInfo> activeSessions =
                PackageInstallerCompat.getInstance(context).updateAndGetActiveSessionCache();
        ArrayList<Stats.Stat> result = new ArrayList<>();
        for (GridItemBean bean : gridItemBeans) {
            if (bean == null) {
                continue;
            }

            UserManagerCompat userManager = UserManagerCompat.getInstance(context);
            // item type 6: deep shortcut, 999: oneplus shortcut
            if (bean.itemType == 6 ||
                    bean.itemType == 999) {
                bean.intent.putExtra("shortcut_id", bean.shortcutId);
            }
            bean.intent.putExtra("profile", bean.serialNumber);
            // Flattens the intent together with the extras just added; a matching package rename
            // below replaces this string.
            String intentStr = bean.intent.toUri(0);
            ComponentName componentName = bean.intent.getComponent();
            int launchCount = bean.launchCount;
            int intentType = bean.itemType;
            long id = bean.id;
            UserHandle intentUser = userManager.getUserForSerialNumber(bean.serialNumber);
            int status = bean.restored;

            // change intent for package name changing
            List<LauncherProvider.PackageNameChangeTask> packageNameChangeTask =
                    UpgradeHelper.getPackageNameChangeTaskForVersion39(context);
            // A bean whose package matches a rename task gets a new component and URI with the new
            // package and the old class name; a component a.b/.Main renamed to c.d becomes
            // c.d/.Main. bean.intent itself is left unchanged. Each later task is checked against
            // the renamed component, so chained renames apply in list order.
            for (LauncherProvider.PackageNameChangeTask task : packageNameChangeTask) {
                if (componentName.getPackageName().equals(task.beforePackageName)) {
                    String newPackageName = task.afterPackageName;
                    componentName = new ComponentName(newPackageName, componentName.getClassName());
                    Intent newIntent = new Intent(bean.intent);
                    newIntent.setPackage(newPackageName);
                    newIntent.setComponent(componentName);
                    intentStr = newIntent.toUri(0);
                }
            }

            if (bean.itemType == 6) {
                bean.intent.putExtra("shortcut_id", bean.shortcutId);
            }

            if (componentName == null) {
                Log.w(TAG, "getStatItems: invalid component name");
                return new ArrayList<>();
            }

            // Installation is checked for the user the serial maps to, not for the current process
            // user.
            final boolean isInstalled = Utilities.isValidPackage(context, componentName.getPackageName(), intentUser);
            // Restore pass: an installed item gets status 0. An uninstalled one keeps its status
            // if bit 8 is set, gets 9 if a session for its package is active, and is dropped
            // otherwise. A saved 0 for a package now installing becomes 9, and since 9 & 8 is 8, a
            // later restore pass keeps it even after the session ends.
            if (sPerformStatRestore) {
                if (isInstalled) {
                    status = 0;
                } else if ((status & 8) != 0) {
                    Log.d(TAG, "getStatItems: Restore has started once: " + componentName);
                } else if (activeSessions.containsKey(componentName.getPackageName())) {
                    status = 9;
                } else {
                    // Removed before it was restored for the first time.
                    Log.w(TAG, "getStatItems: Unrestored package removed: " +
                            componentName);
                    continue;
                }
            } else if (!isInstalled && status == 0) {
                Log.w(TAG, "getStatItems: component name: " + componentName +
                        " was not found.");
                continue;
            }

            Log.d(TAG, "getStatItems: component name: " + componentName +
                    " was added.");

            result.add(new Stats.Stat(
                    intentStr,
                    componentName,
                    launchCount,
                    intentType,
                    id,
                    intentUser,
                    status));
        }

        // Cleared only when the loop finishes; the early return for a missing component leaves the
        // next call in the restore pass.
        sPerformStatRestore = false;
        return result;
    }

    /**
     * Returns 0 when no version has been stored.
     */
    public static int getStatsVersion() {
        SharedPreferences prefs = PreferencesHelper.getPrefs(LauncherApplication.getAppContext());
        return prefs.getInt(STAT_VERSION, 0);
    }

    /**
     * Builds the toolbox guide item from the suggested oneplus shortcut.
     */
    public static ShelfWorkspaceItemInfo getToolBoxGuideItem() {
        // Package, class and shortcut id come from string resources. The bean only holds values
        // reused on the intent and on the returned item, with type 999 and user serial 0.
        Context context = LauncherApplication.getAppContext();

        GridItemBean gridItemBean = new GridItemBean();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory("net.ixlalor.launcher.DEEP_SHORTCUT");
        final String pkgName = context.getString(R.string.toolbox_suggest_app_mm_package_name);
        final String className = context.getString(R.string.toolbox_suggest_app_mm_package_class_name);
        intent.setComponent(new ComponentName(pkgName, className));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setPackage(pkgName);
        intent.putExtra("shortcut_id", gridItemBean.shortcutId);
        intent.putExtra("profile", gridItemBean.serialNumber);

        gridItemBean.id = 0;
        gridItemBean.itemType = 999;
        gridItemBean.launchCount = 0;
        gridItemBean.restored = 0;
        gridItemBean.serialNumber = 0L;
        gridItemBean.shortcutId = context.getString(R.string.toolbox_suggest_app_mm_shortcut_id);
        gridItemBean.intent = intent;

        LauncherAppState appState = LauncherAppState.getInstance(context);
        // The vendor shortcut manager resolves the shortcut by package and id. The id and profile
        // extras are then added to the new item's own intent, as getToolBoxItems does for type
        // 999.
        OneplusShortcutInfoCompat oneplusShortcutInfo =
                appState.getModel().getOneplusShortcutManager()
                        .queryOneplusShortcutInfo(gridItemBean.intent.getPackage(), gridItemBean.shortcutId);
        ShelfWorkspaceItemInfo shelfWorkspaceItemInfo = new ShelfWorkspaceItemInfo(oneplusShortcutInfo, context);
        shelfWorkspaceItemInfo.intent.putExtra("shortcut_id", gridItemBean.shortcutId);
        shelfWorkspaceItemInfo.intent.putExtra("profile", gridItemBean.serialNumber);
        return shelfWorkspaceItemInfo;
    }

    /**
     * Loads the toolbox items stored under key and keeps at most 10, in stored order. Each bean is
     * resolved by its type: deep shortcuts are matched among the user's shortcuts, vendor
     * shortcuts go through the model's shortcut manager, and any other type is built straight from
     * the intent. Beans whose user, shortcut or component cannot be resolved are skipped. The
     * restore pass or the install check then filters the rest.
     */
    public static CopyOnWriteArrayList<ShelfWorkspaceItemInfo> getToolBoxItems(String key) {
        Context context = LauncherApplication.getAppContext();
        SharedPreferences prefs =
                PreferencesHelper.getPrefs(context);
        String jsonStr = prefs.getString(key, null);

        if (TextUtils.isEmpty(jsonStr)) {
            Log.w(TAG, "getToolBoxItems: no data.");
            return new CopyOnWriteArrayList<>();
        }

        Log.d(TAG, "getToolBoxItems: jsonStr= " + jsonStr);

        GridItemBean[] gridItemBeans = new Gson().fromJson(jsonStr, GridItemBean[].class);
        if (gridItemBeans == null) {
            Log.w(TAG, "getToolBoxItems: fromJson fail, list is null.");
            return new CopyOnWriteArrayList<>();
        }

        HashMap<String, PackageInstaller.SessionInfo> activeSessions =
                PackageInstallerCompat.getInstance(context).updateAndGetActiveSessionCache();
        CopyOnWriteArrayList<ShelfWorkspaceItemInfo> result = new CopyOnWriteArrayList<>();

        for (GridItemBean bean : gridItemBeans) {
            // at most 10 items are loaded
            if(result.size() >= 10) {
                break;
            }
            if (bean == null) {
                continue;
            }
            // Restore user instance
            UserManagerCompat userManager = UserManagerCompat.getInstance(context);
            // A serial that no longer maps to a user, such as one for a removed profile, drops the
            // bean.
            UserHandle intentUser = userManager.getUserForSerialNumber(bean.serialNumber);
            if(intentUser == null) {
                Log.w(TAG, "user invalid for bean " + bean.toString());
                continue;
            }
            // The intent's component may be rewritten for this user here, before any lookup or
            // install check reads it.
            Utilities.migrateComponent(context, bean.intent, intentUser);
            ShelfWorkspaceItemInfo itemInfo = null;
            if (bean.itemType == 6) {
                bean.intent.putExtra("shortcut_id", bean.shortcutId);
                bean.intent.putExtra("profile", bean.serialNumber);
                DeepShortcutManager shortcutManager = DeepShortcutManager.getInstance(context);
                // Every shortcut of the user is fetched and scanned. The results count only when
                // the manager reports that its last call succeeded; otherwise the shortcut is
                // treated as not found.
                List<ShortcutInfo> shortcuts = shortcutManager.queryForAllShortcuts(intentUser);
                ShortcutInfo deepShortcutInfo = null;
                if (shortcutManager.wasLastCallSuccess()) {
                    for (ShortcutInfo s : shortcuts) {
                        // Matches by ShortcutKey: one side is built from the shortcut info, the
                        // other from the bean intent, which now carries its shortcut_id extra.
                        if (ShortcutKey.fromInfo(s).equals(
                                ShortcutKey.fromIntent(bean.intent, intentUser))) {
                            deepShortcutInfo = s;
                            break;
                        }
                    }
                }
                // For a package in the default special cases that has no live shortcut, a
                // ShortcutInfo is built from a customized icon and name. If either is null, the
                // bean is skipped just below.
                if(deepShortcutInfo == null && Utilities.isDefaultSpecialCasesByPkgName(bean.intent
                        .getPackage())) {
                    // Tags the intent with its own package before the icon and name helpers read
                    // the bean.
                    bean.intent.putExtra("customize_package", bean.intent.getPackage());
                    Bitmap iconBitmap = Utilities.changeToCustomizeIconBitmap(context, bean);
                    String customizeName = Utilities.getCustomizeName(context, bean.intent.getComponent(),
                            bean.shortcutId);
                    if(iconBitmap != null && customizeName != null) {
                        // if it is customizing deep shortcut, create a fake one
                        deepShortcutInfo = new ShortcutInfo.Builder(context, bean.shortcutId)
                                .setIntent(bean.intent).setActivity(bean.intent.getComponent())
                                .setIcon(Icon.createWithBitmap(iconBitmap))
                                .setShortLabel(customizeName).build();
                    }
                }
                if (deepShortcutInfo == null) {
                    Log.d(TAG, "getToolBoxItems: deepShortcut doesn't exist." +
                            "  intent= " + bean.intent + ", shortcutId= " + bean.shortcutId);
                    continue;
                }
                itemInfo = new ShelfWorkspaceItemInfo(deepShortcutInfo, context);
                itemInfo.intent.putExtra("shortcut_id", bean.shortcutId);
                itemInfo.intent.putExtra("profile", bean.serialNumber);
            } else if(bean.itemType == 999) {
                bean.intent.putExtra("shortcut_id", bean.shortcutId);
                bean.intent.putExtra("profile", bean.serialNumber);

                LauncherAppState appState = LauncherAppState.getInstance(context);
                OneplusShortcutInfoCompat oneplusShortcutInfo =
                        appState.getModel().getOneplusShortcutManager()
                                .queryOneplusShortcutInfo(bean.intent.getPackage(), bean.shortcutId);
                if(oneplusShortcutInfo == null) {
                    Log.d(TAG, "getToolBoxItems: oneplusShortcut doesn't exist." +
                            "  intent= " + bean.intent + ", shortcutId= " + bean.shortcutId);
                    continue;
                }
                itemInfo = new ShelfWorkspaceItemInfo(oneplusShortcutInfo, context);
                itemInfo.intent.putExtra("shortcut_id", bean.shortcutId);
                itemInfo.intent.putExtra("profile", bean.serialNumber);
            } else {
                // Type 0 and any type other than 6 and 999 land here and become an item built from
                // the intent, with no shortcut lookup.
                itemInfo = new ShelfWorkspaceItemInfo(bean.intent);
            }

            Log.d(TAG, "getToolBoxItems: bean= " + bean + ", info= " + itemInfo);

            // The bean's user, type and status override whatever the constructors set, so the
            // rules below start from the saved status bits.
            itemInfo.user = intentUser;
            itemInfo.itemType = bean.itemType;
            itemInfo.status = bean.restored;

            ComponentName componentName = itemInfo.getComponent();
            if (componentName == null) {
                componentName = itemInfo.getTargetComponent();
                if (componentName == null) {
                    continue;
                }
            }
            // Installation is checked for the item's own user.
            final boolean isInstalled = Utilities.isValidPackage(context, componentName.getPackageName(), itemInfo.user);
            // Restore pass with the same rules as getStatItems, except that an uninstalled package
            // in the default special cases is kept with status 0 instead of being dropped. With
            // status 0, no install and no session, a normal item is dropped and a special-cased
            // one stays.
            if (sPerformToolBoxRestore) {
                if (isInstalled) {
                    // Package is installed, clear previous status.
                    itemInfo.status = 0;
                } else if ((itemInfo.status & 8) != 0) {
                    Log.d(TAG, "getToolBoxItems: Restore has started once: " + componentName);
                } else if (activeSessions.containsKey(componentName.getPackageName())) {
                    itemInfo.status = 9;
                } else if (!Utilities.isDefaultSpecialCases(itemInfo, context)) {
                    // Removed before it was restored for the first time.
                    Log.w(TAG, "getToolBoxItems: Unrestored package removed: " +
                            componentName);
                    continue;
                } else {
                    Log.d(TAG, "getToolBoxItems: item not instslled BUT in " +
                            "DefaultSpecialCases : " + componentName);
                    itemInfo.status = 0;
                }
            } else if (!isInstalled) {
                if(!Utilities.isDefaultSpecialCases(itemInfo, context) && itemInfo.status == 0) {
                    Log.w(TAG, "getToolBoxItems: component name: " + componentName +
                            " was not found, info.user= " + itemInfo.user);
                    continue;
                }
            }

            result.add(itemInfo);
        }

        // Reached, and cleared, even when every bean was skipped; only the paths for empty data
        // and a null parse return before this.
        sPerformToolBoxRestore = false;

        // Once 9 or more items are loaded, a toolbox tip still waiting to be shown is switched
        // off.
        if(ShelfPreferencesHelper.getToolboxTipNeedShow(context) && result.size() >= 9) {
            ShelfPreferencesHelper.setToolboxTipDontShow(context);
        }

        return result;
    }

    /**
     * Applies an install event for installInfo's package to matching items in the grid's live
     * list; success events are ignored. A failed install queues every matching item whose
     * component is still not installed for removal. An installing event sets status bit 4, the
     * state and the progress on each matching item. Grid updates, listener calls and the save
     * happen only if some matching item's state or progress differed, so a repeat of the same
     * installing event does nothing.
     */
    public static void setPackageState(ToolBoxGrid toolBoxGrid,
            final PackageInstallerCompat.PackageInstallInfo installInfo) {

        if (toolBoxGrid == null) {
            Log.w(TAG, "setPackageState, toolBoxGrid is null.");
            return;
        }

        if (installInfo == null) {
            Log.w(TAG, "setPackageState, install info is null.");
            return;
        }

        if (installInfo.state == PackageInstaller.STATUS_SUCCESS) {
            return;
        }

        Context context = LauncherApplication.getAppContext();
        String packageName = installInfo.packageName;
        // The grid's own list, changed in place here and saved as a whole by the posted task.
        final CopyOnWriteArrayList<ShelfWorkspaceItemInfo> infoList = toolBoxGrid.getToolBoxList();
        boolean updated = false;
        final ArrayList<ShelfWorkspaceItemInfo> needRemoveList = new ArrayList<>();

        for (ShelfWorkspaceItemInfo info : infoList) {
            ComponentName componentName = info.getComponent();
            if (componentName == null) {
                componentName = info.getTargetComponent();
                if (componentName == null) {
                    Log.w(TAG, "setPackageState, componentName is null.");
                    continue;
                }
            }
            if (!ComponentNameHelper.isSamePackage(componentName, packageName)) {
                continue;
            }

            // Compared before the new state is written below, so only a real change sets updated.
            if (info.getInstallState() != installInfo.state ||
                    info.getInstallProgress() != installInfo.progress) {
                updated = true;
            }

            // Try to remove the package from the shelf if the restore fails.
            if (installInfo.state == PackageInstallerCompat.STATUS_FAILED) {
                if (!Utilities.isPackageInstalled(context, componentName)) {
                    Log.d(TAG, "setPackageState: package " + componentName +
                            " install failed. remove it.");
                    needRemoveList.add(info);
                }
            } else if (installInfo.state == PackageInstallerCompat.STATUS_INSTALLING) {
                info.status |= 4;
                info.setInstallState(PackageInstallerCompat.STATUS_INSTALLING);
                info.setInstallProgress(installInfo.progress);
            }
        }

        if (updated) {
            // The lambda captures needRemoveList, installInfo and infoList; the save writes
            // infoList as it stands when the UI task runs, after the removal and the listener
            // calls.
            TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                toolBoxGrid.removeItem(needRemoveList);
                toolBoxGrid.updateItemForRestored(installInfo);
                updateRestoreListener(installInfo);
                saveToolBoxItems(infoList);
            });
        }
    }

    /**
     * Adds callback to the shared set. Registering it again has no effect, and it stays until
     * unregistered.
     */
    public static void registerRestoreListener(OnPackageUpdateListener callback) {
        if (sCallBacks != null) {
            sCallBacks.add(callback);
        } else {
            Log.w(TAG, "registerRestoreListener: call back is null.");
        }
    }

    public static void unregisterRestoreListener(OnPackageUpdateListener callback) {
        if (sCallBacks != null) {
            sCallBacks.remove(callback);
        } else {
            Log.w(TAG, "unregisterRestoreListener: call back is null.");
        }
    }

    /**
     * Passes installInfo to each listener on the calling thread.
     */
    private static void updateRestoreListener(PackageInstallerCompat.PackageInstallInfo installInfo) {
        if (sCallBacks != null) {
            for (OnPackageUpdateListener listener : sCallBacks) {
                if (sCallBacks != null) {
                    listener.onRestoreUpdate(installInfo);
                } else {
                    Log.w(TAG, "updateRestoreListener: listener is null.");
                }
            }
        } else {
            Log.w(TAG, "updateRestoreListener: call back is null.");
        }
    }

    /**
     * Handles a changed package for user. If the package is not valid for the current process
     * user, every listener gets onPackageRemoved and nothing else happens. Otherwise the stored
     * toolbox items are loaded again. Each item of that package and user that has no resolvable
     * launcher activity is reported to the listeners as removed.
     */
    public static void changePackage(final String packageName,
                                     final UserHandle user) {
        if (TextUtils.isEmpty(packageName) || user == null) {
            Log.w(TAG, "changePackage: input is corrupt, packageName=" +
                    packageName + ", user= " + user);
            return;
        }

        final Context context = LauncherApplication.getAppContext();
        final UserHandle myUserHandle = android.os.Process.myUserHandle();
        if (!Utilities.isValidPackage(context, packageName, myUserHandle)) {
            if (sCallBacks != null) {
                for (OnPackageUpdateListener listener : sCallBacks) {
                    if (sCallBacks != null) {
                        listener.onPackageRemoved(packageName, user);
                    } else {
                        Log.w(TAG, "changePackage: invalid, listener is null.");
                    }
                }
            } else {
                Log.w(TAG, "changePackage: invalid, call back is null.");
            }
            return;
        }

        // Loading here runs all of getToolBoxItems' filtering and can clear
        // sPerformToolBoxRestore.
        CopyOnWriteArrayList<ShelfWorkspaceItemInfo> infoList
                = getToolBoxItems(TOOLBOX_JSON_ITEMS);

        List<ShelfWorkspaceItemInfo> needRemoveList = new ArrayList<>();
        // Scan for package
        for (ShelfWorkspaceItemInfo info : infoList) {
            ComponentName componentName = info.getComponent();
            if (componentName == null) {
                componentName = info.getTargetComponent();
                if (componentName == null) {
                    Log.w(TAG, "changePackage: componentName is null.");
                    continue;
                }
            }
            if (packageName.equals(componentName.getPackageName()) && info.user != null &&
                    info.user.equals(user)) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.setComponent(componentName);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Items whose class is the fixed wildcard name are kept without a lookup; other
                // items stay while a CATEGORY_LAUNCHER activity for their exact component
                // resolves.
                if (componentName.getClassName().equals("com.tencent.mm.*") || context.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                    continue;
                } else {
                    needRemoveList.add(info);
                    // Listeners are notified once per removed item, so two items of one package
                    // give two onPackageRemoved calls.
                    if (sCallBacks != null) {
                        for (OnPackageUpdateListener listener : sCallBacks) {
                            if (sCallBacks != null) {
                                listener.onPackageRemoved(packageName, user);
                            } else {
                                Log.w(TAG, "changePackage: listener is null.");
                            }
                        }
                    } else {
                        Log.w(TAG, "changePackage: call back is null.");
                    }
                }
            }
        }

        infoList.removeAll(needRemoveList);
    }

    /**
     * Forwards a removal to every listener without reading or writing stored items.
     */
    public static void removePackage(final String packageName,
                                     final UserHandle user) {
        if (TextUtils.isEmpty(packageName) || user == null) {
            Log.w(TAG, "removePackage: input is corrupt, packageName=" +
                    packageName + ", user= " + user);
            return;
        }

        if (sCallBacks != null) {
            for (OnPackageUpdateListener listener : sCallBacks) {
                if (sCallBacks != null) {
                    listener.onPackageRemoved(packageName, user);
                } else {
                    Log.w(TAG, "removePackage: listener is null.");
                }
            }
        } else {
            Log.w(TAG, "removePackage: call back is null.");
        }
    }

    /**
     * Handles an added package on the shelf worker. If any loaded toolbox item belongs to the
     * package and user, the loaded list is saved back, which keeps the statuses the load
     * refreshed, and listeners get a restore update with STATUS_INSTALLED and progress 100.
     * Otherwise listeners get onPackageAdded.
     */
    public static void addPackage(final String packageName,
                                  final UserHandle user) {
        if (TextUtils.isEmpty(packageName) || user == null) {
            Log.w(TAG, "addPackage: input is corrupt, packageName=" +
                    packageName + ", user= " + user);
            return;
        }

        // The load, the save and the listener calls run together as one task on the shelf worker
        // thread, not on the caller's thread.
        TaskWorkerManager.get().getShelfTaskWorker().post(()->{
            // Scan for package
            boolean needUpdateList = false;
            List<ShelfWorkspaceItemInfo> toolBoxList =
                    getToolBoxItems(TOOLBOX_JSON_ITEMS);
            for (ShelfWorkspaceItemInfo info : toolBoxList) {
                // Loaded items have either a component or a target component, so the fallback
                // matches the one used when loading.
                ComponentName componentName = info.getComponent() != null
                        ? info.getComponent() : info.getTargetComponent();
                if (packageName.equals(componentName.getPackageName())
                        && info.user != null && info.user.equals(user)) {
                    needUpdateList = true;
                }
            }
            if (needUpdateList) {
                // Copied because saveToolBoxItems takes a CopyOnWriteArrayList.
                saveToolBoxItems(new CopyOnWriteArrayList<>(toolBoxList));
                if (sCallBacks != null) {
                    Log.d(TAG, "addPackage: " + packageName + "restore finish.");
                    // A built event that marks the package as installed at progress 100 and goes
                    // to the restore listeners.
                    PackageInstallerCompat.PackageInstallInfo installInfo
                            = new PackageInstallerCompat.PackageInstallInfo(packageName,
                            PackageInstallerCompat.STATUS_INSTALLED, 100);
                    updateRestoreListener(installInfo);
                }
            } else {
                if (sCallBacks != null) {
                    for (OnPackageUpdateListener listener : sCallBacks) {
                        if (sCallBacks != null) {
                            listener.onPackageAdded(packageName, user);
                        } else {
                            Log.w(TAG, "addPackage: listener is null.");
                        }
                    }
                } else {
                    Log.w(TAG, "addPackage: call back is null.");
                }
            }
        });
    }
}
