package com.heytap.iflow.video.network;

/**
 * Follows an activity's lifecycle; each step does nothing unless a subclass needs it.
 */
public class ActivityControllerAdapter {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
