/*
 * Describes a controller around one VideoViewEx and its PlaybackData. Play and pause calls carry
 * an ActionType, and stop takes separate flags for notifying and releasing plus a byte reason. The
 * controller is tied to a Context, which isBelongTo checks, and it takes key events through
 * View.OnKeyListener.
 */
package com.heytap.iflow.video;

import android.content.Context;
import android.view.View;

public interface IMediaController extends View.OnKeyListener {
    /**
     * Not a constant, so touching it initializes the interface and runs the self-name check.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process when this type cannot be loaded under its own name.
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . I M e d i a C o n t r o l l e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    String buildTag();

    boolean destroy();

    Context getBelongOwn();

    PlaybackData getPlaybackData();

    VideoViewEx getVideoView();

    boolean ignoreActivityPause();

    boolean isBelongTo(Context context);

    boolean isForeground();

    boolean isMiniMode();

    boolean isPlaying();

    boolean isSmallVideo();

    boolean isVideo();

    boolean pause(ActionType actionType);

    boolean pauseIfNotAudio(ActionType actionType);

    boolean play(ActionType actionType);

    void setIgnoreActivityPause(boolean ignore);

    void setKeepScreenOn(boolean keepScreenOn);

    boolean stop(boolean notify, boolean release, byte reason);

    boolean toggleFullscreen(boolean fullscreen, String source, boolean animate);
}
