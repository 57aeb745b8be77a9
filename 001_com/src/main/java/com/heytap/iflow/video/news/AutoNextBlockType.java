/*
 * Names the reasons automatic advance to the next video can be blocked; initializing the enum runs
 * a class lookup that ends the process on failure.
 */
package com.heytap.iflow.video.news;

/**
 * 视频自动播放下一个时的阻断类型
 *
 */
enum AutoNextBlockType {

    NONE,
    COMMENT_LIST,
    COMMENT_ADD,
    FULLSCREEN;

    static {
        checkPkg();
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . A u t o N e x t B l o c k T y p e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
