/*
 * Exposes a JavaScript bridge object to a web view, and most of its bridge methods hand off to a
 * StatWebPageJsInternal delegate, passing the current page URL from getUrl where the result
 * depends on the page. The delegate is built once in the constructor, so every call from the page
 * shares its state. Several bridge methods do nothing or return a fixed value. The static
 * initializer runs checkPkg when the class first loads, before any instance exists.
 */
package com.heytap.iflow.main.detail.web;

import android.webkit.JavascriptInterface;

import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.downloads.oaps.MarketLauncher;
import com.heytap.iflow.web.AbstractJsObject;
import com.heytap.iflow.web.IWebViewFunc;

/**
 * The js interface wrapper from webview to application.
 */
public class WebPageJsInterface extends AbstractJsObject implements IStatWebPageJsInterface {
    /**
     * Name under which page scripts reach this object: the shared prefix from EncodedString
     * followed by WebPage.
     */
    static final String JS_NAME = EncodedString.OP_NAME + "WebPage";

    private final StatWebPageJsInternal delegate;

    static {
        checkPkg();
    }

    public WebPageJsInterface(IWebViewFunc webView) {
        super(webView);

        // Uses the application context, so the delegate holds no reference to the web view's own
        // context.
        delegate = new StatWebPageJsInternal(webView.getContext().getApplicationContext());
    }

    @Override
    public String getJsName() {
        return JS_NAME;
    }

    @Override
    @JavascriptInterface
    public void statWebViewEvent(String actionTag) {
    }

    @Override
    @JavascriptInterface
    public String getBrowserInfo() {
        return delegate.buildBrowserInfo(getUrl());
    }

    @Override
    @JavascriptInterface
    public String getCommonBrowserInfo() {
        return delegate.buildCommonBrowserInfo(getUrl());
    }

    @Override
    @JavascriptInterface
    public boolean isApkInstalled(String pkg) {
        return delegate.isApkInstalled(pkg);
    }

    @Override
    @JavascriptInterface
    public void jumpMarketSearch(String word, String from) {
        // The market launch result is only logged, and the script gets no return value.
        Log.d("WebPageJs", "jumpMarketSearch:result=%b",
                MarketLauncher.jumpMarketSearch(mWebView.getContext(), word, from, "s-download-web"));
    }

    @Override
    @JavascriptInterface
    public void setAlarm(String info) {
        delegate.setAlarm(info);
    }

    @Override
    @JavascriptInterface
    public void callAlarm() {
        delegate.showAlarm(getUrl());
    }

    @Override
    @JavascriptInterface
    public void createEvent(String info) {
        delegate.createEvent(info, getUrl());
    }

    @Override
    @JavascriptInterface
    public void showEvent() {
        delegate.showEvent();
    }

    @Override
    @JavascriptInterface
    public String getAbtCookies() {
        return delegate.getAbtCookies(getUrl());
    }

    @Override
    @JavascriptInterface
    public void showToast(String msg) {
        delegate.showToast(msg);
    }

    @Override
    @JavascriptInterface
    public void jumpToUserCenter() {
        delegate.jumpToUserCenter();
    }

    @Override
    @JavascriptInterface
    public int getAVC(String pkg) {
        return delegate.getAVC(pkg);
    }

    @Override
    @JavascriptInterface
    public int openDeepLink(String url) {
        // Unlike the other delegate calls, this one receives the web view itself along with the
        // URL.
        return delegate.openDeepLink(mWebView, url);
    }

    @Override
    @JavascriptInterface
    public boolean printDebugLog(String tag, String msg) {
        // Always returns false and ignores tag and msg.
        return false;
    }

    @Override
    @JavascriptInterface
    public void uploadLog() {
    }

    @Override
    @JavascriptInterface
    public void closeInformationSubmitDialog() {
    }

    @Override
    @JavascriptInterface
    public String getBrand() {
        return delegate.getBrand();
    }

    /**
     * Removing every space from the literal below gives this class's own fully qualified name,
     * which is then looked up.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . W e b P a g e J s I n t e r f a c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            // Any exception from the lookup ends the whole process with status 0 instead of
            // propagating.
            System.exit(0);
        }
    }

}
