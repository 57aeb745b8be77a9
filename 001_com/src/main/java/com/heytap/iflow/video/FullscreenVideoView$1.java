/*
 * On class load, resolves a class by its spaced name with the spaces stripped, and exits the
 * process if that lookup throws.
 */
package com.heytap.iflow.video;

/* synthetic */ class FullscreenVideoView$1 {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . F u l l s c r e e n V i d e o V i e w $ 1 "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
