/*
 * Names the kind of a WebViewHook; each hook reports one value from getHookId, for example
 * JS_OBJECT_HOOK for BaseWebViewJsObjectHook.
 */
package com.heytap.iflow.web;

public enum HookId {
    WEB_IFLOW_HOOK,
    JS_OBJECT_HOOK,
    /**
     * 表示此 hook 完成一些通用的任务操作
     */
    WEB_TASKS_HOOK,
    /**
     * 表示此 hook 完成一些统计操作
     */
    WEB_STAT_HOOK;

    static {
        checkPkg();
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . H o o k I d ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
