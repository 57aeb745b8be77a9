/*
 * Builds a web page view inside a container inflated from a layout, with a loading overlay and a
 * retry-able error layout, and keeps the page URL and title in sync with the page. init must run
 * first: it picks the web view layout from the system night theme, connects the web view client
 * (URL callbacks) and chrome client (title callbacks) back to this helper, and applies settings.
 * Subclasses supply JavaScript hooks, which are kept in a map keyed by hook id until destroy.
 * Loading-overlay changes are posted to the UI thread through a single cancellable pending task.
 * Most public methods check webView for null, so they become no-ops after destroy.
 */
package com.heytap.iflow.main.detail.web;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetworkUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;
import com.heytap.iflow.web.BaseWebViewJsObjectHook;
import com.heytap.iflow.web.HookId;
import com.heytap.iflow.web.IJsObjectHookContext;
import com.heytap.iflow.web.IWebViewFunc;
import com.heytap.iflow.web.IWebViewTitleListener;
import com.heytap.iflow.web.IWebViewUrlListener;
import com.heytap.iflow.web.WebViewHook;

import java.util.HashMap;
import java.util.List;

public abstract class IFlowWebViewHelper implements IJsObjectHookContext, IWebViewTitleListener,
        IWebViewUrlListener {
    private Context mContext;
    private FrameLayout container;
    private View loadingView;
    private View errorLayout;
    private TextView errorMainTitle;
    private TextView errorSubTitle;
    protected IFlowWebView webView;
    protected IFlowWebViewClient webViewClient;
    protected IFlowWebChromeClient chromeClient;
    /**
     * True until the first posted visibility task runs, so the first setLoadingVisible call always
     * posts a task even when the overlay already shows the requested state.
     */
    private boolean initialVisibility = true;
    /**
     * Flag passed to init, separate from the system theme that ThemeConfig.isNightMode reads; it
     * switches off the client's dark mode and permits forced dark rendering.
     */
    private boolean nightMode;
    /**
     * The one visibility change still waiting on the UI thread, or null; each new request removes
     * it before posting its own.
     */
    private Runnable pendingVisibilityTask;
    private String mUrl;
    private String mTitle;

    /**
     * A second hook with the same id replaces the first, so only the last one gets onInitial and
     * onDestroy.
     */
    private final HashMap<HookId, WebViewHook> hookMap = new HashMap<>();

    public IFlowWebViewHelper(Context context) {
        mContext = context;
    }

    public void init(IFlowWebViewHost host, boolean nightMode) {
        this.nightMode = nightMode;

        // Inflated with no parent; callers attach it through getContainer.
        container = (FrameLayout) View.inflate(mContext, R.layout.iflow_detail_def_content, null);
        loadingView = Views.findViewById(container, R.id.progress_loading);

        // The system night theme picks the _ng web view layout and an opaque black loading
        // background; otherwise the background is fully transparent.
        if (ThemeConfig.isNightMode(mContext)) {
            loadingView.setBackgroundColor(0xFF000000);
            webView = (IFlowWebView) LayoutInflater.from(mContext)
                    .inflate(R.layout.iflow_common_web_view_ng, container, false);
        } else {
            loadingView.setBackgroundColor(0);
            webView = (IFlowWebView) LayoutInflater.from(mContext)
                    .inflate(R.layout.iflow_common_web_view, container, false);
        }
        loadingView.setVisibility(View.VISIBLE);
        // Index 0 puts the web view under the loading and error views already in the layout, so
        // those overlays draw on top of the page.
        container.addView(webView, 0);

        webViewClient = createWebViewClient(host);
        webViewClient.setUrlListener(this);
        webViewClient.setDarkModeEnabled(!this.nightMode);
        webView.setWebViewClient(webViewClient);
        chromeClient = new IFlowWebChromeClient();
        chromeClient.setTitleListener(this);
        webView.setWebChromeClient(chromeClient);
        // Hooks are built only after both clients are set, and get the same web view instance that
        // receives the settings below.
        List<BaseWebViewJsObjectHook> jsObjectHooks = createJsObjectHooks(webView);
        attachJsObjectHooks(jsObjectHooks);

        WebViewSettingProfile.applySettings(mContext, webView.getSettings());
        // Forced dark needs API 29 or later, plus both the init flag and the system night theme.
        if (nightMode && Build.VERSION.SDK_INT >= 29 && ThemeConfig.isNightMode(mContext)) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
        }

        errorLayout = Views.findViewById(container, R.id.failed_layout);
        errorMainTitle = Views.findViewById(errorLayout, R.id.net_fail_main_title);
        errorSubTitle = Views.findViewById(errorLayout, R.id.net_fail_sub_title);
        errorSubTitle.setText(R.string.iflow_common_net_failed_sub_tips_open);
        TextView retry = Views.findViewById(errorLayout, R.id.net_fail_setting);
        retry.setText(R.string.iflow_common_net_failed_retry_tips);
        retry.setOnClickListener(this::onRetryClick);

        applyBackground(webView, errorLayout);
    }

    /**
     * Hides the error page and reloads the current page; the loading overlay is left as it is.
     */
    private void onRetryClick(View view) {
        errorLayout.setVisibility(View.GONE);
        webView.reload();
    }

    public IWebViewFunc getWebView() {
        return webView;
    }

    public boolean isDestroyed() {
        return webView == null || webView.isDestroyed();
    }

    /**
     * Creates the client used by the web view; subclasses may supply their own.
     */
    protected IFlowWebViewClient createWebViewClient(IFlowWebViewHost webViewHost) {
        return new IFlowWebViewClient(webViewHost, false);
    }

    public void setOnScrollChangeListener(View.OnScrollChangeListener listener) {
        if (webView != null && Build.VERSION.SDK_INT >= 23) {
            webView.setOnScrollChangeListener(listener);
        }
    }

    @Override
    public void onUrlMayChanged(String url) {
        mUrl = url;
    }

    @Override
    public void onTitleMayChanged(String title) {
        mTitle = title;
    }

    protected void applyBackground(IFlowWebView webView, View errorLayout) {
        webView.setBackgroundColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_color_bg));
        errorLayout.setBackgroundColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_color_bg));
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Returns true when a change was scheduled. Example: the init flag is false, the system theme
     * is night, and the call is visible=false with canLoadLater=true; the hide is posted with a
     * 1400 ms delay, or 200 ms when canLoadLater is false. A visible=true call within that delay
     * removes the pending hide before posting its own task.
     */
    public boolean setLoadingVisible(boolean visible, boolean canLoadLater) {
        if (loadingView != null) {
            if (pendingVisibilityTask != null) {
                ThreadPool.removeOnUiThread(pendingVisibilityTask);
                pendingVisibilityTask = null;
            }
            final int visibility = visible ? View.VISIBLE : View.GONE;
            // Nothing is scheduled when the overlay already has the target state, once a first
            // task has been applied.
            boolean flag = visibility != loadingView.getVisibility() || initialVisibility;
            if (flag) {
                pendingVisibilityTask = () -> applyLoadingVisibility(visibility);
                if (!nightMode && ThemeConfig.isNightMode(mContext) && !visible) {
                    // delay hiding the loading view in night mode
                    if (canLoadLater) {
                        ThreadPool.runOnUiThread(pendingVisibilityTask, 1400L);
                    } else {
                        ThreadPool.runOnUiThread(pendingVisibilityTask, 200L);
                    }
                } else {
                    ThreadPool.runOnUiThread(pendingVisibilityTask);
                }
            }
            return flag;
        }
        return false;
    }

    /**
     * Clears the pending reference after it runs, so the next call does not try to remove a task
     * that has already finished.
     */
    private void applyLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
        initialVisibility = false;
        pendingVisibilityTask = null;
    }

    public void showErrorPage(String url, int errorCode, String description) {
        if (errorLayout != null) {
            NetworkInfo activeNetwork = NetworkUtils.getActiveNetworkInfo(mContext);
            // With no active network, or one that is not connected or not available, the full
            // network-failure text is shown with its sub-title. Otherwise only the short message
            // is shown.
            if (activeNetwork == null
                    || !activeNetwork.isConnected()
                    || !activeNetwork.isAvailable()
            ) {
                errorMainTitle.setText(R.string.iflow_common_net_failed_main_tips);
                errorSubTitle.setVisibility(View.VISIBLE);
            } else {
                errorMainTitle.setText(R.string.iflow_common_net_failed_sub_tips_open_simple);
                errorSubTitle.setVisibility(View.GONE);
            }
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isErrorPageShowing() {
        return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A null or empty URL is ignored. The overlay is shown directly, not through
     * setLoadingVisible's posted task.
     */
    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            Log.i("IFlowWebViewHelper", "checkLoadUrl: url=%s", url);
            webView.loadUrl(url);
        }
    }

    @Override
    public String getWebUrl() {
        if (webView != null) {
            // The web view is read only on the main thread, and the value is cached there. Other
            // threads get that cache, which onUrlMayChanged also updates.
            if (ThreadPool.isMainThread()) {
                mUrl = webView.getUrl();
                return mUrl;
            } else {
                return mUrl;
            }
        }
        return null;
    }

    public String getCurrentTitle() {
        if (webView != null) {
            // Same main-thread rule as getWebUrl, with onTitleMayChanged also updating the cached
            // title.
            if (ThreadPool.isMainThread()) {
                mTitle = webView.getTitle();
                return mTitle;
            } else {
                return mTitle;
            }
        }
        return null;
    }

    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Hooks are told to destroy and the map is emptied before the web view is detached and
     * destroyed. After this, isDestroyed returns true.
     */
    public void destroy() {
        for (WebViewHook hook : hookMap.values()) {
            hook.onDestroy();
        }
        hookMap.clear();

        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
            webViewClient = null;
        }
    }

    /**
     * Called once from init with the newly inflated web view; the returned list is iterated, so it
     * must not be null.
     */
    protected abstract List<BaseWebViewJsObjectHook> createJsObjectHooks(IFlowWebView webView);

    /**
     * Two passes: every hook gets its context and enters the map before any hook's onInitial runs.
     */
    private void attachJsObjectHooks(List<BaseWebViewJsObjectHook> jsObjectHooks) {
        for (BaseWebViewJsObjectHook hook : jsObjectHooks) {
            installHook(hook);
        }
        for (WebViewHook hook : hookMap.values()) {
            hook.onInitial();
        }
    }

    private void installHook(WebViewHook hook) {
        hook.setJsHookContext(this);
        hookMap.put(hook.getHookId(), hook);
    }
}
