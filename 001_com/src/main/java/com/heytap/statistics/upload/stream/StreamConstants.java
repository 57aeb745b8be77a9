/*
 * Holds the integer task codes shared by the binder caller and the switch in UploadService. Only
 * the int crosses the process boundary, so both sides must agree on every value.
 */
package com.heytap.statistics.upload.stream;

/**
 * 跨进程通信常量
 */

public class StreamConstants {

    static {
        // Runs the lookup-or-exit check when StreamConstants is initialised.
        checkPkg();
    }

    /**
     * Removes the spaces from the literal and loads that class. If the lookup throws, the process
     * exits.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . S t r e a m C o n s t a n t s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * The codes are the distinct values 1 through 12. UploadService sends any other value to its
     * default branch, which does nothing. These are compile-time constants, so callers that use
     * them inline the numbers and do not initialise this class.
     */
    public final static class CallAidlMethodCode {

        /**
         * 上传任务描述
         */
        public static final int TASK_TYPE_UPLOAD = 1;

        /**
         * 立即上传
         */
        public static final int TASK_TYPE_UPLOAD_NOW = 2;

        /**
         * 更新oid
         */
        public static final int TASK_TYPE_UPDATE_OID = 3;

        /**
         * 更新record，用于记录上传
         */
        public static final int TASK_TYPE_RECORD = 4;

        /**
         * debug模式
         */
        public static final int TASK_TYPE_DEBUG = 5;

        /**
         * 自杀
         */
        public static final int TASK_TYPE_KILL = 6;

        /**
         * 秘钥推送
         */
        public static final int TASK_TYPE_UPDATE_KEY = 7;

        /**
         * 更新ssoid
         */
        public static final int TASK_TYPE_UPDATE_SSOID = 8;

        /**
         * 更新发送间隔时间
         */
        public static final int TASK_TYPE_UPDATE_BAL_SPACE = 9;

        /**
         * 切换环境
         */
        public static final int TASK_TYPE_CHANGE_ENV = 10;


        /**
         * 域名
         */
        public static final int TASK_TYPE_UPDATE_HOST_NAME = 11;

        /**
         * 更新open id
         */
        public static final int TASK_TYPE_UPDATE_OPEN_ID = 12;

        static {
            // Runs the check only if something actually initialises this nested class.
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . S t r e a m C o n s t a n t s $ C a l l A i d l M e t h o d C o d e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

}
