/*
 * Shared constants: bundle keys, string fragments that CloudBaseUtils.getOldPkg joins into a
 * package name, result code strings and a message id. The outer class and both nested classes run
 * checkPkg from a static initializer when first loaded.
 */
package com.heytap.cloud.sdk.base;

public class CloudSdkConstants {

    public static final String KEY_CURRENT_PACKAGE_NAME = "key_current_package_name";
    public static final String KEY_CLOUD_INFO_REQUEST = "key_cloud_info_request";
    public static final String KEY_CLOUD_INFO_RESULT = "key_cloud_info_result";

    /**
     * FUNCTION, SEPARATOR, DOMAIN, RO and SO are only fragments; getOldPkg reverses SO + RO and
     * joins the pieces.
     */
    public static final String FUNCTION = "cloud";
    public static final String SEPARATOR = ".";
    public static final String DOMAIN = "com";
    public static final String RO = "roloc";
    public static final String SO = "so";
    public static final String HT_CLOUD_PACKAGE_NAME = "com.heytap.cloud";

    static {
        checkPkg();
    }

    public CloudSdkConstants() {
    }

    /**
     * Result status values exchanged as plain strings.
     */
    public static class ResultCode {

        public static final String SUCCESS = "SUCCESS";
        public static final String FAILED = "FAILED";
        public static final String CANCEL = "CANCEL";

        public static final String UNSUPPORTED = "UNSUPPORTED";
        public static final String TOKEN_INVALID = "TOKEN_INVALID";

        static {
            checkPkg();
        }

        public ResultCode() {
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . b a s e . C l o u d S d k C o n s t a n t s $ R e s u l t C o d e ".replace(" ", ""));
            } catch ( Exception ignored ) {
                System.exit(0);
            }
        }
    }

    /**
     * Integer message ids.
     */
    public static class MessageId {

        public static final int CLOUD_GET_MODULE_SWITCH_STATE = 118001;

        static {
            checkPkg();
        }

        public MessageId() {
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . b a s e . C l o u d S d k C o n s t a n t s $ M e s s a g e I d ".replace(" ", ""));
            } catch ( Exception ignored ) {
                System.exit(0);
            }
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . b a s e . C l o u d S d k C o n s t a n t s ".replace(" ", ""));
        } catch ( Exception ignored ) {
            System.exit(0);
        }
    }
}
