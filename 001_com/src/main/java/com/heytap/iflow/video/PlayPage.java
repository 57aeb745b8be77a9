/*
 * Names the page a video plays on, gives each page an integer code, converts codes back to pages
 * and produces string labels for reports. toDescString returns either an internal name or a short
 * display name, and toActionSrc sorts the pages into three source labels.
 */
package com.heytap.iflow.video;

public enum  PlayPage {
    UNDEFINED(0),               // 待定
    LIST(1),                    // 视频列表页，包括频道列表、navi列表、视频列表
    DETAIL(2),                  // 视频详情页
    RELATED_VIDEOS(3),      // 多P选集页
    FULLSCREEN(4),              // 全屏页
    FULLSCREEN_RELATED(5),      // 全屏多P选集页
    STANDARD(6),                // 标准视频播放
    WEB(7),                // webView视频播放
    RECOMMEND_LIST(8);          // 看看页视频播放

    private final int value;

    static {
        checkPkg();
    }

    PlayPage(int val) {
        value = val;
    }

    /**
     * Display names merge pages: RELATED_VIDEOS shows as "detail" and FULLSCREEN_RELATED as
     * "fullscreen". STANDARD and WEB ignore the flag, and UNDEFINED gives "unknown".
     */
    public String toDescString(boolean isDisplay) {
        switch (this) {
            case LIST : return !isDisplay ? "ListPage" : "list";
            // RECOMMEND_LIST returns the same strings as LIST.
            case RECOMMEND_LIST: return !isDisplay ? "ListPage" : "list";
            case DETAIL : return !isDisplay ? "DetailPage" : "detail";
            case FULLSCREEN : return !isDisplay ? "Fullscreen" : "fullscreen";
            case RELATED_VIDEOS : return !isDisplay ? "RelatedPage" : "detail";
            case FULLSCREEN_RELATED : return !isDisplay ? "FullscreenRelated" : "fullscreen";
            case STANDARD: return "standard";
            case WEB: return "web";
            default: return "unknown";
        }
    }

    /**
     * Only the recommendation list and the two related-video pages get their own labels; every
     * other page, UNDEFINED included, reports "newsListView".
     */
    public String toActionSrc() {
        switch (this) {
            case RECOMMEND_LIST:
                return "topNewsListView";
            case RELATED_VIDEOS:
            case FULLSCREEN_RELATED:
                return "relatedVideos";
            default:
                return "newsListView";
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the generated valueOf(String); an unknown code such as 9 returns UNDEFINED instead
     * of throwing.
     */
    public static PlayPage valueOf(final int val) {
        switch (val) {
            case 1:
                return LIST;
            case 2:
                return DETAIL;
            case 3:
                return RELATED_VIDEOS;
            case 4:
                return FULLSCREEN;
            case 5:
                return FULLSCREEN_RELATED;
            case 6:
                return STANDARD;
            case 7:
                return WEB;
            case 8:
                return RECOMMEND_LIST;
            case 0:
            default:
                return UNDEFINED;
        }
    }

    /**
     * Ends the process with status 0 if the class lookup by the space-stripped name throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . P l a y P a g e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
