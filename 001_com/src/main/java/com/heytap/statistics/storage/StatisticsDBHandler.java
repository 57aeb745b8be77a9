/*
 * Stores and reads analytics records. Most public operations go through a content provider whose
 * authority comes from StatisticsContentProvider, with one URI per table built lazily on first
 * use. Writers turn beans into ContentValues and insert them; for user actions and exceptions they
 * first query for a matching row and then update a running count instead. Readers walk cursors
 * into bean lists, and the clearing methods delete uploaded rows by their _id. Failures are logged
 * and swallowed, so callers get null, an empty list or nothing rather than an exception. A
 * package-private group of helpers works on SQLiteDatabase directly under one shared lock, each
 * inside its own transaction.
 */
package com.heytap.statistics.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.heytap.statistics.data.AppLogBean;
import com.heytap.statistics.data.AppStartBean;
import com.heytap.statistics.data.BalanceCountBean;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.DownloadActionBean;
import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.data.PageVisitBean;
import com.heytap.statistics.data.SpecialAppStartBean;
import com.heytap.statistics.data.StatisticBean;
import com.heytap.statistics.data.UserActionBean;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.CollectionUtils;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.MD5Util;
import com.heytap.statistics.util.TimeInfoUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * All members are static and the class is used without instances. The URI fields stay null until
 * ensureUri runs, which getContentResolver triggers. In an expression such as
 * getContentResolver(context).insert(sCpCommonUri, values), Java evaluates the receiver first, so
 * the URI argument is read after initialization.
 */
public class StatisticsDBHandler {
    private static final String TAG = "StatisticsDBHandler";

    /**
     * Provider URIs, one per table. Each is the shared prefix plus a table path; for example, the
     * common table's URI ends in "common_info". They remain null until ensureUri builds them.
     */
    private static Uri sCpPageVisitUri;
    private static Uri sCpCommonUri;
    private static Uri sCpCommonNotVerifyUri;
    private static Uri sCpUserActionUri;
    private static Uri sCpAppStartUri;
    private static Uri sCpSpecialAppStartUri;
    private static Uri sCpAppLogUri;
    private static Uri sCpBaseEventUri;
    private static Uri sCpExceptionUri;
    private static Uri sCpDownloadActionUri;
    private static Uri sCpBalanceUri;

    /**
     * Serializes the direct SQLiteDatabase work in insert, delete, update, query and
     * delAllInfoOfTable, so only one of those helpers touches the database at a time within this
     * process.
     */
    private static final Object DB_LOCK = new Object();
    /**
     * Guards the one-time building of the provider URIs in ensureUri.
     */
    private static final Object INIT_AUTHORITY_LOCK = new Object();
    /**
     * Doubles as the initialization flag: null means the URIs have not been built yet.
     */
    private static String sCpPrefix = null;

    static {
        // Runs once when the class is loaded, before any method here can be called.
        checkPkg();
    }

    /**
     * Returns the context's resolver and makes sure the table URIs exist, so a caller can use a
     * URI field in the same expression right after calling it.
     */
    private static ContentResolver getContentResolver(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ensureUri(context);
        return contentResolver;
    }

    /**
     * 双重检查加锁，防止重复初始化authority
     */
    private static void ensureUri(Context context) {
        // The outer null check skips the lock once the prefix is set. The inner check stops a
        // thread that waited on the lock from building the URIs a second time.
        if (sCpPrefix == null) {
            synchronized (INIT_AUTHORITY_LOCK) {
                if (sCpPrefix == null) {
                    // The authority is looked up only on the first call; later calls, even with
                    // other contexts, reuse the URIs built from that first one.
                    sCpPrefix = "content://" + StatisticsContentProvider.getAuthorityName(context) + "/";
                    sCpCommonUri = Uri.parse(sCpPrefix + "common_info");
                    sCpCommonNotVerifyUri = Uri.parse(sCpPrefix + "common_info_not_verify");
                    sCpUserActionUri = Uri.parse(sCpPrefix + "table_action");
                    sCpAppStartUri = Uri.parse(sCpPrefix + "table_app_start");
                    sCpSpecialAppStartUri = Uri.parse(sCpPrefix + "table_special_app_start");
                    sCpAppLogUri = Uri.parse(sCpPrefix + "table_app_log");
                    sCpBaseEventUri = Uri.parse(sCpPrefix + "table_base_event");
                    sCpPageVisitUri = Uri.parse(sCpPrefix + "table_page_visit");
                    sCpExceptionUri = Uri.parse(sCpPrefix + "table_exception");
                    sCpDownloadActionUri = Uri.parse(sCpPrefix + "table_download_action_app");
                    sCpBalanceUri = Uri.parse(sCpPrefix + "table_balance_of_account");
                }
            }
        }
    }

    /**
     * Inserts one common record stamped with the current wall-clock time. The realtime flag is
     * stored as the text "1" or "0", which is what the realtime queries below compare against.
     */
    public static void addCommonInfo(Context context, final CommonBean commonBean, boolean isRealtime) {
        // The body is read for logging before the try, so a null bean throws to the caller instead
        // of being logged.
        LogUtil.d(TAG, "addCommonInfo start-bean:" + commonBean.getBody());
        try {
            ContentValues values = new ContentValues();
            values.put("common_body", commonBean.getBody());
            values.put("record_time", System.currentTimeMillis());
            values.put("common_type", commonBean.getType());
            values.put("is_realtime", String.valueOf(isRealtime ? 1 : 0));
            int appId = commonBean.getAppId();
            // Integer.MAX_VALUE in the bean is replaced by the code from ApkInfoUtil.getAppCode;
            // any other id is stored unchanged, so 42 stays 42.
            int value = (appId == Integer.MAX_VALUE ? ApkInfoUtil.getAppCode(context) : appId);
            values.put("app_id", value);
            // Any failure here is only logged, so the caller cannot tell whether the row was
            // stored.
            getContentResolver(context).insert(sCpCommonUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addCommonInfo error " + e);
        }
        LogUtil.d(TAG, "addCommonInfo finish.");
    }

    /**
     * 获取本次可上传的appId列表
     *
     * @return List<Integer> 允许上传列表
     */
    public static List<Integer> getCommonAppIdList(Context context, boolean isRealtime) {
        // Returns each distinct app_id that has common rows for the given realtime flag. An error
        // leaves whatever was collected so far, so the list is never null.
        LogUtil.d(TAG, "getCommonTypeList begin");
        List<Integer> appIdList = new LinkedList<>();
        Cursor cursor = null;
        try {
            String[] projection = {"app_id",};
            // GROUP BY is appended to the selection text rather than passed separately, which
            // relies on the selection being placed verbatim after WHERE. With rows for apps 7, 7
            // and 9, the cursor yields one row for 7 and one for 9.
            String selectionClause = "is_realtime" + " = " + (isRealtime ? "1" : "0")
                    + " GROUP BY (" + "app_id" + ")";
            // No sort order is given, so the app ids follow whatever order the provider returns.
            cursor = getContentResolver(context).query(sCpCommonUri, projection, selectionClause, null, null);
            // Walking from the last row back to the first builds the list in reverse cursor order.
            // A null or empty cursor fails this check and leaves the list empty.
            if (cursor != null && cursor.moveToLast()) {
                do {
                    appIdList.add(cursor.getInt(0));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
            LogUtil.d(TAG, "getCommonAppIdList finish. appIdList: " + appIdList);
        }
        return appIdList;
    }

    /**
     * 获取本次可上传的commonType列表
     *
     * @return List<String> 允许上传列表
     */
    public static List<String> getCommonTypeList(Context context, int appId, boolean isRealtime) {
        // Same shape as getCommonAppIdList but narrowed to one app: returns each distinct
        // common_type for that app and flag, and is never null.
        LogUtil.d(TAG, "getCommonTypeList begin");
        List<String> typeList = new LinkedList<>();
        Cursor cursor = null;
        try {
            String[] projection = {"common_type",};
            // appId is a plain int concatenated into the clause, so no argument binding is used
            // here; GROUP BY rides in the selection text as above.
            String selectionClause = "is_realtime" + " = " + (isRealtime ? "1" : "0") + " AND "
                    + "app_id" + " = " + appId
                    + " GROUP BY (" + "common_type" + ")";
            cursor = getContentResolver(context).query(sCpCommonUri, projection, selectionClause, null, null);
            if (cursor != null && cursor.moveToLast()) {
                do {
                    typeList.add(cursor.getString(0));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
            LogUtil.d(TAG, "getCommonTypeList finish. typeList: " + typeList);
        }
        return typeList;
    }

    /**
     * Returns the matching common rows newest _id first, because the query sorts ascending and the
     * loop walks backwards from the last row. No rows gives an empty list while an exception gives
     * null, so callers must handle both.
     */
    public static LinkedList<CommonBean> listCommonInfo(Context context, int appId, String commonType, boolean isRealtime) {
        LogUtil.d(TAG, "listCommonInfo begin. commonType:" + commonType + ", isRealtime: " + isRealtime);
        LinkedList<CommonBean> commonBeanList = new LinkedList<>();
        Cursor cursor = null;
        try {
            String selection = "common_type" + "=? AND " + "is_realtime" + " =? AND " + "app_id" + " =?";
            // All three values are bound as text. The flag is "1" or "0" as written by
            // addCommonInfo, and an appId of 42 becomes "42".
            String[] selectionArgs = {commonType, String.valueOf(isRealtime ? 1 : 0), String.valueOf(appId)};
            cursor = getContentResolver(context).query(sCpCommonUri, null, selection, selectionArgs, "_id" + " asc");
            if (cursor != null && cursor.moveToLast()) {
                do {
                    commonBeanList.add(CommonBean.getBeanByCursor(cursor));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // Discards any rows read before the failure, so a partial batch is never returned.
            commonBeanList = null;
        } finally {
            LogUtil.d(TAG, "listCommonInfo finish. commonBeanList size: " + CollectionUtils.size(commonBeanList));
            closeCursor(cursor);
        }
        return commonBeanList;
    }

    /**
     * Like addCommonInfo but writes to the not-verified table, which has no realtime flag. The
     * same Integer.MAX_VALUE substitution applies to app_id.
     */
    public static void addNotVerifyCommonInfo(Context context, final CommonBean commonBean) {
        LogUtil.d(TAG, "addNotVerifyCommonInfo start-bean:" + commonBean.getBody());
        try {
            ContentValues values = new ContentValues();
            values.put("common_body", commonBean.getBody());
            values.put("record_time", System.currentTimeMillis());
            values.put("common_type", commonBean.getType());
            int appId = commonBean.getAppId();
            int value = (appId == Integer.MAX_VALUE ? ApkInfoUtil.getAppCode(context) : appId);
            values.put("app_id", value);
            getContentResolver(context).insert(sCpCommonNotVerifyUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addNotVerifyCommonInfo error " + e);
        }
        LogUtil.d(TAG, "addNotVerifyCommonInfo finish.");
    }

    /**
     * 查询存储的未验证的通用信息，出错时返回null
     *
     * @return LinkedList<CommonBean>
     */
    public static LinkedList<CommonBean> listNotVerifyCommonInfo(Context context) {
        // Returns all not-verified rows, newest _id first. Unlike listCommonInfo, the list stays
        // null when the table is empty, so null means either no rows or a failure.
        LogUtil.d(TAG, "listNotVerifyCommonInfo begin.");

        Cursor cursor = null;
        LinkedList<CommonBean> commonBeanList = null;
        try {
            cursor = getContentResolver(context).query(sCpCommonNotVerifyUri, null, null, null, "_id" + " asc");
            if (cursor != null && cursor.moveToLast()) {
                // The list is created only after moveToLast succeeds, which is why an empty table
                // yields null here.
                commonBeanList = new LinkedList<>();
                do {
                    commonBeanList.add(CommonBean.getBeanByCursor(cursor));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            commonBeanList = null;
        } finally {
            LogUtil.d(TAG, "listNotVerifyCommonInfo finish. commonBeanList size: " + CollectionUtils.size(commonBeanList));
            closeCursor(cursor);
        }
        return commonBeanList;
    }

    /**
     * deleteOverDueNotVerifyCommonInfo：删除存储的已过期的未验证信息，依据数据保留时间
     */
    public static void deleteOverDueNotVerifyCommonInfo(Context context) {
        // The cutoff is now minus the keep duration from StrategyManager. With now at 10,000 ms
        // and a duration of 3,000 ms, rows recorded before 7,000 ms are removed.
        long dataKeepDuration = StrategyManager.getInstance(context).getDataKeepDuration();
        String deleteClause = "record_time" + " <? ";
        String[] deleteArgs = {String.valueOf(System.currentTimeMillis() - dataKeepDuration)};

        // Reading the strategy and getting the resolver happen outside the try, so exceptions
        // there reach the caller; only the delete itself is guarded.
        ContentResolver contentResolver = getContentResolver(context);
        try {
            contentResolver.delete(sCpCommonNotVerifyUri, deleteClause, deleteArgs);
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteOverDueNotVerifyCommonInfo error " + e);
        }
    }

    /**
     * deleteNotVerifyCommonInfo：根据条目id删除这条记录
     *
     * @param commonBean
     */
    public static void deleteNotVerifyCommonInfo(Context context, final CommonBean commonBean) {
        // Deletes by the bean's _id alone; an id that matches no row deletes nothing.
        String deleteClause = "_id" + " =? ";
        String[] deleteArgs = {String.valueOf(commonBean.getColId())};
        ContentResolver contentResolver = getContentResolver(context);
        try {
            contentResolver.delete(sCpCommonNotVerifyUri, deleteClause, deleteArgs);
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteNotVerifyCommonInfo error " + e);
        }
    }

    /**
     * Keeps one row per action id and date. An existing row gets amount added to its stored total
     * and its record time refreshed; otherwise a new row starts at amount. For example, a stored 3
     * plus an amount of 2 becomes 5.
     */
    public static void addUserAction(Context context, int actionId, String date, int amount) {
        LogUtil.d(TAG, "addUserAction start.");
        Cursor cursor = null;
        try {
            // These values serve both branches; the amount column is added only once the branch is
            // known.
            ContentValues values = new ContentValues();
            values.put("action_id", actionId);
            values.put("action_date", date);
            values.put("action_record_time", TimeInfoUtil.getCurrentTime());
            String selection = "action_id" + " = ? AND " +
                    "action_date" + " = ? ";
            String[] selectionArgs = {String.valueOf(actionId), String.valueOf(date)};
            ContentResolver contentResolver = getContentResolver(context);
            cursor = contentResolver.query(sCpUserActionUri, null, selection, selectionArgs, null);
            // A null cursor and a cursor with no rows both fall through to inserting a fresh row.
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is read. The update then writes the new total to
                // every row that matches the same id and date.
                int amountOld = cursor.getInt(cursor.getColumnIndex("action_amount"));
                int amountNew = amountOld + amount;
                values.put("action_amount", amountNew);
                contentResolver.update(sCpUserActionUri, values, selection, selectionArgs);
            } else {
                values.put("action_amount", amount);
                contentResolver.insert(sCpUserActionUri, values);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "addUserAction error " + e);
        } finally {
            closeCursor(cursor);
        }
        LogUtil.d(TAG, "addUserAction finish.");
    }

    /**
     * Returns all user-action rows in ascending _id order. It returns null when the table is empty
     * or the query fails, never an empty list.
     */
    public static LinkedList<UserActionBean> readUserAction(Context context) {
        Cursor cursor = null;
        LinkedList<UserActionBean> statsBeanList = null;
        try {
            cursor = getContentResolver(context).query(sCpUserActionUri, null, null, null,
                    "_id" + " asc");
            // The list is created only once at least one row exists.
            if (cursor != null && cursor.moveToFirst()) {
                statsBeanList = new LinkedList<>();
                do {
                    UserActionBean bean = UserActionBean.switchCursor2Bean(cursor);
                    statsBeanList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return statsBeanList;
    }

    /**
     * Appends one app-start row per call. Unlike addUserAction, nothing is merged, so repeated
     * starts produce repeated rows.
     */
    public static void addAppStart(Context context, String ssoid, String date) {
        LogUtil.d(TAG, "addAppStart start.");
        try {
            ContentValues values = new ContentValues();
            values.put("app_start_ssoid", ssoid);
            values.put("app_start_time", date);
            values.put("app_start_record_time", TimeInfoUtil.getCurrentTime());
            getContentResolver(context).insert(sCpAppStartUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addAppStart error " + e);
        }
        LogUtil.d(TAG, "addAppStart finish.");
    }

    /**
     * Same pattern as readUserAction for app-start rows: ascending _id order, with null when the
     * table is empty or the query fails.
     */
    public static LinkedList<AppStartBean> readAppStart(Context context) {
        Cursor cursor = null;
        LinkedList<AppStartBean> statsBeanList = null;
        try {
            cursor = getContentResolver(context).query(sCpAppStartUri, null, null, null,
                    "_id" + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                statsBeanList = new LinkedList<>();
                do {
                    AppStartBean bean = AppStartBean.switchCursor2Bean(cursor);
                    statsBeanList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return statsBeanList;
    }

    /**
     * 增加特殊应用启动数据
     */
    public static void addSpecialAppStart(Context context, SpecialAppStartBean specialAppStartBean) {
        // The bean's fields are read before the try, so a null bean throws to the caller instead
        // of being logged.
        String ssoid = specialAppStartBean.getSsoid();
        String date = specialAppStartBean.getTime();
        int appId = specialAppStartBean.getAppId();
        LogUtil.d(TAG, "addSpecialAppStart start.");
        try {
            ContentValues values = new ContentValues();
            values.put("special_app_start_ssoid", ssoid);
            values.put("special_app_start_time", date);
            values.put("special_app_start_record_time", TimeInfoUtil.getCurrentTime());
            values.put("special_app_start_appId", appId);
            getContentResolver(context).insert(sCpSpecialAppStartUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addSpecialAppStart error " + e);
        }
        LogUtil.d(TAG, "addSpecialAppStart finish.");
    }

    /**
     * 读取特殊应用启动数据
     */
    public static List<SpecialAppStartBean> readSpecialAppStart(Context context) {
        // Returns all special app-start rows in ascending _id order, or null when there are none
        // or the query fails.
        Cursor cursor = null;
        LinkedList<SpecialAppStartBean> statsBeanList = null;
        try {
            cursor = getContentResolver(context).query(sCpSpecialAppStartUri, null, null, null,
                    "_id" + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                statsBeanList = new LinkedList<>();
                do {
                    SpecialAppStartBean bean = SpecialAppStartBean.switchCursor2Bean(cursor);
                    statsBeanList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return statsBeanList;
    }

    /**
     * The body is stored as text through toString. A null body throws inside the try and is only
     * logged.
     */
    public static void addAppLog(Context context, AppLogBean bean) {
        LogUtil.d(TAG, "addAppLog begin");
        try {
            ContentValues values = new ContentValues();
            values.put("app_log_type", bean.getType());
            values.put("app_log_event_time", bean.getEventTime());
            values.put("app_log_body", bean.getBody().toString());
            getContentResolver(context).insert(sCpAppLogUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addAppLog error " + e);
        }
        LogUtil.d(TAG, "addAppLog finish.");
    }

    /**
     * Returns all app-log rows in ascending _id order, or null when there are none or the query
     * fails.
     */
    public static LinkedList<AppLogBean> readAppLog(Context context) {
        Cursor cursor = null;
        LinkedList<AppLogBean> statsBeanList = null;
        try {
            cursor = getContentResolver(context).query(sCpAppLogUri, null, null, null,
                    "_id" + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                statsBeanList = new LinkedList<>();
                do {
                    AppLogBean bean = AppLogBean.switchCursor2Bean(cursor);
                    statsBeanList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return statsBeanList;
    }

    /**
     * Like addAppLog, but also stores the realtime flag as "1" or "0" and the app_id, with
     * Integer.MAX_VALUE again replaced by the code from ApkInfoUtil.getAppCode.
     */
    public static void addBaseEvent(Context context, BaseEventBean bean, boolean isRealtime) {
        LogUtil.d(TAG, "addBaseEvent begin");
        try {
            ContentValues values = new ContentValues();
            values.put("base_event_type", bean.getType());
            values.put("base_event_event_time", bean.getEventTime());
            values.put("base_event_body", bean.getBody().toString());
            values.put("is_realtime", String.valueOf(isRealtime ? 1 : 0));
            int appId = bean.getAppId();
            int value = (appId == Integer.MAX_VALUE ? ApkInfoUtil.getAppCode(context) : appId);
            values.put("app_id", value);
            getContentResolver(context).insert(sCpBaseEventUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addBaseEvent error " + e);
        }
        LogUtil.d(TAG, "addBaseEvent finish.");
    }

    /**
     * 获取本次可上传的BaseEvent的appId列表
     *
     * @return List<Integer> 允许上传列表
     */
    public static List<Integer> getBaseEventAppIdList(Context context, boolean isRealtime) {
        // Base-event counterpart of getCommonAppIdList: returns the distinct app_ids for the flag
        // in reverse cursor order, and is never null.
        LogUtil.d(TAG, "getCommonTypeList begin");
        List<Integer> appIdList = new LinkedList<>();
        Cursor cursor = null;
        try {
            String[] projection = {"app_id",};
            // GROUP BY rides in the selection text here, just as in getCommonAppIdList.
            String selectionClause = "is_realtime" + " = " + (isRealtime ? "1" : "0")
                    + " GROUP BY (" + "app_id" + ")";
            cursor = getContentResolver(context).query(sCpBaseEventUri, projection, selectionClause, null, null);
            if (cursor != null && cursor.moveToLast()) {
                do {
                    appIdList.add(cursor.getInt(0));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
            LogUtil.d(TAG, "getCommonAppIdList finish. appIdList: " + appIdList);
        }
        return appIdList;
    }

    /**
     * Returns one app's base events for the flag in ascending _id order, so this list runs oldest
     * first, unlike listCommonInfo. It returns null when no rows match or the query fails.
     */
    public static LinkedList<BaseEventBean> readBaseEvent(Context context, int appId, boolean isRealtime) {
        Cursor cursor = null;
        LinkedList<BaseEventBean> statsBeanList = null;
        try {
            String selection = "is_realtime" + " =? AND " + "app_id" + " =?";
            // The flag and appId are bound as text, matching the "1" or "0" written by
            // addBaseEvent.
            String[] selectionArgs = {String.valueOf(isRealtime ? 1 : 0), String.valueOf(appId)};
            cursor = getContentResolver(context).query(sCpBaseEventUri, null, selection, selectionArgs, "_id" + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                statsBeanList = new LinkedList<>();
                do {
                    BaseEventBean bean = BaseEventBean.switchCursor2Bean(cursor);
                    statsBeanList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return statsBeanList;
    }

    /**
     * The type and body are logged before the try, so a null bean throws to the caller; the body
     * is then stored as text through toString.
     */
    public static void addPageVisit(Context context, PageVisitBean bean) {
        LogUtil.d(TAG, "addPageVisit start type,body is: \n " + bean.getType() + " " + bean.getBody());
        try {
            ContentValues values = new ContentValues();
            values.put("page_visit_type", bean.getType());
            values.put("page_visit_event_time", bean.getEventTime());
            values.put("page_visit_body", bean.getBody().toString());
            getContentResolver(context).insert(sCpPageVisitUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addPageVisit error " + e);
        }
        LogUtil.d(TAG, "addPageVisit finish.");
    }

    /**
     * Returns all page-visit rows in ascending _id order, or null when there are none or the query
     * fails.
     */
    public static LinkedList<PageVisitBean> readPageVisit(Context context) {
        Cursor cursor = null;
        LinkedList<PageVisitBean> statsBeanList = null;
        try {
            cursor = getContentResolver(context).query(sCpPageVisitUri, null, null, null,
                    "_id" + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                statsBeanList = new LinkedList<>();
                do {
                    PageVisitBean bean = PageVisitBean.switchCursor2Bean(cursor);
                    statsBeanList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return statsBeanList;
    }

    /**
     * Collapses repeated exceptions. Rows are keyed by the MD5 of the exception text plus the app
     * version, so the same trace on the same version increments a counter instead of adding a row.
     */
    public static void addExcepiton(Context context, ExceptionBean bean) {
        LogUtil.d(TAG, "addExcepiton begin");
        Cursor cursor = null;
        // The bean is read for logging before the try, so a null bean throws to the caller.
        LogUtil.i(TAG, "exception is: \n" + bean.getException());
        try {
            String exception = bean.getException();
            // The hash keeps the lookup key short, while the full text is still stored in
            // exception_body.
            String exceptionMD5 = MD5Util.getMD5String(exception);
            long eventTime = bean.getEventTime();
            String appVersion = bean.getAppVersion();
            ContentValues values = new ContentValues();
            values.put("exception_body", exception);
            values.put("exception_event_time", eventTime);
            values.put("exception_md5", exceptionMD5);
            values.put("exception_app_version", appVersion);
            String selection = "exception_md5" + " =? AND " +
                    "exception_app_version" + " =? ";
            String[] selectionArgs = {exceptionMD5, appVersion};
            ContentResolver contentResolver = getContentResolver(context);
            // No sort order is given; only the first matching row's count is used below.
            cursor = contentResolver.query(sCpExceptionUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A second report of a known trace turns a count of 1 into 2. The update also
                // overwrites the stored event time with the newest one.
                int countOld = cursor.getInt(cursor.getColumnIndex("exception_count"));
                int countNew = countOld + 1;
                values.put("exception_count", countNew);
                contentResolver.update(sCpExceptionUri, values, selection, selectionArgs);
            } else {
                // Used on the first sighting of this text and version pair.
                values.put("exception_count", 1);
                contentResolver.insert(sCpExceptionUri, values);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "addExcepiton error " + e);
        } finally {
            closeCursor(cursor);
        }
        LogUtil.d(TAG, "addExcepiton finish.");
    }

    /**
     * Returns all exception rows in ascending _id order, or null when there are none or the query
     * fails.
     */
    public static LinkedList<ExceptionBean> readException(Context context) {
        Cursor cursor = null;
        LinkedList<ExceptionBean> statsBeanList = null;
        try {
            cursor = getContentResolver(context).query(sCpExceptionUri, null, null, null,
                    "_id" + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                statsBeanList = new LinkedList<>();
                do {
                    ExceptionBean bean = ExceptionBean.switchCursor2Bean(cursor);
                    statsBeanList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return statsBeanList;
    }

    /**
     * Copies the bean's fields into one new row per call; no existing row is looked up or merged.
     */
    public static void addDownloadAction(Context context, DownloadActionBean bean) {
        LogUtil.d(TAG, "addDownloadAction start");
        String network = bean.getNetwork();                                         //网络类型
        int appVersion = bean.getAppVersion();                                      //App版本号
        int eventId = bean.getEventId();                                            //事件ID
        long eventTime = bean.getEventTime();                                       //事件发生时间
        String downSeqId = bean.getDownSeqId();                                     //一次任务的唯一标识
        int preDownStatus = bean.getPreDownStatus();
        int downStatus = bean.getDownStatus();
        int downType = bean.getDownType();                                          //下载类型
        int vipOpen = bean.getVipOpen();                                            //VIP开关状态
        String sourceName = bean.getSourceName();                                   //内容来源
        int sourceVersion = bean.getSourceVersion();                                //来源版本号
        String fileUrl = bean.getFileUrl();                                         //文件下载地址
        long fileSize = bean.getFileSize();                                         //文件总大小
        String fileType = bean.getFileType();                                       //文件类型
        long downTime = bean.getDownTime();                                         /**下载耗费时间*/
        long downSize = bean.getDownSize();                                         /**下载文件大小*/
        long duration = bean.getDuration();                                         //累计时长
        int reason = bean.getReason();                                              /**下载失败原因*/
        String fileName = bean.getFileName();                                       //下载文件的名称 eg, momo.apk
        int isStart = bean.getIsStart();                                            /** 下载动作开关*/

        try {
            ContentValues values = new ContentValues();
            values.put("download_action_network", network);
            values.put("download_action_appversion", appVersion);
            values.put("download_action_eventid", eventId);
            values.put("download_action_eventtime", eventTime);
            values.put("download_action_downseqid", downSeqId);
            values.put("download_action_downstatus", preDownStatus);
            values.put("download_action_predownstatus", downStatus);
            values.put("download_action_downtype", downType);
            values.put("download_action_vipopen", vipOpen);
            values.put("download_action_sourcename", sourceName);
            values.put("download_action_sourceversion", sourceVersion);
            values.put("download_action_fileurl", fileUrl);
            values.put("download_action_filesize", fileSize);
            values.put("download_action_filetype", fileType);
            values.put("download_action_downtime", downTime);
            values.put("download_action_downsize", downSize);
            values.put("download_action_duration", duration);
            values.put("download_action_reason", reason);
            values.put("download_action_filename", fileName);
            values.put("download_action_isstart", isStart);
            getContentResolver(context).insert(sCpDownloadActionUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addDownloadAction error " + e);
        }
        LogUtil.d(TAG, "addDownloadAction finish.");
    }

    /**
     * Returns all download-action rows in ascending _id order, or null when there are none or the
     * query fails.
     */
    public static LinkedList<DownloadActionBean> readDownloadAction(Context context) {
        Cursor cursor = null;
        LinkedList<DownloadActionBean> statsBeanList = null;
        try {
            cursor = getContentResolver(context).query(sCpDownloadActionUri, null, null, null,
                    "_id" + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                statsBeanList = new LinkedList<>();
                do {
                    DownloadActionBean bean = DownloadActionBean.switchCursor2Bean(cursor);

                    statsBeanList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return statsBeanList;
    }

    /**
     * 保存对账记录
     */
    public static void addBalanceCount(Context context, BalanceCountBean bean) {
        // Inserts a new reconciliation row without checking for an existing one with the same
        // start, end and channel. updateBalanceCount is the path that changes an existing row's
        // counts.
        LogUtil.d(TAG, "addBalanceCount begin");
        try {
            ContentValues values = new ContentValues();
            values.put("start_time", bean.getStartTime());
            values.put("end_time", bean.getEndTime());
            values.put("post_count", bean.getPostCount());
            values.put("success_count", bean.getSuccessCount());
            values.put("fail_count", bean.getFailCount());
            values.put("channel", bean.getChannel());
            getContentResolver(context).insert(sCpBalanceUri, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "addBalanceCount error " + e);
        }
        LogUtil.d(TAG, "addBalanceCount finish.");
    }

    /**
     * 获取指定的BalanceCountBean
     */
    public static BalanceCountBean getBalanceCount(Context context, long startTime, long endTime, String channel) {
        // Looks up the row keyed by start time, end time and channel. Only the first match becomes
        // a bean, and null is returned when nothing matches or the query fails.
        LogUtil.d(TAG, "getBalanceCount start. startTime: " + startTime + ", endTime: " + endTime);
        BalanceCountBean bean = null;
        Cursor cursor = null;
        try {
            String selection = "start_time" + " =? AND " +
                    "end_time" + " =? AND " +
                    "channel" + "=?";

            // Times are bound as decimal text, so 1000 becomes "1000".
            String[] selectionArgs = {String.valueOf(startTime), String.valueOf(endTime), channel};

            cursor = getContentResolver(context).query(sCpBalanceUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                bean = BalanceCountBean.createBeanFromCursor(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, String.valueOf(e));
        } finally {
            closeCursor(cursor);
            LogUtil.d(TAG, "getBalanceCount finish. bean: " + bean);
        }
        return bean;
    }

    /**
     * 获取结束时间早于指定时间的所有BalanceCountBean队列
     */
    public static List<BalanceCountBean> getBalanceCountList(Context context, long currentTime) {
        // Returns rows whose end time is before currentTime, oldest end time first. The query
        // sorts descending and the loop walks backwards, so end times 300, 200, 100 come out as
        // 100, 200, 300. The result is never null.
        LogUtil.d(TAG, "getBalanceCountList start. currentTime: " + currentTime);
        List<BalanceCountBean> typeList = new LinkedList<>();
        Cursor cursor = null;
        try {
            String selection = "end_time" + " < ?";
            String[] selectionArgs = {String.valueOf(currentTime)};

            cursor = getContentResolver(context).query(sCpBalanceUri, null, selection, selectionArgs,
                    "end_time" + " desc");
            if (cursor != null && cursor.moveToLast()) {
                do {
                    typeList.add(BalanceCountBean.createBeanFromCursor(cursor));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, String.valueOf(e));
        } finally {
            closeCursor(cursor);
            LogUtil.d(TAG, "getTypeList finish. typeList: " + typeList);
        }
        return typeList;
    }

    /**
     * 清理已上传成功的BalanceCount列表信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void delBalanceCountList(Context context, List<T> beanList) {
        // Delegates to clearUploadedInfoOfTable, which deletes the rows whose _id matches a bean
        // in the list; a null or empty list deletes nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of Balance. start");
        clearUploadedInfoOfTable(context, sCpBalanceUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of Balance. end");
    }

    /**
     * 更新对账记录数
     *
     * @param updateBean
     */
    public static void updateBalanceCount(Context context, BalanceCountBean updateBean) {
        // A null bean returns here before any database work.
        LogUtil.d(TAG, "updateBalanceCount begin.");
        if (updateBean == null) {
            LogUtil.d(TAG, "updateBalanceCount updateBean is null");
            return;
        }
        try {
            // Only the three counters are written. The key columns start_time, end_time and
            // channel select the row and are left unchanged.
            String whereClause = "start_time" + " =? AND " +
                    "end_time" + " =? AND " +
                    "channel" + " =?";

            String[] whereArgs = {String.valueOf(updateBean.getStartTime()), String.valueOf(updateBean.getEndTime()), updateBean.getChannel()};

            ContentValues values = new ContentValues();
            values.put("post_count", updateBean.getPostCount());
            values.put("success_count", updateBean.getSuccessCount());
            values.put("fail_count", updateBean.getFailCount());
            getContentResolver(context).update(sCpBalanceUri, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.e(TAG, String.valueOf(e));
        } finally {
            LogUtil.d(TAG, "updateBalanceCount: finish.");
        }
    }

    /**
     * 清理已上传成功的AppStart信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void clearUploadedInfoOfAppStart(Context context, List<T> beanList) {
        // Deletes the uploaded app-start rows by _id; a null or empty list does nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of AppStart. start");
        clearUploadedInfoOfTable(context, sCpAppStartUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of AppStart. end");
    }

    /**
     * 清理已上传成功的UserAction信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void clearUploadedInfoOfUserAction(Context context, List<T> beanList) {
        // Deletes the uploaded user-action rows by _id; a null or empty list does nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of UserAction. start");
        clearUploadedInfoOfTable(context, sCpUserActionUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of UserAction. end");
    }

    /**
     * 清理已上传成功的 DownloadAction 信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void clearUploadedInfoOfDownloadAction(Context
                                                                                           context, List<T> beanList) {
        // Deletes the uploaded download-action rows by _id; a null or empty list does nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of DownloadAction. start");
        clearUploadedInfoOfTable(context, sCpDownloadActionUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of DownloadAction. end");
    }

    /**
     * 清理已上传成功的 AppLog 信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void clearUploadedInfoOfAppLog(Context
                                                                                   context, List<T> beanList) {
        // Deletes the uploaded app-log rows by _id; a null or empty list does nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of AppLog. start");
        clearUploadedInfoOfTable(context, sCpAppLogUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of AppLog. end");
    }

    /**
     * 清理已上传成功的 BaseEvent 信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void clearUploadedInfoOfBaseEvent(Context
                                                                                       context, List<T> beanList) {
        // Deletes the uploaded base-event rows by _id; a null or empty list does nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of BaseEvent. start");
        clearUploadedInfoOfTable(context, sCpBaseEventUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of BaseEvent. end");
    }

    /**
     * 清理已上传成功的 PageVisit 信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void clearUploadedInfoOfPageVisit(Context
                                                                                       context, List<T> beanList) {
        // Deletes the uploaded page-visit rows by _id; a null or empty list does nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of PageVisit. start");
        clearUploadedInfoOfTable(context, sCpPageVisitUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of PageVisit. end");
    }

    /**
     * 清理已上传成功的 Exception 信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void clearUploadedInfoOfException(Context
                                                                                       context, List<T> beanList) {
        // Deletes the uploaded exception rows by _id; a null or empty list does nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of Exception. start");
        clearUploadedInfoOfTable(context, sCpExceptionUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of Exception. end");
    }

    /**
     * 清理已上传成功的 SpecialAppStart 信息
     *
     * @param specialAppStartBean
     */
    public static <T extends StatisticBean> void clearUploadedInfoOfSpecialAppStart(Context context, T specialAppStartBean) {
        // Accepts a single bean and wraps it in a one-element list, so the shared _id IN (...)
        // delete can be reused.
        LogUtil.d("com.android.statistics", "clear uploaded info of SpecialAppStart. start");
        List<T> beanList = new LinkedList<>();
        beanList.add(specialAppStartBean);
        clearUploadedInfoOfTable(context, sCpSpecialAppStartUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of SpecialAppStart. end");
    }

    /**
     * 清理已上传成功的 CommonInfo 信息
     *
     * @param beanList
     */
    public static <T extends StatisticBean> void clearUploadedCommonInfo(Context
                                                                                 context, List<T> beanList) {
        // Deletes the uploaded rows from the common table (not the not-verified one) by _id; a
        // null or empty list does nothing.
        LogUtil.d("com.android.statistics", "clear uploaded info of CommonInfo. start");
        clearUploadedInfoOfTable(context, sCpCommonUri, beanList);
        LogUtil.d("com.android.statistics", "clear uploaded info of CommonInfo. end");
    }

    private static <T extends StatisticBean> void clearUploadedInfoOfTable
            (Context context, Uri uri, List<T> beanList) {
        // Returning early on an empty list also keeps the builder from producing "_id IN )", since
        // the closing replacement below would otherwise overwrite the opening parenthesis.
        if (beanList == null || beanList.size() == 0) {
            return;
        }
        try {
            // Ids are appended directly rather than bound, giving text such as "_id IN (3,5,9,"
            // before the last comma is replaced.
            StringBuilder whereClause = new StringBuilder("_id" + " IN (");
            for (T t : beanList) {
                whereClause.append(t.getColId()).append(",");
            }
            // replace the trailing comma with the closing parenthesis
            whereClause = whereClause.replace(whereClause.length() - 1, whereClause.length(), ")");
            // With ids 3 and 5 the final clause is "_id IN (3,5)". The selection args are null
            // because the ids are already in the text.
            getContentResolver(context).delete(uri, whereClause.toString(), null);
        } catch (Exception e) {
            // On failure the rows are not removed and the caller is not told.
            LogUtil.e(TAG, String.valueOf(e));
        } finally {
            LogUtil.d(TAG, "updateBalanceCount: finish.");
        }
    }

    /**
     * Skips a null or already closed cursor and logs close errors rather than throwing them, so it
     * can sit in any finally block.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "closeCursor error " + e);
        }
    }

    /**
     * Clears every table listed in DBConstants.TABLES by going to the database directly rather
     * than through the provider.
     */
    public static void delAllTables(Context context) {
        LogUtil.d(TAG, "delCpTables start.");
        try {
            for (String table : DBConstants.TABLES) {
                // Each table's failure is caught inside delAllInfoOfTable, so one failing table
                // does not stop the rest.
                delAllInfoOfTable(context, table);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "delCpTables: " + e);
        }
        LogUtil.d(TAG, "delCpTables end.");
    }

    /**
     * 清空指定表的所有数据
     *
     * @param table
     */
    private static void delAllInfoOfTable
    (Context context, String table) {
        // The lock is held for the whole open, delete and close, so this cannot interleave with
        // the other direct helpers.
        synchronized (DB_LOCK) {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.getSQLiteDatabase(context);
                // A null where clause removes every row in the table.
                db.delete(table, null, null);
            } catch (Exception e) {
                LogUtil.e(TAG, "delAllInfoOfTable: " + e);
            } finally {
                if (db != null) {
                    // Closes the handle from DatabaseHelper once the table has been emptied.
                    db.close();
                }
            }
        }
    }

    /**
     * Inserts one row under DB_LOCK inside its own transaction. It returns the new row id, or -1
     * when the context is null or the insert fails.
     */
    static long insert(Context context, String table, ContentValues values) {
        if (context == null) {
            LogUtil.e(TAG, "the context is null !!!");
            return -1;
        }
        LogUtil.d(TAG, table + " insert start.");
        synchronized (DB_LOCK) {
            SQLiteDatabase db = null;
            long result = -1;
            try {
                db = DatabaseHelper.getSQLiteDatabase(context);
                db.beginTransaction();
                // SQLiteDatabase.insert itself returns -1 on a failed insert rather than throwing.
                result = db.insert(table, null, values);
                // Reached only when nothing above threw; without it, endTransaction rolls the
                // insert back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, table + " insert error" + e);
            } finally {
                if (db != null) {
                    try {
                        // Commits or rolls back depending on whether setTransactionSuccessful ran.
                        // Its own errors are printed, not rethrown, so the result is still
                        // returned.
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d(TAG, table + " insert finish.");
            }
            return result;
        }
    }

    /**
     * Deletes matching rows in a transaction under DB_LOCK and returns the number removed. A
     * result of 0 means no match, a null context or a failure.
     */
    static int delete(Context context, String table, String selection, String[] selectionArgs) {
        if (context == null) {
            LogUtil.e(TAG, "the context is null !!!");
            return 0;
        }
        LogUtil.d(TAG, table + " delete start.");
        synchronized (DB_LOCK) {
            SQLiteDatabase db = null;
            int result = 0;
            try {
                db = DatabaseHelper.getSQLiteDatabase(context);
                db.beginTransaction();

                // A null selection here deletes every row in the table.
                result = db.delete(table, selection, selectionArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, table + " delete error" + e);
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d(TAG, table + " delete finish.");
            }
            return result;
        }
    }

    /**
     * Same transaction and lock pattern for updates. It returns the number of rows changed, or 0
     * on a null context or failure.
     */
    static int update(Context context, String table, ContentValues values, String selection, String[] selectionArgs) {
        if (context == null) {
            LogUtil.e(TAG, "the context is null !!!");
            return 0;
        }
        LogUtil.d(TAG, table + " update start.");
        synchronized (DB_LOCK) {
            SQLiteDatabase db = null;
            int result = 0;
            try {
                db = DatabaseHelper.getSQLiteDatabase(context);
                db.beginTransaction();

                result = db.update(table, values, selection, selectionArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, table + " update error" + e);
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d(TAG, table + " update finish.");
            }
            return result;
        }
    }

    /**
     * Runs the query under DB_LOCK and returns the cursor, or null for a null context or an error.
     * Grouping, having and limit are always null here, and the caller must close the returned
     * cursor.
     */
    static Cursor query(Context context, String table, String[] columns, String selection,
                        String[] selectionArgs, String orderBy) {
        if (context == null) {
            LogUtil.e(TAG, "the context is null !!!");
            return null;
        }
        LogUtil.d(TAG, table + " query start.");
        synchronized (DB_LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = DatabaseHelper.getSQLiteDatabase(context);
                // The transaction ends before the cursor is returned, so rows the cursor loads
                // later are read after the lock is released.
                db.beginTransaction();
                cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, table + " query error" + e);
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d(TAG, table + " query finish.");
            }
            return cursor;
        }

    }


    /**
     * Looks up a class by name after removing every space from the literal. If the lookup throws,
     * System.exit(0) ends the process at once. Because the static initializer calls this method,
     * such a failure happens while this class is loading.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e . S t a t i s t i c s D B H a n d l e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
