/*
 * Passes each page title the WebView reports to an optional IWebViewTitleListener, after the
 * default chrome-client handling. The listener can be set or replaced at any time, and titles
 * received while it is null are not kept. The constructor is package-private, so instances are
 * created only within this package.
 */
package com.heytap.iflow.main.detail.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.heytap.iflow.web.IWebViewTitleListener;

public class IFlowWebChromeClient extends WebChromeClient {
    private IWebViewTitleListener titleListener;

    static {
        checkPkg();
    }

    IFlowWebChromeClient() {}

    public void setTitleListener(IWebViewTitleListener listener) {
        titleListener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onTitleMayChanged(title);
        }
    }

    // Exits the process if this class cannot be loaded by its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w W e b C h r o m e C l i e n t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
