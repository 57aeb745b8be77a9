/*
 * Web view abstraction used by the JS layer. AbstractJsObject takes its application context from
 * getContext and uses getUrl and isDestroyed to decide what URL to report. BaseWebViewJsObjectHook
 * registers objects through addJavascriptInterface only while isDestroyed is false.
 */
package com.heytap.iflow.web;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

/**
 * iFlow 在每个 WebView 中需要用的功能列表
 * 注意：App 层的 jsObject 类不应关联从业务层传入的 WebView，应改为使用本接口代替！
 */
public interface IWebViewFunc {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . I W e b V i e w F u n c ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void loadUrl(String url);
    String getUrl();
    void reload();
    boolean canGoBack();
    void goBack();
    View asView();
    String getTitle();
    void evaluateJavascript(String script, ValueCallback<String> callback);
    boolean isDestroyed();
    void addJavascriptInterface(Object object, String name);
    Context getContext();
}
