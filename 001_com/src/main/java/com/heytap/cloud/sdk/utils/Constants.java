/*
 * Defines the string keys, integer method ids, result strings and module names that the cloud sync
 * SDK uses to label messages, operations and outcomes, grouped into nested holders. Every holder
 * repeats one guard. A static initializer, or in the two interfaces a non-constant field
 * initializer, calls that holder's own checkPkg. checkPkg looks up a class by a name built from a
 * spaced-out literal and ends the JVM through System.exit(0) if the lookup throws an Exception.
 * The String and int fields are compile-time constants, so javac inlines reads of them from other
 * classes, and those reads do not initialize the holder. The guard therefore runs only when a
 * holder is initialized some other way, such as calling checkPkg or reading a non-constant field.
 */
package com.heytap.cloud.sdk.utils;

/**
 * The outer class holds no values of its own; its static block runs checkPkg once, the first time
 * the class is initialized.
 */
public class Constants {
    static {
        // Runs during class initialization, before any later static code in this class; an exit
        // here stops the process before initialization finishes.
        checkPkg();
    }

    /**
     * Public, so callers can also run the lookup directly; each call repeats it rather than
     * keeping a result.
     */
    public static void checkPkg() {
        try {
            // The literal has a space between every character, and replace(" ", "") removes them
            // all before the name reaches Class.forName, which also initializes the named class by
            // default.
            Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s ".replace(" ", ""));
        } catch (Exception e) {
            // Only subclasses of Exception, such as ClassNotFoundException, reach this branch;
            // Errors like ExceptionInInitializerError or LinkageError are not caught and propagate
            // to the caller. Exit status 0 is the normal-termination code.
            System.exit(0);
        }
    }

    /**
     * Keys and numeric ids for messages; as a nested static class it is initialized separately
     * from Constants, so its own static block carries its own guard.
     */
    public static final class MessagerConstants {
        static {
            checkPkg();
        }

        /**
         * Hides the outer checkPkg inside this class, so the unqualified call in the static block
         * above resolves to this version and its own class-name literal.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ M e s s a g e r C o n s t a n t s ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * key
         */
        public static final String KEY_CONFIG = "key_config";
        /**
         * Callers match on the string values, not the field names, so both sides must agree on the
         * exact text; for example KEY_HEYTAP_ACCOUNT is "ht_account".
         */
        public static final String KEY_PACKAGE_VERSION = "package_version";
        public static final String KEY_MODULE_META_DATA_VERSION = "module_meta_data_version";
        public static final String KEY_META_DATA_COUNT = "meta_data_count";
        public static final String KEY_GET_SYNC_DIRECTORY_CONFIG = "get_sync_directory_config";
        public static final String KEY_UPLOAD_STATE = "upload_state";
        public static final String KEY_DOWNLOAD_STATE = "download_state";
        public static final String KEY_SYNC_SEQUENCE = "sync_sequence";
        public static final String KEY_STREAM_ONE_BATCH_UPLOAD_FILES = "stream_one_batch_upload_files";
        public static final String KEY_STREAM_ONE_BATCH_DOWNLOAD_FILES = "stream_one_batch_download_files";
        public static final String KEY_OCR_RECOVERY_SERVER_RESULT_CODE = "ocr_recovery_server_result_code";
        public static final String KEY_SELECT_IMAGE_IDS = "select_image_ids";
        public static final String KEY_CLIENT_OCR_SDK_VERSION = "client_ocr_sdk_version";
        public static final String KEY_SERVER_OCR_SDK_VERSION = "server_ocr_sdk_version";
        public static final String KEY_CLIENT_SCENE_SDK_VERSION = "client_scene_sdk_version";
        public static final String KEY_SERVER_SCENE_SDK_VERSION = "server_scene_sdk_version";
        public static final String KEY_SERVER_SCENE_OCR_VERSION = "server_scene_ocr_version";
        public static final String KEY_DICTIONARY_VERSION = "dictionary_version";
        /**
         * Same text as SyncUrlRule.KEY_URL_DEFAULT_CONFIG, so if both are used as keys in one map
         * or bundle they address the same entry.
         */
        public static final String KEY_URL_DEFAULT_CONFIG = "key_url_default_config";
        public static final String KEY_URL_BACKUP = "key_url_backup";
        public static final String KEY_URL_RECOVERY = "key_url_recovery";
        public static final String KEY_URL_HAS_NEW = "key_url_has_new";
        public static final String KEY_HEYTAP_ACCOUNT = "ht_account";
        public static final String KEY_HANDLE_MSG_RESULT = "handle_msg_result";
        public static final String KEY_HANDLE_MSG_RESULT_MSG = "handle_msg_result_msg";
        public static final String KEY_SYNC_TYPE = "key_sync_type";

        public static final String KEY_SYNC_FILE_PARAMS = "sync_file_params";
        public static final String KEY_SYNC_RESULT = "sync_result";
        public static final String KEY_FILE_PATH = "file_path";
        public static final String KEY_RECOVERY_PROCESS_DATA_TYPE = "recovery_process_data_type";
        public static final String KEY_SYNC_PROGRESS = "sync_progress";
        public static final String KEY_IS_LOCAL_DATA_CLEAR = "is_local_data_clear";
        public static final String KEY_SYNC_MODULE_NAME = "sync_module_name";
        public static final String KEY_NOT_SYNC_META_DATA_COUNT = "not_sync_meta_data_count";
        /**
         * The value is "method_key", which differs from the field name; a lookup must use
         * "method_key".
         */
        public static final String KEY_METHOD_TIME_STAMP = "method_key";
        public static final String KEY_BOOLEAN = "key_boolean";
        public static final String KEY_INT = "key_int";
        public static final String KEY_PUSH_TRANSPARENT_DATA = "key_push_transparent_data";

        /**
         * value
         */
        public static final int ASYNC = 0;

        /**
         * Delivery modes are ASYNC 0, SYNC 1 and SYNC_NOT_FILE 2; these overlap METHOD_ID values 0
         * to 2, so a bare int does not show which set it came from.
         */
        public static final int SYNC = 1;
        public static final int SYNC_NOT_FILE = 2;

        /**
         * 云空间关联数据业务方法id
         */
        public static final int METHOD_ID_BACKUP_START = 0;

        /**
         * TEXT: 获取全部数据方法
         */
        public static final int METHOD_ID_GET_ALL_DATA = 1;

        /**
         * TEXT: 是否有脏数据方法
         */
        public static final int METHOD_ID_HAS_DIRTY_DATA = 2;

        /**
         * TEXT: 增量纯文本主动同步方法
         */
        public static final int METHOD_ID_GET_DIRTY_DATA = 3;

        /**
         * 处理备份结果方法
         */
        public static final int METHOD_ID_PROCESS_BACKUP_RESULT = 4;

        /**
         * 备份结束方法
         */
        public static final int METHOD_ID_BACKUP_END = 5;


        /**
         * 云空间关联数据业务方法id
         * TEXT: 同步恢复开始方法
         */
        public static final int METHOD_ID_RECOVERY_START = 6;

        /**
         * TEXT: 增量纯文本通知恢复方法
         */
        public static final int METHOD_ID_PROCESS_RECOVERY_DATA = 7;

        /**
         * 恢复结束方法
         */
        public static final int METHOD_ID_RECOVERY_END = 8;

        /**
         * 账号状态变更回调接口
         */
        public static final int METHOD_ID_ACCOUNT_LOGIN = 9;
        /**
         * Login and logout share the existing comment above and take consecutive ids 9 and 10.
         */
        public static final int METHOD_ID_ACCOUNT_LOGOUT = 10;

        /**
         * 云空间通用小文件同步开始方法id
         */
        public static final int METHOD_ID_SMALL_BINARY_SYNC_START = 11;

        /**
         * 云空间通用小文件上传同步方法id
         */
        public static final int METHOD_ID_GET_UPLOAD_DATA = 12;
        public static final int METHOD_ID_PROCESS_UPLOAD_RESULT = 13;

        /**
         * 云空间通用小文件获取下载请求数据方法id
         */
        public static final int METHOD_ID_GET_DOWNLOAD_REQUEST_DATA = 14;

        /**
         * 云空间通用小文件保存数据回调方法id
         */
        public static final int METHOD_ID_PROCESS_DOWNLOAD_RESULT = 15;

        /**
         * 云空间通用小文件同步结束方法id
         */
        public static final int METHOD_ID_SMALL_BINARY_SYNC_END = 16;

        /**
         * 云空间关联数据元数量method
         */
        public static final int METHOD_ID_GET_META_DATA_COUNT = 17;

        /**
         * 云空间关联数据元数据版本method
         */
        public static final int METHOD_ID_GET_META_DATA_VERSION = 18;

        /**
         * 场景方法：开启ocr恢复 begin
         */
        public static final int METHOD_ID_OCR_RECOVERY_START = 19;

        /**
         * 场景方法：通知数据 步骤一
         */
        public static final int METHOD_ID_OCR_RECOVERY_PROCESS_DATA = 20;

        /**
         * 场景方法：通知数据 步骤二
         */
        public static final int METHOD_ID_OCR_RECOVERY_END = 21;

        /**
         * 场景方法：开启词典更新 begin
         */
        public static final int METHOD_ID_DICT_UPDATE_START = 22;

        /**
         * 场景方法：开始词典更新 步骤一
         */
        public static final int METHOD_ID_DICT_UPDATE_PROCESS_DATA = 23;

        /**
         * 场景方法：开始词典更新 步骤二
         */
        public static final int METHOD_ID_DICT_UPDATE_END = 24;

        /**
         * 场景方法：终止任务
         */
        public static final int METHOD_ID_CANCEL = 25;

        /**
         * Ids 26 to 28 continue the sequence with no gap after METHOD_ID_CANCEL at 25.
         */
        public static final int METHOD_ID_GET_NOT_SYNC_META_DATA_COUNT = 26;
        public static final int METHOD_ID_ON_IS_LOCAL_DATA_CLEAR = 27;
        public static final int METHOD_ID_ON_SYNC_SWITCH_STATUS_CHANGE = 28;

        /**
         * 获取App授权状态
         */
        public static final int METHOD_ID_GET_APP_AUTHORIZATION_STATUS = 29;

        public static final int METHOD_ID_IS_CAN_CLOSE_SYNC_SWITCH = 30;

        /**
         * app-app 跨应用通信 START
         */

        public static final int METHOD_ID_CLUSTER_RECOVERY_START = 31;
        /**
         * Cluster ids run 31 to 36: three recovery steps followed by three backup steps, then
         * gallery attribute get and set at 37 and 38.
         */
        public static final int METHOD_ID_CLUSTER_RECOVERY_PROCESS_DATA = 32;
        public static final int METHOD_ID_CLUSTER_RECOVERY_END = 33;
        public static final int METHOD_ID_CLUSTER_BACKUP_START = 34;
        public static final int METHOD_ID_CLUSTER_BACKUP_PROCESS_DATA = 35;
        public static final int METHOD_ID_CLUSTER_BACKUP_END = 36;
        public static final int METHOD_ID_CLUSTER_GET_GALLERY_ATTR = 37;
        public static final int METHOD_ID_CLUSTER_SET_GALLERY_ATTR = 38;
        /**
         * The unbroken run ends at 40; ids 41 to 49 are not declared here, and the file-transfer
         * ids resume at 51.
         */
        public static final int METHOD_ID_URL_AND_VERSION = 39;
        public static final int METHOD_ID_ON_CONFIG_INFO = 40;

        /**
         * app-app 跨应用通信 END
         */

        /**
         * 场景方法：文件通知文件上传
         */
        public static final int METHOD_ID_GET_UPLOAD_FILES = 51;

        /**
         * 场景方法：文件上传回调文件上传进度
         */
        public static final int METHOD_ID_ON_UPLOAD_PROGRESS = 52;

        /**
         * 场景方法：文件上传回调结果
         */
        public static final int METHOD_ID_ON_UPLOAD_RESULT = 53;

        /**
         * 场景方法：文件上传回调服务器结果
         */
        public static final int METHOD_ID_ON_UPLOAD_RESULTS = 54;

        /**
         * 场景方法：文件通知文件下载
         */
        public static final int METHOD_ID_GET_DOWNLOAD_FILES = 55;

        /**
         * 场景方法：文件下载回调文件下载进度
         */
        public static final int METHOD_ID_ON_DOWNLOAD_PROGRESS = 56;

        /**
         * 场景方法：文件下载回调结果
         */
        public static final int METHOD_ID_ON_DOWNLOAD_RESULT = 57;

        /**
         * 场景方法：文件下载回调服务器结果
         */
        public static final int METHOD_ID_ON_DOWNLOAD_RESULTS = 58;

        /**
         * 场景方法：更新同步状态
         */
        public static final int METHOD_ID_UPDATE_SYNC_STATE = 59;

        /**
         * 场景方法：前台文件下载回调进度及结果
         */
        public static final int METHOD_ID_ON_FOREGROUND_DOWNLOAD_PROGRESS = 60;
        public static final int METHOD_ID_ON_FOREGROUND_DOWNLOAD_RESULT = 61;

        /**
         * 分享图片文件的获取与通知
         */
        public static final int METHOD_ID_GET_SHARE_IMAGE_FILES = 62;
        public static final int METHOD_ID_NOTIFY_SHARE_IMAGE_FILES = 63;

        /**
         * 透传同步msg
         */
        public static final int METHOD_ID_PUSH_TRANSPARENT = 64;

        /**
         * Declared last but valued 50, which falls in the gap between METHOD_ID_ON_CONFIG_INFO at
         * 40 and METHOD_ID_GET_UPLOAD_FILES at 51, so numeric order does not follow declaration
         * order; for example, id < 50 holds for every id from 0 to 40 and for none from 51 to 64.
         */
        public static final int METHOD_ID_METADATA_END = 50;
    }

    /**
     * String labels for sync direction and scope: full and incremental variants each have a backup
     * and a restore form, while BACKUP and RECOVERY use the word recovery rather than restore.
     */
    public static class SyncType {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ S y n c T y p e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Comparisons against these must use the exact lowercase text, for example "restore_incr"
         * for RESTORE_INCR.
         */
        public static final String BACKUP = "backup";
        public static final String RECOVERY = "recovery";
        public static final String BACKUP_FULL = "backup_full";
        public static final String RESTORE_FULL = "restore_full";
        public static final String BACKUP_INCR = "backup_incr";
        public static final String RESTORE_INCR = "restore_incr";
        public static final String SHARE_ALBUM = "share_album";
    }

    /**
     * Integer form of the two directions, 0 for backup and 1 for recovery, parallel to the String
     * pair BACKUP and RECOVERY in SyncType.
     */
    public static class BaseSyncType {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ B a s e S y n c T y p e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        public static final int BACKUP = 0;
        public static final int RECOVERY = 1;
    }

    /**
     * 恢复时需要根据不同的策略处理服务器数据
     * 本地数据，远端数据或者合并数据
     */
    public static class RecoveryProcessDataType {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ R e c o v e r y P r o c e s s D a t a T y p e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Each value is the same text as its field name, so TYPE_MERGE is the string "TYPE_MERGE";
         * TYPE_DEFAULT is a fourth option beside the local, remote and merge strategies.
         */
        public static final String TYPE_DEFAULT = "TYPE_DEFAULT";

        public static final String TYPE_LOCAL = "TYPE_LOCAL";

        public static final String TYPE_REMOTE = "TYPE_REMOTE";

        public static final String TYPE_MERGE = "TYPE_MERGE";
    }

    /**
     * Operation labels: "syncdelete" is a separate value from "delete", and the two file-transfer
     * entries use the short words "upload" and "download".
     */
    public static class OperationType {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ O p e r a t i o n T y p e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        public static final String ADD = "add";
        public static final String OVERWRITE = "overwrite";
        public static final String UPDATE = "update";
        public static final String DELETE = "delete";
        public static final String SYNCDELETE = "syncdelete";
        /**
         * 文件上传
         */
        public static final String UPLOAD_FILE = "upload";
        /**
         * 文件下载
         */
        public static final String DOWNLOAD_FILE = "download";
    }

    /**
     * Key strings for file sync entries: a file URL, content and an MD5 value.
     */
    public static class FileSyncConstants {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ F i l e S y n c C o n s t a n t s ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
        public static final String FILE_URL = "file_url";
        public static final String CONTENT = "content";
        public static final String MD5 = "md5";
    }

    /**
     * Outcome strings; each is lowercase with underscores, and no two fields in this class share a
     * value, so an equals check matches at most one constant.
     */
    public static class ResultMessage {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ R e s u l t M e s s a g e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * 成功
         */
        public static final String RESULT_SUCCESS = "success";
        /**
         * 出现异常
         */
        public static final String RESULT_FAIL = "fail";
        /**
         * 用户手动取消
         */
        public static final String RESULT_CANCEL = "cancel";
        /**
         * 无流量权限
         */
        public static final String RESULT_TRAFFIC_LIMIT = "traffic_limit";
        /**
         * 网络异常
         */
        public static final String RESULT_NETWORK_ERROR = "network_error";

        /**
         * "network_no_connect" and "network_error" are different strings, so a check for one does
         * not match the other.
         */
        public static final String RESULT_NETWORK_NO_CONNECT = "network_no_connect";
        /**
         * 服务器异常
         */
        public static final String RESULT_SERVER_ERROR = "server_error";
        /**
         * 服务器返回结果无效
         */
        public static final String RESULT_IGNORE_SERVER_RESULT = "ignore_server_result";
        /**
         * 账号未登陆或未绑定手机号等
         */
        public static final String RESULT_AUTH_ERROR = "auth_error";

        /**
         * 电池低电
         */
        public static final String RESULT_LOW_BATTERY = "low_battery";

        /**
         * 网络模式不对
         */
        public static final String RESULT_NETWORK_TYPE_MISMATCH = "network_type_mismatch";

        /**
         * 无权限
         */
        public static final String RESULT_PERMISSION_DENIED = "permission_denied";

        /**
         * 电池处于省电模式
         */
        public static final String RESULT_POWER_SAVING_MODE = "power_saving_mode";

        /**
         * 空间不足
         */
        public static final String RESULT_INSUFFICIENT_SPACE = "insufficient_space";

        /**
         * The "local_" prefix makes this a different value from RESULT_INSUFFICIENT_SPACE, so a
         * match on one never matches the other.
         */
        public static final String RESULT_LOCAL_INSUFFICIENT_SPACE = "local_insufficient_space";

        public static final String RESULT_UNMODIFIED = "unmodified";
        /**
         * 模型升级中
         */
        public static final String RESULT_MODEL_UPGRADING = "model_upgrading";
        /**
         * 恢复时丢弃场景识别数据
         */
        public static final String RESULT_DROP_SCENE_HISTORY = "drop_scene_history";

        /**
         * 恢复时丢弃ocr数据
         */
        public static final String RESULT_DROP_OCR_HISTORY = "drop_ocr_history";
        /**
         * 服务器上无备份数据
         */
        public static final String RESULT_NO_ANY_DATA = "no_any_data";

        public static final String RESULT_BACKUP_INVALID_DATA = "backup_invalid_data";
    }

    /**
     * Three-way status with -1, 0 and 1; only CloseOk is positive and only
     * CloseFailed_DownloadOriginalFile is negative, so a sign test separates the three.
     */
    public static class CloseSyncSwitchType {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ C l o s e S y n c S w i t c h T y p e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        public static final int CloseFailed_DownloadOriginalFile = -1;

        public static final int CloseDefault = 0;

        public static final int CloseOk = 1;
    }

    /**
     * Interfaces cannot have static initializer blocks, so this one uses a field initializer
     * instead; its fields are implicitly public, static and final.
     */
    public interface Module {
        /**
         * Not a compile-time constant because it calls a method, so reading Module.begin$
         * initializes the interface, which runs begin$() and therefore checkPkg; the String
         * constants below do not trigger that, and the field holds true whenever the call returns.
         */
        boolean begin$ = begin$();

        /**
         * Returns true only after checkPkg returns normally; if the lookup fails, the process
         * exits and no value is stored.
         */
        static boolean begin$() {
            checkPkg();
            return true;
        }

        /**
         * An unqualified call inside Module resolves to this method rather than
         * Constants.checkPkg, so the interface's own literal is used, with the same catch-and-exit
         * rule.
         */
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ M o d u l e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * The values do not always match the field names: GALLERY is "album", MSG is "sms" and APP
         * is "app_layout".
         */
        String APP = "app_layout";
        String CONTACT = "contact";
        String CALLLOGS = "calllogs";
        String CALENDAR = "calendar";
        String CLUSTER = "cluster";
        String GALLERY = "album";
        String BOOKMARK = "bookmark";
        String SETTING = "setting";
        String MSG = "sms";
        String NOTE = "note";
        String WIFI = "wifi";
        String NEWS = "news";
        String ALBUM_SHARE = "album_share";
        String RECORD = "record";
        String CALENDAR_SHARE = "calendar_share";
        /**
         * "cal" is distinct from CALENDAR's "calendar" and CALENDAR_SHARE's "calendar_share", so
         * the three do not collide.
         */
        String CALENDAR_QUERY_SERVER = "cal";
        String GALLERY_DIR = "album_dir";
        String AUTHORITY = "authority";
    }

    /**
     * Keys for stored sync endpoints and step versions, using the same field-initializer guard as
     * Module.
     */
    public interface SyncUrlRule {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C o n s t a n t s $ S y n c U r l R u l e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        String KEY_SYNC_BACKUP_STEP_VERSION = "key_sync_backup_step_version";
        String KEY_SYNC_RECOVERY_STEP_VERSION = "key_sync_recovery_step_version";
        String KEY_SYNC_BACKUP_URL = "key_sync_backup_url";
        /**
         * The values keep the spellings "confrim" and "hase", so any stored entry must be read
         * with exactly this text.
         */
        String KEY_SYNC_RECOVERY_CONFRIM_URL = "key_sync_recovery_confrim_url";
        String KEY_SYNC_RECOVERY_HASE_NEW_URL = "key_sync_recovery_hase_new_url";
        String KEY_SYNC_RECOVERY_URL = "key_sync_recovery_url";
        String KEY_URL_DEFAULT_CONFIG = "key_url_default_config";
        String KEY_CLOUD_VERSION = "key_cloud_version";
        /**
         * Short step-version codes: one backup code, Bv1, and two recovery codes, Rv1 and Rv2.
         */
        String KEY_SYNC_BACKUP_STEP_V1 = "Bv1";
        String KEY_SYNC_RECOVERY_STEP_V1 = "Rv1";
        String KEY_SYNC_RECOVERY_STEP_V2 = "Rv2";
    }
}
