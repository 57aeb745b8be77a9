/*
 * Defines the byte codes that a video view uses to report player events (51 to 58) and to ask for
 * features (10 to 41) through the single onFeatureRequest callback, with any extra data passed as
 * varargs. Loading the interface first runs a check that it can be found under its own name.
 */
package com.heytap.iflow.video;

public interface IFeatureCallback {
    /**
     * Not a compile-time constant, so reading it initializes the interface and runs the check,
     * while reading the byte constants below is inlined and does not.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process when this type cannot be loaded under its own name.
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . I F e a t u r e C a l l b a c k".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Event codes 51 to 58 and feature codes 10 to 41 never overlap, so a receiver can tell them
     * apart by value alone.
     */
    byte EVENT_PLAY_START = 51;
    byte EVENT_PLAY_END = 54;
    byte EVENT_SEEK_COMPLETE = 52;
    byte EVENT_CLICK_TITLE = 57;
    byte EVENT_CONTROL_VIEW_VISIBLE_CHANGED = 55;
    byte EVENT_UI_PARAM_UPDATE = 56;
    byte EVENT_SINGLE_TAP = 58;
    byte EVENT_PLAY_COMPLETE = 53;
    byte FEATURE_ADD_BOOKMARK = 38;
    byte FEATURE_ADD_COMMENT = 36;
    byte FEATURE_ADVERT_COMPLETE = 41;
    byte FEATURE_BACK = 11;
    byte FEATURE_BACK_PAGE = 24;
    byte FEATURE_BACK_PAGE_AND_STOP = 25;
    byte FEATURE_BARRAGE = 26;
    byte FEATURE_BASE = 10;
    byte FEATURE_ERROR_RETRY = 16;
    byte FEATURE_FULLSCREEN_ENTER = 21;
    byte FEATURE_FULLSCREEN_EXIT = 22;
    byte FEATURE_FULLSCREEN_TOGGLE = 20;
    byte FEATURE_HOMEPAGE = 40;
    byte FEATURE_LIKE = 31;
    byte FEATURE_MENU = 39;
    byte FEATURE_PAUSE = 14;
    byte FEATURE_PLAY = 13;
    byte FEATURE_PLAY_NEXT = 17;
    byte FEATURE_PLAY_OR_PAUSE = 12;
    byte FEATURE_PLAY_SUGGESTION = 18;
    byte FEATURE_REPLAY = 15;
    byte FEATURE_REPORT = 32;
    byte FEATURE_SHARE = 19;
    byte FEATURE_STANDARD_PLAY = 34;
    byte FEATURE_VIEW_COMMENT = 37;
    byte FEATURE_VIEW_FULL_VIDEO = 35;
    byte FEATURE_WEB_PLAY = 33;
    byte FEATURE_WINDOW_MODE = 23;

    /**
     * feature is one of the byte codes above, and the meaning of args depends on that code.
     */
    boolean onFeatureRequest(byte feature, Object... args);
}
