/*
 * Lets page script report whether the page can still be pulled at its bottom or right edge, and
 * whether its title is showing. Each report arrives on a bridge thread and is logged. It is then
 * posted to the UI thread with ThreadPool.runOnUiThread, where it is handed to the
 * ISlideEdgeCallback if one is set. That callback is the only shared state: it is set from
 * outside, read only on the UI thread, and reports that arrive while it is null are dropped.
 */
package com.heytap.iflow.main.detail.web;

import android.webkit.JavascriptInterface;

import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.web.AbstractJsObject;
import com.heytap.iflow.web.IWebViewFunc;

public final class CollectionJsObject extends AbstractJsObject {

    static final String jsName = EncodedString.OP_L_NAME + "Collection";
    /**
     * Null until setSlideEdgeCallback runs; every notify helper checks it before use, so a missing
     * callback simply drops the report.
     */
    private ISlideEdgeCallback slideEdgeCallback;

    static {
        checkPkg();
    }

    /**
     * 注入到Web页的JS回调方法在Web-Worker线程执行
     */
    public CollectionJsObject(IWebViewFunc webViewFunc) {
        super(webViewFunc);
    }

    @Override
    public String getJsName() {
        return jsName;
    }

    @JavascriptInterface
    public void setCanPullBottom(boolean setCanPullBottom) {
        Log.d("CollectionJsObject", "setCanPullBottom,setCanPullBottom=%s", setCanPullBottom);
        // The callback is always invoked on the UI thread, never on the thread that made the
        // bridge call; the boolean from script is passed through unchanged.
        ThreadPool.runOnUiThread(() -> notifySlideVertical(setCanPullBottom));
    }

    private void notifySlideVertical(boolean canPullBottom) {
        if (slideEdgeCallback != null) {
            slideEdgeCallback.onSlideVertical(canPullBottom);
        }
    }

    @JavascriptInterface
    public void setCanPullRight(boolean setCanPullRight) {
        Log.d("CollectionJsObject", "setCanPullRight,setCanPullRight=%s", setCanPullRight);
        // Same hand-off as setCanPullBottom, but routed to onSlideHorizontal.
        ThreadPool.runOnUiThread(() -> notifySlideHorizontal(setCanPullRight));
    }

    private void notifySlideHorizontal(boolean canPullRight) {
        if (slideEdgeCallback != null) {
            slideEdgeCallback.onSlideHorizontal(canPullRight);
        }
    }


    @JavascriptInterface
    public void titleVisibilityChanged(boolean isShowing) {
        Log.d("CollectionJsObject", "titleVisibilityChanged.isShowing=%b", isShowing);
        // Same hand-off again, routed to titleVisibilityChanged.
        ThreadPool.runOnUiThread(() -> notifyTitleVisibility(isShowing));
    }

    private void notifyTitleVisibility(boolean isShowing) {
        if (slideEdgeCallback != null) {
            slideEdgeCallback.titleVisibilityChanged(isShowing);
        }
    }

    /**
     * Can be called at any time, including with null, which turns later reports into no-ops.
     */
    public void setSlideEdgeCallback(ISlideEdgeCallback callback) {
        slideEdgeCallback = callback;
    }

    // Exits the process if this class cannot be loaded by its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . C o l l e c t i o n J s O b j e c t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Receives the three page reports, always on the UI thread; each boolean is the value script
     * sent.
     */
    public interface ISlideEdgeCallback {

        boolean PKG_CHECKED = checkPkgOnLoad();

        static boolean checkPkgOnLoad() {
            checkPkg();
            return true;
        }

        // Exits the process if this interface cannot be loaded by its own name.
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . C o l l e c t i o n J s O b j e c t $ I S l i d e E d g e C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onSlideVertical(boolean canAllow);

        void onSlideHorizontal(boolean canAllow);

        void titleVisibilityChanged(boolean isShowing);
    }
}
