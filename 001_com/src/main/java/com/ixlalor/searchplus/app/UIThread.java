/*
 * Lazily created singleton wrapping a Handler on the main looper, so any thread can post work to
 * the UI thread.
 */
package com.ixlalor.searchplus.app;

import android.os.Handler;
import android.os.Looper;

public class UIThread {
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private static UIThread sUiThread;

    private UIThread() {

    }

    public static UIThread get(){
        if (sUiThread == null) {
            sUiThread = new UIThread();
        }
        return sUiThread;
    }

    /**
     * Removing first means a Runnable instance that is still waiting runs once rather than twice,
     * and it moves to the back of the queue.
     */
    public void post(Runnable runnable) {
        // To handle the duplicate task
        uiHandler.removeCallbacks(runnable);
        uiHandler.post(runnable);
    }

}
