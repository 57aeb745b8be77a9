/*
 * Declares what the video view reports to its controller: progress, play start and pause,
 * full-screen changes, and the checks that gate feature tips and auto-play; initializing begin$
 * runs the load-time self check.
 */
package com.heytap.iflow.video;

public interface IControllerCallback extends IFeatureCallback {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . I C o n t r o l l e r C a l l b a c k "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void onProgressChanged();
    void onPlayStart();
    void onPlayPaused();
    void onHandleFullscreenChanged(boolean fullscreen, String tag);
    boolean canShowFeatureTips();
    boolean isAutoPlayBlock();
}
