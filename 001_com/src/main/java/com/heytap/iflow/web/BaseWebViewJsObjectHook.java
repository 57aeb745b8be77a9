/*
 * Holds the JS objects bound into one web view, keyed by JS name. Subclasses call addJsObject,
 * which hands each object the current hook context and registers it with the view. getJsObject
 * looks objects up by name, and onDestroy runs onDestroyJsObject and then the object's own
 * onDestroy for every recorded object. setJsHookContext must come before addJsObject, because the
 * context is copied at add time.
 */
package com.heytap.iflow.web;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 映射 java 对象到 js 环境的 hook 基类，子类决定要映射哪些对象
 */
public class BaseWebViewJsObjectHook<T extends IWebViewFunc> extends WebViewHook {
    private final T mWebView;
    private final Map<String, AbstractJsObject> mMap;
    protected IJsObjectHookContext mJsHookContext;

    static {
        checkPkg();
    }

    public BaseWebViewJsObjectHook(T webView) {
        mWebView = webView;
        mMap = new HashMap<>();
    }

    @Override
    public void setJsHookContext(IJsObjectHookContext context) {
        mJsHookContext = context;
    }

    @Override
    public HookId getHookId() {
        return HookId.JS_OBJECT_HOOK;
    }

    public T getWebView() {
        return mWebView;
    }

    public <U extends AbstractJsObject> U getJsObject(String name) {
        // A null or empty name yields null; the cast is unchecked, so asking for the wrong U fails
        // only at the caller.
        return !TextUtils.isEmpty(name) ? (U) mMap.get(name) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (AbstractJsObject jsObject : mMap.values()) {
            onDestroyJsObject(jsObject);
            jsObject.onDestroy();
        }
    }

    protected void onDestroyJsObject(AbstractJsObject jsObj) {
    }

    /**
     * 子类通过此方法添加新的关联的原生实现
     */
    protected void addJsObject(AbstractJsObject jsObj) {
        if (jsObj == null) {
            return;
        }

        jsObj.setJsObjectHookContext(mJsHookContext);
        // An object added after the view is destroyed still gets the context but is never
        // recorded, so onDestroy never reaches it.
        if (!mWebView.isDestroyed()) {
            mMap.put(jsObj.getJsName(), jsObj);
            mWebView.addJavascriptInterface(jsObj.getJsObject(), jsObj.getJsName());
        }
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . B a s e W e b V i e w J s O b j e c t H o o k "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
