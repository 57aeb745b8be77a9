/*
 * Opens one shared, writable SQLite database for statistics storage and defines its schema.
 * getSQLiteDatabase builds a single helper from the application context the first time it is
 * needed, and reopens the database when it has been closed, all under one lock. Android calls
 * onCreate for a new database file, and onUpgrade or onDowngrade when the stored version is not
 * 12. Both of those rebuild every table in DBConstants.TABLES: each table is renamed, the schema
 * is created again, the shared columns are copied back, and the renamed copy is dropped. A static
 * initializer runs a class-load check that ends the process if it fails.
 */
package com.heytap.statistics.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.heytap.statistics.util.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    /**
     * This zero-length array serves only as the monitor that guards the two static fields below.
     */
    private static final byte[] sGetInstanceLock = new byte[0];
    /**
     * All callers share this connection. It is replaced whenever it is found closed.
     */
    private static SQLiteDatabase mSQLiteDatabase;
    private static DatabaseHelper mDatabaseHelper;

    static {
        // Runs once, when the class first loads and before any database access.
        checkPkg();
    }

    public static SQLiteDatabase getSQLiteDatabase(Context context) {
        synchronized (sGetInstanceLock) {
            // A connection that some caller closed gets reopened here, so an earlier reference may
            // be stale.
            if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
                if (mDatabaseHelper == null) {
                    // The application context keeps the static helper from holding a shorter-lived
                    // context for the life of the process.
                    Context ctx = context.getApplicationContext();
                    mDatabaseHelper = new DatabaseHelper(ctx);
                }
                // getWritableDatabase runs onCreate, onUpgrade or onDowngrade when needed, so
                // schema changes happen inside this lock.
                mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            }

            return mSQLiteDatabase;
        }
    }

    public DatabaseHelper(Context context) {
        // 12 is compared with the version stored in the file. Any difference, up or down, leads to
        // updateTables.
        super(context, "NearMeSTAT.db", null, 12);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onUpgrade oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        // Upgrade and downgrade share the same path because data is carried over by column name,
        // whatever the direction.
        String[] tabNames = DBConstants.TABLES;
        updateTables(db, tabNames);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onDowngrade oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        String[] tabNames = DBConstants.TABLES;
        updateTables(db, tabNames);
    }

    /**
     * Example: if table_action exists, it is renamed to table_action_temp. createTables then makes
     * a new, empty table_action. Rows are copied over using the temp table's column names, and the
     * temp table is dropped. All of this runs in one transaction.
     */
    protected void updateTables(SQLiteDatabase db, String[] tabNames) {
        try {
            if (tabNames == null || tabNames.length == 0) {
                return;
            }

            db.beginTransaction();

            int i;
            //1.修改原来表明为临时表明
            for (i = 0; i < tabNames.length; i++) {
                // Only tables that exist are renamed. A listed table missing from the old file is
                // simply created new below.
                if (tabIsExist(db, tabNames[i])) {
                    final String tempTabName = tabNames[i] + "_temp";

                    String sql = "ALTER TABLE " + tabNames[i] + " RENAME TO " + tempTabName;
                    db.execSQL(sql);
                }
            }

            //2.创建新的表
            createTables(db);

            // createTables has just run with plain CREATE TABLE statements. So every table it
            // makes must have been renamed above, or it throws and control jumps to the outer
            // catch.
            for (i = 0; i < tabNames.length; i++) {
                final String tempTabName = tabNames[i] + "_temp";
                if (tabIsExist(db, tempTabName)) {
                    //3.获取表结构字段名
                    final String columnNames = getColumnNames(db, tempTabName);

                    //4.将老表中的数据导入新表
                    try {
                        String exeSql = "INSERT INTO "
                                + tabNames[i]
                                + " (" + columnNames + ")  SELECT "
                                + columnNames
                                + " FROM " + tempTabName;
                        // A failed copy is caught here so the remaining tables still migrate. The
                        // new table keeps no old rows, and its temp copy is still dropped.
                        db.execSQL(exeSql);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //5.移除旧的表
                    db.execSQL("DROP TABLE IF EXISTS " + tempTabName);
                }
            }

            // Without this mark, endTransaction rolls back every rename, create and copy.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Reached when a rename, create or drop throws before the transaction was marked
            // successful.
            deleteTables(db, tabNames);
            createTables(db);
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断某张表是否存在
     *
     * @param db      数据库连接
     * @param tabName 表名
     * @return 表存在时返回 true
     */
    public boolean tabIsExist(SQLiteDatabase db, String tabName) {
        // A null name returns false without querying.
        if (tabName == null) {
            return false;
        }

        boolean result = false;
        Cursor cursor = null;
        try {
            // sqlite_master has one row per schema object, so the count is 0 or 1. The trimmed
            // name is bound as a parameter.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }

            }
        } catch (Exception e) {
            // A failed query is logged and reported as false.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.d(TAG, "tabIsExist tabName:" + tabName + ",result:" + result);
        return result;
    }

    /**
     * Example: an old table with columns _id, action_id and action_amount gives
     * "_id,action_id,action_amount". An error gives an empty string. A result with no "name"
     * column gives null.
     */
    protected String getColumnNames(SQLiteDatabase db, String tabName) {

        String[] columnNames = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tabName + ")", null);
            if (null != cursor) {
                int columnIndex = cursor.getColumnIndex("name");

                if (-1 == columnIndex) {
                    return null;
                }

                int index = 0;
                // table_info returns one row per column, so the row count sizes the array.
                columnNames = new String[cursor.getCount()];
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    columnNames[index] = cursor.getString(columnIndex);
                    index++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        StringBuffer strBuf = new StringBuffer();
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                // The last name gets no trailing comma, which keeps the string valid in the INSERT
                // column list.
                if (i == columnNames.length - 1) {
                    strBuf.append(columnNames[i]);
                } else {
                    strBuf.append(columnNames[i] + ",");
                }
            }
        }
        LogUtil.d(TAG, "DBHelper-getColumnNames:" + strBuf.toString());

        return strBuf.toString();
    }

    private void createTables(SQLiteDatabase db) {
        // These statements fail if a table already exists. Callers must make sure the names are
        // free: onCreate runs on an empty file, and updateTables renames first.
        db.execSQL("CREATE TABLE table_action (_id INTEGER PRIMARY KEY AUTOINCREMENT ,action_id INTEGER ,action_amount INTEGER ,action_date Text ,action_record_time INTEGER);");

        db.execSQL("CREATE TABLE table_app_start (_id INTEGER PRIMARY KEY AUTOINCREMENT ,app_start_ssoid Text,app_start_time Text , app_start_record_time INTEGER);");

        db.execSQL("CREATE TABLE table_app_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,app_log_type Text,app_log_event_time INTEGER,app_log_body Text);");

        db.execSQL("CREATE TABLE table_page_visit (_id INTEGER PRIMARY KEY AUTOINCREMENT,page_visit_type Text,page_visit_event_time INTEGER,page_visit_body Text);");

        db.execSQL("CREATE TABLE table_exception (_id INTEGER PRIMARY KEY AUTOINCREMENT,exception_count INTEGER,exception_event_time INTEGER,exception_app_version Text,exception_md5 Text,exception_body Text);");

        db.execSQL("CREATE TABLE table_special_app_start (_id INTEGER PRIMARY KEY AUTOINCREMENT,special_app_start_appId INTEGER,special_app_start_ssoid Text,special_app_start_time Text,special_app_start_record_time INTEGER);");

        //下载数据
        db.execSQL("CREATE TABLE table_download_action_app (_id INTEGER PRIMARY KEY AUTOINCREMENT,download_action_network Text,download_action_appversion INTEGER,download_action_eventid INTEGER,download_action_eventtime INTEGER,download_action_downseqid Text,download_action_downstatus INTEGER,download_action_predownstatus INTEGER,download_action_downtype INTEGER,download_action_vipopen INTEGER,download_action_sourcename Text,download_action_sourceversion INTEGER,download_action_fileurl Text,download_action_filesize INTEGER,download_action_filename Text,download_action_filetype Text,download_action_downtime INTEGER,download_action_downsize INTEGER,download_action_duration INTEGER,download_action_reason INTEGER,download_action_isstart INTEGER);");

        // The app_id default equals Integer.MAX_VALUE. NOT NULL with a default lets inserts leave
        // the column out.
        db.execSQL("CREATE TABLE table_base_event (_id INTEGER PRIMARY KEY AUTOINCREMENT,base_event_type Text,base_event_event_time INTEGER,base_event_body Text,is_realtime INTEGER,app_id INTEGER NOT NULL DEFAULT 2147483647);");
        db.execSQL("CREATE TABLE common_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,common_body Text,common_type Text,record_time INTEGER,is_realtime INTEGER,app_id INTEGER NOT NULL DEFAULT 2147483647);");
        db.execSQL("CREATE TABLE common_info_not_verify (_id INTEGER PRIMARY KEY AUTOINCREMENT,common_body Text,common_type Text,record_time INTEGER,is_realtime INTEGER,app_id INTEGER NOT NULL DEFAULT 2147483647);");
        // Every counter defaults to 0, so a new row starts with zero counts.
        db.execSQL("CREATE TABLE table_balance_of_account (_id INTEGER PRIMARY KEY AUTOINCREMENT,start_time INTEGER NOT NULL DEFAULT 0,end_time INTEGER NOT NULL DEFAULT 0,post_count INTEGER NOT NULL DEFAULT 0,success_count INTEGER NOT NULL DEFAULT 0,fail_count INTEGER NOT NULL DEFAULT 0,channel Text);");
    }

    private void deleteTables(SQLiteDatabase db, String[] tabNames) {
        try {
            // A null array is tolerated. Any drop that throws ends the loop, and the later tables
            // are left in place.
            for (int i = 0; tabNames != null && i < tabNames.length; i++) {
                db.execSQL("DROP TABLE IF EXISTS " + tabNames[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the class named by the literal with its spaces removed. If loading fails for any
     * reason, System.exit(0) ends the whole process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e . D a t a b a s e H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
