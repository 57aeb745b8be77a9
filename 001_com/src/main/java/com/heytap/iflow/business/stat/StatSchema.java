/*
 * Gathers the key names and fixed values used in report maps, grouped by topic in nested
 * interfaces and classes. It also offers helpers that turn a boolean into the matching Tags value.
 * Several groups implement or extend BaseKeys, so the base keys can be reached through the group's
 * own name, and a group may hide an inherited key with its own field of the same name. Each type
 * checks on initialization that it can be loaded by its binary name, and ends the process
 * otherwise. Its String fields are compile-time constants, so reading them does not initialize a
 * type, and the checks run only on other access.
 */
package com.heytap.iflow.business.stat;

/**
 * 上报的数据项ID Schema.
 */
public class StatSchema {
    static {
        checkPkg();
    }

    /**
     * 常用的 Key.
     */
    public interface BaseKeys {
        /**
         * Interfaces cannot have static blocks, so this non-constant field is the hook. Its
         * initializer runs begin$ and therefore checkPkg when the interface is initialized, for
         * example on the first read of begin$.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                // Nested types are looked up by binary name, with $ between the outer and inner
                // name. With spaces removed, the literal names this interface.
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ B a s e K e y s".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Fields of an interface are implicitly public static final, so the explicit modifiers
         * change nothing.
         */
        public static final String KEY_ID = "id";
        public static final String KEY_TITLE = "title";
        public static final String KEY_STATE = "state";
        public static final String KEY_ORIGINAL = "original";

        public static final String KEY_TYPE = "type";
        public static final String KEY_ORIGIN = "origin";
        public static final String KEY_COUNT = "count";
        public static final String KEY_BEFORE = "before";
        public static final String KEY_AFTER = "after";
        public static final String KEY_HOST = "host";
        public static final String KEY_CATEGORY = "category";
        public static final String KEY_LAUNCH_TYPE = "launchType";
        public static final String KEY_URL = "url";
        public static final String KEY_ENABLED = "enabled";
        public static final String KEY_NAME = "name";
        public static final String KEY_POS = "position";
        public static final String KEY_HOME_PAGE = "isHomePage";
        public static final String KEY_CONNECTPAGE = "isConnectPage";
        public static final String KEY_SOURCE = "source";
        public static final String KEY_IFLOW_SOURCE = "iflow_source";
        public static final String KEY_USERNAME = "user_name";
        /**
         * KEY_EXTERNAL_ENTRANCE is "entrance" while KEY_ENTRANCE is "enter_id", so the two names
         * fill different map entries.
         */
        public static final String KEY_EXTERNAL_ENTRANCE = "entrance";
        public static final String KEY_SHARE_SOURCE = "share_source";
        public static final String KEY_MODULE = "module";

        public static final String KEY_USER_ID = "userId";

        public static final String ITEM_TYPE_SMALL_VIDEO = "smallVideo";
        public static final String KEY_OUT_ID = "outId";
        public static final String KEY_BUUID = "buuid";
        public static final String KEY_AD_STYLE = "ad_style";
        public static final String KEY_OBJ = "opt_obj";
        public static final String KEY_APP_SESSION = "app_session";
        public static final String KEY_ABT_COOKIES = "abtCookies";
        public static final String KEY_ITEM_TYPES = "itemTypes";
        public static final String KEY_ADAPT_BRAND = "adaptBrand";
        public static final String KEY_SOURCE_NAME = "source_name";
        public static final String KEY_DOC_ID = "docId";
        public static final String KEY_PUBLISH_MEDIA = "publishMedia";

        public static final String KEY_ENTER_SOURCE = "enterSource";

        public static final String KEY_ENTRANCE = "enter_id";
    }

    /**
     * 启动相关.
     */
    public static class Launch {
        static {
            // Reading OPEN_TYPE or the other constants is inlined at compile time and does not run
            // this block. Calling checkPkg or loading the class by reflection does.
            checkPkg();
        }

        public static final String OPEN_TYPE = "openType";
        public static final String OPEN_PAGE = "openPage";
        public static final String OPEN_SOURCE = "openSource";
        public static final String LAUNCH_SOURCE = "launchSource";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ L a u n c h".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 常用Key 对应的Value. 开/关: on/off 是/否: 1/0
     */
    public interface Tags {
        /**
         * Same initialization hook as in BaseKeys, since Tags is also an interface.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ T a g s".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        String ON = "on";
        String OFF = "off";
        /**
         * POSITIVE and NEGATIVE are the strings "1" and "0" that nBoolean returns, the same text
         * StatMap.withNBoolean stores.
         */
        String POSITIVE = "1";
        String NEGATIVE = "0";
        String CHOOSE = "Choose";
        String CHECK = "Check";
        String NOT_CHECK = "Not Check";
        String CANCEL = "Cancel";
    }

    public interface Iflow extends BaseKeys {
        /**
         * Static interface methods are not inherited, so Iflow declares its own begin$ and
         * checkPkg, and this field hides the one in BaseKeys. Initializing Iflow does not by
         * itself initialize BaseKeys.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ I f l o w".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        String GAME_ID = "game_id";
        String CLIENT_STYLE = "client_style";
        String KEY_STATUS = "status";
        String ADV_POSITION = "adv_position";
        String ITEM_SELECT = "item_select";
        String ITEM_COUNT = "item_count";
        String DEV_ID = "dev_id";
        String COMMENT = "comment";
        String KEY_STYLE = "style";
        String SERVER_STYLE = "server_style";
        String KEY_RATING = "rating";
        String MAX_ITEM_POS = "maxItemPos";
        String KEY_INFO = "info";
        String KEY_CHANNEL_NAME = "channel_name";
        /**
         * KEY_CHANNEL_ID and FROM_ID below are both "fromId", so a value put under either name
         * lands in the same map entry, and the later put wins.
         */
        String KEY_CHANNEL_ID = "fromId";
        // 枚举 Click Switch
        String VISIT_FROM_CLICK = "Click";
        String VISIT_FROM_SWITCH = "Switch";
        String KEY_VISIT_FROM = "channel_visit_from";
        String KEY_CLICK_AREA = "click_area";
        String KEY_CHANNEL_CATEGORY = "channelCategory";
        String KEY_BRAND_ID = "brandId";
        String KEY_BRAND_NAME = "brandName";
        String KEY_APP_ID = "appId";
        String KEY_QUERY = "query";
        String IS_MODULE_EXPOSE = "isModuleExpose";
        String FROM_ID = "fromId";
        String IS_SPECIAL = "is_special";
        String KEY_SUBCAT_FROM_ID = "subcat_from_id";
        String KEY_SUBCAT_NAME = "subcat_name";

        // 点击区域
        String CLICK_FIELD = "clickField";
        String STAT_ID = "stat_id";
        String STAT_NAME = "statName";
        String KEY_FRAME = "frame";
        /**
         * Same text as the inherited BaseKeys.KEY_ITEM_TYPES, so both names address one entry.
         */
        String ITEM_TYPES = "itemTypes";
    }

    /**
     * 通用统计数据项.
     */
    public static class Common {
        static {
            checkPkg();
        }

        public static final String KEY_REASON = "reason";

        // 进度
        public static final String KEY_PROGRESS = "progress";
        public static final String KEY_RESULT = "result";
        public static final String KEY_SELECT = "select";

        /**
         * Has the same text as BaseKeys.KEY_TYPE. Common does not implement BaseKeys, so only its
         * own names can be reached through Common.
         */
        public static final String KEY_TYPE = "type";
        // 时长
        public static final String KEY_DURATION = "duration";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ C o m m o n".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 下载相关.
     */
    public static class Download implements BaseKeys {
        static {
            checkPkg();
        }

        /**
         * Download implements BaseKeys, so names such as Download.KEY_ID also resolve to the base
         * keys.
         */
        public static final String KEY_OPERATION = "operation";

        // 弹窗来源.
        public static final String KEY_SOURCE_MODULE = "sourceModule";

        public static final String VAL_NORMAL_DIALOG_SOURCE = "normalDialog";

        public static final String VAL_RECO_DIALOG_SOURCE = "recommendDialog";

        public static final String VAL_DOWNLOAD_DIALOG_SOURCE = "downloadDialog";

        public static final String KEY_REQUEST_RESULT = "requestResult ";
        public static final String KEY_DOWN_FEATURE_SOURCE = "downloadFeatureSource";

        // 下载
        public static final String VAL_ORDINARY_DOWN_CLICK = "ordinary-download";
        // 安全下载
        public static final String VAL_SAFE_DOWN_CLICK = "safe-download";
        // 取消下载
        public static final String VAL_CANCEL_DOWN_CLICK = "cancel-download";

        public static final String VAL_BACK_KEY_CLICK = "back-key";
        public static final String VAL_HOME_KEY_CLICK = "home-key";
        public static final String VAL_MENU_KEY_CLICK = "menu-key";

        public static final String KEY_SOURCE_POS = "sourcePos";
        // 包名.
        public static final String KEY_PKG_NAME = "pkgName";
        // Referer
        public static final String KEY_REFERER = "referer";
        // app id
        public static final String KEY_APP_ID = "app_id";
        public static final String KEY_SAFE_NAME = "safeName";
        public static final String KEY_SIZE = "size";
        public static final String KEY_APP_SIZE = "appSize";
        public static final String KEY_COUNTS = "counts";
        // 下载类型
        public static final String KEY_FILE_TYPE = "type";
        public static final String KEY_COST_TIME = "costTime";
        public static final String KEY_APP_NAME_NEW = "appName";
        public static final String KEY_APP_VER_NAME = "appVerName";
        public static final String KEY_APP_VER_CODE = "appVerCode";

        // 重定向Url
        public static final String KEY_REDIRECT = "redirect";

        // 高亮关键词.
        public static final String KEY_HIGHLIGHT = "highlight";
        // 关键词.
        public static final String KEY_QUERY = "query";

        public static final String KEY_BUNDLING = "bundling";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ D o w n l o a d".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 外链打开相关.
     */
    public static class Url implements BaseKeys {
        static {
            checkPkg();
        }

        /**
         * Url adds only these two timing keys; every other name it offers comes from BaseKeys.
         */
        public static final String KEY_VIEW_TIME = "viewTime";
        public static final String KEY_LOAD_TIME = "loadTime";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ U r l".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 连接页面状态码错误.
     */
    public static class PageError implements BaseKeys {
        static {
            checkPkg();
        }

        public static final String KEY_ERROR_CODE = "errorCode";
        public static final String KEY_ERROR_DESC = "errorCodeDescription";
        public static final String KEY_ERROR_TYPE = "stateType";
        public static final String KEY_ERROR_CACHE_POLICY = "cachePolicy";
        public static final String KEY_ERROR_IFLOW = "isIflow";
        public static final String KEY_ERROR_REMOTE_ADDRESS = "remoteAddress";

        public static final String KEY_TCP_RTT = "tcp_rtt";
        public static final String KEY_TCP_RTO = "tcp_rto";
        public static final String KEY_TCP_RETRAN = "tcp_retran";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ P a g e E r r o r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 编辑收藏.
     */
    public static class EditBookmark implements BaseKeys {
        static {
            checkPkg();
        }

        /**
         * KEY_ORIGNAL is "Original" with a capital O, while BaseKeys.KEY_ORIGINAL is "original".
         * HashMap keys are case-sensitive, so both can be present as separate entries.
         */
        public static final String KEY_ORIGNAL = "Original";
        public static final String KEY_EDITED = "Edited";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ E d i t B o o k m a r k".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Video数据项.
     */
    public static class Video {
        static {
            checkPkg();
        }

        // 播放时长.
        public static final String KEY_PLAY_TIME = "time";
        // 播放页面.
        public static final String KEY_PLAY_PAGE = "playPage";
        // 播放模式.
        public static final String KEY_PLAY_MODE = "playMode";
        // 播放异常.
        public static final String KEY_PLAY_ERROR = "playError";
        // 播放扩展位.
        public static final String KEY_PLAY_EXTRA = "playExtra";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ V i d e o".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static class AD implements BaseKeys {
        static {
            checkPkg();
        }

        // 广告位ID.
        public static final String KEY_POS_ID = "adPosId";
        // 广告ID.
        public static final String KEY_AD_ID = "adId";
        // 广告入口位置.
        public static final String KEY_ENTER_ID = "adEnterId";

        public static final String KEY_TRANSPARENT = "adTransparent";
        // 广告来源.
        public static final String KEY_OUT_SOURCE = "adSource";
        public static final String KEY_EVT_ID = "evtId";
        public static final String KEY_EVENT_VALUE = "eventValue";
        /**
         * Hides the inherited BaseKeys.KEY_COUNT. Through AD the key is "adCount", not "count".
         */
        public static final String KEY_COUNT = "adCount";

        public static final String KEY_PAR_TAB_ID = "parTabId";//栏目id
        // 展示次数
        public static final String KEY_EXPOSE_COUNT = "exposeCount";

        // 展示天数
        public static final String KEY_DAY_NUMS = "dayNums";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ A D".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static class Entrance {
        static {
            checkPkg();
        }

        /**
         * Entrance codes are strings, so they can be passed straight to StatMap.with(String,
         * String) without conversion.
         */
        public static final String VAL_UNKNOWN = "0";
        public static final String VAL_HOME = "1";
        public static final String VAL_THIRD_APP = "2";
        public static final String VAL_PUSH = "3";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a $ E n t r a n c e".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static String onBoolean(boolean on) {
        // onBoolean(true) gives "on" and onBoolean(false) gives "off".
        return on ? Tags.ON : Tags.OFF;
    }

    public static String nBoolean(boolean on) {
        return on ? Tags.POSITIVE : Tags.NEGATIVE;
    }

    public static String checkBoolean(boolean checked) {
        // checkBoolean(false) gives "Not Check", including the space.
        return checked ? Tags.CHECK : Tags.NOT_CHECK;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t S c h e m a".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Sits outside the nested groups, so it is read as StatSchema.APP_NOTIFICATION.
     */
    public static final String APP_NOTIFICATION = "app_notification";

}
