package com.heytap.iflow.business.stat;

/**
 * Use to define the statistics category.
 */
public class CategoryConstants {

    /**
     * Category codes are sent as the category argument of ModelStatInterface.fire, so changing a
     * value changes how existing events are grouped.
     */
    public static final String APP = "10001";

    /* tag是模块 曝光 统计 */

    public static final String MODULE_EXPOSURE = "10002";

    /* tac是aladin 广告 统计 */

    public static final String BANNER = "10003";

    /* tag是URL 进入页面 统计 */

    public static final String URL = "10004";

    /* tag是push 消息 统计 */

    public static final String PUSH = "10005";

    /* tag是search 搜索 统计 */

    public static final String SEARCH = "10006";

    /* tag是download 下载 统计 */

    public static final String DOWNLOAD = "10007";

    /* tag是Assistant 助手设置 统计 */

    public static final String ASSISTANT = "10008";

    /* tag是普通点击 */
    public static final String X10009 = "10009";

    /**
     * Alias of X10009; both names carry the same code, so edits must keep them equal.
     */
    public static final String CLICK = X10009;

    /* tag是Network 网络切换 */

    public static final String NETWORK_CHANGE = "10010";

    /* tag是anti_ad 遮罩 */

    public static final String ANTI_AD = "10011";

    /* tag是iflow search 统计 */

    public static final String IFLOW = "10012";

    /* tag是personal center 统计 */

    public static final String PERSONAL_CENTER = "10013";

    /* tag是AddressBar统计 */

    public static final String ADDRESS_BAR = "10014";

    /* tag是CardListItemExposure来自页面上ListItem的曝光 */

    public static final String LIST_EXPOSURE = "10015";

    /* tag是PageWebView页面数据统计 */

    public static final String PAGE_WEBVIEW = "10016";

    /* tag是location info webview url统计 */

    public static final String LOC_INFO = "10017";

    /* tag是Instant页面统计 */

    public static final String INSTANT = "10019";

    /* eventID为1001404,网络异常等错误页面的统计 */

    public static final String PAGE_ERROR = "1001404";

    /**
     * Unlike the 100xx codes nearby, this category lives in a separate 4xxxx range.
     */
    public static final String NETWORK_PERFORMANCE = "40001";

    /* eventID为10099，静态埋点统计 */

    public static final String STATIC = "10099";
}
