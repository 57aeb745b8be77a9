/*
 * Single-method callback that receives a title string, so it can be supplied as a lambda.
 */
package com.heytap.iflow.web;

/**
 * 数据变化的 title 回调接口
 */
public interface IWebTitleCallback {
    /**
     * Calling begin$ from this non-constant field's initializer is how checkPkg runs when the
     * interface is initialized.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . I W e b T i t l e C a l l b a c k "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void onWebTitleUpdate(String title);
}
