/*
 * Collects the numeric result codes that the network layer compares against server replies.
 * NetExcuteHelper.updateServerConfig reads CODE_SUCCESS and CODE_NOT_MODIFIED: 200 applies new
 * config, and both 200 and 304 count as a successful update.
 */
package com.heytap.statistics.net;

public class ServerConstants {
    public static final int CODE_INVALID_OID = 430;
    public static final int CODE_NET_BLOCK = 503;
    public static final int CODE_NOT_MODIFIED = 304;
    public static final int CODE_SUCCESS = 200;
    /**
     * 1001 is a success value separate from 200; updateServerConfig accepts only 200 and 304.
     */
    public static final int CODE_SUCCESS_OLD = 1001;
    public static final int COMPRESSED_PACKAGE_IS_EMPTY = 10001;
    public static final int DECOMPRESSION_FAILED = 11001;
    public static final int HTTP_CONTENT_IS_EMPTY = 8001;
    public static final int INVALID_HOST = 4001;
    public static final int INVALID_URL = 7001;
    public static final int JSON_FORMAT_ERROR = 12001;
    public static final int NO_HOST_FONND = 3001;
    public static final int NO_URL_FONND = 6001;
    public static final int POST_METHOD_EXCEPTED = 5001;
    public static final int REQUEST_CONTENT_TOO_LARGE = 9001;
    public static final int REQUEST_IS_NULL = 2001;
    public static final int SECRET_KEY_OUTDATE = 440;
    public static final int SERVER_BUSY = 13001;
    public static final int UNDEFINED_ERROR = 99001;

    static {
        // These fields are constant primitives, so reading them from another class does not
        // initialize this class. This check therefore runs only when ServerConstants is loaded in
        // some other way.
        checkPkg();
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . n e t . S e r v e r C o n s t a n t s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
