/*
 * Exposes the launcher's favorites table and some layout facts to outside callers through a
 * content provider. Every public entry point first runs checkCallPackageAllowed, which throws
 * unless the device has one of three capabilities and the calling package passes the check. query,
 * insert, delete and update ignore the given uri and forward to the favorites content uri on the
 * facade task worker. Each then blocks the calling thread on a SyncLock until the worker stores
 * the result, after which the worker triggers reloadLauncher. call answers key-by-key lookups of
 * grid size, screen limits and launcher identity in a Bundle.
 */
package net.ixlalor.launcher.provider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.content.OplusFeatureConfigManager;

import java.util.HashSet;
import java.util.Set;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.SyncLock;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class FacadeProvider extends ContentProvider {
    private final String TAG = getClass().getSimpleName();
    /**
     * Fixed limit reported for the max_home_screens key; it is not read from any setting.
     */
    private final int MAX_HOME_SCREENS = 99;
    private final int LAUNCHER_STATUS = 1;
    /**
     * Both values are compared against String.hashCode of the calling package, not against a
     * package name.
     */
    private final int FACADE_PACKAGE_NAME = -1775207798;
    private final int FACADE_TEST_PACKAGE_NAME = 1059595195;
    /**
     * Reported in its toString form for the launcher key.
     */
    private final ComponentName LAUNCHER_COMPONENT_NAME = new ComponentName("net.ixlalor.launcher", "net.ixlalor.launcher.Launcher");
    private final String KEY_HOMESCREEN_ROWS = "homescreen_rows";
    private final String KEY_HOMESCREEN_COLUMNS = "homescreen_columns";
    private final String KEY_MAX_HOME_SCREENS = "max_home_screens";
    private final String KEY_LAUNCHER = "launcher";
    private final String KEY_MAX_HOTSEAT_CELLS = "max_hotseat_cells";
    private final String KEY_ACTIVE_HOME_SCREENS = "active_home_screens";

    private final String FEATURE_USKU = "oplus.software.carrier.ust_usku_device";
    private final String FEATURE_UNIFY = "oplus.software.carrier.ust_unify_device";
    private final String TMOBILE_PACKAGE_NAME = "com.tmobile.pr.adapt";
    private final String KEY_LAUNCHER_STATUS = "launcher_status";


    public void checkCallPackageAllowed() {
        boolean isUSKU = OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_USKU);
        boolean isUnifyDevice = OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_UNIFY);
        // Passes when any one of the three device checks holds. Otherwise IllegalArgumentException
        // is thrown back to the caller.
        if (!Utilities.isUnifiedDevice() && !isUSKU && !isUnifyDevice)
            throw new IllegalArgumentException("Device authority denied!");
        String callingPackage = getCallingPackage();
        // A package whose hash equals either constant returns at once. Any other package must
        // equal the allowed package string exactly, compared with TextUtils.equals, or the call is
        // refused.
        switch (callingPackage.hashCode()) {
            case FACADE_PACKAGE_NAME: /* FALL-THROUGH */
            case FACADE_TEST_PACKAGE_NAME:
                return;
            default:
                if (!TextUtils.equals(callingPackage, TMOBILE_PACKAGE_NAME))
                    throw new IllegalArgumentException("Access authority denied!");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        checkCallPackageAllowed();
        Log.d(TAG, "query: callingPackage: " + getCallingPackage() + " , uri: " + uri);
        SyncLock lock = new SyncLock();
        // One-element array because the lambda cannot assign a local variable. The worker writes
        // slot 0 and this thread reads it after the wait.
        Cursor[] result = new Cursor[1];
        TaskWorkerManager.get().getFacdeTaskWorker().post(() -> {
            // The caller's uri is not used; the query always runs against the favorites content
            // uri with the caller's projection, selection and sort.
            result[0] = getContext().getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            // unlock comes before reloadLauncher, so the waiting caller gets its cursor without
            // waiting for the reload step.
            lock.unlock();
            reloadLauncher();
        });
        // result[0] is read only after this wait, because the worker sets it before calling
        // unlock.
        lock.commandLocker("query");
        Log.d(TAG, "query: result: " + result[0] + " cursorCount: " + result[0].getCount());
        return result[0];
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkCallPackageAllowed();
        Log.d(TAG, "insert: callingPackage: " + getCallingPackage() + " , uri: " + uri + " , values: " + values);
        SyncLock lock = new SyncLock();
        Uri[] result = new Uri[1];
        TaskWorkerManager.get().getFacdeTaskWorker().post(() -> {
            // Values go straight into the favorites table; the returned uri is whatever that
            // insert yields.
            result[0] = getContext().getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, values);
            lock.unlock();
            reloadLauncher();
        });
        lock.commandLocker("insert");
        Log.d(TAG, "insert: result: " + result[0]);
        return result[0];
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkCallPackageAllowed();
        Log.d(TAG, "delete: uri: " + uri + " , selection: " + selection);
        SyncLock lock = new SyncLock();
        int[] result = new int[1];
        TaskWorkerManager.get().getFacdeTaskWorker().post(() -> {
            // The selection applies to the favorites table, whatever uri the caller named.
            result[0] = getContext().getContentResolver().delete(LauncherSettings.Favorites.CONTENT_URI, selection, selectionArgs);
            lock.unlock();
            reloadLauncher();
        });
        lock.commandLocker("delete");
        Log.d(TAG, "delete: result: " + result[0]);
        return result[0];
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkCallPackageAllowed();
        Log.d(TAG, "update: callingPackage: " + getCallingPackage() + " , uri: " + uri + " , selection: " + selection);
        SyncLock lock = new SyncLock();
        int[] result = new int[1];
        TaskWorkerManager.get().getFacdeTaskWorker().post(() -> {
            // Same pattern as delete: update the favorites rows, release the waiting thread, then
            // reload.
            result[0] = getContext().getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, values, selection, selectionArgs);
            lock.unlock();
            reloadLauncher();
        });
        lock.commandLocker("update");
        Log.d(TAG, "update: result: " + result[0]);
        return result[0];
    }

    @Override
    public boolean onCreate() {
        return false;
    }


    @Override
    public Bundle call(String method, String arg, Bundle extras) {
         checkCallPackageAllowed();
        Log.d(TAG, "call: callingPackage: " + getCallingPackage() + " , method: " + method + (extras != null ? " , extras.size: " + extras.keySet().size() : " , extras null"));
        Bundle result = new Bundle();
        // Any other method name, or null extras, returns an empty Bundle.
        if (method.equals("FacadeInfo")) {
            if (extras != null) {
                Context context = getContext();
                Set<String> keys = extras.keySet();
                SyncLock lock = new SyncLock();
                StringBuilder stringBuilder = new StringBuilder();
                // Only the keys of extras are read and their values are ignored. Keys not matched
                // below add only a log line.
                for (String key : keys) {
                    stringBuilder.append("\nkey: " + key);
                    switch (key) {
                        case KEY_HOMESCREEN_ROWS:
                            // Rows and columns come from the saved grid preferences, not from the
                            // live layout.
                            int rows = getRow(context);
                            result.putInt(KEY_HOMESCREEN_ROWS, rows);
                            stringBuilder.append("\t" + KEY_HOMESCREEN_ROWS + ": " + rows);
                            break;
                        case KEY_HOMESCREEN_COLUMNS:
                            int columns = getColumns(context);
                            result.putInt(KEY_HOMESCREEN_COLUMNS, columns);
                            stringBuilder.append("\t" + KEY_HOMESCREEN_COLUMNS + ": " + columns);
                            break;
                        case KEY_MAX_HOME_SCREENS:
                            result.putInt(KEY_MAX_HOME_SCREENS, MAX_HOME_SCREENS);
                            stringBuilder.append("\t" + KEY_MAX_HOME_SCREENS + ": " + MAX_HOME_SCREENS);
                            break;
                        case KEY_LAUNCHER:
                            String launcher = LAUNCHER_COMPONENT_NAME.toString();
                            result.putString(KEY_LAUNCHER, launcher);
                            stringBuilder.append("\t" + KEY_LAUNCHER + ": " + launcher);
                            break;
                        case KEY_MAX_HOTSEAT_CELLS:
                            int hotseatCells = getHotseatCells(context);
                            result.putInt(KEY_MAX_HOTSEAT_CELLS, hotseatCells);
                            stringBuilder.append("\t" + KEY_MAX_HOTSEAT_CELLS + ": " + hotseatCells);
                            break;
                        case KEY_ACTIVE_HOME_SCREENS:
                            // The screen count is computed on the facade worker while this thread
                            // waits. One lock is enough because a key set holds each key at most
                            // once.
                            TaskWorkerManager.get().getFacdeTaskWorker().post(() -> {
                                int size = getScreenSize(getContext());
                                result.putInt(KEY_ACTIVE_HOME_SCREENS, size);
                                stringBuilder.append("\t" + KEY_ACTIVE_HOME_SCREENS + ": " + size);
                                lock.unlock();
                            });
                            lock.commandLocker("call");
                            break;
                        case KEY_LAUNCHER_STATUS:
                            result.putInt(KEY_LAUNCHER_STATUS, LAUNCHER_STATUS);
                            stringBuilder.append("\t" + KEY_LAUNCHER_STATUS + ": " + LAUNCHER_STATUS);
                            break;
                    }
                }
                Log.d(TAG, "call: result: " + stringBuilder.toString());
            }
        }
        return result;
    }

    private int getRow(Context context) {
        return PreferencesHelper.getGridRows(context);
    }

    private int getColumns(Context context) {
        return PreferencesHelper.getGridColumns(context);
    }

    /**
     * Hotseat capacity is taken as the grid column count, so a 5-column grid reports 5.
     */
    private int getHotseatCells(Context context) {
        return getColumns(context);
    }

    private int getScreenSize(Context context) {
        HashSet<Integer> homeScreens = new HashSet();
        // Only rows whose container is -100 are read. Each distinct screen value is counted once.
        try (Cursor cursor = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, new String[]{"screen"}, "container = -100", null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    homeScreens.add(cursor.getInt(0));
                }
            }
        }
        // Rows on screens 0, 0 and 3 give 2. A null or empty cursor gives 0.
        return homeScreens.size();
    }

    private void reloadLauncher() {
        Log.d(TAG, "reloadLauncher#");
        // Uses only an app state that already exists; when there is none, no reload happens.
        LauncherAppState instanceNoCreate = LauncherAppState.getInstanceNoCreate();
        if (instanceNoCreate != null) {
            Launcher launcher = Launcher.getLauncher(instanceNoCreate.getContext());
            // While the launcher is paused, defer the force reload until it resumes.
            boolean onResume = false;
            if (launcher != null && launcher.isPause()) {
                Log.w(TAG, "reloadLauncher# force reload.");
                onResume = true;
                // The callback captures this same state instance, so the model reload runs once
                // the launcher resumes, not now.
                launcher.addOnResumeCallback(() -> instanceNoCreate.getModel().forceReload());
            }
            // When the launcher is null or not paused, the model reloads immediately.
            if (!onResume)
                instanceNoCreate.getModel().forceReload();
        }
    }

    private int getHomeScreenId(Context context) {
        // Rows are sorted by screen ascending, so the first row holds the smallest screen value
        // among rows with container -100.
        try (Cursor cursor = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI,
                new String[]{"screen"},
                "container = -100",
                null,
                "screen ASC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        // Reached when the cursor is null or has no rows.
        return 0;
    }

}
