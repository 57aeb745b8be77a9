package com.heytap.iflow.video.news;

/**
 * The entrance of the source
 */
public enum PlayFrom {
    /**
     * video from list
     */
    PLAY_FROM_LIST,

    /**
     * video from topic
     */
    PLAY_FROM_TOPIC,

    /**
     * video from related article
     */
    PLAY_FROM_RELATED,

    /**
     * video from tiny url page
     */
    PLAY_FROM_TINY_URL,

    /**
     * video from the list comment button
     */
    PLAY_FROM_LIST_COMMENT_BUTTON,

    PLAY_FROM_VIDEO_AD,                 //ad video play

    /**
     * the source of the video not play
     */
    PLAY_FROM_VIDEO_NOT_VIDEO,

    /**
     * the source of the video play from bookmark
     */
    PLAY_FROM_VIDEO_FROM_BOOKMARK,

    /**
     * the source of the video play from browser history
     */
    PLAY_FROM_VIDEO_FROM_HISTORY,

    /**
     * the source of the video play from short cut
     */
    PLAY_FROM_VIDEO_FROM_SHORTCUTS,

    /**
     * the source of the video play from search
     */
    PLAY_FROM_VIDEO_FROM_SEARCH;

    static {
        // Enum constants are set up before this static block runs, since they are declared first.
        checkPkg();
    }

    /**
     * Exits the process if this enum cannot be found by its own name.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . P l a y F r o m ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
