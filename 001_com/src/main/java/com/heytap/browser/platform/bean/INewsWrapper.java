/*
 * Groups integer constants into nested interfaces, most of them index sets numbered from 0 that
 * end with a constant equal to the number of indices, plus a few separate value sets such as types
 * and statuses. No method here reads or writes a record; the interfaces only fix a numbering that
 * callers must share. Each interface, the outer one included, has a begin$ field whose initializer
 * calls checkPkg. checkPkg loads that interface by its own name and halts the JVM with status 0 if
 * the lookup throws an Exception. The int fields are compile-time constants, so reading them does
 * not initialize an interface; only reading begin$ or calling a static method does.
 */
package com.heytap.browser.platform.bean;

/**
 * Declares no abstract methods; callers reach the nested sets through it, e.g.
 * INewsWrapper.VideoColumn.VIDEO_URL, which compiles to the literal 0.
 */
public interface INewsWrapper {
    /**
     * Not a constant variable, because its initializer is a method call, so reading it starts the
     * outer interface's initialization; initializing a nested interface does not initialize this
     * one.
     */
    public static final
    boolean begin$ = begin$();


    /**
     * Indices 0 to 8, with AD_COUNT = 9, so anything sized by AD_COUNT has exactly one position
     * for each name above it.
     */
    interface OVAdColume {
        public static final
        boolean begin$ = begin$();
        /**
         * Like every int field here, this value is copied into calling code when that code
         * compiles, so a renumbering reaches a caller only after the caller is recompiled.
         */
        int AD_ID = 0;
        int ACTION = 1;
        int BODY = 2;
        int CHANNEL = 3;
        int CREATIVE = 4;
        int ADD_CALL_ACTION = 5;
        int AD_VERTISER = 6;
        int PRICE = 7;
        int IMAGE_URL = 8;
        int AD_COUNT = 9;

        /**
         * Runs once, while this interface initializes, and returns true only so that it can
         * initialize begin$; if checkPkg ends the JVM, it never returns.
         */
        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                // Removing the spaces yields this nested interface's binary name, with '$' between
                // the outer and inner names. Class.forName also initializes the named type, but
                // this same thread is already initializing it, so the JVM treats the request as
                // complete instead of recursing.
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ O V A d C o l u m e ".replace(" ",""));
            } catch (Exception e) {
                // Only Exception subclasses such as ClassNotFoundException arrive here; an Error
                // from the lookup propagates instead. System.exit(0) stops the whole JVM, not just
                // this call, and reports status 0.
                System.exit(0);
            }

        }
    }


    /**
     * Three indices, 0 to 2, with ACTION_COUNT = 3; a fourth index would be 3 and would raise the
     * count to 4.
     */
    interface ActionColume {
        public static final
        boolean begin$ = begin$();
        int ACTION_TYPE = 0;
        int ACTION_NUMBER = 1;
        int ACTION_CONTENT = 2;
        int ACTION_COUNT = 3;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ A c t i o n C o l u m e ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * HEAD_TEXT to HEAD_REDIRECT cover 0 to 7, and HEAD_LENGTH = 8 counts them.
     */
    interface TimeNews {
        public static final
        boolean begin$ = begin$();
        public static final int HEAD_TEXT = 0;
        public static final int HEAD_ICON = 1;
        public static final int HEAD_FRONT_COLORS = 2;
        public static final int HEAD_HYPOTENUSE = 3;
        public static final int HEAD_DESCRIPTION = 4;
        public static final int HEAD_TYPE = 5;
        public static final int HEAD_CORNER = 6;
        public static final int HEAD_REDIRECT = 7;
        public static final int HEAD_LENGTH = 8;

        /**
         * The TYPE_ values reuse 0 to 2, the same numbers as HEAD_TEXT to HEAD_FRONT_COLORS.
         * Nothing in the code links the two groups, so a value has to be compared against its own
         * group.
         */
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_IMAG = 1;
        public static final int TYPE_NEW_IMAG = 2;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ T i m e N e w s ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Only two indices, 0 and 1, so LENGTH is 2.
     */
    interface LabelColumn {
        public static final
        boolean begin$ = begin$();
        public static final int LABEL_TEXT = 0;
        public static final int LABEL_COLORS = 1;
        public static final int LENGTH = 2;


        /**
         * Equal to LENGTH at 2 but declared separately, so changing one leaves the other
         * unchanged.
         */
        public static final int MIN_LENGTH = 2;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ L a b e l C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 2, with IMAGE_LENGTH = 3.
     */
    interface CornerColumn {
        public static final
        boolean begin$ = begin$();
        public static final int IMAGE_LINK = 0;
        public static final int IMAGE_WIDTH = 1;
        public static final int IMAGE_HEIGHT = 2;
        public static final int IMAGE_LENGTH = 3;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ C o r n e r C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Twenty-two indices, 0 to 21, so EXTRA_LENGTH = 22; a new index would go at 22 and
     * EXTRA_LENGTH would become 23.
     */
    interface ExtraColumn {
        public static final
        boolean begin$ = begin$();
        public static final int EXTRA_STAT_NAME = 0;
        public static final int EXTRA_EXPOSE_URL = 1;
        public static final int EXTRA_LABEL_COLOR = 2;
        public static final int EXTRA_RATING = 3;
        public static final int EXTRA_MASK = 4;
        public static final int EXTRA_START_LABELS = 5;
        public static final int EXTRA_END_LABELS = 6;
        public static final int EXTRA_TITLE_SEQ = 7;
        public static final int EXTRA_DEEPLINK = 8;
        public static final int EXTRA_SUMMARY = 9;
        public static final int EXTRA_NATIVE_SLIDES = 10;
        public static final int EXTRA_CONTENT_TYPE = 11;
        public static final int EXTRA_STAT_SHOWN_METHOD = 12;
        public static final int EXTRA_OPEN_APP_DETAIL = 13;
        public static final int EXTRA_BAR_STYLE = 14;
        public static final int EXTRA_INSTANT_APP_LINK = 15;
        public static final int EXTRA_REFRESH_INDEX = 16;
        public static final int EXTRA_MEDIUM_INFO = 17;
        public static final int EXTRA_DAILY_REFRESH_TIME = 18;
        public static final int EXTRA_ATTACH = 19;
        public static final int EXTRA_THIRD_SOURCE_FRESH_ID = 20;
        public static final int EXTRA_DEV_ID = 21;
        public static final int EXTRA_LENGTH = 22;

        /**
         * -1 lies outside 0 to 21, so it cannot equal any index in this interface.
         */
        public static final int INVALID_TITLE_SEQ = -1;

        /**
         * The SHOWN_METHOD_ values take 0 and 1, the same numbers as EXTRA_STAT_NAME and
         * EXTRA_EXPOSE_URL, so they form a separate set and are not positions.
         */
        public static final int SHOWN_METHOD_DEFAULT = 0;
        public static final int SHOWN_METHOD_SPECIAL = 1;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ E x t r a C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 2, with REDIRECT_LENGTH = 3; the TYPE_ values below also use 0 to 2 as an
     * unrelated set.
     */
    interface RedirectColumn {
        public static final
        boolean begin$ = begin$();
        public static final int REDIRECT_TYPE = 0;
        public static final int REDIRECT_DESCRIPTION = 1;
        public static final int REDIRECT_CHANNEL = 2;
        public static final int REDIRECT_LENGTH = 3;

        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_SUBCAT = 1;
        public static final int TYPE_URL = 2;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ R e d i r e c t C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Six indices, 0 to 5, with COUNT = 6; W is 2 and H is 3.
     */
    interface ImageObjColumn {
        public static final
        boolean begin$ = begin$();
        public static final int IMAGE_URL = 0;
        public static final int TARGET = 1;
        public static final int W = 2;
        public static final int H = 3;
        public static final int EXPOSE_URL = 4;
        public static final int NAME = 5;
        public static final int COUNT = 6;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ I m a g e O b j C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Only 0 and 1 have names while COMMENT_BAR_COUNT is 3, so anything sized by the count covers
     * indices 0 to 2, and index 2 has no name here.
     */
    interface CommentBarColumn {
        public static final
        boolean begin$ = begin$();
        public static final int COMMENT_BAR_LIKE = 0;
        public static final int COMMENT_BAR_HATE = 1;
        public static final int COMMENT_BAR_COUNT = 3;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ C o m m e n t B a r C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 15, with VIDEO_LENGTH = 16; the FULL_VIDEO_ entries take 10 to 15, after the
     * VIDEO_ entries at 0 to 9.
     */
    interface VideoColumn {
        public static final
        boolean begin$ = begin$();
        public static final int VIDEO_URL = 0;
        public static final int VIDEO_DURATION = 1;
        public static final int VIDEO_IMAGE = 2;
        public static final int VIDEO_VIEW_COUNT = 3;
        public static final int VIDEO_WIDE = 4;
        public static final int VIDEO_AUTO_PLAY = 5;
        public static final int VIDEO_TRACKS = 6;
        public static final int VIDEO_WEB_OPEN = 7;
        public static final int VIDEO_QUALITY = 8;
        public static final int VIDEO_FACTOR = 9;
        public static final int FULL_VIDEO_TITLE = 10;
        public static final int FULL_VIDEO_DESC = 11;
        public static final int FULL_VIDEO_WEB_URL = 12;
        public static final int FULL_VIDEO_APP_LINK = 13;
        public static final int FULL_VIDEO_WIDTH = 14;
        public static final int FULL_VIDEO_HEIGHT = 15;
        public static final int VIDEO_LENGTH = 16;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ V i d e o C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Eighteen indices, 0 to 17, so ADVERT_LENGTH = 18.
     */
    interface AdvertColumn {
        public static final
        boolean begin$ = begin$();
        public static final int ADVERT_TYPE = 0;
        public static final int ADVERT_THIRD_EXPOSED_URL = 1;
        public static final int ADVERT_THIRD_CLICKED_URL = 2;
        public static final int ADVERT_TRANSPARENT = 3;
        public static final int ADVERT_FIXED_POSITION = 4;
        public static final int ADVERT_PACKAGE_NAME = 5;
        public static final int ADVERT_PKG_NAME = 6;
        public static final int ADVERT_STAT_CODE = 7;
        public static final int ADVERT_DOWNLOAD_NAME = 8;
        public static final int ADVERT_DOWNLOAD_COLORS = 9;
        public static final int ADVERT_APP_SIZE = 10;
        public static final int ADVERT_APP_SCORE = 11;
        public static final int ADVERT_VIEW_LABEL = 12;
        public static final int ADVERT_CHANNEL = 13;
        public static final int ADVERT_TRACE_ID = 14;
        public static final int ADVERT_POS_ID = 15;
        public static final int ADVERT_ACTION = 16;
        public static final int ADVERT_APP_ID = 17;
        public static final int ADVERT_LENGTH = 18;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ A d v e r t C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 3, with INTEREST_DATA_LENGTH = 4.
     */
    interface InterestColumn {
        public static final
        boolean begin$ = begin$();
        public static final int INTEREST_HAS_MORE = 0;
        public static final int INTEREST_LABELS = 1;
        public static final int INTEREST_SUB_STYLE = 2;
        public static final int INTEREST_BANNER = 3;
        public static final int INTEREST_DATA_LENGTH = 4;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ I n t e r e s t C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 8, with PKCARD_LENGTH = 9.
     */
    interface PkCard {
        public static final
        boolean begin$ = begin$();
        public static final int PKCARD_IMAGE = 0;
        public static final int PKCARD_POSITIVE_COUNT = 1;
        public static final int PKCARD_NEGATIVE_COUNT = 2;
        public static final int PKCARD_TITLE_ICON = 3;
        public static final int PKCARD_TOPIC_ICON = 4;
        public static final int PKCARD_TOPIC_TEXT = 5;
        public static final int PKCARD_INTRO = 6;
        public static final int PKCARD_EXPOSE_URL = 7;
        public static final int PKCARD_NEWS_COLUMN = 8;
        public static final int PKCARD_LENGTH = 9;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ P k C a r d ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 9, with SUBCAT_LENGTH = 10.
     */
    interface SubcatItem {
        public static final
        boolean begin$ = begin$();
        public static final int SUBCAT_UNIQUEID = 0;
        public static final int SUBCAT_FROMID = 1;
        public static final int SUBCAT_CHANNEL = 2;
        public static final int SUBCAT_NAME = 3;
        public static final int SUBCAT_TYPE = 4;
        public static final int SUBCAT_ICON = 5;
        public static final int SUBCAT_LINK = 6;
        public static final int SUBCAT_EXPOSE_URL = 7;
        public static final int SUBCAT_NEED_CHANNEL = 8;
        public static final int SUBCAT_SOURCE = 9;
        public static final int SUBCAT_LENGTH = 10;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ S u b c a t I t e m ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Holds only a pair of bounds, 1 and 5, written in hex, and no indices; no method in this
     * interface checks a count against them.
     */
    interface SubcatColumn {
        public static final
        boolean begin$ = begin$();
        public static final int SUBCAT_MIN_COUNT = 0x1;
        public static final int SUBCAT_MAX_COUNT = 0x5;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ S u b c a t C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 7, with STOCK_LENGTH = 8.
     */
    interface StockItem {
        public static final
        boolean begin$ = begin$();
        public static final int STOCK_ID = 0;
        public static final int STOCK_NAME = 1;
        public static final int STOCK_INDEX = 2;
        public static final int STOCK_CHANGE_PERCENT = 3;
        public static final int STOCK_CHANGE_INDEX = 4;
        public static final int STOCK_UPDATE_TIME = 5;
        public static final int STOCK_URL = 6;
        public static final int STOCK_EXPOSE_URL = 7;
        public static final int STOCK_LENGTH = 8;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ S t o c k I t e m ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * STOCK_ITEM0 to STOCK_ITEM2 fill 0 to 2 and STOCK_INDEX_STATUS takes 3, so STOCK_COUNT = 4
     * counts all four. STOCK_ELEMENTS = 3 counts only the three item positions and has the same
     * number as STOCK_INDEX_STATUS.
     */
    interface StockColumn {
        public static final
        boolean begin$ = begin$();
        public static final int STOCK_ITEM0 = 0;
        public static final int STOCK_ITEM1 = 1;
        public static final int STOCK_ITEM2 = 2;
        public static final int STOCK_INDEX_STATUS = 3;
        public static final int STOCK_ELEMENTS = 3;
        public static final int STOCK_COUNT = 4;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ S t o c k C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 2, with GAME_MORE_LENGTH = 3.
     */
    interface GameMore {
        public static final
        boolean begin$ = begin$();
        public static final int GAME_MORE_URL = 0;
        public static final int GAME_MORE_TITLE = 1;
        public static final int GAME_MORE_EXPOSE_URL = 2;
        public static final int GAME_MORE_LENGTH = 3;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ G a m e M o r e ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * The names use 0, 1, 3 and 4, and GAME_TEAM_LENGTH is 5, so index 2 is counted but has no
     * name.
     */
    interface GameTeam {
        public static final
        boolean begin$ = begin$();
        public static final int GAME_TEAM_ID = 0;
        public static final int GAME_TEAM_NAME = 1;
        public static final int GAME_TEAM_LOGO = 3;
        public static final int GAME_TEAM_SCORE = 4;
        public static final int GAME_TEAM_LENGTH = 5;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ G a m e T e a m ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 5, with GAME_MIDDLE_LENGTH = 6; the GAME_STATUS_ values below are a separate
     * set, 0 to 2.
     */
    interface GameMiddle {
        public static final
        boolean begin$ = begin$();
        public static final int GAME_MIDDLE_ID = 0;
        public static final int GAME_MIDDLE_NAME = 1;
        public static final int GAME_MIDDLE_STATUS = 2;
        public static final int GAME_MIDDLE_TIME = 3;
        public static final int GAME_MIDDLE_LINK = 4;
        public static final int GAME_MIDDLE_EXPOSE_URL = 5;
        public static final int GAME_MIDDLE_LENGTH = 6;

        public static final int GAME_STATUS_PREPARE = 0;
        public static final int GAME_STATUS_CURRENT = 1;
        public static final int GAME_STATUS_STOPPED = 2;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ G a m e M i d d l e ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Three positions, 0 to 2, with GAME_ELEMENT_COUNT = 3; GameItem below has the same shape
     * under different names.
     */
    interface GameColumn {
        public static final
        boolean begin$ = begin$();
        public static final int GAME_LHS_ELEMENT_INDEX = 0;
        public static final int GAME_RHS_ELEMENT_INDEX = 1;
        public static final int GAME_MORE_ELEMENT_INDEX = 2;
        public static final int GAME_ELEMENT_COUNT = 3;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ G a m e C o l u m n ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    interface GameItem {
        public static final
        boolean begin$ = begin$();
        public static final int GAME_MIDDLE_ELEMENT_INDEX = 0;
        public static final int GAME_TEAM_LHS_INDEX = 1;
        public static final int GAME_TEAM_RHS_INDEX = 2;
        public static final int GAME_INNER_ELEMENT_COUNT = 3;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ G a m e I t e m ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 3, with COMMENT_LENGTH = 4; the SHOW_COMMENT_CONFIG_ values below are a
     * separate set, 0 to 2.
     */
    interface Comment {
        public static final
        boolean begin$ = begin$();
        public static final int COMMENT_URL = 0;
        public static final int COMMENT_COUNT = 1;
        public static final int COMMENT_ENABLED = 2;
        public static final int COMMENT_SHOW_COFNIG = 3;
        public static final int COMMENT_LENGTH = 4;

        public static final int SHOW_COMMENT_CONFIG_HIDE = 0;
        public static final int SHOW_COMMENT_CONFIG_SHOW = 1;
        public static final int SHOW_COMMENT_CONFIG_NONEMPTY = 2;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ C o m m e n t ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Indices 0 to 3, with HYPER_LENGTH = 4.
     */
    interface Hyper {
        public static final
        boolean begin$ = begin$();
        public static final int HYPER_URL = 0;
        public static final int HYPER_ICON = 1;
        public static final int HYPER_TITLE = 2;
        public static final int HYPER_EXPOSE_URL = 3;
        public static final int HYPER_LENGTH = 4;

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r $ H y p e r ".replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    /**
     * Follows the same pattern as the nested copies. Initializing the outer interface runs none of
     * the nested begin$ initializers, and the reverse also holds, so each interface checks only
     * itself, on its own first initialization.
     */
    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            // Removing the spaces gives the outer interface's own name, with no '$' part.
            Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s W r a p p e r ".replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }

    }
}
