/*
 * Event ids for feed statistics as string constants, most in the 20190xxx range, with advertising
 * event ids in the nested AD class in the 20199xxx range. The static initializers run checkPkg,
 * which exits the process when its class-name lookup fails.
 */
package com.heytap.iflow.business.stat;


public final class StatIds {

    public static final String STAT_ENTER_DETAIL_FROM = "20190017";
    public static final String STAT_ID_CLICK_NEWS_CARD = "20190005";
    public static final String STAT_ID_EXPOSE_NEWS_CARD = "20190004";

    public static final String STAT_ID_DURATION_FEEDS_LIST = "20190008";
    public static final String STAT_ID_DETAIL_DURATION = "20190009";

    public static final String STAT_ID_VIDEO_PLAY_START = "20190010";
    public static final String STAT_ID_VIDEO_PLAY_DURATION = "20190011";
    public static final String STAT_ID_VIDEO_PLAY_FAILED = "20190012";

    public static final String STAT_ID_ENTER_IFLOW_HOST = "20190003";
    public static final String STAT_ID_ENTER_FEEDS_LIST = "20190001";
    public static final String STAT_ID_REFRESH_FEEDS_LIST = "20190006";

    public static final String STAT_ID_FOLLOW = "20190013";
    public static final String STAT_ID_ADD_BOOKMARK = "20190014";
    public static final String STAT_ID_CLICK_CARD_FEEDBACK = "20190015";
    public static final String STAT_ID_CHOSE_CARD_FEEDBACK = "20190016";
    /**
     * The only id in this class outside the 20190xxx sequence.
     */
    public static final String BUSINESS_REQUEST_MONITOR = "20083220";
    public static final String STAT_ID_UNFOLLOW = "20190018";
    public static final String STAT_ID_IMAGE_SETTING = "20190019";

    static {
        checkPkg();
    }

    /**
     * Same check as the other stat classes, using this class's own literal.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t I d s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Ad lifecycle event ids: expose, click, video, download and install.
     */
    public static class AD {
        public static final String EVENT_EXPOSE = "20199001";
        public static final String EVENT_CLICK = "20199002";
        public static final String EVENT_VIDEO = "20199003";
        public static final String EVENT_DOWNLOAD = "20199004";
        public static final String EVENT_INSTALL = "20199005";

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t I d s $ A D "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
