/*
 * Keeps the hidden-apps SQLite database, a single hiddenApps table keyed by a component key string
 * with a hidden flag, and rewrites stored keys when apps change package or component names.
 * Constructing the helper opens the database at once, so SQLiteOpenHelper runs onCreate or
 * onUpgrade first, and then the component-name migration runs once per app-version and build-time
 * stamp. Both migrations make two passes over the same task list. The first pass notes which
 * target names already have rows. The second deletes the old rows for those targets and rewrites
 * the key prefix in place for the rest.
 */
package net.ixlalor.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

import net.ixlalor.launcher.launcherproviderhelper.LauncherProviderUtil;
import net.ixlalor.launcher.launcherproviderhelper.UpgradeHelper;

public class AppDBHelperHidden extends SQLiteOpenHelper {
    private static final String TAG = AppDBHelperHidden.class.getSimpleName();

    /**
     * Raising this makes onUpgrade run on existing databases; onUpgrade branches on the new
     * version, so a new value also needs its own case there.
     */
    private static final int DB_VERSION = 2;
    private Context mContext;

    public AppDBHelperHidden(Context context) {
        super(context, "hidden_apps.db", null, DB_VERSION);
        mContext = context;
        final String stamp = Utilities.getVersion(context) + "_" + Build.TIME;
        // The stamp joins the app version with the system build time, so the migration reruns
        // after either an app update or a system update; it is saved only after the migration
        // returns, so a migration that throws is retried on the next construction.
        if (!PreferencesHelper.getAppDbHelperHiddenMigrateComponentNameStamp(context).equals(stamp)) {
            migrateComponentNameChange(getWritableDatabase(),
                    UpgradeHelper.getComponentNameChangeTaskForVersionAll(context));
            Log.d(TAG, "version update, migrate componentName change, stamp = " + stamp);
            PreferencesHelper.setAppDbHelperHiddenMigrateComponentNameStamp(context, stamp);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "creating hidden app database");
        try {
            // componentKey is the primary key, so two rows can never share a key, which is why
            // both migrations delete instead of rename on a clash. A failure here is logged and
            // not rethrown; the migrations check the table exists before touching it.
            db.execSQL("CREATE TABLE IF NOT EXISTS hiddenApps ("
                    + "componentKey TEXT PRIMARY KEY, "
                    + "hidden INTEGER NOT NULL DEFAULT 0 );");
        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private void migratePackageNameChange(SQLiteDatabase db, ArrayList<LauncherProvider.PackageNameChangeTask> tasks) {
        if (!LauncherProviderUtil.isTableExists(db, "hiddenApps")) {
            return;
        }
        // Packages that already own rows under their new name; renaming old rows onto them could
        // hit the primary key, so their old rows are dropped instead.
        HashSet<String> needDeletePackages = new HashSet<>();
        for (LauncherProvider.PackageNameChangeTask task : tasks) {
            String selection = "componentKey like '" + task.afterPackageName + "/%'";
            try (Cursor c = db.query("hiddenApps",
                    new String[]{"componentKey"},
                    selection, null, null, null, null)) {
                if (c != null && c.getCount() > 0) {
                    needDeletePackages.add(task.afterPackageName);
                }
            }
        }
        for (LauncherProvider.PackageNameChangeTask task : tasks) {
            String selection = "componentKey like '" + task.beforePackageName + "/%'";
            // Example: a task a.b to c.d with a row "c.d/c.d.Main" already present deletes every
            // "a.b/..." row rather than renaming it.
            if (needDeletePackages.contains(task.afterPackageName)) {
                db.delete("hiddenApps",
                        selection, null);
                continue;
            }
            try (Cursor c = db.query("hiddenApps",
                    new String[]{"componentKey"},
                    selection, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int componentColumnKeyIndex = c.getColumnIndex("componentKey");
                    do {
                        String componentKey = c.getString(componentColumnKeyIndex);
                        // replace swaps every "before/" occurrence, so "a.b/a.b.Main" with a.b to
                        // c.d becomes "c.d/a.b.Main"; the class part after the slash keeps its old
                        // text.
                        String update = componentKey.replace(task.beforePackageName + "/", task.afterPackageName + "/");
                        ContentValues initialValues = new ContentValues();
                        selection = "componentKey = ?";
                        initialValues.put("componentKey", update);
                        db.update("hiddenApps", initialValues, selection, new String[]{componentKey});
                    } while (c.moveToNext());
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade triggered: " + oldVersion + " newVersion " + newVersion);
        // Cases are chosen by the new version and fall through, so any upgrade that ends at
        // version 2 runs the package-name migration from UpgradeHelper, whatever the old version
        // was.
        switch (newVersion) {
            case 2:
                migratePackageNameChange(db, UpgradeHelper.getPackageNameChangeTaskForVersion39(mContext));
                // fall through
            default:
                break;
        }
    }

    /**
     * Overriding keeps the base class from throwing when the database is newer than DB_VERSION;
     * the file is left untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No-op
    }

    /**
     * Drops and recreates the table inside one transaction, so every row is lost and readers see
     * either the old table or the new empty one.
     */
    void createEmptyDB(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS hiddenApps");
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void migrateComponentNameChange(SQLiteDatabase db, ArrayList<LauncherProvider.ComponentNameChangeTask> tasks) {

        if (!LauncherProviderUtil.isTableExists(db, "hiddenApps")) {
            return;
        }
        HashSet<String> needDeleteComponents = new HashSet<>();
        for (LauncherProvider.ComponentNameChangeTask task : tasks) {
            // The clash check matches keys that continue with a space after
            // "afterPackage/afterClass", while the rename pass below matches any text after
            // "beforePackage/beforeClass".
            String selection = "componentKey like '" + task.afterPackageName + "/" + task.afterClassName + " %'";
            try (Cursor c = db.query("hiddenApps",
                    new String[]{"componentKey"},
                    selection, null, null, null, null)) {
                if (c != null && c.getCount() > 0) {
                    needDeleteComponents.add(task.afterPackageName + "/" + task.afterClassName);
                }
            }
        }
        for (LauncherProvider.ComponentNameChangeTask task : tasks) {
            String selection = "componentKey like '" + task.beforePackageName + "/" + task.beforeClassName + "%'";
            // Same clash rule as for packages but per component: if the target component already
            // has rows, every row of the old component is deleted.
            if (needDeleteComponents.contains(task.afterPackageName + "/" + task.afterClassName)) {
                db.delete("hiddenApps",
                        selection, null);
                continue;
            }
            try (Cursor c = db.query("hiddenApps",
                    new String[]{"componentKey"},
                    selection, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int componentColumnKeyIndex = c.getColumnIndex("componentKey");
                    do {
                        String componentKey = c.getString(componentColumnKeyIndex);
                        // Example: "p/p.A x" with task p/p.A to q/q.B becomes "q/q.B x".
                        String update = componentKey.replace(task.beforePackageName + "/" + task.beforeClassName,
                                task.afterPackageName + "/" + task.afterClassName);
                        ContentValues initialValues = new ContentValues();
                        selection = "componentKey = ?";
                        initialValues.put("componentKey", update);
                        // If the new key still clashes with an existing row, the constraint error
                        // is logged, that row keeps its old key and the loop goes on.
                        try {
                            db.update("hiddenApps", initialValues, selection, new String[]{componentKey});
                        } catch (SQLiteConstraintException e) {
                            Log.w(TAG, "migrate hidden app fail");
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }
            }
        }
    }
}
