/*
 * Base for hooks attached to a web view: setJsHookContext, onInitial and onDestroy do nothing by
 * default. Only getHookId must be implemented, returning the HookId that names the hook.
 */
package com.heytap.iflow.web;

/**
 * WebView 操作的入口接口
 */
public abstract class WebViewHook {
    static {
        checkPkg();
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . W e b V i e w H o o k ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public void setJsHookContext(IJsObjectHookContext context) {
    }

    public void onInitial() {
    }

    public void onDestroy() {
    }

    public abstract HookId getHookId();
}
