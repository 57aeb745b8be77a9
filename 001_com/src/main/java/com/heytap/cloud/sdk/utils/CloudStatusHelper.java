package com.heytap.cloud.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.util.HashMap;
import java.util.Map;

public class CloudStatusHelper {
    public static final String TAG = "CloudStatusHelper";
    private static final String AUTHORITY = "ocloudstatus";
    private static final String CONTENT_URI = "content://ocloudstatus";
    private static final String METHOD_GET_CLOUD_STATUS = "get_cloud_status";
    /**
     * 查询指定的多个key时使用，结果通过结果Bundle.getInt(key)获取。
     */
    private static final String PARAMS_QUERY_SELECT = "query_select";
    /**
     * 查询模块下的所有key时使用，结果中的key列表通过结果Bundle.getStringArray("key")获取。
     */
    private static final String PARAMS_QUERY_ALL = "query_all";
    /**
     * Bundle extra used for the requested key or key array and, in queryAll's reply, for the
     * returned key list.
     */
    private static final String PARAMS_KEY = "key";
    private static final String PARAMS_MODULE = "module";
    private static final String PARAMS_SWITCH_VALUE = "switch_value";
    private static final String MODULE_COMMON = "common";
    /**
     * Returned for invalid input or a provider error, and used as the default for keys missing
     * from a multi-key reply.
     */
    private static final int ILLEGAL_RESULT = -1;

    static {
        checkPkg();
    }

    /**
     * <pre>
     * 期望用于：同步场景。同步场景下，通常只关注同步点『开关』的状态，其他的状态都是辅助的，因此只能是某个模块的某一项状态
     *  比如说：为了查询云能不能同步，查询相册『云相册同步』开关的状态（关、开、处理中），可以使用下面的调用方式
     *  CloudStatusHelper.query(this, "album", CloudStatusHelper.Key.SYNC_SWITCH)
     *</pre>
     *
     * @param module 模块名；查询登录、空间状态时不传给云
     * @param key    模块下的某个状态值。定义在{@link Key}中
     * @return 满足条件的状态值
     * Illegal Result=-1，比如context、key为空、null或查询出错
     */
    public static int query(Context context, String module, String key) {
        // An empty key is rejected because the reply value is looked up under that same key.
        if (context == null || TextUtils.isEmpty(key)) {
            CloudLogUtils.e(TAG, "query context null or key null");
            return ILLEGAL_RESULT;
        }
        // All queries target the same path; the provider tells the single, selected and all forms
        // apart by the arg passed to call.
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return ILLEGAL_RESULT;
        }
        Bundle bundle = new Bundle();
        // Login and space are not per-module, so no module is sent for them: query(ctx, "album",
        // Key.LOGIN) sends only key=key_login_state.
        if (!key.equals(Key.LOGIN) && (!key.equals(Key.SPACE))) {
            bundle.putString(PARAMS_MODULE, module);
        }
        bundle.putString(PARAMS_KEY, key);
        ContentResolver contentResolver = context.getContentResolver();
        Bundle result = null;
        try {
            // A null arg selects the single-key form. Exceptions, for example when no provider
            // answers for the authority, are mapped to -1.
            result = contentResolver.call(uri, METHOD_GET_CLOUD_STATUS, null, bundle);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "query error : " + e.getMessage());
            return ILLEGAL_RESULT;
        }
        int value = ILLEGAL_RESULT;
        if (result != null) {
            // Bundle.getInt(key) without a default gives 0, not -1, when the reply lacks the key,
            // so only a null reply yields -1 here.
            value = result.getInt(key);
        }
        CloudLogUtils.d(TAG, "query value : " + value);
        return value;
    }

    /**
     * <pre>
     * 期望用于：同步场景。同步场景下，通常只关注同步点『开关』的状态，其他的状态都是辅助的，支持多种状态查询
     * 比如为了查询相册的状态，来决定显示哪些UI元素，用此接口，推荐一次一个模块
     *</pre>
     *
     * @param module 模块名
     * @param keys   多个状态，定义在{@link Key}中
     * @return 返回结果是一个Map，key为入参中的key，value为对应key下（模块）的值，缺省为-1；
     * 查询出错或参数无效时返回null
     */
    public static Map<String, Integer> query(Context context, String module, String[] keys) {
        // A null or empty array gets null rather than an empty map, the same as a provider error.
        if (context == null || keys == null || keys.length <= 0) {
            CloudLogUtils.e(TAG, "query params invalidate");
            return null;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // The whole array goes under the same "key" extra that the single form uses for one
        // string.
        bundle.putStringArray(PARAMS_KEY, keys);
        bundle.putString(PARAMS_MODULE, module);
        ContentResolver contentResolver = context.getContentResolver();
        Bundle result = null;
        try {
            result = contentResolver.call(uri, METHOD_GET_CLOUD_STATUS, PARAMS_QUERY_SELECT, bundle);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "query error : " + e.getMessage());
            return null;
        }
        Map<String, Integer> resultMap = null;
        // A null reply Bundle gives a null map, so callers cannot tell it apart from an error.
        if (result != null) {
            // Empty entries are skipped and duplicates collapse, so the map can have fewer entries
            // than keys. With keys {"a", "", "b"} and a reply holding only a=1, the result is
            // {a=1, b=-1}.
            resultMap = new HashMap<>(keys.length);
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    int value = result.getInt(key, ILLEGAL_RESULT);
                    CloudLogUtils.d(TAG, " query result key :" + key + " value:" + value);
                    resultMap.put(key, value);
                }
            }
        }
        return resultMap;
    }

    /**
     * <pre>
     *     获取一个模块下的所有状态
     *</pre>
     *
     * @param context 上下文
     * @param module  模块名
     * @return 返回结果是一个Map，key为云返回的状态key，value为对应key下（模块）的值，缺省为-1；
     * 查询出错或参数无效时返回null
     */
    public static Map<String, Integer> queryAll(Context context, String module) {
        // Unlike query, a module is required here, because the module alone selects which keys are
        // returned.
        if (context == null || TextUtils.isEmpty(module)) {
            CloudLogUtils.e(TAG, "query params invalidate");
            return null;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_MODULE, module);
        ContentResolver contentResolver = context.getContentResolver();
        Bundle result = null;
        try {
            result = contentResolver.call(uri, METHOD_GET_CLOUD_STATUS, PARAMS_QUERY_ALL, bundle);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "queryAll error : " + e.getMessage());
            return null;
        }
        Map<String, Integer> resultMap = null;
        if (result != null) {
            // Any non-null reply gives at least an empty map, even when the provider sends no key
            // list.
            resultMap = new HashMap<>();
            // The provider lists its key names under "key" and puts each value under its own name
            // in the same Bundle.
            String[] keys = result.getStringArray(PARAMS_KEY);
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        int value = result.getInt(key, ILLEGAL_RESULT);
                        CloudLogUtils.d(TAG, " query result key :" + key + " value:" + value);
                        resultMap.put(key, value);
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * 注册某个模块及公共(common)状态的变化通知
     *
     * @param context  上下文
     * @param module   用于注册 达到通知目的的模块名
     * @param callback 检测到数据库变化将通过此回调通知，用于业务方处理
     * @return 是否注册成功
     */
    public static boolean registerCloudStatusChange(Context context, String module,
                                                    CloudStatusObserver callback) {
        // The module is required because it forms the first observed path.
        if ((context == null) || TextUtils.isEmpty(module) || (callback == null)) {
            return false;
        }
        CloudLogUtils.d(TAG, "registerCloudStatusChange pkgName:" + context.getPackageName());
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        Uri firstPathUri = Uri.withAppendedPath(Uri.parse(CONTENT_URI), module);
        Uri lastPathUri = Uri.withAppendedPath(Uri.parse(CONTENT_URI), MODULE_COMMON);
        try {
            contentResolver.registerContentObserver(firstPathUri, true, callback);
            contentResolver.registerContentObserver(lastPathUri, true, callback);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "registerCloudStatusChange error : " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 反注册
     */
    public static boolean unRegisterCloudStatusChange(Context context, CloudStatusObserver callback) {
        if ((context == null) || (callback == null)) {
            return false;
        }
        CloudLogUtils.d(TAG, "unRegisterCloudStatusChange pkgName:" + context.getPackageName());
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        try {
            // unregisterContentObserver removes the observer from every URI it was registered on,
            // so one call undoes both registrations.
            contentResolver.unregisterContentObserver(callback);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "unRegisterCloudStatusChange error : " + e.getMessage());
            return false;
        }
        return true;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C l o u d S t a t u s H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * 云状态变化的观察者，将变化的Uri路径回调给业务方
     */
    public static abstract class CloudStatusObserver extends ContentObserver {
        static {
            checkPkg();
        }

        /**
         * The handler decides which thread delivers onChange; ContentObserver with a null handler
         * calls it on the notifying thread.
         */
        public CloudStatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Only the Uri form is overridden, and it hands the changed path, such as
            // "/album/sync", to the subclass to match against NotifyPath.
            super.onChange(selfChange, uri);
            onChange(uri.getPath());
        }

        /**
         * Receives the changed Uri's path, not the full Uri, so subclasses compare against
         * NotifyPath strings.
         */
        public abstract void onChange(String path);

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C l o u d S t a t u s H e l p e r $ C l o u d S t a t u s O b s e r v e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    interface NotifyKeyword {
        /**
         * These words match the last segment of the NotifyPath entries, such as "sync" in
         * "/album/sync".
         */
        String LOGIN = "login";
        String SPACE = "space";
        String HEALTH = "health";
        String SYNC_SWITCH = "sync";
        String BIG_FILE = "bigFile";
        String SHARE = "share";
        String RESULT = "result";
        String METADATA_RESULT = "metadata_result";
        String SLIMMING = "slimming";

        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C l o u d S t a t u s H e l p e r $ N o t i f y K e y w o r d ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface NotifyPath {
        /**
         * Each path has the form /<module>/<keyword>; login and space live under the common module
         * that every registration also observes.
         */
        String LOGIN = "/common/login";
        String SPACE = "/common/space";
        /*相册部分状态的path*/
        String GALLERY_SYNC = "/album/sync";
        String GALLERY_SHARE = "/album/share";
        String GALLERY_BIG_FILE = "/album/bigFile";
        String GALLERY_RESULT = "/album/result";
        String GALLERY_METADATA_RESULT = "/album/metadata_result";
        String GALLERY_SLIMMING = "/album/slimming";
        /*录音部分状态的path*/
        String RECORD_SYNC = "/record/sync";
        String RECORD_RESULT = "/record/result";
        String RECORD_METADATA_RESULT = "/record/metadata_result";

        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C l o u d S t a t u s H e l p e r $ N o t i f y P a t h ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 可查询的状态key
     */
    public interface Key {
        /**
         * Each value is both the key sent to the provider and the Bundle key its int reply is read
         * from; query treats LOGIN and SPACE as module-independent.
         */
        String LOGIN = "key_login_state";
        String SPACE = "key_space_state";
        String SYNC_RESULT = "key_sync_result_code";
        String SYNC_SWITCH = "key_sync_switch_state";
        String GALLERY_BIGFILE_THRESHOLD = "key_big_file_threshold";
        String GALLERY_BACKUP_FILE = "key_gallery_backup_file";
        String GALLERY_SHARE_ALBUM = "key_gallery_share_album";
        String GALLERY_SLIMMING = "key_gallery_slimming";
        /*相册状态码*/
        String METADATA_RESULT = "key_sync_metadata_code";
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C l o u d S t a t u s H e l p e r $ K e y ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
