/*
 * Keeps an in-memory list of launched apps and shortcuts, with the most recent first, and saves it
 * to an app-private file. It also tells a registered callback when entries are added, removed or
 * change install state. loadStats must run first: it reads the legacy or current file format,
 * migrates older layouts and sets mStateLoaded, and until then recordLaunch ignores every launch.
 * recordLaunch moves the matching entry to the front or inserts a new one there, so
 * getMostLaunchedPackages only reads the front of the list. Package, shortcut and install events
 * edit the same list, mostly from delayed posts on the main looper, and each change copies the
 * list and writes the copy on the shelf worker thread through saveStatToFile.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.UserHandle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.launcherproviderhelper.UpgradeHelper;
import net.ixlalor.launcher.quickpage.data.GridItemProvider;
import net.ixlalor.launcher.shortcuts.ShortcutKey;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class Stats {
    private static final String TAG = "Stats";
    private final Context mContext;
    /**
     * Shared by the main-looper posts, the launch path and the save snapshots. A copy-on-write
     * list lets loops iterate while other code removes or inserts, and each save copies it into an
     * ArrayList first so the background writer sees a fixed list. Order matters: index 0 is the
     * most recent launch.
     */
    private List<Stat> mCurrentState = new CopyOnWriteArrayList<>();
    private StatsChangedCallback mCallback;
    /**
     * Set only at the end of loadStats; until then both recordLaunch overloads return without
     * recording anything.
     */
    private boolean mStateLoaded = false;
    private Handler mPackageChangedHandler;
    private Handler mLaunchHandler;
    /**
     * Static so that performRestore can set it before an instance loads. loadStats reads it to
     * keep packages that are not yet installed but have an active install session.
     */
    private static boolean sPerformRestore = false;
    /**
     * Written at the head of every saved file. loadStats reads this layout and also versions 1, 2,
     * 3 and 5.
     */
    private static final int STATS_VERSION = 6;
    private static final int STATS_COUNT_MAXIMUM = 20;  // files max save 20 item
    /**
     * Milliseconds that the package and shortcut removal handlers wait before they edit the list.
     */
    private static final int APP_UPDATE_DELAY = 500;
    /**
     * Packages whose deep shortcuts are counted only when the shortcut is declared in the
     * manifest; isIncrementLaunchAllowed checks this, and the constructor seeds the set.
     */
    HashSet<String> mDeepShortcutDarkList = new HashSet<>();

    public static final String SOURCE_EXTRA_CONTAINER = "container";
    static final String SOURCE_EXTRA_CONTAINER_PAGE = "container_page";
    public static final String SOURCE_EXTRA_SUB_CONTAINER = "sub_container";
    public static final String SOURCE_EXTRA_SUB_CONTAINER_PAGE = "sub_container_page";

    public static final String CONTAINER_ALL_APPS = "all_apps";
    public static final String SUB_CONTAINER_ALL_APPS_A_Z = "a-z";
    public static final String SUB_CONTAINER_ALL_APPS_SEARCH = "search";
    public static final String CONTAINER_HOTSEAT = "hotseat";
    static final String CONTAINER_HOMESCREEN = "homescreen";
    public static final String SUB_CONTAINER_FOLDER = "folder";

    public static final String PACKAGE_NAME_DIALER = "com.android.dialer";
    public static final String PACKAGE_NAME_CONTACTS= "com.android.contacts";
    public static final String PACKAGE_NAME_MMS = "com.ixlalor.mms";

    /**
     * One remembered launch target: its intent URI string, component, user, item type and id. It
     * also holds a launch count and restore and install fields that loadStats, setPackageState and
     * onPackageAdd fill in.
     */
    public static class Stat {
        public String intentStr;
        public long id;
        public ComponentName componentName;
        public UserHandle user;
        /**
         * Stored as-is in the file. loadStats sets it to 9 for packages still installing during a
         * restore, setPackageState ORs in 4 and onPackageAdd resets it to 0. saveStatToFile keeps
         * an uninstalled entry only while this is nonzero.
         */
        public int restored;
        public int installProgress;
        public int launchCount = 0;
        public int installState;
        public int itemType;

        /**
         * installState and installProgress start at 0 and are set later by setPackageState.
         */
        public Stat(String intentStr, ComponentName componentName, int launchCount, int itemType, long id, UserHandle user, int restored) {
            this.intentStr = intentStr;
            this.componentName = componentName;
            this.launchCount = launchCount;
            this.itemType = itemType;
            this.id = id;
            this.user = user;
            this.restored = restored;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Stat stat = (Stat) o;

            boolean isSameType = itemType == stat.itemType;
            boolean isSameComponent = componentName != null ? componentName.equals(stat.componentName) : stat.componentName == null;
            boolean isSameUser = user != null ? user.equals(stat.user) : stat.user == null;

            // For both kinds of shortcut whose key lives in the intent, two stats match when type,
            // component and user agree and both intents carry the same shortcut_id extra. If
            // either stored string fails to parse, the stats are unequal.
            if (itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT ||
                    itemType == WorkspaceItemInfo.ITEM_TYPE_ONEPLUS_SHORTCUT) {
                Intent intentA = null, intentB = null;
                try {
                    intentA = Intent.parseUri(stat.intentStr, 0);
                    intentB = Intent.parseUri(intentStr, 0);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                if (intentA == null || intentB == null)
                    return false;

                String id = intentA.getStringExtra("shortcut_id");
                String sid = intentB.getStringExtra("shortcut_id");

                return isSameType && isSameComponent && isSameUser && id.equals(sid);
            } else if (itemType == LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT) {
                // check id
                return isSameType && isSameUser && id == stat.id;
            } else {
                // Applications and all other types match on type, component and user alone; id is
                // ignored.
                return isSameType && isSameComponent && isSameUser;
            }
        }
    }

    /**
     * Both handlers post to the main looper, so the delayed edits and callback calls run on the UI
     * thread whatever thread called in.
     */
    Stats(Context context) {
        mContext = context;
        mPackageChangedHandler = new Handler(Looper.getMainLooper());
        mLaunchHandler = new Handler(Looper.getMainLooper());
        mDeepShortcutDarkList.add(PACKAGE_NAME_DIALER);
        mDeepShortcutDarkList.add(PACKAGE_NAME_CONTACTS);
        mDeepShortcutDarkList.add(PACKAGE_NAME_MMS);
    }

    /**
     * After APP_UPDATE_DELAY, drops every stat of packageName owned by user. The callback is told
     * on every run, even when nothing matched, but the file is written only when something was
     * removed. A stat with a null user never matches.
     */
    public void removePackage(final String packageName, final UserHandle user) {
        if (packageName != null && mCurrentState != null) {
            mPackageChangedHandler.postDelayed(() -> {
                boolean isStatsChanged = false;
                List<Stat> itemRemoved;
                if (mCurrentState != null) {
                    itemRemoved = new ArrayList<>();
                    for (final Stat stat : mCurrentState) {
                        // Needs a non-null componentName on each stat. Loaded and newly recorded
                        // stats get one from getComponentFromIntentString, which falls back to an
                        // empty component.
                        if (packageName.equals(stat.componentName.getPackageName())
                                && stat.user != null && stat.user.equals(user)) {
                            itemRemoved.add(stat);
                            isStatsChanged = true;
                        }
                    }
                    // Removal goes through Stat.equals, so entries equal to a matched one are
                    // removed as well.
                    mCurrentState.removeAll(itemRemoved);
                }
                if (mCallback != null) {
                    mCallback.onStatsRemoved(packageName, user);
                }
                if (isStatsChanged) {
                    // The copy is taken on the main thread, so the writer gets a fixed list while
                    // later edits go on.
                    ArrayList<Stat> list = new ArrayList<>(mCurrentState);
                    TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                        android.util.Log.d(TAG, "save stats in background ...");
                        saveStatToFile(list);
                    });
                }
            }, APP_UPDATE_DELAY);
        }
    }

    /**
     * Reacts to a changed package after APP_UPDATE_DELAY. If the package is no longer valid, all
     * its stats for user are removed; otherwise only stats whose component no longer resolves as a
     * launcher activity are removed. Here the callback fires once for each removed stat, not once
     * per call.
     */
    public void changePackage(final String packageName, final UserHandle user) {
        if (packageName != null && mCurrentState != null) {
            mPackageChangedHandler.postDelayed(() -> {
                // Validity is checked against the current process user, while the matching below
                // uses the passed user.
                if (!Utilities.isValidPackage(mContext, packageName, Process.myUserHandle())) {
                    // remove this package
                    if (mCurrentState != null) {
                        List<Stat> itemRemoved = new ArrayList<>();
                        boolean isStatsChanged = false;
                        for (final Stat stat : mCurrentState) {
                            if (packageName.equals(stat.componentName.getPackageName())
                                    && stat.user != null && stat.user.equals(user)) {
                                itemRemoved.add(stat);
                                if (mCallback != null) {
                                    mCallback.onStatsRemoved(packageName, user);
                                }
                                isStatsChanged = true;
                            }
                        }
                        mCurrentState.removeAll(itemRemoved);
                        if (isStatsChanged) {
                            ArrayList<Stat> list = new ArrayList<>(mCurrentState);
                            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                                android.util.Log.d(TAG, "save stats in background ...");
                                saveStatToFile(list);
                            });
                        }
                    }
                } else {
                    // real remove package which could not boot
                    if (mCurrentState != null) {
                        boolean isStatsChanged = false;
                        List<Stat> itemRemoved = new ArrayList<>();
                        for (final Stat stat : mCurrentState) {
                            if (packageName.equals(stat.componentName.getPackageName())
                                    && stat.user != null && stat.user.equals(user)) {

                                // An explicit MAIN/LAUNCHER intent for the stored component. An
                                // empty query result means that component no longer resolves to a
                                // launcher activity, so its stat is dropped.
                                Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
                                launchIntent.setComponent(stat.componentName);
                                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                                PackageManager pm = mContext.getPackageManager();
                                List<ResolveInfo> appList = pm.queryIntentActivities(launchIntent, 0);
                                if (appList.size() == 0) {
                                    // means could not start
                                    itemRemoved.add(stat);
                                    if (mCallback != null) {
                                        mCallback.onStatsRemoved(packageName, user);
                                    }
                                    isStatsChanged = true;
                                }
                            }
                        }

                        mCurrentState.removeAll(itemRemoved);
                        if (isStatsChanged) {
                            ArrayList<Stat> list = new ArrayList<>(mCurrentState);
                            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                                android.util.Log.d(TAG, "save stats in background ...");
                                saveStatToFile(list);
                            });
                        }
                    }
                }
            }, APP_UPDATE_DELAY);
        }
    }

    /**
     * After the delay, removes ITEM_TYPE_SHORTCUT stats whose id equals the removed shortcut's id.
     * The callback and the save happen only if one matched.
     */
    public void onShortcutRemoved(final long id) {
        if (mCurrentState != null) {
            mPackageChangedHandler.postDelayed(() -> {
                boolean isStatsChanged = false;
                List<Stat> itemRemoved;
                if (mCurrentState != null) {
                    itemRemoved = new ArrayList<>();
                    for (final Stat stat : mCurrentState) {
                        if (stat.itemType == Favorites.ITEM_TYPE_SHORTCUT && id == stat.id) {
                            itemRemoved.add(stat);
                            isStatsChanged = true;
                        }
                    }
                    mCurrentState.removeAll(itemRemoved);
                }
                if (isStatsChanged) {
                    if (mCallback != null) {
                        mCallback.onStatsRemoved(id);
                    }
                    ArrayList<Stat> list = new ArrayList<>(mCurrentState);
                    TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                        android.util.Log.d(TAG, "save stats in background ...");
                        saveStatToFile(list);
                    });
                }
            }, APP_UPDATE_DELAY);
        }
    }

    /**
     * this is to remove the {@link Stats.Stat} if user {@code intent} is removed in framework
     */
    public void onDeepShortcutRemoved(Intent intent, UserHandle user) {
        // Matches deep-shortcut stats by ShortcutKey, built from each stored intent and from the
        // given intent, both under the given user; the stat's own user field is not compared. The
        // callback and the save run only when something matched.
        if (mCurrentState != null) {
            mPackageChangedHandler.postDelayed(() -> {
                boolean isStatsChanged = false;
                List<Stat> itemRemoved;
                if (mCurrentState != null) {
                    itemRemoved = new ArrayList<>();
                    for (final Stat stat : mCurrentState) {
                        Intent statIntent = null;
                        try {
                            statIntent = Intent.parseUri(stat.intentStr, 0);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        // This return leaves the whole posted lambda, not just this iteration, so
                        // one unparsable stored string leaves the list unchanged.
                        if (statIntent == null) {
                            Log.e(TAG, "onDeepShortcutRemoved: do nothing because of null intent");
                            return;
                        }

                        if (stat.itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT &&
                                ShortcutKey.fromIntent(statIntent, user).equals(ShortcutKey.fromIntent(intent, user))) {
                            itemRemoved.add(stat);
                            isStatsChanged = true;
                        }
                    }
                    mCurrentState.removeAll(itemRemoved);
                }
                if (isStatsChanged) {
                    if (mCallback != null) {
                        // Reports -1 as the id, so the callback is not told which entry went.
                        mCallback.onStatsRemoved(-1);
                    }
                    ArrayList<Stat> list = new ArrayList<>(mCurrentState);
                    TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                        android.util.Log.d(TAG, "save stats in background ...");
                        saveStatToFile(list);
                    });
                }
            }, APP_UPDATE_DELAY);
        }
    }

    /**
     * this is to remove the {@link Stats.Stat} if user {@code intent} is removed in framework
     */
    public void onOneplusShortcutRemoved(Intent intent, UserHandle user) {
        // Same flow as onDeepShortcutRemoved, but limited to ITEM_TYPE_ONEPLUS_SHORTCUT stats; an
        // unparsable stored string also ends the pass here.
        if (mCurrentState != null) {
            mPackageChangedHandler.postDelayed(() -> {
                boolean isStatsChanged = false;
                List<Stat> itemRemoved;
                if (mCurrentState != null) {
                    itemRemoved = new ArrayList<>();
                    for (final Stat stat : mCurrentState) {
                        Intent statIntent = null;
                        try {
                            statIntent = Intent.parseUri(stat.intentStr, 0);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        if (statIntent == null) {
                            Log.e(TAG, "onOneplusShortcutRemoved: do nothing because of null intent");
                            return;
                        }

                        if (stat.itemType == WorkspaceItemInfo.ITEM_TYPE_ONEPLUS_SHORTCUT &&
                                ShortcutKey.fromIntent(statIntent, user).equals(ShortcutKey.fromIntent(intent, user))) {
                            itemRemoved.add(stat);
                            isStatsChanged = true;
                        }
                    }
                    mCurrentState.removeAll(itemRemoved);
                }
                if (isStatsChanged) {
                    if (mCallback != null) {
                        mCallback.onStatsRemoved(-1);
                    }
                    ArrayList<Stat> list = new ArrayList<>(mCurrentState);
                    TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                        android.util.Log.d(TAG, "save stats in background ...");
                        saveStatToFile(list);
                    });
                }
            }, APP_UPDATE_DELAY);
        }
    }

    /**
     * Only one callback is kept: a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setCallback(StatsChangedCallback callback) {
        mCallback = callback;
    }

    /**
     * Core of both recordLaunch overloads. It walks the list from the front for an entry with the
     * same type and user and a matching key: the component for apps, the id for shortcuts, and a
     * ShortcutKey for deep and ITEM_TYPE_ONEPLUS_SHORTCUT items. A match at index 0 only has its
     * count raised. A match further back is raised, removed and put back at 0. With no match, a
     * new stat with count 1 is inserted at 0.
     */
    private void incrementLaunchForIntent(View v, final Intent compareIntent, final long id, final int itemType, final UserHandle user) {
        // The URI string is taken before checkIntentPackage adds a package to compareIntent, so a
        // new stat stores the intent as it was passed in.
        final String incrementLaunchIntent = compareIntent.toUri(0);
        final ComponentName incrementalComponent = getComponentFromIntentString(compareIntent);

        // Gives compareIntent a package taken from its component when it has none, the same step
        // applied to each stored intent below, so both sides of each ShortcutKey comparison are
        // prepared alike.
        checkIntentPackage(compareIntent);

        Stat incrementalStat = null;
        boolean addNewStat = true;
        boolean isStatsChanged = false;
        // a matching stat already at the front is not moved
        boolean isFirstItem = true;
        Stat stat = null;
        int installState = 0;
        for (Stat statItem : mCurrentState) {
            stat = statItem;
            Intent intent = null;
            try {
                intent = Intent.parseUri(stat.intentStr, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // One unparsable stored string ends the method before any count change, reordering or
            // save.
            if (intent == null) {
                Log.e(TAG, "incrementLaunchForIntent: do nothing because of null intent");
                return;
            }

            checkIntentPackage(intent);


            boolean isSameType = itemType == stat.itemType;
            boolean isSameUser = stat.user != null && stat.user.equals(user);
            // Example: launching app A when the list is [B, A]. B fails the match and isFirstItem
            // becomes false; A matches, its count goes from 3 to 4, incrementalStat becomes A and
            // addNewStat is true. A is then removed and added again at index 0, giving [A, B].
            if (isSameType && isSameUser && (
                    (itemType == Favorites.ITEM_TYPE_APPLICATION && incrementalComponent.equals(stat.componentName)) ||
                            (itemType == Favorites.ITEM_TYPE_SHORTCUT && id == stat.id) ||
                            (itemType == WorkspaceItemInfo.ITEM_TYPE_ONEPLUS_SHORTCUT &&
                                    ShortcutKey.fromIntent(intent, user).equals(ShortcutKey.fromIntent(compareIntent, user))) ||
                            (itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT &&
                                    ShortcutKey.fromIntent(intent, user).equals(ShortcutKey.fromIntent(compareIntent, user))))) {
                stat.launchCount++;
                if (!isFirstItem) {
                    incrementalStat = stat;
                }
                isStatsChanged = true;
                // addNewStat is false only for a match at the front, which needs no move and no
                // callback.
                addNewStat = !isFirstItem;
                installState = stat.installState;
                break;
            }
            isFirstItem = false;
        }
        // Takes the matched entry out so it can be put back at the front; removal goes by
        // Stat.equals.
        if (incrementalStat != null) {
            mCurrentState.remove(incrementalStat);
        }

        if (addNewStat) {
            // Here isStatsChanged means a match was found, so the existing stat object, with its
            // raised count, is moved rather than replaced.
            if (isStatsChanged) {
                mCurrentState.add(0, stat);
            } else {
                // New entries start with count 1 and restored 0, and take the component from the
                // intent, or an empty component when it has none.
                mCurrentState.add(0, new Stat(incrementLaunchIntent, incrementalComponent, 1, itemType, id, user, 0));
            }
            Log.d(TAG, "SaveStats onPreExecute isStatsChanged");
            final int extraInstallState = installState;
            // The callback runs later on the main looper with the moved stat's install state, or 0
            // for a new stat.
            mLaunchHandler.post(() -> {
                if (mCallback != null) {
                    Log.d(TAG, "SaveStats onPreExecute onStatsChanged:" + incrementalComponent);
                    mCallback.onStatsAdded(incrementalComponent,
                            incrementLaunchIntent, itemType, id, extraInstallState, user);
                }
            });
        }

        // The file is rewritten on every recorded launch, including a match at the front that only
        // changed a count.
        ArrayList<Stat> list = new ArrayList<>(mCurrentState);
        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
            android.util.Log.d(TAG, "save stats in background ...");
            saveStatToFile(list);
        });
    }

    /**
     * Clears the restored flag of every stat in the package under any user, then saves and reports
     * a successful install at 100 percent to the callback. Nothing happens when no stat belongs to
     * the package.
     */
    public void onPackageAdd(String packageName) {
        boolean packageFound = false;
        for (final Stat stat : mCurrentState) {
            if (packageName.equals(stat.componentName.getPackageName())) {
                stat.restored = 0;
                packageFound = true;
            }
        }
        if (packageFound) {
            ArrayList<Stat> list = new ArrayList<>(mCurrentState);
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                android.util.Log.d(TAG, "save stats in background ...");
                saveStatToFile(list);
            });
            String finalPackageName = packageName;
            mLaunchHandler.post(() -> {
                if (mCallback != null) {
                    Log.d(TAG, "SaveStats onPreExecute onStatsChanged:");
                    mCallback.onRestoreStateUpdate(new PackageInstallerCompat.PackageInstallInfo(finalPackageName,
                            PackageInstaller.STATUS_SUCCESS, 100));
                }
            });
        }
    }

    /**
     * Tracks install sessions for packages already in the list; STATUS_INSTALLED is ignored. A
     * failed install schedules removePackage for stats whose component is not installed. An
     * installing update ORs 4 into restored and stores the state and progress. The save and the
     * callback happen only when the state or progress differs from what a stat held.
     */
    public void setPackageState(PackageInstallerCompat.PackageInstallInfo info) {
        String packageName = info.packageName;
        if (info.state == PackageInstallerCompat.STATUS_INSTALLED) {
            return;
        }

        boolean packageFound = false;
        for (final Stat stat : mCurrentState) {
            if (packageName.equals(stat.componentName.getPackageName())) {
                // Compared before the fields are updated below, so the first update for a stat
                // counts as a change, while a repeat with the same state and progress does not.
                if (stat.installState != info.state || stat.installProgress != info.progress) {
                    packageFound = true;
                }
                if (info.state == PackageInstallerCompat.STATUS_FAILED) {
                    if (!Utilities.isPackageInstalled(mContext, stat.componentName)) {
                        Log.d(TAG, "setPackageState: package %s install failed. remove it." + stat.componentName);
                        // removePackage posts its own delayed removal, so the stat is still in the
                        // list when the save below takes its snapshot.
                        removePackage(packageName, stat.user);
                    }
                } else if (info.state == PackageInstallerCompat.STATUS_INSTALLING) {
                    stat.restored |= 4;
                    stat.installState = PackageInstallerCompat.STATUS_INSTALLING;
                    stat.installProgress = info.progress;
                }
            }
        }
        if (packageFound) {
            ArrayList<Stat> list = new ArrayList<>(mCurrentState);
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                android.util.Log.d(TAG, "save stats in background ...");
                saveStatToFile(list);
            });
            mLaunchHandler.post(() -> {
                if (mCallback != null) {
                    Log.d(TAG, "SaveStats onPreExecute onStatsChanged:");
                    mCallback.onRestoreStateUpdate(info);
                }
            });
        }
    }

    /**
     * Must be called before loadStats for the restore rules to apply. loadStats clears the flag
     * when it finishes, so one call covers a single load.
     */
    public static void performRestore() {
        android.util.Log.d(TAG, "sPerformRestore");
        sPerformRestore = true;
    }

    /**
     * Changes the intent in place. Because it uses getComponentFromIntentString, an intent without
     * a component gets an empty package name rather than staying null.
     */
    private void checkIntentPackage(Intent intent) {
        if (intent != null) {
            if (intent.getPackage() == null) {
                ComponentName cn = getComponentFromIntentString(intent);
                intent.setPackage(cn.getPackageName());

                Log.d(TAG, "Intent.getPackage() is null. therefore try to get package name from componentName.getPackageName(): " + cn.getPackageName());
            }
        } else {
            Log.d(TAG, "checkIntentPackage: Intent is null.");
        }
    }

    /**
     * Returns false only for a deep-shortcut WorkspaceItemInfo that is not a promise, comes from a
     * package in mDeepShortcutDarkList, and whose shortcut is not declared in the manifest. Every
     * other item, and any RuntimeException raised while checking, lets the launch be counted.
     */
    private boolean isIncrementLaunchAllowed(ItemInfo info) {
        try {
            if (!(info instanceof WorkspaceItemInfo) || info.itemType != Favorites.ITEM_TYPE_DEEP_SHORTCUT) {
                // no need check
                return true;
            }
            WorkspaceItemInfo itemInfo = (WorkspaceItemInfo) info;
            if (itemInfo == null || itemInfo.isPromise() || !mDeepShortcutDarkList.contains(itemInfo.getDeepShortcutComponent().getPackageName())) {
                // no need check
                return true;
            }
            boolean isAllowed = ((WorkspaceItemInfo) info).isDeepShortcutDeclaredInManifest();
            if (!isAllowed) {
                Log.d(TAG, "disallow to increment launch: "
                        + itemInfo.getDeepShortcutComponent().getPackageName()
                        + ", shortcut_id: "
                        + itemInfo.getDeepShortcutId());
            }
            return isAllowed;
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to increment launch. tag=" + info, e);
        }
        return true;
    }

    /**
     * Ignores launches before loadStats has finished, intents with no explicit component, and
     * blocked deep shortcuts. Otherwise it counts a copy of the intent, so checkIntentPackage does
     * not change the caller's intent.
     */
    public void recordLaunch(View v, Intent intent, ItemInfo tag, UserHandle user) {
        if (!mStateLoaded) {
            Log.w(TAG, "State is not yet ready");
            return;
        }
        if (intent.getComponent() == null) {
            Log.d(TAG, "Application: %s is not yet ready." + intent.toString());
            return;
        }
        if (!isIncrementLaunchAllowed(tag)) {
            return;
        }

        // Intent.toUri writes source bounds into the URI, so clearing them keeps the same target
        // from producing different stored strings depending on where it was tapped.
        Intent incLaunchIntent = new Intent(intent);
        incLaunchIntent.setSourceBounds(null);
        incrementLaunchForIntent(v, incLaunchIntent, tag.id, tag.itemType, user);
    }

    /**
     * Takes id and type directly and checks only that the state is loaded, so an intent without a
     * component is recorded with an empty component.
     */
    public void recordLaunch(View v, Intent intent, long id, int itemType, UserHandle user) {
        if (!mStateLoaded) {
            Log.w(TAG, "State is not yet ready");
            return;
        }
        Intent incLaunchIntent = new Intent(intent);
        incLaunchIntent.setSourceBounds(null);
        incrementLaunchForIntent(v, incLaunchIntent, id, itemType, user);
    }

    /**
     * Returns up to maxNumPackages entries from the front of the list, which is ordered by most
     * recent launch rather than by launchCount. For example, a maximum of 4 with 2 entries returns
     * both, and 0 returns an empty list. The returned list holds the same Stat objects as the live
     * state.
     */
    public ArrayList<Stat> getMostLaunchedPackages(int maxNumPackages) {
        ArrayList<Stat> statItems = new ArrayList<>();
        for (int i = 0; i < maxNumPackages && i < mCurrentState.size(); i++) {
            statItems.add(mCurrentState.get(i));
        }
        return statItems;
    }

    /**
     * Writes the version, the list size and then, per stat, the intent string, launch count, item
     * type, id, user serial number and restored flag. Data goes to a .tmp file that is then
     * renamed over stats_standard.log, so an exception during the write leaves the previous file
     * in place. Callers run it on the shelf worker, except loadStats, which calls it on its own
     * thread.
     */
    private Void saveStatToFile(ArrayList<Stats.Stat> list) {
        try (DataOutputStream out = new DataOutputStream(mContext.openFileOutput("stats_standard.log" + ".tmp", 0))) {
            out.writeInt(STATS_VERSION);
            out.writeInt(list.size());

            // Only the first STATS_COUNT_MAXIMUM entries are considered. Example: from a 25-entry
            // list at most 20 are examined, and if 3 of those are uninstalled with restored 0, 17
            // are written.
            int count = Math.min(list.size(), STATS_COUNT_MAXIMUM);
            for (int i = 0; i < count; i++) {
                if (list.get(i) instanceof Stats.Stat) {
                    Stats.Stat stat = list.get(i);
                    if (Utilities.isPackageInstalled(mContext, stat.componentName) || stat.restored != 0) {
                        out.writeUTF(stat.intentStr);
                        out.writeInt(stat.launchCount);
                        out.writeInt(stat.itemType);
                        out.writeLong(stat.id);
                        // The user is stored as its serial number, which the version 6 reader maps
                        // back with getUserForSerialNumber.
                        out.writeLong(UserManagerCompat.getInstance(mContext).getSerialNumberForUser(stat.user));
                        out.writeInt(stat.restored);
                    } else {
                        Log.d(TAG, "saveStatToFile: package %s is not installed. Skip it." + stat.componentName);
                    }
                }
            }
            File statsFile = mContext.getFileStreamPath("stats_standard.log" + ".tmp");
            if (!statsFile.renameTo(mContext.getFileStreamPath("stats_standard.log"))) {
                Log.w(TAG, "saveStatToFile: rename failed from " + "stats_standard.log" + ".tmp to " + "stats_standard.log");
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveStatToFile: unable to create stats data: " + e);
        } catch (IOException e) {
            Log.e(TAG, "saveStatToFile: unable to write to stats data: " + e);
        }
        return null;
    }

    /**
     * Fill in the stat array with the most launched packages and components on the device
     */
    public void loadStats() {
        // First converts a legacy stats.log, if one exists, and returns. Otherwise it reads
        // stats_standard.log according to its version, then appends items from the
        // preference-based version 4 store when present. Entries for missing packages are dropped,
        // or, during a pending restore with an active install session, kept with restored 9. The
        // result replaces mCurrentState and is written back when needed before mStateLoaded is
        // set.
        Log.d(TAG, "loadStats start");
        ArrayList<Stat> list = new ArrayList<>();
        LauncherAppsCompat launcherAppsCompat = LauncherAppsCompat.getInstance(mContext);
        // Active install sessions keyed by package name; they decide whether an uninstalled
        // package survives a restore.
        HashMap<String, PackageInstaller.SessionInfo> installingPackages = PackageInstallerCompat.getInstance(mContext).updateAndGetActiveSessionCache();

        boolean stateReady = false;
        DataInputStream in = null;
        try {
            // Legacy layout: the int 1, a count, then per entry a flattened component or bare
            // package name followed by a launch count. Every entry becomes an
            // ITEM_TYPE_APPLICATION stat for the current user with id -1.
            File statFile = mContext.getFileStreamPath("stats.log");
            if (statFile.exists()) {
                Log.d(TAG, "loadStats: Old File stats.log exists.");
                stateReady = true;
                in = new DataInputStream(mContext.openFileInput("stats.log"));
                if (in.readInt() == 1) {
                    int count = in.readInt();
                    for (int i = 0; i < count; i++) {
                        String componentName = in.readUTF();
                        int launchCount = in.readInt();
                        if (componentName == null || componentName.isEmpty()) {
                            Log.w(TAG, "loadStats: Component or package name is null or empty. skip it.");
                            continue;
                        }

                        ComponentName cn;
                        int separatorPos = componentName.indexOf('/');
                        // Example: "com.example/.Main" has '/' at index 11 with text after it, so
                        // it is unflattened. "com.example" has no '/' and takes the package
                        // branch, using the package's launch intent.
                        if (separatorPos >= 0 && separatorPos + 1 < componentName.length()) {
                            cn = ComponentName.unflattenFromString(componentName);
                            if (!Utilities.isValidComponent(mContext, 0, cn, Process.myUserHandle())) {
                                Log.w(TAG, "loadStats: component name: " + cn + " ,user: " + Process.myUserHandle() + " was not found.");
                                continue;
                            }
                        } else {
                            String packageName = componentName;
                            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                                cn = launchIntent.getComponent();
                            } else {
                                Log.w(TAG, "loadStats: package name: " + packageName + " was not found.");
                                continue;
                            }
                        }

                        Intent intent = new Intent();
                        intent.setComponent(cn);
                        String intentStr = intent.toUri(0);
                        boolean isInstalled = Utilities.isValidPackage(mContext, cn.getPackageName(), Process.myUserHandle());
                        int restored = 0;
                        // During a restore, a package that is not installed survives only if it
                        // has an active install session, and then gets restored 9; outside a
                        // restore it is dropped.
                        if (sPerformRestore) {
                            if (!isInstalled) {
                                boolean isInstalling = installingPackages.containsKey(cn.getPackageName());
                                if (isInstalling) {
                                    restored = 9;
                                } else {
                                    Log.w(TAG, "loadStats: Unrestored package removed: " + cn);
                                    continue;
                                }
                            }
                        } else if (!isInstalled) {
                            Log.w(TAG, "loadStats: component name: " + cn + " was not found.");
                            continue;
                        }
                        Stat stat = new Stat(intentStr, cn, launchCount, LauncherSettings.Favorites.ITEM_TYPE_APPLICATION,
                                -1, Process.myUserHandle(), restored);
                        list.add(stat);
                    }

                }
                // Reached after any read that raised no exception, even when the version was not
                // 1, so the legacy file is converted at most once.
                if (!statFile.delete()) {
                    Log.w(TAG, "file deletion failed: " + statFile.getCanonicalPath());
                }
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "file not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "there is something wrong in file operation: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "close stats file failed: " + e.getMessage());
                }
            }
        }
        // stateReady is set as soon as stats.log exists. An empty or failed read therefore still
        // replaces the state and skips stats_standard.log, and the converted list is saved in the
        // version 6 layout.
        if (stateReady) {
            mCurrentState.clear();
            mCurrentState.addAll(list);
            saveStatToFile(list);
            mStateLoaded = true;
            Log.d(TAG, "loadStats finished.");
            return;
        }

        // Marks that the stored file no longer matches the loaded list, which forces a rewrite at
        // the end.
        boolean isUpdated = false;
        // A missing file is only logged and leaves the list empty; a truncated file keeps the
        // entries read before the error.
        try (DataInputStream dataIn = new DataInputStream(mContext.openFileInput("stats_standard.log"))) {
            int statsVersion = dataIn.readInt();
            if (statsVersion == 1) {
                // version 1: no user and no restore flag stored
                int count = dataIn.readInt();
                for (int i = 0; i < count; i++) {
                    String intentStr = dataIn.readUTF();
                    ComponentName componentName = getComponentFromIntentString(intentStr);
                    int launchCount = dataIn.readInt();
                    int itemType = dataIn.readInt();
                    long id = dataIn.readLong();
                    // Version 1 entries are checked and stored against the current process user.
                    boolean isValidPackage = Utilities.isValidPackage(mContext, componentName.getPackageName(), Process.myUserHandle());
                    int restoredFlag = 0;
                    // Example: during a restore with the package missing, an active install
                    // session keeps the entry with restored 9; with no session the entry is
                    // dropped and the file is marked for a rewrite.
                    if (sPerformRestore) {
                        if (!isValidPackage) {
                            boolean isInstalling = installingPackages.containsKey(componentName.getPackageName());
                            if (isInstalling) {
                                restoredFlag = 9;
                            } else {
                                Log.w(TAG, "loadStats: Unrestored package removed: " + componentName);
                                isUpdated = true;
                                continue;
                            }
                        }
                    } else if (!isValidPackage) {
                        Log.w(TAG, "loadStats: component name: " + componentName + " was not found.");
                        isUpdated = true;
                        continue;
                    }
                    Stat stat = new Stat(intentStr, componentName, launchCount, itemType, id, Process.myUserHandle(), restoredFlag);
                    list.add(stat);
                }
            } else if (statsVersion == 2) {
                // version 2: user stored as a Base64 parcel, no restore flag
                int count = dataIn.readInt();
                for (int i = 0; i < count; i++) {
                    String intentStr = dataIn.readUTF();
                    ComponentName componentName = getComponentFromIntentString(intentStr);
                    int launchCount = dataIn.readInt();
                    int itemType = dataIn.readInt();
                    long id = dataIn.readLong();
                    // The user string is Base64 text of a marshalled Parcel. The parcel is rewound
                    // before UserHandle reads it and is recycled on every way out of the
                    // iteration.
                    byte[] userBytes = Base64.decode(dataIn.readUTF(), Base64.DEFAULT);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(userBytes, 0, userBytes.length);
                    parcel.setDataPosition(0);
                    UserHandle user = new UserHandle(parcel);
                    boolean isValidPackage = Utilities.isValidPackage(mContext, componentName.getPackageName(), user);
                    int restoredFlag = 0;
                    if (sPerformRestore) {
                        if (!isValidPackage) {
                            boolean isInstalling = installingPackages.containsKey(componentName.getPackageName());
                            if (isInstalling) {
                                restoredFlag = 9;
                            } else {
                                Log.w(TAG, "loadStats: Unrestored package removed: " + componentName);
                                parcel.recycle();
                                isUpdated = true;
                                continue;
                            }
                        }
                    } else if (!isValidPackage) {
                        Log.w(TAG, "loadStats: component name: " + componentName + " was not found.");
                        parcel.recycle();
                        isUpdated = true;
                        continue;
                    }
                    Stat stat = new Stat(intentStr, componentName, launchCount, itemType, id, user, restoredFlag);
                    list.add(stat);
                    parcel.recycle();
                }
            } else if (statsVersion == 5) {
                // version 5: user serial number and restore flag, renamed packages are migrated
                int count = dataIn.readInt();
                for (int i = 0; i < count; i++) {
                    String intentStr = dataIn.readUTF();
                    ComponentName componentName = getComponentFromIntentString(intentStr);
                    int launchCount = dataIn.readInt();
                    int itemType = dataIn.readInt();
                    long id = dataIn.readLong();
                    long key = dataIn.readLong();
                    int restoredFlag = dataIn.readInt();
                    UserHandle user = UserManagerCompat.getInstance(mContext).getUserForSerialNumber(key);
                    // The rename table is fetched for each entry. The first task whose
                    // beforePackageName equals the stored package supplies the new package, and
                    // the short flattened component inside the intent text is replaced by the new
                    // one.
                    List<LauncherProvider.PackageNameChangeTask> packageNameChangeTasks = UpgradeHelper.getPackageNameChangeTaskForVersion39(mContext);
                    ComponentName newComponentName = null;
                    for (LauncherProvider.PackageNameChangeTask task : packageNameChangeTasks) {
                        if (!(componentName.getPackageName().equals(task.beforePackageName))) {
                            continue;
                        }
                        String afterPackageName = task.afterPackageName;
                        newComponentName = new ComponentName(afterPackageName, componentName.getClassName());
                        // Example: with a task from old.pkg to new.pkg and class old.pkg.Main,
                        // "old.pkg/.Main" in the intent text becomes "new.pkg/old.pkg.Main".
                        intentStr = intentStr.replace(componentName.flattenToShortString(), newComponentName.flattenToShortString());
                        break;
                    }
                    componentName = newComponentName != null ? newComponentName : componentName;
                    boolean isValidPackage = Utilities.isValidPackage(mContext, componentName.getPackageName(), user);
                    // During a restore, entries of other users are dropped. For the current user,
                    // an installed package resets restored to 0. A missing one keeps its flag when
                    // the 8 bit is set; otherwise it gets 9 if it is still installing and is
                    // dropped if not. Outside a restore, a missing package is kept only when
                    // restored is nonzero.
                    if (sPerformRestore) {
                        if (!Process.myUserHandle().equals(user)) {
                            Log.w(TAG, "loadStats: cannot restore parallel app in frequent app(" + componentName + ").");
                            continue;
                        } else {
                            if (!isValidPackage) {
                                if ((restoredFlag & 8) == 0) {
                                    boolean isInstalling = installingPackages.containsKey(componentName.getPackageName());
                                    if (isInstalling) {
                                        restoredFlag = 9;
                                    } else {
                                        Log.w(TAG, "loadStats: Unrestored package removed: " + componentName);
                                        continue;
                                    }
                                }
                            } else {
                                restoredFlag = 0;
                            }
                        }
                    } else if (!isValidPackage && restoredFlag == 0) {
                        Log.w(TAG, "loadStats: component name: " + componentName + " was not found.");
                        continue;
                    }
                    Stat stat = new Stat(intentStr, componentName, launchCount, itemType, id, user, restoredFlag);
                    list.add(stat);
                    // Every version 5 entry that is kept marks the file for a rewrite, so the next
                    // save stores the migrated names in the version 6 layout.
                    isUpdated = true;
                }
            } else if (statsVersion == 3) {
                // version 3: user stored as a Base64 parcel, followed by the restore flag
                int count = dataIn.readInt();
                for (int i = 0; i < count; i++) {
                    String intentStr = dataIn.readUTF();
                    ComponentName componentName = getComponentFromIntentString(intentStr);
                    int launchCount = dataIn.readInt();
                    int itemType = dataIn.readInt();
                    long id = dataIn.readLong();
                    String userParcelStr = dataIn.readUTF();
                    int restoredFlag = dataIn.readInt();
                    // Same parcel decoding as version 2; in this layout the restore flag follows
                    // the user string.
                    byte[] userBytes = Base64.decode(userParcelStr, Base64.DEFAULT);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(userBytes, 0, userBytes.length);
                    parcel.setDataPosition(0);
                    UserHandle user = new UserHandle(parcel);
                    boolean isValidPackage = Utilities.isValidPackage(mContext, componentName.getPackageName(), user);
                    if (sPerformRestore) {
                        if (!Process.myUserHandle().equals(user)) {
                            Log.w(TAG, "cannot restore parallel app in frequent app(" + componentName + ").");
                            parcel.recycle();
                            continue;
                        } else {
                            if (!isValidPackage) {
                                if ((restoredFlag & 8) == 0) {
                                    boolean isInstalling = installingPackages.containsKey(componentName.getPackageName());
                                    if (isInstalling) {
                                        restoredFlag = 9;
                                    } else {
                                        Log.w(TAG, "loadStats: Unrestored package removed: " + componentName);
                                        parcel.recycle();
                                        continue;
                                    }
                                }
                            } else {
                                restoredFlag = 0;
                            }
                        }
                    } else if (!isValidPackage && restoredFlag == 0) {
                        Log.w(TAG, "loadStats: component name: " + componentName + " was not found.");
                        parcel.recycle();
                        continue;
                    }
                    Log.d(TAG, "loadStats: component name: " + componentName + " was added.");
                    Stat stat = new Stat(intentStr, componentName, launchCount, itemType, id, user, restoredFlag);
                    list.add(stat);
                    parcel.recycle();
                }
            } else if (statsVersion == 6) {
                // version 6: user serial number and restore flag
                int count = dataIn.readInt();
                for (int i = 0; i < count; i++) {
                    String intentStr = dataIn.readUTF();
                    ComponentName componentName = getComponentFromIntentString(intentStr);
                    int launchCount = dataIn.readInt();
                    int itemType = dataIn.readInt();
                    long id = dataIn.readLong();
                    long key = dataIn.readLong();
                    int restoredFlag = dataIn.readInt();
                    // The serial number is mapped back to a UserHandle, and the result goes
                    // straight into isValidPackage and the restore checks below.
                    UserHandle user = UserManagerCompat.getInstance(mContext).getUserForSerialNumber(key);
                    boolean isValidPackage = Utilities.isValidPackage(mContext, componentName.getPackageName(), user);
                    if (sPerformRestore) {
                        if (!Process.myUserHandle().equals(user)) {
                            Log.w(TAG, "cannot restore parallel app in frequent app(" + componentName + ").");
                            continue;
                        } else {
                            if (!isValidPackage) {
                                if ((restoredFlag & 8) == 0) {
                                    boolean isInstalling = installingPackages.containsKey(componentName.getPackageName());
                                    if (isInstalling) {
                                        restoredFlag = 9;
                                    } else {
                                        Log.w(TAG, "loadStats: Unrestored package removed: " + componentName);
                                        continue;
                                    }
                                }
                            } else {
                                restoredFlag = 0;
                            }
                        }
                    } else if (!isValidPackage && restoredFlag == 0) {
                        // In versions 3, 5 and 6 a dropped entry does not set isUpdated, unlike
                        // versions 1 and 2.
                        Log.w(TAG, "loadStats: component name: " + componentName + " was not found.");
                        continue;
                    }
                    Stat stat = new Stat(intentStr, componentName, launchCount, itemType, id, user, restoredFlag);
                    list.add(stat);
                }
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "file not found: " + e);
        } catch (IOException e) {
            Log.e(TAG, "there is something wrong in file operation: " + e);
        }
        // Version 4 data lives in preferences read by GridItemProvider. Its items are appended
        // after anything read from the file, and isUpdated forces the merged list to be saved.
        if (GridItemProvider.getStatsVersion() == 4) {
            // old json items will be transferred into the new list
            list.addAll(GridItemProvider.getStatItems());
            // remove unused shared preferences key.
            SharedPreferences sp = PreferencesHelper.getPrefs(mContext);
            if (sp.contains("stat_version")) {
                sp.edit().remove("stat_version").apply();
            }
            if (sp.contains("stat_json_items")) {
                sp.edit().remove("stat_json_items").apply();
            }
            isUpdated = true;
        }
        mCurrentState.clear();
        mCurrentState.addAll(list);
        // During a restore the list is always saved, which writes back the restored flags and
        // leaves out uninstalled entries whose restored flag is 0.
        if (isUpdated || sPerformRestore) {
            saveStatToFile(list);
        }
        mStateLoaded = true;
        sPerformRestore = false;
        Log.d(TAG, "loadStats finished");
    }

    /**
     * Parses a stored intent URI and returns its component. A parse failure or a missing component
     * yields an empty ComponentName, never null, so callers can call getPackageName directly.
     */
    public ComponentName getComponentFromIntentString(String intentStr) {
        ComponentName cn = null;
        try {
            Intent intent = Intent.parseUri(intentStr, 0);
            if (intent != null && intent.getComponent() != null) {
                cn = intent.getComponent();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (cn == null) {
            cn = new ComponentName("", "");
        }
        return cn;
    }

    /**
     * Same empty-component fallback, for an intent that is already parsed; a null intent also
     * yields the empty component.
     */
    public ComponentName getComponentFromIntentString(Intent intent) {
        ComponentName cn = null;
        if (intent != null && intent.getComponent() != null) {
            cn = intent.getComponent();
        }
        if (cn == null) {
            cn = new ComponentName("", "");
        }
        return cn;
    }

    /**
     * Receiver set through setCallback. onStatsAdded runs on the main looper after a launch
     * inserts or moves an entry. The removal methods are called from the delayed main-looper
     * runnables. onRestoreStateUpdate reports install progress from setPackageState and completion
     * from onPackageAdd.
     */
    public interface StatsChangedCallback {
        /**
         * extra carries the moved stat's installState, or 0 for a new stat.
         */
        void onStatsAdded(ComponentName componentName, String intent, int type, long id, int extra, UserHandle user);

        /**
         * Receives a package name, not a flattened component, from removePackage and
         * changePackage.
         */
        void onStatsRemoved(String componentName, UserHandle user);

        /**
         * Receives a shortcut id from onShortcutRemoved, and -1 from the deep and
         * ITEM_TYPE_ONEPLUS_SHORTCUT removal paths.
         */
        void onStatsRemoved(long id);

        void onRestoreStateUpdate(PackageInstallerCompat.PackageInstallInfo info);
    }
}
