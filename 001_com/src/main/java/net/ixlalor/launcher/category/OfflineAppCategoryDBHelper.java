/*
 * Provides read-only app categories from a prebuilt Room database that ships as a raw resource and
 * is copied into the app's databases directory. The constructor checks the copy and recopies it
 * when it is missing, unreadable or stamped older than the bundled release, setting a shared
 * preference flag each time. Batched lookups from the base class read the offline tables and turn
 * each row into an AppCategoryEntity carrying the database's release timestamp. Writes are
 * ignored.
 */
package net.ixlalor.launcher.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.os.Process;
import android.util.Log;

import androidx.room.Room;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.category.room.local.AppCategoryEntity;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.category.room.offline.OfflineAppCategoryDatabase;
import net.ixlalor.launcher.category.room.offline.OfflineAppCategoryEntity;

public class OfflineAppCategoryDBHelper extends BaseAppCategoryHelper {

    private OfflineAppCategoryDatabase mDB;
    private SharedPreferences mPreferences;
    private int INVALID_TIME_STAMP = -1;

    private static final int OFFLINE_DB_RES = R.raw.offline_category_20200918;
    /**
     * Release stamp of the bundled resource. A stored database with a smaller, non-negative stamp
     * is replaced.
     */
    private static final int RAW_FILE_RELEASE_TIMESTAMP = 20200918;
    private static String DATABASE_NAME = "offline_category.db";
    /**
     * Instance field initializers run after super(context) returns, so mContext is already set
     * here.
     */
    private final String DATABASE_DIR = mContext.getDataDir() + "/databases/";
    private final String DATABASE_PATH = DATABASE_DIR + DATABASE_NAME;

    OfflineAppCategoryDBHelper(Context context) {
        super(context);
        mPreferences = context.getSharedPreferences("category",Context.MODE_PRIVATE);
        // mkdirs returns true only when it creates the directory, so nothing is logged when the
        // directory already exists.
        if (checkOrCreateDatabaseDir()) {
            Log.d(TAG,"Database directory has been created successfully");
        }
        if (!checkDatabaseValid()) {
            setOfflineDBUpdatePreference(true);
            copyDatabase();
        }
        initDB(context);
        int helperTimestamp = getHelperTimestamp();
        // Example: a stored stamp of 20200101 lies between -1 and 20200918, so the open database
        // is closed, overwritten and reopened. A stamp of -1 (unreadable) or 20200918 keeps the
        // current file.
        if (helperTimestamp > INVALID_TIME_STAMP &&
                helperTimestamp < RAW_FILE_RELEASE_TIMESTAMP) {
            mDB.close();
            setOfflineDBUpdatePreference(true);
            copyDatabase();
            initDB(context);
        }
    }

    @Override
    protected String getTag(){
        return OfflineAppCategoryDBHelper.class.getSimpleName();
    }

    void setOfflineDBUpdatePreference (boolean state) {
        // apply writes the flag asynchronously, and isOfflineDBUpdate reads it back with a default
        // of false.
        mPreferences.edit().putBoolean("offline_db_update", state).apply();
    }

    boolean isOfflineDBUpdate () {
        return mPreferences.getBoolean("offline_db_update", false);
    }

    /**
     * The stamp is stored as text and parsed to an int. A missing row or an SQLiteException gives
     * -1.
     */
    public int getHelperTimestamp(){
        int releaseTimesTamp = INVALID_TIME_STAMP;
        try{
            if(mDB.offlineAppCategoryPreferenceDAO().getReleaseTimestamp() != null){
                String timestamp = mDB.offlineAppCategoryPreferenceDAO().getReleaseTimestamp().value;
                releaseTimesTamp = Integer.parseInt(timestamp);
            }
        }catch (SQLiteException e){
            return INVALID_TIME_STAMP;
        }
        return releaseTimesTamp;
    }

    private void initDB(Context context) {
        // Replaces mDB on each call, so the constructor closes the old instance before calling
        // this a second time.
        mDB = Room.databaseBuilder(context, OfflineAppCategoryDatabase.class, DATABASE_NAME)
                .addMigrations(OfflineAppCategoryDatabase.MIGRATION_1_2,
                        OfflineAppCategoryDatabase.MIGRATION_2_3)
                .build();
    }

    @Override
    protected void getPackageCategory(List<String> packages, HashMap<String, AppCategoryEntity> oResult) {
        executeQuery(packages, oResult);
    }

    @Override
    protected void setPackageCategory(ArrayList<AppCategoryEntity> result) {
        // The offline database is read-only.
    }

    /**
     * If the release stamp is -1, no rows are added even when the query found some. Each added
     * entity carries the stamp as its timestamp.
     */
    private void executeQuery(List<String> packages, HashMap<String, AppCategoryEntity> oResult) {
        try {
            List<OfflineAppCategoryEntity> categoryList = mDB.offlineAppCategoryDAO().loadCategoryByPackageNames(packages);
            int releaseTimesTamp = getHelperTimestamp();
            if(releaseTimesTamp != INVALID_TIME_STAMP){
                for (OfflineAppCategoryEntity entity : categoryList) {
                    AppCategoryEntity appCategoryEntity = new AppCategoryEntity(entity.package_name,entity.category_id,releaseTimesTamp);
                    oResult.put(entity.package_name, appCategoryEntity);
                }
            }
        }catch (SQLiteException e){
            Log.e(TAG, "executeQuery SQLiteException: " + e);
        }
    }

    private boolean checkOrCreateDatabaseDir () {
        File file = new File(DATABASE_DIR);
        return file.mkdirs();
    }

    /**
     * The database counts as valid only if the file exists and its stamp row parses to a value of
     * at least 0. Any Exception, including a missing row or a bad number, makes it invalid. The
     * temporary instance is closed in finally, before the constructor opens mDB.
     */
    private boolean checkDatabaseValid () {
        boolean isDbExist = false;
        boolean isDbValid = false;
        OfflineAppCategoryDatabase offline_database = null;
        try {
            isDbExist = new File(DATABASE_PATH).exists();
            if (isDbExist) {
                offline_database = Room.databaseBuilder(mContext, OfflineAppCategoryDatabase.class, DATABASE_NAME)
                            .addMigrations(OfflineAppCategoryDatabase.MIGRATION_1_2,
                                    OfflineAppCategoryDatabase.MIGRATION_2_3)
                            .build();
                String timestamp = offline_database.offlineAppCategoryPreferenceDAO().getReleaseTimestamp().value;
                int currentTimestamp = Integer.parseInt(timestamp);
                if (currentTimestamp >= 0) {
                    isDbValid = true;
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            Log.d(TAG,"Database occur exception = " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG,"Database doesn't exist, message = " + e.getMessage());
        } catch (NoClassDefFoundError noClassDefFoundError){
            Log.d(TAG,"No class def found error, message = " + noClassDefFoundError.getMessage());
            Process.killProcess(Process.myPid());
        } finally {
            if (offline_database != null) {
                offline_database.close();
            }
        }
        return isDbExist && isDbValid;
    }

    private void copyDatabase () {
        // The copy overwrites DATABASE_PATH in 1 KB chunks. An IOException is only logged, so the
        // constructor still opens whatever file is present.
        try (InputStream is = mContext.getResources().openRawResource(OFFLINE_DB_RES);
             OutputStream os = new FileOutputStream(DATABASE_PATH)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            //close and flush output stream.
            os.flush();
        } catch (IOException e) {
            Log.e(TAG,"copy Database error = " + e.getMessage());
        }
    }

    @Override
    public List<CategoryEntity> loadCategoryList() {
        List<CategoryEntity> categoryList;
        try {
            categoryList = mDB.offlineCategoryDAO().getCategoryList();
        }catch (SQLiteException e){
            Log.e(TAG, "loadCategoryList SQLiteException: " + e);
            categoryList = new ArrayList<>();
        }
        return categoryList;
    }

    @Override
    public boolean isSupportSet() {
        // Returns false because setPackageCategory drops every write.
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Opens a separate main-thread instance. Any failure, such as a missing stamp row, prints
        // that the database is not valid.
        try {
            OfflineAppCategoryDatabase offlineAppCategoryDatabase = Room.databaseBuilder(mContext,
                    OfflineAppCategoryDatabase.class, DATABASE_NAME).allowMainThreadQueries().build();
            String timestamp = offlineAppCategoryDatabase.offlineAppCategoryPreferenceDAO().getReleaseTimestamp().value;
            int currentTimestamp = Integer.parseInt(timestamp);
            writer.println(prefix + "  ---- offline categories database version=" + currentTimestamp);
        }catch (Exception e){
            writer.println(prefix + "  ---- offline categories database is not valid");
        }

    }
}
