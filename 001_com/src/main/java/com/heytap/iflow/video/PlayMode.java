/*
 * Lists the four playback orientation modes, each with an integer code, and maps stored codes back
 * to modes.
 */
package com.heytap.iflow.video;

public enum PlayMode {
    /**
     * 智能全屏-默认竖屏
     */
    DEFAULT_PORTRAIT(0),
    /**
     * 只限竖屏
     */
    ONLY_PORTRAIT(1),
    /**
     * 智能全屏-默认全屏
     */
    DEFAULT_FULLSCREEN(2),
    /**
     * 只限横屏
     */
    ONLY_FULLSCREEN(3);

    final int value;

    static {
        checkPkg();
    }

    private PlayMode(int val) {
        value = val;
    }

    /**
     * Any code outside 0 to 3, such as -1 or 7, falls back to DEFAULT_PORTRAIT, so the result is
     * never null.
     */
    public static PlayMode enumOf(final int val) {
        switch (val) {
            case 1:
                return ONLY_PORTRAIT;
            case 2:
                return DEFAULT_FULLSCREEN;
            case 3:
                return ONLY_FULLSCREEN;
            case 0:
            default:
                return DEFAULT_PORTRAIT;
        }
    }

    /**
     * Exits the process with status 0 if the class lookup by the space-stripped name throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . P l a y M o d e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
