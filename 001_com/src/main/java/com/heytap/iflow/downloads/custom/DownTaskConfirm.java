/*
 * Lists three confirmation policies for starting an app download, and checks at class load that
 * the enum can be found by its own name.
 */
package com.heytap.iflow.downloads.custom;

/**
 * APP下载确认策略
 */
public enum DownTaskConfirm {
    DEFAULT,

    DIRECTLY_ON_WIFI,

    DIRECTLY_WITH_MOBILE_CONFIRM,

    /**
     * This semicolon ends the constant list so the static block and method can follow.
     */
    ;

    static {
        checkPkg();
    }

    /**
     * 校验本类能否按名加载，失败时退出进程
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . c u s t o m . D o w n T a s k C o n f i r m "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
