/*
 * Holds the string constants shared with the cloud module for the album's on-device AI features.
 * These are the broadcast actions that CloudAiSyncManager sends, the intent extra naming the
 * sending app, and the key names and trigger-type values for cluster uploads. Every field is a
 * compile-time constant, so another class that reads one gets the value inlined and does not
 * initialize this class or run its static check.
 */
package com.heytap.cloud.sdk.ocr;

/**
 * 相册端侧AI能力（OCR、图片识别、聚类）的常量
 *
 */
public class AlbumAIConstants {
    /**
     * Action strings identifying the three agent modules: OCR, clustering and dictionary.
     */
    public static final String AGENT_ACTION_OCR = "com.heytap.cloud.HEYTAP_OCR_MODULE";
    public static final String AGENT_ACTION_CLUSTER = "com.heytap.cloud.HEYTAP_CLUSTER_MODULE";
    public static final String AGENT_ACTION_DICT = "com.heytap.cloud.HEYTAP_DICT_MODULE";

    /** 通知cloud模块更新本地字典表 */
    public static final String ACTION_UPDATE_DICTIONARY_DATA = "com.heytap.cloud.action.UPDATE_DICTIONARY_DATA";
    /** 通知cloud模块更新本地场景识别表 */
    public static final String ACTION_UPDATE_SCENE_OCR_DATA = "com.heytap.cloud.action.UPDATE_SCENE_OCR_DATA";
    /** 通知cloud模块初始化本地通知请求通道 */
    public static final String ACTION_REQUEST_REQUEST_TRIGGER = "heytap.intent.action.gallery3d.FACE_CLUSTER_REQUEST_TRIGGER";
    /** 通知cloud模块拉取本地聚类数据到云端 */
    public static final String ACTION_REQUEST_RESULT_TRIGGER = "heytap.intent.action.gallery3d.FACE_CLUSTER_RESULT_TRIGGER";

    /** 从哪个App启动 */
    public static final String INTENT_FROM_APP = "from_app";

    /** attr:属性键 */
    public static final String ATTR_KEY = "attr_key";
    /** attr:属性值 */
    public static final String ATTR_VALUE = "attr_value";

    /** 上云聚类结果表当前版本 */
    public static final String CLUSTER_VERSION = "version";
    /** 图片库总数 */
    public static final String CLUSTER_TOTAL_COUNT = "total_count";
    /** 每一页的上传量 */
    public static final String CLUSTER_PER_PAGE_COUNT = "per_page_count";
    /** 进入人脸图集的时间 */
    public static final String CLUSTER_ENTER_FACE_ALBUM_SET_TIME = "enter_face_album_set_time";
    /** 确认人脸的时间 */
    public static final String CLUSTER_MANUAL_FACE_TIME = "manual_face_time";
    /** 人脸SDK版本号 */
    public static final String CLUSTER_FACE_SDK_VERSION = "face_sdk_version";
    /** 是否继续发起剩余上传。true:继续发起剩余上传，false:终止 */
    public static final String CLUSTER_CONTINUE_NEXT_STEP = "continue_next_step";
    /** 最小增量更新量的配置 */
    public static final String CLUSTER_CONFIG_MIN_INCREMENT_NUM = "config_min_increment_num";
    /** 最小上传量的配置 */
    public static final String CLUSTER_CONFIG_UPLOAD_LIMIT = "config_upload_limit";
    /** 触发上传方式：定时 */
    public static final String CLUSTER_TYPE_ALARM = "alarm";
    /** 触发上传方式：增量 */
    public static final String CLUSTER_TYPE_SPAN = "span";
    /** 触发上传方式：推送 */
    public static final String CLUSTER_TYPE_PUSH = "push";
    /** 触发上传方式 */
    public static final String CLUSTER_TYPE = "type";

    static {
        // Runs checkPkg when the class is initialized, which happens on first use of a member that
        // is not inlined, such as checkPkg itself.
        checkPkg();
    }

    /**
     * 类名无法解析时退出进程
     */
    public static void checkPkg() {
        try {
            // Spaces are removed so the lookup is for this class's own fully qualified name.
            Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . A l b u m A I C o n s t a n t s "
                    .replace(" ", ""));
        } catch (Exception e) {
            // Ends the whole process with status 0 if the lookup fails, instead of letting the
            // exception propagate.
            System.exit(0);
        }
    }

}
