/*
 * Base class for Java objects exposed to a page's JavaScript. The constructor stores the wrapped
 * IWebViewFunc through JsObjectImpl and keeps its application context, and setters inject a hook
 * context and an open-url callback. getUrl asks the hook context before the view, and getJsObject
 * returns the instance itself, so the subclass object is what gets bound to the page.
 */
package com.heytap.iflow.web;

import android.content.Context;

import com.heytap.iflow.web.js.JsObjectImpl;

/**
 * web层的java与js交互的抽象实现，所有供参与web层与js交互的类都可以继承该类。
 */
public abstract class AbstractJsObject extends JsObjectImpl<IWebViewFunc> implements JsCategoryInterface {
    protected final Context mAppContext;
    private IJsObjectHookContext mJsObjectHookContext;
    /** open url 的回调 */
    protected IOpenUrlCallback mOpenUrlCallback;

    static {
        checkPkg();
    }

    public AbstractJsObject(IWebViewFunc webView) {
        super(webView);
        // webView must be non-null, since getContext is called on it here; the application context
        // is kept instead of the view's own context.
        mAppContext = mWebView.getContext().getApplicationContext();
    }
    
    public void onReuseWewViewTab() {
    }

    public void setJsObjectHookContext(IJsObjectHookContext context) {
        mJsObjectHookContext = context;
    }

    public void setOpenUrlCallback(IOpenUrlCallback callback) {
        mOpenUrlCallback = callback;
    }

    protected final String getUrl() {
        // A set hook context wins even after the view is destroyed; with neither a context nor a
        // live view, the result is null.
        if (mJsObjectHookContext != null) {
            return mJsObjectHookContext.getWebUrl();
        } else if (mWebView != null && !mWebView.isDestroyed()) {
            return mWebView.getUrl();
        }
        return null;
    }

    public boolean isEnabled() {
        return mWebView != null && !mWebView.isDestroyed();
    }

    /**
     * 获取方法的全称
     */
    public static String getFullApiName(String jsName, String funcName) {
        return jsName + "." + funcName;
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . A b s t r a c t J s O b j e c t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public Object getJsObject() {
        return this;
    }

}
