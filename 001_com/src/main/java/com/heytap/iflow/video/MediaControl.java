/*
 * Byte codes for playback commands (play, pause, stop, release, seek, mobile allow or forbid, and
 * entering or leaving fullscreen), with a mapping from each code to a short text label. The static
 * initializer runs the same class-name lookup as the constants interface and ends the process if
 * it fails.
 */
package com.heytap.iflow.video;

public class MediaControl {
    /**
     * NONE has no case of its own in tagOfControl; it falls to the default label.
     */
    public static final byte NONE = 0;
    public static final byte PLAY = 1;
    public static final byte PAUSE = 2;
    public static final byte STOP = 3;
    public static final byte RELEASE = 4;
    public static final byte SEEK_TO = 5;
    public static final byte MOBILE_ALLOW = 6;
    public static final byte MOBILE_FORBID = 7;
    public static final byte ENTER_FULLSCREEN = 8;
    public static final byte EXIT_FULLSCREEN = 9;

    static {
        // Runs on class initialization, so a call to tagOfControl triggers it, while reading the
        // compile-time byte constants alone does not.
        checkPkg();
    }

    // Exits the process if this class cannot be found under its original name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a C o n t r o l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Maps a code to its label; for example, 5 gives "seekTo", while NONE or any unlisted value
     * such as 10 gives "none".
     */
    public static String tagOfControl(byte control) {
        switch (control) {
            case PLAY:
                return "play";
            case PAUSE:
                return "pause";
            case STOP:
                return "stop";
            case RELEASE:
                return "release";
            case SEEK_TO:
                return "seekTo";
            case MOBILE_ALLOW:
                return "MobileAllow";
            case MOBILE_FORBID:
                return "MobileForbid";
            case ENTER_FULLSCREEN:
                return "EnterFullscreen";
            case EXIT_FULLSCREEN:
                return "ExitFullscreen";
            default:
                return "none";
        }
    }
}
