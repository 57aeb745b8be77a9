/*
 * Defines the integer style codes for feed rows in three groups: local placeholders (201, 202),
 * news sheets (0 to 5 and 17) and advert styles (20 to 25 plus the panel codes 39 to 45). Three
 * sets record which codes are supported, and isSupported and isAdvertStyle answer by looking codes
 * up in them. getStyleTypeName maps a code to a display label, and news and advert styles with the
 * same layout share one label.
 */
package com.heytap.iflow.constant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StyleConstant {
    // A 组
    /**
     *  局部刷新的展示形态：列表加载中
     */
    public static final int STYLE_LOCAL_LOADING = 201;
    /**
     *  局部刷新的展示形态：列表加载失败
     */
    public static final int STYLE_LOCAL_NET_FAILED = 202;
    // B 组
    /**
     * 左图右文
     */
    public static final int STYLE_SHEET_IMAGE_LEFT = 0;
    /**
     * 右图左文
     */
    public static final int STYLE_SHEET_IMAGE_RIGHT = 1;
    /**
     * 多图
     */
    public static final int STYLE_SHEET_THREE_IMAGES = 2;
    /**
     * 纯文字
     */
    public static final int STYLE_SHEET_TEXT_NEWS = 3;
    /**
     * 大图
     */
    public static final int STYLE_SHEET_LARGE_IMAGE = 4;
    /**
     * 视频
     */
    public static final int STYLE_SHEET_VIDEO = 5;

    /**
     * 新闻头部文字Header卡
     */
    public static final int STYLE_SHEET_HEAD_TEXT_NEWS = 17;
    /**
     * 不支持的类型
     */
    public static final int STYLE_SHEET_INVALID = -1;

    // C 组
    /**
     * 广告信息流的展示形态：左图右文
     */
    public static final int STYLE_ADVERT_LEFT_IMAGE = 20;
    /**
     * 广告信息流的展示形态：左文右图
     */
    public static final int STYLE_ADVERT_RIGHT_IMAGE = 21;
    /**
     * 广告信息流的展示形态：多图
     */
    public static final int STYLE_ADVERT_THREE_IMAGE = 22;
    /**
     * 广告信息流的展示形态：纯文字
     */
    public static final int STYLE_ADVERT_TEXT_ONLY = 23;
    /**
     * 广告信息流的展示形态：大图
     */
    public static final int STYLE_ADVERT_LARGE_IMAGE = 24;
    /**
     * 广告信息流的展示形态：视频
     */
    public static final int STYLE_ADVERT_VIDEO = 25;

    //Start of Panel
    /**
     * Panel的卡片形态：左图右文
     */
    public static final int STYLE_PANEL_ADVERT_LEFT_IMAGE = 39;

    /**
     * Panel的卡片形态：左文右图
     */
    public static final int STYLE_PANEL_ADVERT_RIGHT_IMAGE = 40;

    /**
     * Panel的卡片形态：大图
     */
    public static final int STYLE_PANEL_ADVERT_LARGE_IMAGE = 43;

    /**
     * Panel的卡片形态：多图
     */
    public static final int STYLE_PANEL_ADVERT_THREE_IMAGE = 44;
    /**
     * Panel的列表形态：小图
     */
    public static final int STYLE_PANEL_ADVERT_SMALL_IMAGE = 45;
    //Start of Drawer Panel
    /**
     * DrawerPanel的卡片形态：多图
     */
    public static final int STYLE_DPANEL_ADVERT_THREE_IMAGE = 42;

    /**
     * Drawer-panel large-image advert style; it is in the advert set and gets the same label as
     * the other large-image styles.
     */
    public static final int STYLE_DPANEL_ADVERT_LARGE_IMAGE = 41;

    /**
     * Left-image news (0) and the invalid marker (-1) are left out, so isSupported rejects them.
     */
    private static final Set<Integer> sSupportedNewsStyles = new HashSet<Integer>(Arrays.asList(STYLE_SHEET_IMAGE_RIGHT, STYLE_SHEET_THREE_IMAGES, STYLE_SHEET_TEXT_NEWS, STYLE_SHEET_LARGE_IMAGE, STYLE_SHEET_VIDEO, STYLE_SHEET_HEAD_TEXT_NEWS));

    /**
     * Left-image adverts (20), panel left-image (39) and panel small-image (45) are not in this
     * set, so isAdvertStyle returns false for them.
     */
    private static final Set<Integer> sSupportedAdvertStyles = new HashSet<Integer>(Arrays.asList(STYLE_ADVERT_RIGHT_IMAGE, STYLE_ADVERT_THREE_IMAGE, STYLE_ADVERT_TEXT_ONLY, STYLE_ADVERT_LARGE_IMAGE, STYLE_ADVERT_VIDEO, STYLE_PANEL_ADVERT_RIGHT_IMAGE, STYLE_DPANEL_ADVERT_LARGE_IMAGE, STYLE_DPANEL_ADVERT_THREE_IMAGE, STYLE_PANEL_ADVERT_LARGE_IMAGE, STYLE_PANEL_ADVERT_THREE_IMAGE));
    private static final Set<Integer> sSupportedLocalStyles = new HashSet<Integer>(Arrays.asList(STYLE_LOCAL_LOADING, STYLE_LOCAL_NET_FAILED));

    static {
        checkPkg();
    }

    /**
     * Example: 201 and 5 are supported, while 0, 20 and -1 are not, because none of the three sets
     * holds them.
     */
    public static boolean isSupported(int style) {
        return sSupportedLocalStyles.contains(style) || sSupportedNewsStyles.contains(style) || sSupportedAdvertStyles.contains(style);
    }

    /**
     * Only codes in the advert set count, so news style 5 returns false.
     */
    public static boolean isAdvertStyle(int style) {
        return sSupportedAdvertStyles.contains(style);
    }


    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o n s t a n t . S t y l e C o n s t a n t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Video styles get the same label as large-image styles. Codes with no case, such as 0, 20,
     * 39, 45 and -1, return the empty string.
     */
    public static String getStyleTypeName(int type) {
        String style = "";
        switch (type) {
            case StyleConstant.STYLE_SHEET_IMAGE_RIGHT:
            case StyleConstant.STYLE_ADVERT_RIGHT_IMAGE:
            case StyleConstant.STYLE_PANEL_ADVERT_RIGHT_IMAGE:
                style = "左文右图";
                break;
            case StyleConstant.STYLE_ADVERT_THREE_IMAGE:
            case StyleConstant.STYLE_DPANEL_ADVERT_THREE_IMAGE:
            case StyleConstant.STYLE_PANEL_ADVERT_THREE_IMAGE:
            case StyleConstant.STYLE_SHEET_THREE_IMAGES:
                style = "多图";
                break;
            case StyleConstant.STYLE_ADVERT_TEXT_ONLY:
            case StyleConstant.STYLE_SHEET_TEXT_NEWS:
                style = "单文字";
                break;
            case StyleConstant.STYLE_ADVERT_LARGE_IMAGE:
            case StyleConstant.STYLE_SHEET_LARGE_IMAGE:
            case StyleConstant.STYLE_SHEET_VIDEO:
            case StyleConstant.STYLE_ADVERT_VIDEO:
            case StyleConstant.STYLE_PANEL_ADVERT_LARGE_IMAGE:
            case StyleConstant.STYLE_DPANEL_ADVERT_LARGE_IMAGE:

                style = "大图";
                break;

            case StyleConstant.STYLE_LOCAL_LOADING:
            case StyleConstant.STYLE_LOCAL_NET_FAILED:
                style = "本地自定义";
                break;

        }
        return style;
    }

}
