/*
 * Declares how a video detail page is opened for a feed item at a given type and chapter, with an
 * optional autoplay; the implementation returns whether it opened. Initialising the begin$ field
 * runs checkPkg.
 */
package com.heytap.iflow.video;

import android.content.Context;

import com.heytap.iflow.bean.Feed;

/**
 * 视频详情页接口
 */
public interface OpenVideoDetailInterface {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . O p e n V i d e o D e t a i l I n t e r f a c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    boolean open(Context context, Feed feed, int detailType, int chapterIndex, boolean autoPlay);
}
