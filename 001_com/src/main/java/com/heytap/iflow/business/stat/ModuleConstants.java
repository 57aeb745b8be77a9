/*
 * Module ids for stat events, held as string constants and grouped into nested classes by screen
 * area: iflow feeds, home page, popup menu, search, bottom bar and grid. ModelStat sends the
 * chosen id under the "module" key and defaults to UNKNOWN. Several constants share a value across
 * names or groups, so a received id does not always map back to a single constant. Each class runs
 * checkPkg from its static initializer when first initialized.
 */
package com.heytap.iflow.business.stat;

public class ModuleConstants {
    /**
     * "0", which is also ModelStat's default module when none is set.
     */
    public static final String UNKNOWN = "0";
    public static final String NOIFICATION = "18001";
    public static final String SKIN = "17011";
    public static final String X17013 = "17013";
    public static final String X20001 = "20001";
    public static final String MY_PROFILE = "17012";
    /**
     * Same value as PopupMenu.PREFERENCE.
     */
    public static final String SETTING_SWITCH = "17010";
    public static final String PUSH = "22001";
    /**
     * Same value as X20001, so both report as the same module.
     */
    public static final String NOVEL_MENU = "20001";
    public static final String SPLASH = "19001";
    /**
     * Same value as BottomBar.BOTTOM_WINDOW.
     */
    public static final String MULTI_WINDOW = "24001";
    public static final String UPGRADE_DIALOG_WITH_CELLULAR = "30001";
    public static final String NET_CHANGE_DIALOG = "25001";
    public static final String TITLEBAR_CLIPBOARD = "16001";
    public static final String DOWNLOAD_DIALOG = "26001";
    public static final String DETAIL_MENU = "21010";
    public static final String IMG_CONTEXT_MENU = "13001";
    public static final String URL_CONTEXT_MENU = "14001";
    public static final String INTEGRAIONS = "21021";
    /**
     * Used by ModelStat.firePageError for page errors outside the feeds.
     */
    public static final String WEB = "23001";
    public static final String WEB_CLIPBOARD = "15001";
    public static final String ANSWER_BUTTON = "21016";
    public static final String ANSWER_ADVERT = "10022";
    public static final String ANSWER_BUTTON_CLOSE = "10024";
    public static final String PUBLISHER_HOME = "21017";
    public static final String PUBLISHER_MY_SUBED = "21018";
    public static final String MENU_ADVERT = "17014";

    static {
        // Runs at class initialization. Reading one of these compile-time String constants from
        // other code does not trigger it, because such constants are inlined at the use site.
        checkPkg();
    }

    /**
     * Looks up a class by the space-stripped literal and exits the process with status 0 if the
     * lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d u l e C o n s t a n t s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Feed-related module ids in the 21xxx range.
     */
    public static class Iflow {
        public static final String IFLOW = "21001";
        public static final String LIST_CONTROL_BAR = "21005";
        public static final String CHANNEL_MANAGEMENT = "21004";
        /**
         * Module for feed page errors in ModelStat.firePageError.
         */
        public static final String CONTENT = "21006";
        public static final String COMMENT = "21007";
        public static final String DETAIL_CONTROL_BAR = "21008";
        public static final String SEARCH = "21009";
        /**
         * Same value as PUBLISHER_MY_SUBED in the outer class.
         */
        public static final String IFLOW_MY_TAB = "21018";
        public static final String IFLOW_MY_TAB_LAST_READ = "21019";
        public static final String IFLOW_MY_TAB_FAVORITE = "21020";

        static {
            // Same pattern as the outer class: its own checkPkg runs on first initialization.
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d u l e C o n s t a n t s $ I f l o w "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Home page ids from 10001 to 10023. 10022 is not here; it appears only as ANSWER_ADVERT in
     * the outer class.
     */
    public static class HomePage {
        public static final String HOME = "10001";
        public static final String TITLE_BAR = "10002";
        public static final String BAR_CODE = "10003";
        public static final String SEARCH_BOX = "10004";
        public static final String SEARCH_NAV = "10005";
        public static final String SITES_NAV = "10006";
        public static final String SITES_NAV_SEARCH_BOX = "10007";
        public static final String SITES_NAV_GRID = "10008";
        public static final String SITES_NAV_NEWS = "10009";
        public static final String SITES_NAV_LEISURE = "10010";
        public static final String SITES_NAV_SHOPPING = "10011";
        public static final String SITES_NAV_LIFE = "10012";
        public static final String SITES_NAV_SNS = "10013";
        public static final String SEARCH_NEWS = "10014";
        public static final String SEARCH_VIDEO = "10015";
        public static final String SEARCH_NOVEL = "10016";
        public static final String SEARCH_LIFE = "10017";
        public static final String NAV_GRID = "10018";
        public static final String NAV_WEATHER = "10019";
        public static final String GOVERNMENT_SITE = "10020";
        public static final String NAVIGATION_HEADER_AD = "10021";
        public static final String NAVIGATION_TOP_BG = "10023";

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d u l e C o n s t a n t s $ H o m e P a g e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * MENU and HEAD_ICON both hold "17001", the same value as BottomBar.BOTTOM_MENU.
     */
    public static class PopupMenu {
        public static final String MENU = "17001";
        public static final String HISTORY_TAB = "17006";
        public static final String BOOKMARK_TAB = "17005";
        public static final String BOOKMARK_HISTORY = "17004";
        public static final String ADD_BOOKMARK = "17002";
        public static final String EDIT_BOOKMARK = "17003";
        public static final String HEAD_ICON = "17001";
        public static final String SHARE_PAGE = "17007";
        public static final String SHARE_MORE = "17008";
        public static final String DOWNLOAD = "17009";
        /**
         * Same value as the outer SETTING_SWITCH.
         */
        public static final String PREFERENCE = "17010";

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d u l e C o n s t a n t s $ P o p u p M e n u "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Search ids; 12005 and 12006 are not defined here.
     */
    public static class Search {
        public static final String SEARCH = "12001";
        public static final String SEARCH_RESULTS = "12002";
        public static final String SUGGEST_TOP = "12003";
        public static final String SUGGEST_OTHER = "12004";
        public static final String SEARCH_WEBPAGE = "12007";
        public static final String NATIVE_APP_DETAIL = "12008";

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d u l e C o n s t a n t s $ S e a r c h "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * BOTTOM_MENU and BOTTOM_WINDOW reuse the popup menu and multi-window ids instead of new 27xxx
     * values.
     */
    public static class BottomBar {
        public static final String BOTTOM_BAR = "27001";
        public static final String BOTTOM_BACK = "27002";
        public static final String BOTTOM_FORWARD = "27003";
        public static final String BOTTOM_HOME = "27006";
        public static final String BOTTOM_MENU = "17001";
        public static final String BOTTOM_WINDOW = "24001";

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d u l e C o n s t a n t s $ B o t t o m B a r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Grid ids 11001 to 11004.
     */
    public static class Grid {
        public static final String GRID = "11001";
        public static final String GRID_HOT = "11002";
        public static final String GRID_BOOKMARK = "11003";
        public static final String GRID_MOSTVISIT = "11004";

        static {
            checkPkg();
        }

        /**
         * Checks the space-stripped name from its own literal and exits on failure, like the other
         * checkPkg methods.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d u l e C o n s t a n t s $ G r i d "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
