/*
 * Holds the key names shared by the JSON builders: head and body envelope keys, device and
 * identity fields, event fields, and OID request fields. The interface also defines a field,
 * begin$, whose initializer calls checkPkg.
 */
package com.heytap.statistics.provider;

/**
 * 协议key
 *
 */
public interface PackJsonKey {

    /**
     * Top-level envelope keys; each payload is {"head": ..., "body": ...}.
     */
    public static final String HEAD = "head";
    public static final String BODY = "body";

    public static final String SDK_VERSION = "sdkVersion";
    public static final String APP_PACKAGE = "appPackage";

    public static final String APP_NAME = "appName";
    public static final String GUID = "guid";
    public static final String DUID = "duid";
    public static final String OUID = "ouid";
    public static final String IMEI = "imei";

    public static final String MULTI_USER_ID = "multi_user_id";

    /**
     * Sent in place of imei for European devices below Android Q.
     */
    public static final String CLIENT_ID = "clientID";

    public static final String POST_TIME = "postTime";
    public static final String OS_VERSION = "osVersion";
    public static final String BRAND = "brand";
    public static final String ACCESS = "access";
    public static final String ROM_VERSION = "romVersion";
    public static final String MODEL = "model";
    public static final String CLIENT_TIME = "clientTime";
    public static final String REGION = "region";
    public static final String CHANNEL = "channel";
    public static final String ANDROID_VERSION = "androidVersion";
    public static final String SSOID = "ssoid";
    public static final String CARRIER = "carrier";
    public static final String APP_ID = "appId";
    public static final String APP_VERSION = "appVersion";


    // 以下属于body部分EventInfo
    public static final String EVENT_ID = "eventID";
    public static final String EVENT_TAG = "eventTag";
    public static final String EVENT_TIME = "eventTime";
    public static final String DURATION = "duration";
    public static final String NETWORK = "network";

    public static final String EVENT_COUNT = "eventCount";

    /**
     * logMap holds the char-separated key/value string built in getCommonBody.
     */
    public static final String LOG_MAP = "logMap";
    public static final String LOG_TAG = "logTag";

    // oid json
    public static final String OID = "id";
    public static final String TS = "ts";
    public static final String INFO = "info";
    public static final String BOARD = "board";

    // 接口初始化时执行包校验
    boolean begin$ = begin$();

    static boolean begin$() {
        // Runs the class lookup as a side effect; the returned true is only the value stored in
        // begin$.
        checkPkg();
        return true;
    }

    static void checkPkg() {
        // Removes the spaces from the literal and loads the class by that name; if loading throws,
        // System.exit(0) ends the process.
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . p r o v i d e r . P a c k J s o n K e y".replace(
                    " ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
