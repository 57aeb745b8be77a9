/*
 * Runs a task on the Android main thread, directly if already on it, otherwise posted there.
 */
package io.branch.search;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {
    public static void runOnMainThread(Runnable r) {
        if (Looper.getMainLooper().isCurrentThread()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
