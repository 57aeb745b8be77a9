/*
 * Holds the string keys for feed settings, such as request intervals, page size and the guide-card
 * hide flags, plus the key for the last request time. Loading the class also runs the class-name
 * check.
 */
package com.heytap.iflow.constant;

public class ConfigConstant {

    public static final String KEY_SETTING_CONFIG = "setting_config";

    // 请求配置文件的时间间隔
    public static final String KEY_REQUEST_CONFIG_DURING = "requestConfigDuring";

    // 信息流请求时间间隔
    public static final String KEY_REQUEST_NEWS_LIST_DURING = "requestNewsListDuring";

    // 信息流列表上拉刷新的间隔
    public static final String KEY_PULL_LIST_VIEW_DURING = "pullListViewDuring";

    // 引导卡片的请求时间间隔
    public static final String KEY_REQUEST_GUID_CARDS_DURING = "requestGuidCardsDuring";

    // 卡片切换时间
    public static final String KEY_SWITCH_CARD_DURING = "switchCardDuring";

    // 一页信息流数量
    public static final String KEY_NEWS_PAGE_SIZE = "newsPageSize";

    // 是否隐藏引导卡片
    public static final String KEY_IS_GUID_HIDE = "isGuidHide";

    // 是否隐藏引导卡片和新闻item
    public static final String KEY_IS_GUID_AND_NEWS_HIDE = "isGuidAndNewsHide";

    // 网络请求上次时间
    public static final String KEY_LAST_REQ_TIME = "last_req_time";

    static {
        checkPkg();
    }

    /**
     * Looks up this class by its literal name and exits the process with status 0 if Class.forName
     * throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o n s t a n t . C o n f i g C o n s t a n t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
