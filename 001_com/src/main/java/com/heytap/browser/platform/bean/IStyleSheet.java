/*
 * Lists integer codes, mostly STYLE_SHEET_ and AD_STYLE_ names, with scattered values such as 3,
 * 17, 50, 80, 103 and 120, and -1 for invalid. As in the sibling bean interface, begin$ runs
 * checkPkg when this interface initializes, and checkPkg exits the JVM with status 0 if loading
 * the class throws an Exception.
 */
package com.heytap.browser.platform.bean;

public interface IStyleSheet {
    static final boolean begin$ = begin$();

    int STYLE_SHEET_INVALID = -1;

    int STYLE_SHEET_LOADING = 0;
    int STYLE_SHEET_RELOADS = 1;
    int STYLE_SHEET_UPDATE_HINT = 2;
    //分割线
    int STYLE_SHEET_TEAM_DIVIDER = 3;
    int STYLE_SHEET_HEAD_TEXT_NEWS = 17;

    int STYLE_SHEET_OFFLINE_ENTRY = 4;

    int STYLE_SHEET_LOADING_CONTAINER = 5;

    /**
     * Every value appears only once, so a new code needs a number not already taken, for example
     * not 103 or 114.
     */
    int STYLE_SHEET_THRESHOLD = 120;
    int STYLE_SHEET_ONE_IMAGE = 50;
    int STYLE_SHEET_IMAGE_RIGHT = 52;
    int STYLE_SHEET_THREE_IMAGES = 53;
    int STYLE_SHEET_TEXT_NEWS = 54;

    int STYLE_SHEET_VIDEO = 55;


    int STYLE_SHEET_IMAGE = 80;

    //ad styles
    int AD_STYLE_IMAGE_LEFT = 56;
    int AD_STYLE_IMAGE_RIGHT = 57;
    int AD_STYLE_THREE_IMAGE = 58;
    int AD_STYLE_TEXT_NEWS = 59;
    int AD_STYLE_ONE_IMAGE = 60;
    int AD_STYLE_VIDEO = 61;
    int AD_STYLE_APP_IMAGE_LEFT = 62;
    int AD_STYLE_APP_IMAGE_RIGHT = 63;
    int AD_STYLE_APP_ONE_IMAGE = 64;
    int AD_STYLE_APP_THREE_IMAGES = 65;
    int AD_STYLE_APP_ONE_IMAGE_EXTRA = 66;
    int AD_STYLE_APP_THREE_IMAGES_EXTRA = 67;
    int AD_STYLE_APP_SMALL_IMAGE = 68;
    int AD_STYLE_ONE_IMAGE_SQUARE = 95;
    int AD_STYLE_GAME_BOOK_ONE_IMAGE = 114;
    int AD_STYLE_REDIRECT = 103;


    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I S t y l e S h e e t ".replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }

    }

}
