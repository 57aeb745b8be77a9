/*
 * Holds the string IDs of report modules, one per page area. The static block runs checkPkg, which
 * ends the process if this class cannot be loaded by its own name.
 */
package com.heytap.iflow.business.stat;

public final class StatModule {
    static {
        checkPkg();
    }

    //ifolw home
    public static final String STAT_MODULE_IFLOW_FEEDS = "90001";

    //热文详情页
    public static final String STAT_MODULE_NORMAL_DETAIL = "90003";

    //视频详情页
    public static final String STAT_MODULE_VIDEO_DETAIL = "90004";

    // 我的页面
    public static final String STAT_MODULE_USER_CENTER = "90005";
    // 自媒体页
    public static final String STAT_MODULE_MEDIA_PAGE = "90006";

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t M o d u l e".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
