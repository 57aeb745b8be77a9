/*
 * Interface the web view client receives from createWebViewClient, used to show error pages, set
 * loading state and start another main frame after a delay.
 */
package com.heytap.iflow.main.detail.web;

public interface IFlowWebViewHost {
    public void showErrorPage(String failingUrl, int errorCode, String description);

    public void setLoading(boolean loading, boolean canLoadLater);

    public boolean postStartAnotherMainFrame(String url, long delay);
}
