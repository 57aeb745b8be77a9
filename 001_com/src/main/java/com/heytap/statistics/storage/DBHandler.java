/*
 * Stores statistics records in a local SQLite database, reads them back in capped batches ordered
 * by _id, and deletes them once uploaded or once they age out. Each record kind has its own table.
 * The add methods insert rows, and for user actions and exceptions they merge counts into an
 * existing row. The read methods return the oldest rows up to a cap for that kind. The
 * clearUploaded methods delete rows up to the id of the Nth oldest row, and the clearInvalid
 * methods delete rows outside a seven-day window. Most methods wrap their work in a transaction on
 * the database from DatabaseHelper and log failures instead of throwing; the balance-count methods
 * lock on a shared object instead, and a static check can end the process as soon as the class
 * loads.
 */
package com.heytap.statistics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.heytap.statistics.data.AppLogBean;
import com.heytap.statistics.data.AppStartBean;
import com.heytap.statistics.data.BalanceCountBean;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.DownloadActionBean;
import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.data.PageVisitBean;
import com.heytap.statistics.data.SpecialAppStartBean;
import com.heytap.statistics.data.UserActionBean;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.MD5Util;
import com.heytap.statistics.util.TimeInfoUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Every member is static, so the class works as a set of database helpers rather than an object
 * with state; the only shared state is LOCK_OBJECT and the class monitor used by the synchronized
 * methods.
 */
@Deprecated
public class DBHandler {

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000, which is seven days; clearInvalidUserAction subtracts
     * it from the current time to get the oldest record time it keeps.
     */
    private static final long DEADLINE_OF_ACTION = 7 * 24 * 60 * 60 * 1000L; //单位毫秒

    /**
     * Upper bound on how many rows readAppStart returns in one batch; the matching clear call must
     * pass at most this many rows so it removes only what was read.
     */
    private static final int MAXIMUM_APP_START_IN_HTTP_PACKAGE = 500;

    /**
     * Batch cap for readAppLog.
     */
    private static final int MAXIMUM_APP_LOG_IN_HTTP_PACKAGE = 100;

    /**
     * Batch cap for readPageVisit.
     */
    private static final int MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE = 100;

    /**
     * Batch cap for readException, far smaller than the other caps.
     */
    private static final int MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE = 5;

    /**
     * Batch cap shared by readUserAction and readDownloadAction.
     */
    private static final int MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE = 500;

    /**
     * Batch cap for readBaseEvent, applied separately to the real-time and non-real-time rows
     * because that read filters on is_realtime.
     */
    private static final int MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE = 100;

    /**
     * Batch cap for readSpecialAppStart.
     */
    private static final int MAXIMUM_SPECIAL_APP_START_IN_HTTP_PACKAGE = 500;

    /**
     * Retention window for clearInvalidAppStart, compared against app_start_record_time.
     */
    private static final long DEADLINE_OF_APP_START_TIME = 7 * 24 * 60 * 60 * 1000L; //单位毫秒

    /**
     * Retention window for clearInvalidAppLog, compared against the event time stored with each
     * log row.
     */
    private static final long DEADLINE_OF_APP_LOG = 7 * 24 * 60 * 60 * 1000L; //单位毫秒

    /**
     * Retention window for clearInvalidPageVisit, compared against page_visit_event_time.
     */
    private static final long DEADLINE_OF_PAGE_VISTE = 7 * 24 * 60 * 60 * 1000L; //单位毫秒

    /**
     * Retention window for clearInvalidException, compared against exception_event_time.
     */
    private static final long DEADLINE_OF_EXCEPTION = 7 * 24 * 60 * 60 * 1000L; //单位毫秒

    /**
     * Retention window for clearInvalidSpecialAppStart, which also deletes rows stamped later than
     * the current time.
     */
    private static final long DEADLINE_OF_SPECIAL_APP_START = 7 * 24 * 60 * 60 * 1000L; //单位毫秒

    private static final String TAG = "DBHandler";

    /**
     * Monitor that serialises the balance-count methods (add, get, list, delete and update)
     * against each other; the other methods here do not take it.
     */
    private static final Object LOCK_OBJECT = new Object();
    static {
        checkPkg();
    }

    //已用try catch 包含
    public static void closeCursor(Cursor cursor) {
        // Safe to call on null or an already closed cursor, and it swallows any exception from
        // close, so finally blocks can call it without hiding an earlier exception.
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户行为 start
    //actionID，日期，次数

    /**
     * 用户行为信息入库
     */
    public static void addUserAction(Context context, int actionID, String dateTime, int actionCount) {
        // Merges counts so that each (actionID, dateTime) pair has at most one row: an existing
        // row gets actionCount added to its action_amount, otherwise a new row starts at
        // actionCount. Example: a stored amount of 3 and a call with 2 leave 5.
        LogUtil.d("com.android.statistics", "addUserAction start.");
        LogUtil.i("com.android.statistics", "actionId,dateTime,actionCount is: \n" + actionID + " " + dateTime + " " + actionCount);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            ContentValues contentValues = new ContentValues();

            // If this throws, db stays null, the catch logs the error, and the endTransaction call
            // in finally fails on null and is caught there.
            db = DatabaseHelper.getSQLiteDatabase(context);

            contentValues.put("action_id", actionID);
            contentValues.put("action_date", dateTime);
            // The update branch also writes this column, so merging into an existing row resets
            // its record time to now, and clearInvalidUserAction then measures the row's age from
            // the latest merge.
            contentValues.put("action_record_time", TimeInfoUtil.getCurrentTime());
            String selection = "action_id = ? AND action_date = ? ";
            String[] selectionArgs = {String.valueOf(actionID), String.valueOf(dateTime)};

            // The lookup and the insert or update run in one transaction, so the read-modify-write
            // of action_amount commits or rolls back as a whole on this connection.
            db.beginTransaction();
            cursor = db.query("table_action", null, selection, selectionArgs, null, null, null);
            // Only the first matching row is read; the update then applies to every row matching
            // the selection, which the merge scheme keeps to one.
            if (null != cursor && cursor.moveToFirst()) {
                int oldActionCount = cursor.getInt(cursor.getColumnIndex("action_amount"));
                contentValues.put("action_amount", oldActionCount + actionCount);
                db.update("table_action", contentValues, selection, selectionArgs);
            }else{
                // With no existing row, the count starts at the caller's value with no addition.
                contentValues.put("action_amount", actionCount);
                db.insert("table_action", null, contentValues);
            }
            // endTransaction commits only if this call was reached; any exception before it makes
            // the finally block roll back the insert or update.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "addUserAciton is finish.");
        }
    }

    /**
     * 清除无效区域的用户行为数据
     *
     * @throws Exception
     */
    public static void clearInvalidUserAction(Context context) throws Exception {
        // Deletes rows whose action_record_time falls outside [now - 7 days, now], so rows stamped
        // in the future, for example after a clock change, are removed as well. Example: now =
        // 1,000,000,000,000 deletes rows below 999,395,200,000 and rows above 1,000,000,000,000.
        // Exceptions raised in the body are logged here and do not reach the caller.
        LogUtil.d("com.android.statistics", "clearInvalidUserAction start.");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            String selection = "action_record_time < ? OR action_record_time > ?";
            long currentTime = System.currentTimeMillis();
            // Bounds are passed as strings, and the comparison with the stored values is done by
            // SQLite.
            String[] selectionArgs = {String.valueOf(currentTime - DEADLINE_OF_ACTION), String.valueOf(currentTime)};
            db.beginTransaction();
            db.delete("table_action", selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "clearInvalidUserAction finish.");
        }
    }

    //用户行为 end


    //启动信息入库 start
    //用户SSoid，打开时间
    /**
     * 将启动数据入库
     */
    public static void addAppStart(Context context, String ssoid, String openTime) throws Exception {
        // Inserts one row per call with no merging, so repeated starts with the same ssoid and
        // time produce separate rows.
        LogUtil.d("com.android.statistics", "addAppStart start.");

        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_start_ssoid", ssoid);
            contentValues.put("app_start_time", openTime);
            // clearInvalidAppStart ages rows by this column.
            contentValues.put("app_start_record_time", TimeInfoUtil.getCurrentTime());

            db.beginTransaction();
            db.insert("table_app_start", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "addAppStart finish.");
        }
    }


    /**
     * 清除无效区域的启动数据
     *
     * @throws Exception
     */
    public static void clearInvalidAppStart(Context context) throws Exception {
        // Unlike the user-action cleanup, this one has only a lower bound, so rows whose record
        // time lies in the future are kept.
        LogUtil.d("com.android.statistics", "clearInvalidAppStart start.");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            String selection = "app_start_record_time < ? ";
            long currentTime = System.currentTimeMillis();
            String[] selectionArgs = {String.valueOf(currentTime - DEADLINE_OF_APP_START_TIME)};
            db.beginTransaction();
            db.delete("table_app_start", selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "clearInvalidAppStart finish.");
        }
    }

    //启动信息入库 end

    //Appslog start

    /**
     * 增加应用日志
     */
    public static void addAppLog(Context context, AppLogBean bean) {
        // A null bean or body throws inside the try, so the error is logged and nothing is
        // inserted.
        LogUtil.d("com.android.statistics", "addAppLog begin");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_log_type", bean.getType());
            contentValues.put("app_log_event_time", bean.getEventTime());
            // The body is stored as its toString text; AppLogBean.switchCursor2Bean reads it back
            // in readAppLog.
            contentValues.put("app_log_body", bean.getBody().toString());

            db.beginTransaction();
            db.insert("table_app_log", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "addAppLog finish.");
        }
    }

    /**
     * Stores a base event tagged with a real-time flag. readBaseEvent and
     * clearUploadedInfoOfBaseEvent filter on the same flag, so one table holds two independent
     * queues.
     */
    public static void addBaseEvent(Context context, BaseEventBean bean, boolean isRealTimeReport) {
        LogUtil.d("com.android.statistics", "addBaseEvent begin");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("base_event_type", bean.getType());
            contentValues.put("base_event_event_time", bean.getEventTime());
            contentValues.put("base_event_body", bean.getBody().toString());
            // The flag is stored as the text "1" or "0", matching the String.valueOf(1 or 0)
            // arguments used by the queries that filter on is_realtime.
            contentValues.put("is_realtime", (isRealTimeReport ? 1 : 0)+"");

            db.beginTransaction();
            db.insert("table_base_event", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            db.endTransaction();
            LogUtil.d("com.android.statistics", "addBaseEvent finish.");
        }
    }

    /**
     * 清除无效区域的应用日志
     */
    public static void clearInvalidAppLog(Context context) {
        // Ages rows by the event time carried in the bean rather than by insertion time, so an old
        // event written today can be removed on the next cleanup.
        LogUtil.d("com.android.statistics", "clearInvalidAppLog start.");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            String selection = "app_log_event_time < ? ";
            long currentTime = System.currentTimeMillis();
            // The cutoff is now minus seven days in milliseconds; app_log_event_time must use the
            // same unit for the comparison to mean seven days.
            String[] selectionArgs = {String.valueOf(currentTime - DEADLINE_OF_APP_LOG)};
            db.beginTransaction();
            db.delete("table_app_log", selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "clearInvalidAppLog finish.");
        }
    }
    //Applog end

    //PageVisit start
    public static void addPageVisit(Context context, PageVisitBean bean) {
        // bean and its body are read for this log line before the try block, so both must be
        // non-null for the method to reach the database code.
        LogUtil.i("com.android.statistics", "addPageVisit start type,body is: \n " + bean.getType() + " " + bean.getBody().toString());
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("page_visit_type", bean.getType());
            contentValues.put("page_visit_event_time", bean.getEventTime());
            contentValues.put("page_visit_body", bean.getBody().toString());

            db.beginTransaction();
            db.insert("table_page_visit", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "addPageVisit finish.");
        }
    }

    /**
     * 清除无效区域的页面信息
     */
    public static void clearInvalidPageVisit(Context context) {
        // Keeps only page visits whose event time is within the last seven days; there is no upper
        // bound.
        LogUtil.d("com.android.statistics", "clearInvalidPageVisit start.");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            String selection = "page_visit_event_time < ? ";
            long currentTime = System.currentTimeMillis();
            String[] selectionArgs = {String.valueOf(currentTime - DEADLINE_OF_PAGE_VISTE)};
            db.beginTransaction();
            db.delete("table_page_visit", selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "clearInvalidPageVisit finish.");
        }
    }
    //PageVisit end

    //Exception start

    /**
     * 异常入库
     */
    public static void addExcepiton(Context context, ExceptionBean bean) {
        // Deduplicates exceptions by the MD5 of their text together with the app version, and
        // keeps an occurrence count. Example: the same trace reported three times under one
        // version leaves one row with count 3, while a new version starts a fresh row at 1.
        LogUtil.d("com.android.statistics", "addException start.");
        LogUtil.i("com.android.statistics", "exception is: \n" + bean.getException());
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String exception = bean.getException();
        // The hash and the bean fields are read before the try, so a null bean or any failure in
        // MD5Util reaches the caller rather than being logged.
        String exceptionMD5 = MD5Util.getMD5String(exception);
        long eventTime = bean.getEventTime();
        String appVersion = bean.getAppVersion();

        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("exception_body", exception);
            // The update branch overwrites this with the newest event time, so
            // clearInvalidException measures a merged row's age from its latest occurrence.
            contentValues.put("exception_event_time", eventTime);
            contentValues.put("exception_md5", exceptionMD5);
            contentValues.put("exception_app_version", appVersion);

            String selection = "exception_md5 =? AND exception_app_version =? ";
            String[] selectionArgs = {exceptionMD5, appVersion};

            db.beginTransaction();
            cursor = db.query("table_exception", null, selection, selectionArgs, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                int count = cursor.getInt(cursor.getColumnIndex("exception_count"));
                // Pre-increment stores the old count plus one.
                contentValues.put("exception_count", ++count);
                db.update("table_exception", contentValues, selection, selectionArgs);
            } else {
                contentValues.put("exception_count", 1);
                db.insert("table_exception", null, contentValues);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            LogUtil.d("com.android.statistics", "addException finish.");
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除无效区域的异常数据
     */
    public static void clearInvalidException(Context context) {
        // Removes exceptions whose latest recorded event time is more than seven days old.
        LogUtil.d("com.android.statistics", "clearInvalidException start.");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            String selection = "exception_event_time < ? ";
            long currentTime = System.currentTimeMillis();
            String[] selectionArgs = {String.valueOf(currentTime - DEADLINE_OF_EXCEPTION)};
            db.beginTransaction();
            db.delete("table_exception", selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            db.endTransaction();
            LogUtil.d("com.android.statistics", "clearInvalidException finish.");
        }
    }
    //Exception end

    //读入信息
    public static LinkedList<ExceptionBean> readException(Context context) {
        // Returns up to five of the oldest exception rows in _id order. It returns null, not an
        // empty list, when the table is empty or the read fails, so callers must check for null.
        SQLiteDatabase db = null;
        LinkedList<ExceptionBean> result = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            cursor = db.query("table_exception",
                    null, null, null, null, null, "_id asc");

            if (cursor != null && cursor.moveToFirst()) {
                result = new LinkedList<>();
                int i = 0;
                // i counts the rows already added. The loop stops when the cursor has no next row
                // or i reaches the cap. Example: with 8 rows, the 5th add makes i = 5 and the loop
                // exits.
                while (true) {
                    ExceptionBean bean = ExceptionBean.switchCursor2Bean(cursor);
                    result.add(bean);
                    i++;
                    // moveToNext runs before the cap test, so the cursor moves one row past the
                    // cap; that row is never read, because the cursor is closed in finally.
                    if (!(cursor.moveToNext() && i < MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE)) {
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same batch pattern as readException with a cap of 500; it returns null when there are no
     * rows or the read fails.
     */
    public static LinkedList<UserActionBean> readUserAction(Context context) {
        SQLiteDatabase db = null;
        LinkedList<UserActionBean> userActionBeans = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            cursor = db.query("table_action",
                    null, null, null, null, null, "_id asc");

            if (cursor != null && cursor.moveToFirst()) {
                userActionBeans = new LinkedList<UserActionBean>();
                int i = 0;
                while (true) {
                    UserActionBean userActionBean = UserActionBean.switchCursor2Bean(cursor);
                    userActionBeans.add(userActionBean);
                    i++;
                    if (!(cursor.moveToNext() && i < MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE)) {
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userActionBeans;
    }

    /**
     * Reads download actions with the user-action cap of 500, oldest _id first; it returns null
     * when the table is empty or the read fails.
     */
    public static LinkedList<DownloadActionBean> readDownloadAction(Context context) {
        SQLiteDatabase db = null;
        LinkedList<DownloadActionBean> userActionBeans = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            cursor = db.query("table_download_action_app",
                    null, null, null, null, null, "_id asc");

            if (cursor != null && cursor.moveToFirst()) {
                userActionBeans = new LinkedList<DownloadActionBean>();
                int i = 0;
                while (true) {
                    DownloadActionBean userActionBean = DownloadActionBean.switchCursor2Bean(cursor);
                    userActionBeans.add(userActionBean);
                    i++;
                    if (!(cursor.moveToNext() && i < MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE)) {
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userActionBeans;
    }


    /**
     * Batch read of app starts, oldest first, capped at 500; it returns null on an empty table or
     * failure.
     */
    public static LinkedList<AppStartBean> readAppStart(Context context) {
        SQLiteDatabase db = null;
        LinkedList<AppStartBean> appStartBeans = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            cursor = db.query("table_app_start",
                    null, null, null, null, null, "_id asc");

            if (cursor != null && cursor.moveToFirst()) {
                appStartBeans = new LinkedList<>();
                int i = 0;
                while (true) {
                    AppStartBean appStartBean = AppStartBean.switchCursor2Bean(cursor);
                    appStartBeans.add(appStartBean);
                    i++;
                    if (!(cursor.moveToNext() && i < MAXIMUM_APP_START_IN_HTTP_PACKAGE)) {
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            db.endTransaction();
        }

        return appStartBeans;
    }

    /**
     * Batch read of app logs, oldest first, capped at 100; it returns null on an empty table or
     * failure.
     */
    public static LinkedList<AppLogBean> readAppLog(Context context) {
        SQLiteDatabase db = null;
        LinkedList<AppLogBean> appLogBeans = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            cursor = db.query("table_app_log",
                    null, null, null, null, null, "_id asc");

            if (cursor != null && cursor.moveToFirst()) {
                appLogBeans = new LinkedList<>();
                int i = 0;
                while (true) {
                    AppLogBean appLogBean = AppLogBean.switchCursor2Bean(cursor);
                    appLogBeans.add(appLogBean);
                    i++;
                    if (!(cursor.moveToNext() && i < MAXIMUM_APP_LOG_IN_HTTP_PACKAGE)) {
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appLogBeans;
    }

    /**
     * Reads only rows whose is_realtime matches the argument, oldest first, up to 100. Passing the
     * size of this batch with the same flag to clearUploadedInfoOfBaseEvent deletes the same rows.
     */
    public static LinkedList<BaseEventBean> readBaseEvent(Context context, boolean isRealTime) {
        SQLiteDatabase db = null;
        LinkedList<BaseEventBean> beans = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            String realTimeSQL = "is_realtime =?";
            // The flag is converted to "1" or "0", matching how addBaseEvent stores it.
            String[] strings = new String[] {String.valueOf(isRealTime ? 1 : 0)};
            cursor = db.query("table_base_event",
                    null, realTimeSQL, strings, null, null, "_id asc");

            if (cursor != null && cursor.moveToFirst()) {
                beans = new LinkedList<>();
                int i = 0;
                while (true) {
                    BaseEventBean bean = BaseEventBean.switchCursor2Bean(cursor);
                    beans.add(bean);
                    i++;
                    if (!(cursor.moveToNext() && i < MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE)) {
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return beans;
    }

    /**
     * Batch read of page visits, oldest first, capped at 100; it returns null on an empty table or
     * failure.
     */
    public static LinkedList<PageVisitBean> readPageVisit(Context context) {
        SQLiteDatabase db = null;
        LinkedList<PageVisitBean> readPageVisits = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            cursor = db.query("table_page_visit",
                    null, null, null, null, null, "_id asc");

            if (cursor != null && cursor.moveToFirst()) {
                readPageVisits = new LinkedList<>();
                int i = 0;
                while (true) {
                    PageVisitBean pageVisitBean = PageVisitBean.switchCursor2Bean(cursor);
                    readPageVisits.add(pageVisitBean);
                    i++;
                    if (!(cursor.moveToNext() && i < MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE)) {
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            db.endTransaction();
        }

        return readPageVisits;
    }


    /**
     * 清除表中最前面的若干条已上传数据
     */
    public static void clearUploadedInfoOfTable(Context context, String tableName, int lastHttpTableIndex){
        // Deletes the oldest lastHttpTableIndex rows of a table. The parameter is a row count, not
        // an id. It walks _id ascending, remembers the id of the last row visited, then deletes
        // every row with _id up to it. Example: ids 3, 4, 7, 9 with a count of 2 give a cutoff of
        // 4, deleting rows 3 and 4.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int currentIndex = 0;
        try {
            String[] idArg = {"_id"};
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            // Only _id is fetched, and in the same ascending order the read methods use, so a
            // count equal to a batch's size selects exactly that batch while the oldest rows are
            // unchanged.
            cursor = db.query(tableName, idArg, null, null, null, null, "_id asc");
            // An empty table leaves the cutoff at 0, so the delete uses _id <= 0.
            int lastHttpId = 0;
            if (cursor != null && cursor.moveToFirst()) {
                // A do-while visits at least one row, so a count of 0 or less still deletes the
                // oldest row; a count above the row total deletes every row.
                do {
                    currentIndex++;
                    lastHttpId = cursor.getInt(cursor.getColumnIndex("_id"));

                } while (cursor.moveToNext() && (currentIndex < lastHttpTableIndex));
            }
            String[] selectionArgs = {String.valueOf(lastHttpId)};
            // The delete runs in the same transaction as the scan, so the cutoff it uses is the
            // one found by the scan just before.
            db.delete(tableName, "_id <= ? ", selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally{
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite the parameter name, the value is passed through as the number of oldest app-start
     * rows to delete.
     */
    public static void clearUploadedInfoOfAppStart(Context context, int lastHttpId) {
        LogUtil.d("com.android.statistics", "clear uploaded info of AppStart. start");
        clearUploadedInfoOfTable(context, "table_app_start", lastHttpId);
        LogUtil.d("com.android.statistics", "clear uploaded info of AppStart. end");
    }

    /**
     * Deletes the oldest lastHttpId user-action rows, using the same count semantics as
     * clearUploadedInfoOfTable.
     */
    public static void clearUploadedInfoOfUserAction(Context context, int lastHttpId) {
        LogUtil.d("com.android.statistics", "clear uploaded info of UserAction. start");
        clearUploadedInfoOfTable(context, "table_action", lastHttpId);
        LogUtil.d("com.android.statistics", "clear uploaded info of UserAction. end");
    }

    /**
     * Deletes the oldest lastHttpId download-action rows.
     */
    public static void clearUploadedInfoOfDownloadAction(Context context, int lastHttpId) {
        LogUtil.d("com.android.statistics", "clear uploaded info of DownloadAction. start");
        clearUploadedInfoOfTable(context, "table_download_action_app", lastHttpId);
        LogUtil.d("com.android.statistics", "clear uploaded info of DownloadAction. end");
    }

    /**
     * Deletes the oldest lastHttpId app-log rows.
     */
    public static void clearUploadedInfoOfAppLog(Context context, int lastHttpId) {
        LogUtil.d("com.android.statistics", "clear uploaded info of AppLog. start");
        clearUploadedInfoOfTable(context, "table_app_log", lastHttpId);
        LogUtil.d("com.android.statistics", "clear uploaded info of AppLog. end");
    }

    /**
     * Same cutoff scheme as clearUploadedInfoOfTable, but the scan and the delete are both limited
     * to one is_realtime value. Rows with the other flag survive even when their ids fall below
     * the cutoff.
     */
    public static void clearUploadedInfoOfBaseEvent(Context context, int lastHttpId, boolean isRealTime) {
        LogUtil.d("com.android.statistics", "clear uploaded info of BaseEvent. start");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int currentIndex = 0;
        try {
            String[] idArg = {"_id"};
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            String selections = "is_realtime =?";
            String[] dbSelectArgs = new String[] {String.valueOf(isRealTime ? 1 : 0)};
            cursor = db.query("table_base_event", idArg, selections, dbSelectArgs, null, null, "_id asc");
            // Stays 0 when no row has this flag, so the delete matches nothing with a positive id.
            int cutoffId = 0;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    currentIndex++;
                    cutoffId = cursor.getInt(cursor.getColumnIndex("_id"));
                } while(cursor.moveToNext() && (currentIndex < lastHttpId ));
            }
            // Repeating the flag in the delete stops rows of the other queue with ids at or below
            // the cutoff from being removed.
            String delectIdSelect = "_id <= ? AND is_realtime =? ";
            String[] selectionArgs = {String.valueOf(cutoffId), String.valueOf(isRealTime ? 1 : 0)};
            db.delete("table_base_event", delectIdSelect, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally{
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("com.android.statistics", "clear uploaded info of BaseEvent. end");
    }

    /**
     * Deletes the oldest lastHttpId page-visit rows.
     */
    public static void clearUploadedInfoOfPageVisit(Context context, int lastHttpId) {
        LogUtil.d("com.android.statistics", "clear uploaded info of PageVisit. start");
        clearUploadedInfoOfTable(context, "table_page_visit", lastHttpId);
        LogUtil.d("com.android.statistics", "clear uploaded info of PageVisit. end");
    }

    /**
     * Deletes the oldest lastHttpId exception rows, matching the oldest-first order of
     * readException.
     */
    public static void clearUploadedInfoOfException(Context context, int lastHttpId) {
        LogUtil.d("com.android.statistics", "clear uploaded info of Exception. start");
        clearUploadedInfoOfTable(context, "table_exception", lastHttpId);
        LogUtil.d("com.android.statistics", "clear uploaded info of Exception. end");
    }

    /**
     * 特定应用启动入库
     */
    public static void addSpecialAppStart(Context context, SpecialAppStartBean bean) {
        // Bean fields are read before the try, so a null bean reaches the caller; errors from the
        // database itself are logged.
        String ssoid = bean.getSsoid();
        String startTime = bean.getTime();
        int appId = bean.getAppId();
        LogUtil.d("com.android.statistics", "addSpecialAppStart start.");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("special_app_start_ssoid", ssoid);
            contentValues.put("special_app_start_time", startTime);
            // clearInvalidSpecialAppStart ages rows by this column and deletes any that are older
            // than seven days or stamped in the future.
            contentValues.put("special_app_start_record_time", TimeInfoUtil.getCurrentTime());
            contentValues.put("special_app_start_appId", appId);

            db.beginTransaction();
            db.insert("table_special_app_start", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "addSpecialAppStart finish.");
        }
    }

    /**
     * Copies the bean's fields into one new row of the download-action table; each call inserts a
     * row and nothing is merged or deduplicated.
     */
    public static void addDownloadAction(Context context,DownloadActionBean bean) {
        String network = bean.getNetwork();
        int appVersion = bean.getAppVersion();
        int eventId = bean.getEventId();
        long eventTime = bean.getEventTime();
        String downSeqId = bean.getDownSeqId();
        int preDownStatus = bean.getPreDownStatus();
        int downStatus = bean.getDownStatus();
        int downType = bean.getDownType();
        int vipOpen = bean.getVipOpen();
        String sourceName = bean.getSourceName();
        int sourceVersion = bean.getSourceVersion();
        String fileUrl = bean.getFileUrl();
        long fileSize = bean.getFileSize();
        String fileType = bean.getFileType();
        long downtime = bean.getDownTime();
        long downSize = bean.getDownSize();
        long duration = bean.getDuration();
        int reason = bean.getReason();
        String fileName = bean.getFileName();
        int isStart = bean.getIsStart();

        LogUtil.d("com.android.statistics", "addSpecialAppStart start.");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("download_action_network", network);
            contentValues.put("download_action_appversion", appVersion);
            contentValues.put("download_action_eventid", eventId);
            contentValues.put("download_action_eventtime", eventTime);
            contentValues.put("download_action_downseqid", downSeqId);
            contentValues.put("download_action_downstatus", preDownStatus);
            contentValues.put("download_action_predownstatus", downStatus);
            contentValues.put("download_action_downtype", downType);
            contentValues.put("download_action_vipopen", vipOpen);
            contentValues.put("download_action_sourcename", sourceName);
            contentValues.put("download_action_sourceversion", sourceVersion);
            contentValues.put("download_action_fileurl", fileUrl);
            contentValues.put("download_action_filesize", fileSize);
            contentValues.put("download_action_filetype", fileType);
            contentValues.put("download_action_downtime", downtime);
            contentValues.put("download_action_downsize", downSize);
            contentValues.put("download_action_duration", duration);
            contentValues.put("download_action_reason", reason);
            contentValues.put("download_action_filename", fileName);
            contentValues.put("download_action_isstart", isStart);
            // The transaction starts only after every value has been placed in contentValues, so a
            // failure while reading the bean never opens a transaction.
            db.beginTransaction();
            db.insert("table_download_action_app", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "addSpecialAppStart finish.");
        }
    }

    /**
     * 清除无效区域的特定的应用启动数据
     */
    public static void clearInvalidSpecialAppStart(Context context) {
        // Two-sided window like clearInvalidUserAction: it removes rows recorded more than seven
        // days ago and rows recorded after the current time.
        LogUtil.d("com.android.statistics", "clearInvalidSpecialAppStart start.");
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            String selection = "special_app_start_record_time < ? OR special_app_start_record_time > ?";
            long currentTime = System.currentTimeMillis();
            String[] selectionArgs = {String.valueOf(currentTime - DEADLINE_OF_SPECIAL_APP_START),
                    String.valueOf(currentTime)};
            db.beginTransaction();
            db.delete("table_special_app_start", selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("com.android.statistics", "clearInvalidSpecialAppStart finish.");
        }
    }

    /**
     * Batch read of special app starts, oldest first, capped at 500; it returns null on an empty
     * table or failure.
     */
    public static List<SpecialAppStartBean> readSpecialAppStart(Context context) {
        SQLiteDatabase db = null;
        List<SpecialAppStartBean> list = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            cursor = db.query("table_special_app_start",
                    null, null, null, null, null, "_id asc");

            if (null != cursor && cursor.moveToFirst()) {
                list = new LinkedList<SpecialAppStartBean>();
                int i = 0;
                while (true) {
                    SpecialAppStartBean specialAppStartBean = SpecialAppStartBean.switchCursor2Bean(cursor);
                    list.add(specialAppStartBean);
                    i++;
                    if (!(cursor.moveToNext() && i < MAXIMUM_SPECIAL_APP_START_IN_HTTP_PACKAGE)) {
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally {
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Passes a count of 1, so each call removes only the single oldest special-app-start row,
     * however many rows the last read returned.
     */
    public static void clearUploadedInfoOfSpecialAppStart(Context context) {
        LogUtil.d("com.android.statistics", "clear uploaded info of SpecialAppStart. start");
        clearUploadedInfoOfTable(context, "table_special_app_start", 1);
        LogUtil.d("com.android.statistics", "clear uploaded info of SpecialAppStart. end");
    }

    /**
     * Stores one common record tagged with its type and a real-time flag. Together, common_type
     * and is_realtime split the common_info table into separate queues that the list and clear
     * methods handle one at a time.
     */
    public static void addCommonInfo(Context context, CommonBean bean, boolean isRealTimeReport) {
        LogUtil.d(TAG, "addCommonInfo start-bean:" + bean.getBody());
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("common_body", bean.getBody());
            // The record time is taken straight from System.currentTimeMillis, unlike the other
            // tables, which use TimeInfoUtil.
            contentValues.put("record_time", System.currentTimeMillis());
            contentValues.put("common_type", bean.getType());
            contentValues.put("is_realtime", (isRealTimeReport ? 1 : 0)+"");

            db.beginTransaction();
            db.insert("common_info", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "addCommonInfo Exception: " + e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.e(TAG, "addCommonInfo Exception: " + e);
            }
            LogUtil.d(TAG, "addCommonInfo finish.");
        }
    }

    /**
     * Returns the distinct common_type values for one real-time flag, found through GROUP BY. The
     * cursor is walked from last to first, so the list holds the grouped order reversed. It never
     * returns null: no rows or a failure give an empty list.
     */
    public static List<String> getCommonTypeList(Context context, boolean isRealTimeReport) {
        LogUtil.d(TAG, "getCommonTypeList begin");
        List<String> typeList = new LinkedList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            String[] columns = {"common_type"};
            String selection = "is_realtime =? ";
            String[] args = new String[] {String.valueOf(isRealTimeReport ? 1 : 0)};
            db.beginTransaction();
            cursor = db.query("common_info", columns, selection, args, "common_type", null, null);
            // The transaction is marked successful before reading; the query only reads, so commit
            // versus rollback changes nothing here.
            db.setTransactionSuccessful();
            if (cursor != null && cursor.moveToLast()) {
                do {
                    typeList.add(cursor.getString(0));
                } while(cursor.moveToPrevious());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            // db is null when getSQLiteDatabase failed, and this guard avoids calling
            // endTransaction on it.
            if (db != null) {
                db.endTransaction();
            }
            closeCursor(cursor);
            LogUtil.d(TAG, "getCommonTypeList finish. typeList: " + typeList);
        }
        return typeList;
    }

    /**
     * Returns rows of one type and flag, newest first, up to StrategyManager's info-number limit,
     * which is read again on each loop pass. Example: ids 1 to 10 with a limit of 4 return 10, 9,
     * 8, 7. It returns null on failure and an empty list when nothing matches.
     */
    public static LinkedList<CommonBean> listCommonInfo(Context context, String type, boolean isRealTimeReport) {
        LogUtil.d(TAG, "listCommonInfo begin. commonType:" + type + ", isRealtime: " + isRealTimeReport);
        LinkedList<CommonBean> commonBeanList = new LinkedList<CommonBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            int counter = 0;
            String selections = "common_type=? AND is_realtime =? ";
            String[] dbSelectArgs = new String[] {type, String.valueOf(isRealTimeReport ? 1 : 0)};
            db.beginTransaction();
            cursor = db.query("common_info", null, selections, dbSelectArgs, null, null, "_id asc");
            db.setTransactionSuccessful();
            // The do-while always takes the newest matching row, even when the limit is 0 or less.
            if (null != cursor && cursor.moveToLast()) {
                do {
                    CommonBean commonBean = CommonBean.getBeanByCursor(cursor);
                    commonBeanList.add(commonBean);
                    counter ++;
                } while (cursor.moveToPrevious() && counter < StrategyManager.getInstance(context).getInfoNumLimit());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // Null marks a failed read, so callers can tell it apart from a type that simply has
            // no rows.
            commonBeanList = null;
        } finally {
            LogUtil.d(TAG, "listCommonInfo finish. commonBeanList size: "
                    + (commonBeanList == null ? 0 : commonBeanList.size()));
            if (db != null) {
                db.endTransaction();
            }
            closeCursor(cursor);
        }
        return commonBeanList;
    }

    /**
     * Same cutoff scheme as clearUploadedInfoOfTable, restricted to one type and one is_realtime
     * value in the scan. The delete filters on _id, common_type and is_realtime.
     */
    public static void clearUploadedCommonInfo(Context context, String type, boolean isRealTimeReport, int lastHttpTableIndex){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int currentIndex = 0;
        try {
            String[] columns = {"_id"};
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.beginTransaction();
            String selections = "common_type = ? AND is_realtime =? ";
            String[] dbSelectArgs = new String[] {type, String.valueOf(isRealTimeReport ? 1 : 0)};
            cursor = db.query("common_info", columns, selections, dbSelectArgs, null, null, "_id asc");
            // With no matching rows the cutoff stays 0, so the delete removes nothing of this
            // type.
            int lastHttpId = 0;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    currentIndex++;
                    lastHttpId = cursor.getInt(cursor.getColumnIndex("_id"));
                } while(cursor.moveToNext() && (currentIndex < lastHttpTableIndex));
            }
            String delectIdSelect = "_id <= ? AND common_type = ? AND is_realtime =? ";
            String[] selectionArgs = {String.valueOf(lastHttpId), type, String.valueOf(isRealTimeReport ? 1 : 0)};
            db.delete("common_info", delectIdSelect, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        } finally{
            closeCursor(cursor);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wipes every table listed in DBConstants.TABLES in turn. It is synchronized on the class, not
     * on LOCK_OBJECT, so it does not block the balance-count methods.
     */
    public static synchronized void delAllTables(Context context) {
        LogUtil.d(TAG, "delAllTables start.");
        try {
            for (int i = 0; i < DBConstants.TABLES.length; i++) {
                // delAllInfoOfTable catches its own exceptions, so one failing table does not stop
                // the loop from reaching the next.
                delAllInfoOfTable(context, DBConstants.TABLES[i]);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "delAllTables: " + e.toString());
        }
        LogUtil.d(TAG, "delAllTables end.");
    }

    /**
     * Deletes every row of the given table without a transaction and closes the handle afterwards,
     * so each table gets a fresh handle from DatabaseHelper.
     */
    private static synchronized void delAllInfoOfTable(Context context, String tableName) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getSQLiteDatabase(context);
            db.delete(tableName, null, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "delAllInfoOfTable: " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Inserts a balance record while holding LOCK_OBJECT. No check for an existing (start_time,
     * end_time, channel) key is made here, so duplicates are possible; getBalanceCount reads only
     * the first match.
     */
    public static void addBalanceCount(Context context, BalanceCountBean countBean) {
        LogUtil.d(TAG, "addBalanceCount start-bean:" + countBean.toString());
        synchronized (LOCK_OBJECT) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("start_time", countBean.getStartTime());
                contentValues.put("end_time", countBean.getEndTime());
                contentValues.put("post_count", countBean.getPostCount());
                contentValues.put("success_count", countBean.getSuccessCount());
                contentValues.put("fail_count", countBean.getFailCount());
                contentValues.put("channel", countBean.getChannel());
                SQLiteDatabase db = DatabaseHelper.getSQLiteDatabase(context);
                // A null database is skipped silently rather than raising an error.
                if (db != null) {
                    db.insert("table_balance_of_account", null, contentValues);
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "addBalanceCount Exception: " + e);
            } finally {
                LogUtil.d(TAG, "addBalanceCount finish.");
            }
        }
    }

    /**
     * Looks up the record with this exact start time, end time and channel under LOCK_OBJECT. It
     * returns null when nothing matches, the database is null or the query fails.
     */
    public static BalanceCountBean getBalanceCount(Context context, long startTime, long endTime, String channel) {
        LogUtil.d(TAG, "getBalanceCount start. startTime: " + startTime + ", endTime: " + endTime);
        synchronized (LOCK_OBJECT) {
            BalanceCountBean balanceCountBean = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DatabaseHelper.getSQLiteDatabase(context);
                if (db != null) {
                    cursor = db.query("table_balance_of_account",
                            new String[] {"start_time",
                                "end_time",
                                "post_count",
                                "success_count",
                                "fail_count",
                                "channel"},
                            "start_time =? AND end_time =? AND channel=?",
                            new String[] {String.valueOf(startTime), String.valueOf(endTime), channel}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        balanceCountBean = BalanceCountBean.createBeanFromCursor(cursor);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, String.valueOf(e));
            } finally {
                closeCursor(cursor);
                LogUtil.d(TAG, "getBalanceCount finish. bean: " + balanceCountBean);
            }
            return balanceCountBean;
        }
    }

    /**
     * Returns every balance record whose end_time is strictly before postTime. The query sorts
     * descending and the loop walks backwards, so the list ends up ascending. Example: end times
     * 100, 200 and 300 with postTime 250 give [100, 200]. It never returns null.
     */
    public static List<BalanceCountBean> getBalanceCountList(Context context, long postTime) {
        LogUtil.d(TAG, "getBalanceCountList start. currentTime: " + postTime);
        List<BalanceCountBean> typeList = new LinkedList<BalanceCountBean>();
        synchronized (LOCK_OBJECT) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DatabaseHelper.getSQLiteDatabase(context);
                if (db != null) {
                    cursor = db.query("table_balance_of_account",
                            new String[] {"start_time", "end_time",
                                "post_count", "success_count",
                                "fail_count", "channel"},
                            "end_time < ?", new String[] {String.valueOf(postTime)},
                            null, null, "end_time desc");
                    if (cursor != null && cursor.moveToLast()) {
                        do {
                            typeList.add(BalanceCountBean.createBeanFromCursor(cursor));
                        } while (cursor.moveToPrevious());
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, String.valueOf(e));
            } finally {
                closeCursor(cursor);
                LogUtil.d(TAG, "getTypeList finish. typeList: " + typeList);
            }
            return typeList;
        }
    }

    /**
     * Deletes one record per bean by its (start_time, end_time, channel) key. There is no
     * transaction, so deletes done before an exception stay, and the exception stops the remaining
     * ones.
     */
    public static void delBalanceCountList(Context context, List<BalanceCountBean> beans) {
        LogUtil.d(TAG, "delBalanceCountList begin.");
        if (beans == null || beans.size() == 0) {
            LogUtil.d(TAG, "delBalanceCountList list size is 0");
            return;
        }
        synchronized (LOCK_OBJECT) {
            try {
                SQLiteDatabase db = DatabaseHelper.getSQLiteDatabase(context);
                for (BalanceCountBean bean : beans) {
                    String[] selectionArgs = {String.valueOf(bean.getStartTime()), String.valueOf(bean.getEndTime()), bean.getChannel()};
                    if (db != null) {
                        db.delete("table_balance_of_account",
                                "start_time =? AND end_time =? AND channel =?",
                                selectionArgs);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, String.valueOf(e));
            } finally {
                LogUtil.d(TAG, "delBalanceCountList: finish.");
            }
        }
    }

    /**
     * Overwrites the post, success and fail counts of the record matching the bean's key; the key
     * columns are unchanged, and if no row matches, nothing happens.
     */
    public static void updateBalanceCount(Context context, BalanceCountBean updateBean) {
        LogUtil.d(TAG, "updateBalanceCount begin.");
        if (updateBean == null) {
            LogUtil.d(TAG, "updateBalanceCount updateBean is null");
            return;
        }
        synchronized (LOCK_OBJECT) {
            try {
                SQLiteDatabase db = DatabaseHelper.getSQLiteDatabase(context);
                String[] selectionArgs = {String.valueOf(updateBean.getStartTime()), String.valueOf(updateBean.getEndTime()), updateBean.getChannel()};
                ContentValues contentValues = new ContentValues();
                contentValues.put("post_count", updateBean.getPostCount());
                contentValues.put("success_count", updateBean.getSuccessCount());
                contentValues.put("fail_count", updateBean.getFailCount());

                if (db != null) {
                    db.update("table_balance_of_account",
                            contentValues,
                            "start_time =? AND end_time =? AND channel =?",
                            selectionArgs);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, String.valueOf(e));
            } finally {
                LogUtil.d(TAG, "updateBalanceCount: finish.");
            }
        }
    }


    /**
     * Loads the class named by the literal with every space removed. If loading throws, the
     * process ends at once, which is why the static initialiser above can stop the app on the
     * first use of this class.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e . D B H a n d l e r ".replace(" ", ""));
        } catch (Exception e) {
            // Exits with status 0, ending the whole process and not just this call.
            System.exit(0);
        }
    }
}
