/*
 * Listens to activity lifecycle events, forwarding resumes and pauses to NearMeStatistics and
 * counting started activities. When a stop brings that count to zero, the app is treated as
 * backgrounded and an upload is started. One shared instance comes from getInstance through a
 * holder class that is loaded on first use. Both the outer class and the holder run a checkPkg on
 * load that exits the process if its lookup fails.
 */
package com.heytap.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.heytap.statistics.util.LogUtil;

public class LifeCallBack implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LifeCallBack";
    /**
     * Only changes in onActivityStarted and onActivityStopped, so it reflects activities started
     * after registration; zero means none are visible.
     */
    private int mActivityCount;

    static {
        checkPkg();
    }

    public static LifeCallBack getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {

        private static final LifeCallBack INSTANCE = new LifeCallBack();

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName(
                        "c o m . h e y t a p . s t a t i s t i c s . L i f e C a l l B a c k $ H o l d e r"
                                .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NearMeStatistics.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        NearMeStatistics.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrementing before the check lets the last visible activity's stop reach zero and start
        // the upload.
        mActivityCount--;
        LogUtil.d(TAG, "isInBackground: " + isAppInBackground());
        // Re-evaluated rather than reusing the logged value, though both read the same counter.
        if (isAppInBackground()) {
            LogUtil.i(TAG, "In background: startUpload data");
            NearMeStatistics.startUpload(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private boolean isAppInBackground() {
        return mActivityCount == 0;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . L i f e C a l l B a c k"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
