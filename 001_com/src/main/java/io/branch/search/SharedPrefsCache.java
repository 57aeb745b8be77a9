package io.branch.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines all of the data files that we persist via {@link android.content.SharedPreferences}
 * in one place and caches them once created.
 *
 * This class is the sole place where:
 * - All BNC SharedPref file names are defined.
 * - We make SharedPref file creation/access calls
 */

public class SharedPrefsCache {

    /**
     * The prefs files that have already been opened, by file.
     */
    public static final Map<PrefsFile, SharedPreferences> prefsCache = new HashMap<>();

    /**
     * Accesses a specific shared prefs file by enum, caches it, and returns it.
     * @param context to use to fetch/create the shared prefs
     * @param prefsFile we wish to access from the cache or create+cache if not found
     * @return the shared prefs, either an existing cached one or a new one
     */
    public static SharedPreferences getPrefs(Context context, PrefsFile prefsFile) {
        // The check and the later put are separate steps on a plain HashMap with no locking, so
        // concurrent first calls for one file may both open it; the last put wins.
        if (prefsCache.containsKey(prefsFile)) {
            return prefsCache.get(prefsFile);
        } else {
            // MODE_PRIVATE keeps the file readable only by this app's uid. The context is used
            // only on a cache miss, so a later call with a different context still gets the first
            // instance.
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    prefsFile.getFileName(),
                    Context.MODE_PRIVATE);
            prefsCache.put(prefsFile, sharedPrefs);

            return sharedPrefs;
        }
    }

    public enum PrefsFile {
        analytics,
        remote_config,
        raw_db,
        room_db,
        glide,
        bundle_update_lock;

        public String getFileName() {
            // Uses the enum constant name, so renaming a constant changes the file name on disk.
            // Example: raw_db maps to "BNC_raw_db".
            return "BNC_" + this.toString();
        }
    }

    public static void addSharedPrefsInfo(BranchSearchInternal branchInternal, JSONObject data) {
        Context context = branchInternal.getContext();
        // Reads the standard shared_prefs directory under the app data dir directly, rather than
        // through SharedPreferences, to get file sizes.
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        if (prefsDir.exists() && prefsDir.isDirectory()) {
            File[] list = prefsDir.listFiles();
            // listFiles returns null on an I/O error; in that case no "shared_prefs" key is added
            // at all.
            if (list == null) return;
            JSONArray sharedPrefsData = new JSONArray();
            for (File file : list) {
                // Only files carrying the "BNC_" prefix from getFileName are reported.
                if (file.getName().startsWith("BNC_")) {
                    // A failure on one file is logged and skipped, so the remaining files are
                    // still listed.
                    try {
                        JSONObject sharedPrefsFileSizeData = new JSONObject();
                        sharedPrefsFileSizeData.putOpt("name", file.getName());
                        sharedPrefsFileSizeData.putOpt("full_name", file.getAbsolutePath());
                        sharedPrefsFileSizeData.putOpt("bytes", file.length());
                        sharedPrefsData.put(sharedPrefsFileSizeData);
                    } catch (JSONException | SecurityException ex) {
                        branchInternal.logError("BranchSharedPrefs.loadSharedPrefsDiagnostics", ex);
                    }
                }
            }
            try {
                // An empty array is still written when the directory exists but holds no matching
                // files.
                data.putOpt("shared_prefs", sharedPrefsData);
            } catch (JSONException ex) {
                branchInternal.logErrorWithTag("BranchSharedPrefs.loadSharedPrefsDiagnostics", "failed while inserting \"shared_prefs\" key", ex);
            }
        }
    }
}
