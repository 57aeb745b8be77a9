/*
 * Supplies the current page URL to JS objects; AbstractJsObject.getUrl asks it first, before the
 * web view, whenever one has been set.
 */
package com.heytap.iflow.web;

public interface IJsObjectHookContext {
    /**
     * Interfaces cannot have a static block, so this field's initializer is what runs checkPkg.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . I J s O b j e c t H o o k C o n t e x t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * 获取当前 WebView 的 url
     *
     * @return 当前 WebView 的 url
     */
    String getWebUrl();
}
