/*
 * Defines the integer codes for content kinds: text 0, picture 1, video 2, joke 3 and gallery 4.
 * Loading the class runs the same class-name check.
 */
package com.heytap.iflow.constant;

public class ContentTypeConstant {

    /**
     * 纯文字类型
     */
    public static final int TYPE_TEXT = 0;

    /**
     * 图片类型
     */
    public static final int TYPE_PIC = 1;

    /**
     * 视频类型
     */
    public static final int TYPE_VIDEO = 2;

    /**
     * 段子类型
     */
    public static final int TYPE_JOKE = 3;

    /**
     * 图集类型
     */
    public static final int TYPE_GALLERY =  4;

    static {
        checkPkg();
    }

    /**
     * Exits with status 0 if this class cannot be found by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o n s t a n t . C o n t e n t T y p e C o n s t a n t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
