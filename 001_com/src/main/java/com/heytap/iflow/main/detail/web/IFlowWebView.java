/*
 * WebView that also serves as the IWebViewFunc used by the bridges and clients in this package. It
 * returns itself from asView and adds a destroyed flag. The flag is set only after WebView.destroy
 * returns and is never cleared, so isDestroyed lets callers tell a destroyed view apart from a
 * live one.
 */
package com.heytap.iflow.main.detail.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.heytap.iflow.web.IWebViewFunc;

public class IFlowWebView extends WebView implements IWebViewFunc {

    private boolean destroyed;

    static {
        checkPkg();
    }

    /**
     * The constructors chain down to the three-argument form with null attrs and style 0, so every
     * construction path shares one super call.
     */
    public IFlowWebView(Context context) {
        this(context, null);
    }

    public IFlowWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFlowWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Set after super.destroy, so it stays false if destroy throws.
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    // Exits the process if this class cannot be loaded by its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w W e b V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public View asView() {
        return this;
    }
}
