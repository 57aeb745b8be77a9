/*
 * Drives loading state, night-mode styling, error pages and link interception for a WebView owned
 * by an IFlowWebViewHost. Load callbacks report the URL to an optional listener and update the
 * host's loading flags. Night mode adds a CSS class to the html element 700 ms after the page
 * becomes visible, and again at once when loading finishes; at most one delayed task is pending,
 * held in mSwitchNightModeRunnable. Main-frame errors blank the page and ask the host for its
 * error page. User-initiated main-frame navigations and deep links are handed off rather than
 * loaded in place.
 */
package com.heytap.iflow.main.detail.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.heytap.browser.platform.utils.IFlowUrlUtil;
import com.heytap.iflow.business.schema.DeepLinkHandler;
import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.util.UrlUtils;
import com.heytap.iflow.web.IWebViewFunc;
import com.heytap.iflow.web.IWebViewUrlListener;

public class IFlowWebViewClient extends WebViewClient {

    /**
     * Fixed at construction; when true, the night class is never added whatever the theme.
     */
    private boolean nightModeDisabled;
    private IFlowWebViewHost nhost;
    private IWebViewUrlListener urlListener;

    /**
     * Replaced on each schedule after the previous task is cancelled, so at most one delayed task
     * exists; set back to null when the task runs or is cancelled.
     */
    private Runnable mSwitchNightModeRunnable;
    /**
     * When false, scheduling, cancelling and styling all return at once, so no night class is
     * injected.
     */
    private boolean darkModeEnabled = true;

    public static final String nightModeClassName = EncodedString.O_PLUS_CLASS_NIGHT;

    static {
        checkPkg();
    }

    /**
     * 加载深夜模式JavaScript
     *
     * @param nightModeDisabled false：开启深夜模式； true：不开启深夜模式
     */
    public IFlowWebViewClient(IFlowWebViewHost host, boolean nightModeDisabled) {
        nhost = host;
        this.nightModeDisabled = nightModeDisabled;
    }

    public void setDarkModeEnabled(boolean enabled) {
        this.darkModeEnabled = enabled;
    }

    public void setUrlListener(IWebViewUrlListener listener) {
        urlListener = listener;
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (urlListener != null) {
            urlListener.onUrlMayChanged(url);
        }
        // The host's two flags go (true,false) here, (false,false) on commit for some URLs, and
        // (false,true) on finish.
        nhost.setLoading(true, false);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (urlListener != null) {
            urlListener.onUrlMayChanged(url);
        }
        // Scheduled at commit so the style appears soon after first paint rather than waiting for
        // onPageFinished.
        scheduleNightModeInjection(view);
        // Loading ends early only for URLs that UrlUtils.isYiDianUrl accepts; all others wait for
        // onPageFinished.
        if (UrlUtils.isYiDianUrl(url)) {
            nhost.setLoading(false, false);
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        if (urlListener != null) {
            urlListener.onUrlMayChanged(url);
        }
        // The style is applied right away below, so the pending delayed task is no longer needed.
        cancelPendingRunnable();
        applyNightModeStyle(view);
        nhost.setLoading(false, true);
    }

    private void applyNightModeStyle(WebView view) {
        if (!darkModeEnabled) {
            return;
        }
        // Applies only when dark mode is enabled, the app theme is night and nightModeDisabled is
        // false. The script checks for the class before adding it. Nothing here removes the class
        // when the theme is day.
        if (ThemeConfig.getInstance(view.getContext()).isNightMode() && !nightModeDisabled) {
            view.evaluateJavascript("var htmlElement = document.getElementsByTagName('html')[0];" +
                    "if (!(htmlElement.classList.contains('" + nightModeClassName + "'))) { " +
                    "htmlElement.classList.add('" + nightModeClassName + "'); }", null);
        }
    }

    private void scheduleNightModeInjection(WebView view) {
        if (!darkModeEnabled) {
            return;
        }
        cancelPendingRunnable();
        mSwitchNightModeRunnable = () -> applyNightMode(view);
        // For example, a commit at t=0 queues the task for t=700 ms. If onPageFinished arrives at
        // t=400, it cancels that task and applies the style at once. A second commit before t=700
        // replaces the first task.
        ThreadPool.runOnUiThread(mSwitchNightModeRunnable, 700);
    }

    private void applyNightMode(WebView view) {
        applyNightModeStyle(view);
        mSwitchNightModeRunnable = null;
    }

    private void cancelPendingRunnable() {
        if (!darkModeEnabled) {
            return;
        }
        if (mSwitchNightModeRunnable != null) {
            ThreadPool.removeOnUiThread(mSwitchNightModeRunnable);
            mSwitchNightModeRunnable = null;
        }
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
        // Android 23及以上使用{@link #onReceivedError(WebView, WebResourceRequest, WebResourceError)}代替这个方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            handleReceivedError(view, failingUrl, errorCode, description);
        }
    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only main-frame failures lead to the error page; subresource errors are ignored. The
            // description may be null when the error carries none.
            if (request.isForMainFrame()) {
                int errorCode = error.getErrorCode();
                String description = error.getDescription() != null ? error.getDescription().toString() : null;
                String failingUrl = request.getUrl().toString();
                handleReceivedError(view, failingUrl, errorCode, description);
            }
        }
    }

    private void handleReceivedError(final WebView view, final String failingUrl, final int errorCode,
            final String description) {
        // Clears the current document with an empty write, then posts showErrorPage to the UI
        // thread so the host shows its page after this callback returns.
        view.evaluateJavascript("document.write(\"\")", null);
        ThreadPool.postOnUiThread(() -> {
            showErrorPage(failingUrl, errorCode, description);
        });
    }

    private void showErrorPage(final String failingUrl, final int errorCode, final String description) {
        nhost.showErrorPage(failingUrl, errorCode, description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Order matters: a user tap on an allowed main-frame link goes to the host even if it is
        // also a deep link. Returning true stops the WebView from loading the URL itself.
        if (handleGestureNavigation(webView, request)) {
            return true;
        }
        if (handleDeepLink(webView, request)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, request);
    }

    private boolean handleGestureNavigation(WebView view, WebResourceRequest request) {
        if (request == null) {
            return false;
        }

        final boolean isRedirect;
        // Before API 24, isRedirect is forced to true, so this method always returns false there
        // and only deep-link handling applies.
        if (Build.VERSION.SDK_INT >= 24) {
            isRedirect = request.isRedirect();
        } else {
            isRedirect = true;
        }

        // A navigation is handed off only if all of these hold: main frame, not a redirect, user
        // gesture, non-null URI, allowed scheme, and a URL different from the current one. The
        // result then is whatever the host returns for a 300 ms delayed start. A tap on a link to
        // the page already shown returns false, so the WebView handles it.
        if (request.isForMainFrame() && !isRedirect && request.hasGesture()) {

            final Uri uri = request.getUrl();
            if (uri == null) {
                return false;
            }
            final String s = uri.getScheme();
            if (IFlowUrlUtil.isURISchemeAllowed(s)) {
                final String url = uri.toString();
                // 同一个链接不做任何事情
                if (url != null && !url.equals(view.getUrl())) {
                    return nhost.postStartAnotherMainFrame(url, 300);
                }
            }
        }

        return false;
    }

    private boolean handleDeepLink(WebView view, WebResourceRequest request) {
        // Requires the view's context to be an Activity and the view to be an IWebViewFunc, since
        // both casts throw otherwise. Any result other than NOT_HANDLED counts as consumed.
        int checkResult = DeepLinkHandler.checkOpenDeepLink((Activity) (view.getContext()),
                (IWebViewFunc) view, request.getUrl().toString());
        return checkResult != DeepLinkHandler.NOT_HANDLED;
    }

    // Exits the process if this class cannot be loaded by its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w W e b V i e w C l i e n t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
