/*
 * Default JsObject that keeps the wrapped view in a public final field. getTab returns that field,
 * onDestroy does nothing, and runOnUiThread hands the runnable to ThreadPool.
 */
package com.heytap.iflow.web.js;

import com.heytap.iflow.common.ThreadPool;

public abstract class JsObjectImpl<T> implements JsObject<T> {
    public final T mWebView;

    static {
        checkPkg();
    }

    /**
     * webObj is stored as given; a null is kept here and only fails later, as in
     * AbstractJsObject's constructor, which dereferences it.
     */
    public JsObjectImpl(T webObj) {
        mWebView = webObj;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public T getTab() {
        return mWebView;
    }

    /** Runs the runnable on the UI thread. */
    public void runOnUiThread(Runnable r) {
        ThreadPool.runOnUiThread(r);
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . j s . J s O b j e c t I m p l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
