/*
 * Persists bundle state flags in a shared-preferences file behind a process-wide singleton, with
 * every accessor synchronized on that instance. Three markers are kept: an offline-bundle flag, a
 * remote-bundle flag, and a loading marker that markOfflineBundle clears.
 */
package io.branch.search;

import android.content.Context;
import android.content.SharedPreferences;

public class BundleStateStore {

    public static BundleStateStore instance;
    public final SharedPreferences preferences;

    public BundleStateStore(Context context) {
        this.preferences = SharedPrefsCache.getPrefs(context, SharedPrefsCache.PrefsFile.bundle_update_lock);
    }

    /**
     * The context is used only on the first call; later calls return the existing store whatever
     * context they pass.
     */
    public static synchronized BundleStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new BundleStateStore(context);
        }
        return instance;
    }

    public synchronized boolean isOfflineBundle() {
        return preferences.getBoolean("KEY_OFFLINE_BUNDLE", false);
    }

    public synchronized void markOfflineBundle() {
        // Setting the offline flag and clearing the loading marker happen in one edit, so
        // isBundleLoading turns false as the bundle becomes offline.
        preferences.edit().putBoolean("KEY_OFFLINE_BUNDLE", true)
                .remove("KEY_LOADING_BUNDLE").apply();
    }

    public synchronized boolean isBundleLoading() {
        // True only while the loading key holds the value written by markBundleLoading; a missing
        // key reads as empty and gives false.
        return preferences.getString("KEY_LOADING_BUNDLE", "").equals("KEY_OFFLINE_BUNDLE");
    }

    public synchronized boolean isRemoteBundle() {
        return preferences.getBoolean("KEY_REMOTE_BUNDLE", false);
    }

    public synchronized void markRemoteBundle() {
        preferences.edit().putBoolean("KEY_REMOTE_BUNDLE", true).apply();
    }

    public synchronized void markBundleLoading() {
        preferences.edit().putString("KEY_LOADING_BUNDLE", "KEY_OFFLINE_BUNDLE").apply();
    }
}
