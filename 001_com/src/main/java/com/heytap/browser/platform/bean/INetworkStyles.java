/*
 * Int codes for the layout style of a news list item, a list header block or an ad item, with -1
 * marking an invalid style. The codes are not contiguous: the offline entry is 8000, and values
 * such as 8, 9, 34 to 36, 51, 62 and 68 are unused. No two codes share a value, so mapping code
 * should match exact values, not ranges. The begin$ field's initializer calls checkPkg when the
 * interface is initialized, and checkPkg ends the process if looking up a class by name throws.
 */
package com.heytap.browser.platform.bean;

/**
 * Every field here is implicitly public static final. The int codes are compile-time constants, so
 * reading one is inlined where it is used and does not initialize this interface or run begin$.
 */
public interface INetworkStyles {
    /** 样式类型-新闻列表页左图布局 */
    int DATA_STYLE_IMAGE_LEFT = 0;
    /** 样式类型-新闻列表页右图布局 */
    int DATA_STYLE_IMAGE_RIGHT = 1;
    /** 样式类型-新闻列表页三图布局 */
    int DATA_STYLE_THREE_IMAGES = 2;
    /** 样式类型-新闻列表页文章布局 */
    int DATA_STYLE_TEXT_NEWS = 3;
    /** 样式类型-新闻列表页视频布局 */
    int DATA_STYLE_VIDEO = 4;
    /** 样式类型-新闻列表页单图布局 */
    int DATA_STYLE_ONE_IMAGE = 5;
    /** 样式类型-笑话列表布局 */
    int DATA_STYLE_JOKES = 6;
    /** 样式类型-美女列表布局 */
    int DATA_STYLE_BEATY_IMAGE = 7;
    /** 样式类型-离线入口布局 */
    int DATA_STYLE_OFFLINE_ENTRY = 8000;
    /** 样式类型-Head.横幅布局 */
    int HEAD_STYLE_BANNER = 10;
    /** 样式类型-Head.pk 布局 */
    int HEAD_STYLE_PKCARD = 11;
    /** 样式类型-Head.subcat布局 */
    int HEAD_STYLE_SUBCAT = 12;
    /** 样式类型-Head.helpstyle布局 */
    int HEAD_STYLE_ASSITS = 13;
    /** 样式类型-Head.股票布局 */
    int HEAD_STYLE_STOCKS = 14;
    /** 样式类型-Head.比分布局 */
    int HEAD_STYLE_SCORES = 15;
    /** 样式类型-Head.合集头布局 */
    int HEAD_STYLE_AGGREG = 16;
    /** 样式类型-Head.文字新闻布局 */
    int HEAD_STYLE_TEXT_NEWS = 17;
    /** 样式类型-新闻列表页PK卡布局 */
    int DATA_STYLE_PKCARD = 18;
    /** 样式类型-新闻列表页合集布局 */
    int DATA_STYLE_AGGREG = 19;

    /** 样式类型-广告新闻布局左图 */
    int AD_STYLE_IMAGE_LEFT = 20;
    /** 样式类型-广告新闻布局右图 */
    int AD_STYLE_IMAGE_RIGHT = 21;
    /** 样式类型-广告新闻布局三图 */
    int AD_STYLE_THREE_IMAGE = 22;
    /** 样式类型-广告新闻布局文本 */
    int AD_STYLE_TEXT_NEWS = 23;
    /** 样式类型-广告新闻布局单图 */
    int AD_STYEL_ONE_IMAGE = 24;
    /** 样式类型-广告新闻布局视频 */
    int AD_STYLE_VIDEO = 25;

    /** 样式类型-新闻列表兴趣标签 */
    int DATA_STYLE_INTEREST = 26;
    /** 样式类型-新闻列表重定向 */
    int DATA_STYLE_REDIRECT = 27;

    /** 样式类型-追热点新闻列表单图布局 */
    int DATA_STYLE_TIMENEWS_ONEIMAGE = 28;
    /** 样式类型-追热点新闻列表左图布局 */
    int DATA_STYLE_TIMENEWS_IMAGELEFT = 29;
    /** 样式类型-追热点新闻列表右图布局 */
    int DATA_STYLE_TIMENEWS_IMAEERIGHT = 30;
    /** 样式类型-追热点新闻列表三图布局 */
    int DATA_STYLE_TIMENEWS_THREEIMAGE = 31;
    /** 样式类型-追热点新闻列表文章布局 */
    int DATA_STYLE_TIMENEWS_TEXTNEWS = 32;
    /** 样式类型-新闻合集单图布局 */
    int DATA_STYLE_NEWSCOLLETION_ONEIMAGE = 33;
    /** 样式类型-新闻合集双图布局 */
    int DATA_STYLE_NEWSCOLLETION_TWOIMAGE = 37;

    /** 样式类型-头布局 */
    int HEAD_STYLE_ACTION = 38;

    /** 样式类型-首页广告新闻布局左图(旧接口) */
    int AD_STYLE_APP_IMAGE_LEFT = 39;
    /** 样式类型-首页广告新闻布局右图(旧接口) */
    int AD_STYLE_APP_IMAGE_RIGHT = 40;
    /** 样式类型-首页广告新闻布局单图(旧接口) */
    int AD_STYLE_APP_ONE_IMAGE = 41;
    /** 样式类型-首页广告新闻布局三图(旧接口) */
    int AD_STYLE_APP_THREE_IMAGES = 42;
    /** 样式类型-首页广告新闻布局大图(旧接口) */
    int AD_STYLE_APP_ONE_IMAGE_EXTRA = 43;
    /** 样式类型-首页广告新闻布局三图(旧接口) */
    int AD_STYLE_APP_THREE_IMAGES_EXTRA = 44;
    /** 样式类型-首页广告新闻布局小图(旧接口) */
    int AD_STYLE_APP_SMALL_IMAGE = 45;


    /** 样式类型-新闻列表兴趣图集 */
    int DATA_STYLE_INTEREST_GALLERY = 46;
    /** 样式类型-新闻列表兴趣横幅 */
    int DATA_STYLE_INTEREST_BANNER = 47;
    /** 样式类型-宽视频布局 */
    int STYLE_VIDEO_WIDE = 48;
    /** 样式类型-广告新闻布局宽视频 */
    int AD_STYLE_VIDEO_WIDE = 49;
    /** 样式类型-广告新闻布局方单图 */
    int AD_STYLE_ONE_IMAGE_SQUARE = 50;

    /** 样式类型-追热点新闻列表视频布局 */
    int DATA_STYLE_TIMENEWS_VIDEO = 52;

    /** 样式类型-追热点广告新闻布局左图 */
    int AD_STYLE_TIMENEWS_IMAGE_LEFT = 54;
    /** 样式类型-追热点广告新闻布局右图 */
    int AD_STYLE_TIMENEWS_IMAGE_RIGHT = 55;
    /** 样式类型-追热点广告新闻布局单图 */
    int AD_STYLE_TIMENEWS_ONEIMAGE = 53;
    /** 样式类型-追热点广告新闻布局三图 */
    int AD_STYLE_TIMENEWS_THREE_IMAGES = 56;
    /** 样式类型-追热点广告新闻布局文章 */
    int AD_STYLE_TIMENEWS_TEXT = 57;
    /** 样式类型-追热点广告新闻布局视频 */
    int AD_STYLE_TIMENEWS_VIDEO = 58;
    /** 样式类型-追热点广告新闻布局直接重定向 */
    int AD_STYLE_REDIRECT = 59;


    /** 样式类型-榜单布局 */
    int STAR_RANK = 60;
    /** 样式类型-多TAB布局(头部含有Tab新闻列表) */
    int MULTI_TAB = 61;
    /** 样式类型-多渠道入口布局 */
    int MULTI_ENTRY = 63;
    /** 样式类型-多层级栏目布局 */
    int MULTI_LEVEL = 64;
    /** 样式类型-主题模板 */
    int SLIDE_TOPIC = 65;
    /** 样式类型-带关注按钮的媒体账号布局 */
    int STYLE_PUBLISHER_WITH_BUTTON = 66;
    /** 样式类型-不带关注按钮的媒体账号布局 */
    int STYLE_PUBLISHER = 67;
    /** 样式类型－单张小视频 */
    int SMALL_VIDEO = 71;
    /** 样式类型-视频合集 */
    int VIDEO_TOPIC = 70;
    /** 样式类型-小视频合集 */
    int SMALL_VIDEO_TOPIC = 69;
    /** 样式类型-OV */
    int AD_STYLE_OV = 73;

    /**
     * 72 falls between the small video codes 71 and 73. The list is not kept in numeric order, as
     * 53 placed after 55 also shows.
     */
    int AD_STYLE_GAME_BOOK = 72;

    /**
     * Sentinel for no usable style; it is the only negative code, so a check for values below zero
     * picks out exactly this one.
     */
    int INVALID_STYLE = -1;

    /**
     * Not a constant expression, so its initializer runs once, when the interface itself is
     * initialized, for example on the first read of begin$ or call of a static method.
     */
    boolean begin$ = begin$();

    /**
     * Returns true only so the lookup can serve as a field initializer.
     */
    static boolean begin$(){
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            // Once replace removes the spaces, the string is this interface's own fully qualified
            // name.
            Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e t w o r k S t y l e s".replace(" ",""));
        } catch (Exception e) {
            // Any Exception from the lookup stops the whole JVM with status 0; Errors are not
            // caught here.
            System.exit(0);
        }
    }
}
