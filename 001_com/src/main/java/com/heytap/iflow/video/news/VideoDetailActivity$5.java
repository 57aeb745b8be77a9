package com.heytap.iflow.video.news;

/**
 * Holds a lookup table from AutoNextBlockType ordinals to switch case indexes, filled when the
 * class loads.
 */
class VideoDetailActivity$5 {
    // Maps AutoNextBlockType ordinals to switch case indexes.
    static final int[] AUTO_NEXT_BLOCK_TYPE_SWITCH_MAP = new int[AutoNextBlockType.values().length];

    static {
        try {
            // A NoSuchFieldError here is swallowed, so the entry stays 0 and the table still loads
            // if FULLSCREEN is absent at runtime.
            AUTO_NEXT_BLOCK_TYPE_SWITCH_MAP[AutoNextBlockType.FULLSCREEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // Runs after the table is filled; if the class name check fails, the process exits during
        // class loading.
        checkPkg();
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . V i d e o D e t a i l A c t i v i t y $ 5 "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
