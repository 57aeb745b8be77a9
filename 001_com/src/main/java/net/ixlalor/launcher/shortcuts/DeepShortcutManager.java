package net.ixlalor.launcher.shortcuts;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherApps.ShortcutQuery;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Queries the shortcuts apps publish (through {@link LauncherApps}), remembering whether the last
 * query was allowed.
 */
public class DeepShortcutManager {

    private static final String TAG = "DeepShortcutManager";

    private static final int FLAG_GET_ALL = ShortcutQuery.FLAG_MATCH_DYNAMIC
            | ShortcutQuery.FLAG_MATCH_MANIFEST | ShortcutQuery.FLAG_MATCH_PINNED;

    private static DeepShortcutManager sInstance;

    private final LauncherApps mLauncherApps;
    /**
     * Written by every query; false until the first one.
     */
    private boolean mWasLastCallSuccess;

    public static synchronized DeepShortcutManager getInstance(Context context) {
        if (sInstance == null) {
            // Keeping the application context means the singleton holds no activity.
            sInstance = new DeepShortcutManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private DeepShortcutManager(Context context) {
        mLauncherApps = context.getSystemService(LauncherApps.class);
    }

    public boolean wasLastCallSuccess() {
        return mWasLastCallSuccess;
    }

    /** All the shortcuts of all the apps of the user. */
    public List<ShortcutInfo> queryForAllShortcuts(UserHandle user) {
        return query(FLAG_GET_ALL, null, null, null, user);
    }

    /** The pinned shortcuts of the package (of every package when null) for the user. */
    public List<ShortcutInfo> queryForPinnedShortcuts(String packageName, UserHandle user) {
        return query(ShortcutQuery.FLAG_MATCH_PINNED, packageName, null, null, user);
    }

    /** The shortcuts of the activity with the given ids. */
    public List<ShortcutInfo> queryForShortcutsContainer(ComponentName activity,
            List<String> shortcutIds, UserHandle user) {
        return query(ShortcutQuery.FLAG_MATCH_DYNAMIC | ShortcutQuery.FLAG_MATCH_MANIFEST,
                activity.getPackageName(), activity, shortcutIds, user);
    }

    /** The shortcuts of the package with the given ids, pinned ones included. */
    public List<ShortcutInfo> queryForFullDetails(String packageName,
            List<String> shortcutIds, UserHandle user) {
        return query(ShortcutQuery.FLAG_MATCH_DYNAMIC | ShortcutQuery.FLAG_MATCH_MANIFEST
                | ShortcutQuery.FLAG_MATCH_PINNED, packageName, null, shortcutIds, user);
    }

    private List<ShortcutInfo> query(int flags, String packageName, ComponentName activity,
            List<String> shortcutIds, UserHandle user) {
        ShortcutQuery q = new ShortcutQuery();
        q.setQueryFlags(flags);
        // Activity and ids are applied only together with a package. With a null package they are
        // dropped, and the query covers every package.
        if (packageName != null) {
            q.setPackage(packageName);
            q.setActivity(activity);
            q.setShortcutIds(shortcutIds);
        }
        List<ShortcutInfo> shortcutInfos = null;
        try {
            shortcutInfos = mLauncherApps.getShortcuts(q, user);
            mWasLastCallSuccess = true;
        } catch (SecurityException | IllegalStateException e) {
            Log.e(TAG, "Failed to query for shortcuts", e);
            mWasLastCallSuccess = false;
        }
        // Callers never get null. A failure and a null result both give an empty list, and
        // wasLastCallSuccess tells them apart.
        return shortcutInfos == null ? Collections.emptyList() : shortcutInfos;
    }
}
