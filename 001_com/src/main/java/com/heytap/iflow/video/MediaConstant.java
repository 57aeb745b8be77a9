/*
 * Shared constants for the media code: log tags, string keys for passing a video's entity, play
 * mode, title, URL and source flags, and byte codes for the seek types none, volume, brightness
 * and progress. Initializing the interface runs a lookup of its own class name first.
 */
package com.heytap.iflow.video;

public interface MediaConstant {

    /**
     * Initializing this field calls begin$, so the class check runs when the interface
     * initializes; a failed check exits the process, so the value is always true.
     */
    public static final boolean begin$ = begin$();
    public static final String TAG_MEDIA = "MediaEx.";
    /**
     * Evaluates to "MediaEx.Event".
     */
    public static final String TAG_EVENT = TAG_MEDIA + "Event";

    public static final String EXTRA_IGNORE_FROMID_REDIRECT = "ignore_fromid_redirect";
    public static final String EXTRA_VIDEO_ENTITY = "video_entity";
    public static final String EXTRA_PLAY_MODE = "play_mode";
    public static final String EXTRA_VIDEO_TITLE = "video_title";
    public static final String EXTRA_VIDEO_URL = "video_url";
    public static final String EXTRA_FROM_THIRD = "from_third";

    public static final byte SEEK_TYPE_NONE = 0;
    public static final byte SEEK_TYPE_VOLUME = 1;
    public static final byte SEEK_TYPE_BRIGHTNESS = 2;
    public static final byte SEEK_TYPE_PROGRESS = 3;

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process if this class cannot be found under its original name
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a C o n s t a n t ".replace(" ", ""));
        } catch (Exception e) {
            // Any exception from the lookup ends the process with status 0 instead of propagating.
            System.exit(0);
        }
    }
}
