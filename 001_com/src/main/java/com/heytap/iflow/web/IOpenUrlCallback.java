/*
 * Receives a URL through onOpenUrl; AbstractJsObject stores one in mOpenUrlCallback via
 * setOpenUrlCallback for its subclasses to use.
 */
package com.heytap.iflow.web;

/**
 * 遇到网页 open url 后的回调
 */
public interface IOpenUrlCallback {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . I O p e n U r l C a l l b a c k ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void onOpenUrl(String url);
}
