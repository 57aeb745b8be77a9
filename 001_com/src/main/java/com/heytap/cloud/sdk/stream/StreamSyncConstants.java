/*
 * Groups the int codes used by stream sync into three nested holders: overall sync results, biz
 * call method codes and per-file states. The groups reuse the same numbers, so a code only has
 * meaning once you know its group. For example, 2 is RESULT_CANCEL in SyncReuslt but
 * FILE_STATE_SUCCESS in FileSyncReuslt. Each class, nested ones included, runs checkPkg in a
 * static block. These fields are compile-time constants, though, and under Java's rules reading
 * them does not initialize the class.
 */
package com.heytap.cloud.sdk.stream;

public class StreamSyncConstants {
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . S t r e a m S y n c C o n s t a n t s "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    static {
        checkPkg();
    }
    public static final class SyncReuslt {
        public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . S t r e a m S y n c C o n s t a n t s $ S y n c R e u s l t "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
        static {
            checkPkg();
        }
        /**
         * Codes run consecutively from 0 to 21 and then jump to 23, so no name in this group maps
         * to 22.
         */
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_FAIL = 1;
        public static final int RESULT_CANCEL = 2;
        public static final int RESULT_SERVER_ERROR = 3;
        public static final int RESULT_NETWORK_NO_CONNECT = 4;
        public static final int RESULT_NETWORK_ERROR = 5;
        public static final int RESULT_INSUFFICIENT_SPACE = 6;
        /**
         * 7 through 13 name reasons a sync could not proceed, while 0 through 6 are general
         * outcomes.
         */
        public static final int RESULT_AUTH_ERROR = 7;//认证失败
        public static final int RESULT_PERMISSION_DENIED = 8;//权限问题
        public static final int RESULT_POWER_SAVING_MODE = 9;//省电模式
        public static final int RESULT_LOW_BATTERY = 10;//电量低
        public static final int RESULT_LOCAL_INSUFFICIENT_SPACE = 11;//本地存储空间不足
        public static final int RESULT_TRAFFIC_LIMIT = 12;//超出流量限制
        public static final int RESULT_NETWORK_TYPE_MISMATCH = 13;//网络类型不匹配
        public static final int RESULT_RECOVERY_META_DATA_START = 14;//开始获取元数据
        public static final int RESULT_RECOVERY_META_DATA_SUCCESS = 15;//获取元数据成功
        public static final int RESULT_RECOVERY_META_DATA_FAIL = 16;//获取元数据失败
        public static final int RESULT_SPEED_LIMIT = 17;//超出网络限制速度
        public static final int RESULT_TEMPERATURE_HIGH = 18;//温度过高
        public static final int RESULT_BATTERY_CONSUME_TOO_MUCH = 19;//电量消耗过多
        /**
         * Both 20 and 21 report stages of a recovery in progress rather than its end.
         */
        public static final int RESULT_RECOVERING_FROM_SERVER = 20;//正在从存储服务恢复
        public static final int RESULT_RECOVERING_2_APP = 21;//正在恢复到应用
        public static final int RESULT_TOP_SCREEN_FULL = 23;//顶导screen满的场景
    }

    public static final class BizCallAidlMethodCode {
        public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . S t r e a m S y n c C o n s t a n t s $ B i z C a l l A i d l M e t h o d C o d e "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
        static {
            checkPkg();
        }
        /**
         * Method codes run from 21 through 33 with no gaps. They overlap SyncReuslt values, so for
         * example 21 is both METHOD_CODE_backup and RESULT_RECOVERING_2_APP, and 22 is
         * METHOD_CODE_recovery here.
         */
        public static final int METHOD_CODE_backup = 21;
        public static final int METHOD_CODE_recovery = 22;
        public static final int METHOD_CODE_downloadForegroundFiles = 23;
        public static final int METHOD_CODE_cancelDownloadFiles = 24;
        public static final int METHOD_CODE_isLogin = 25;
        public static final int METHOD_CODE_login = 26;
        public static final int METHOD_CODE_resign = 27;
        public static final int METHOD_CODE_isSupport = 28;
        public static final int METHOD_CODE_getSyncDirectoryConfig = 29;
        public static final int METHOD_CODE_cancelUploadFiles = 30;
        public static final int METHOD_CODE_recoveryFromError = 31;
        /**
         * The sequence codes, 32 and 33, are distinct from plain recovery at 22 and plain backup
         * at 21.
         */
        public static final int METHOD_CODE_recoverySequence = 32;
        public static final int METHOD_CODE_backupSequence = 33;
    }

    public static final class FileSyncReuslt {
        public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . S t r e a m S y n c C o n s t a n t s $ F i l e S y n c R e u s l t "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
        static {
            checkPkg();
        }
        /**
         * File states start at 2 and run to 8, so 0 and 1 have no name in this group. The three
         * cancel variants, 4 to 6, are kept apart so callers can tell each kind of cancel from the
         * others.
         */
        public static final int FILE_STATE_SUCCESS = 2;
        public static final int FILE_STATE_FAIL = 3;
        public static final int FILE_STATE_CANCEL = 4;
        public static final int FILE_STATE_MANUAL_CANCEL = 5;
        public static final int FILE_STATE_PAUSE_CANCEL = 6;
        public static final int FILE_STATE_NO_SPACE = 7;
        public static final int FILE_STATE_NOT_FOUNT = 8;
    }
}
