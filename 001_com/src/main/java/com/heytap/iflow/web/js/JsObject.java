/*
 * Contract for a JS-bridged object: getJsName gives its registration name, getJsObject the
 * instance bound to the view, getTab the wrapped view, and onDestroy runs at teardown.
 */
package com.heytap.iflow.web.js;

/**
 * js <--> java 的通信协议
 */
public interface JsObject<T> {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . j s . J s O b j e c t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    String getJsName();
    Object getJsObject();
    T getTab();
    void onDestroy();
}
