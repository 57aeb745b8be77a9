/*
 * Int codes for a user's reaction to a news item (none, like or dislike), plus a begin$ field that
 * runs the same class lookup on initialization.
 */
package com.heytap.browser.platform.bean;

public interface INewsPopular {

    /** 无状态 */
    int STATE_NONE = 0;
    /** 点赞 */
    int STATE_LIKE = 1;
    /** 差评 */
    int STATE_HATE = 2;

    boolean begin$ = begin$();

    static boolean begin$(){
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . b e a n . I N e w s P o p u l a r".replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
