/*
 * Static hooks that an activity calls on each lifecycle event, relaying it to the media manager
 * singleton and to the network observer for that activity. Resume and pause also keep a
 * process-wide foreground flag, which isForeground reads. Resume notifies media before network,
 * and pause notifies network before media. The flag flips only after both calls return, so if
 * either call throws, the flag keeps its old value.
 */
package com.heytap.iflow.video.lifecycle;

import android.app.Activity;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.network.NetworkObserver;
import com.heytap.iflow.video.MediaManager;

public class ActivityLifecycle {
    private static boolean mForeground = false;

    static {
        // This runs once, when the class is first initialized, so a failed self-lookup ends the
        // process before any hook can run.
        checkPkg();
    }

    public static boolean isForeground() {
        return mForeground;
    }

    public static void onActivityResumed(Activity activity) {
        MediaManager.getInstance().onActivityResumed(activity);
        NetworkObserver.getInstance(activity).onForeground();
        mForeground = true;
    }

    public static void onActivityPaused(Activity activity) {
        NetworkObserver.getInstance(activity).onBackground();
        MediaManager.getInstance().onActivityPaused(activity);
        mForeground = false;
    }

    public static void onActivityStopped(Activity activity, boolean isChangingConfigurations) {
        MediaManager.getInstance().onActivityStopped(activity, isChangingConfigurations);
        if (!isChangingConfigurations) {
            // A stop caused by a configuration change, such as a rotation, keeps the recorded
            // launch type; only a real stop clears it with null.
            ModelStat.markLaunchType(null);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        MediaManager.getInstance().onActivityDestroyed(activity);
    }

    // Exits the process if this class can no longer be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . l i f e c y c l e . A c t i v i t y L i f e c y c l e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
