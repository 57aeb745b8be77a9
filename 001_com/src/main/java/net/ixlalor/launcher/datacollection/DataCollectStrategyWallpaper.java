/*
 * Keeps a stored JSON record, held through PreferencesHelper, of the wallpaper option and the last
 * change time for the home and lock screens. On the first run it seeds the record with "default"
 * options, one shared timestamp and the current wallpaper ids. On later runs it reads the stored
 * options and times back. When the model reports a wallpaper applied from an outside source, it
 * replaces the affected options with "unknown_" labels and rewrites the record. This task only
 * updates the stored record and sends no event itself.
 */
package net.ixlalor.launcher.datacollection;

import android.app.WallpaperManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.wallpaper.WallpaperModel;

import org.json.JSONException;
import org.json.JSONObject;

class DataCollectStrategyWallpaper implements Runnable {
    private static final String TAG = DataCollectStrategyWallpaper.class.getSimpleName();

    @Override
    public void run() {
        Log.i(TAG, "task \"Apply wallpaper report\" - Daily");
        // Extra logging turns on only when that system property equals "on", ignoring case; the ""
        // fallback leaves it off.
        final boolean isShowLog = Utilities.getSystemProperty("net.ixlalor.launcher.ga.testingmode.showlog", "").equalsIgnoreCase("on");
        final Context appContext = LauncherApplication.getAppContext();
        WallpaperModel model = new WallpaperModel();
        // The ids are read once here and reused for both the seeded record and the "unknown_"
        // labels built below.
        int homeScreenWallpaperId = model.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        int lockScreenWallpaperId = model.getWallpaperId(WallpaperManager.FLAG_LOCK);

        final String WAL_OPTION_KEY = "wal_option";
        final String WAL_TIME_KEY = "wal_time";
        final String WAL_OPTION_ID_KEY = "wal_option_id";
        final String LOCK_OPTION_KEY = "lock_option";
        final String LOCK_TIME_KEY = "lock_time";
        final String LOCK_OPTION_ID_KEY = "lock_option_id";
        String walOption = null;
        String lockOption = null;
        String walTime = null;
        String lockTime = null;

        String savedInfo = PreferencesHelper.getLatestWallpaperApplyInfo();
        if (isShowLog) {
            Log.i(TAG, "savedInfo = " + savedInfo);
        }

        // An empty or missing saved record means first run: both screens get "default", the same
        // timestamp, and their current ids as strings.
        if (TextUtils.isEmpty(savedInfo)) {
            // no saved info
            long now = System.currentTimeMillis();
            walOption = "default";
            walTime = now + "";
            int homeWallpaperId = homeScreenWallpaperId;
            String walOptionId = homeWallpaperId + "";

            lockOption = "default";
            lockTime = now + "";
            int lockWallpaperId = lockScreenWallpaperId;
            String lockOptionId = lockWallpaperId + "";

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(WAL_OPTION_KEY, walOption);
                jsonObject.put(WAL_TIME_KEY, walTime);
                jsonObject.put(WAL_OPTION_ID_KEY, walOptionId);
                jsonObject.put(LOCK_OPTION_KEY, lockOption);
                jsonObject.put(LOCK_TIME_KEY, lockTime);
                jsonObject.put(LOCK_OPTION_ID_KEY, lockOptionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // After this write, later runs take the else branch.
            PreferencesHelper.setLatestWallpaperApplyInfo(appContext, jsonObject.toString());

        } else {
            // has saved info
            try {
                // Only the options and times are read back, because the ids always come fresh from
                // the model. If parsing fails partway, any values not yet read stay null and pass
                // into the comparisons below.
                JSONObject jsonObject = new JSONObject(savedInfo);
                walOption = jsonObject.getString(WAL_OPTION_KEY);
                walTime = jsonObject.getString(WAL_TIME_KEY);

                lockOption = jsonObject.getString(LOCK_OPTION_KEY);
                lockTime = jsonObject.getString(LOCK_TIME_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int applied3rdPartyWallpaperTo = model.check3rdPartySourceWallpaperAppliedRecord();
        // 0: none, 1: lock screen, 2: home screen, 3: both
        String prefixWallpaperId = "unknown_";
        // One timestamp serves every branch, so when both screens change in the same run they
        // record identical times.
        long now = System.currentTimeMillis();
        if (applied3rdPartyWallpaperTo == 1) {
            if (isShowLog) {
                Log.i(TAG, "CHANGE_3RD_LOCK");
            }

            prefixWallpaperId = "unknown_" + lockScreenWallpaperId;
            // The time is updated only when the label differs from the stored option, so later
            // runs with the same wallpaper keep the first change time. Example: lock id 42 and
            // stored "unknown_42" leave everything as is; stored "default" becomes "unknown_42"
            // with the time set to now.
            if (!prefixWallpaperId.equals(lockOption)) {
                lockOption = prefixWallpaperId;
                lockTime = now + "";
            }
        }

        if (applied3rdPartyWallpaperTo == 2) {
            if (isShowLog) {
                Log.i(TAG, "CHANGE_3RD_HOME");
            }
            prefixWallpaperId = "unknown_" + homeScreenWallpaperId;
            if (!prefixWallpaperId.equals(walOption)) {
                walOption = prefixWallpaperId;
                walTime = now + "";
            }

        }

        if (applied3rdPartyWallpaperTo == 3) {
            if (isShowLog) {
                Log.i(TAG, "CHANGE_3RD_BOTH");
            }
            prefixWallpaperId = "unknown_" + homeScreenWallpaperId;
            if (!prefixWallpaperId.equals(walOption)) {
                walOption = prefixWallpaperId;
                walTime = now + "";
            }

            // both screens are recorded with the home screen wallpaper id
            if (!prefixWallpaperId.equals(lockOption)) {
                lockOption = prefixWallpaperId;
                lockTime = now + "";
            }
        }

        // Only record when a third-party wallpaper has been applied
        if (applied3rdPartyWallpaperTo != 0) {
            // In this rewrite the ids are stored as ints, while the seeded record stores them as
            // strings; the times are strings in both.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(WAL_OPTION_KEY, walOption);
                jsonObject.put(WAL_TIME_KEY, walTime);
                jsonObject.put(WAL_OPTION_ID_KEY, homeScreenWallpaperId);
                jsonObject.put(LOCK_OPTION_KEY, lockOption);
                jsonObject.put(LOCK_TIME_KEY, lockTime);
                jsonObject.put(LOCK_OPTION_ID_KEY, lockScreenWallpaperId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PreferencesHelper.setLatestWallpaperApplyInfo(appContext, jsonObject.toString());
        }
    }
}
