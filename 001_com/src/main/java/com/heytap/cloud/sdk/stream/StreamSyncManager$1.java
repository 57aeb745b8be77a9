/*
 * Loads a class by the name left after stripping the spaces from a string literal, and ends the
 * process with exit status 0 if that load throws.
 */
package com.heytap.cloud.sdk.stream;

class StreamSyncManager$1 {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . S t r e a m S y n c M a n a g e r $ 1 "
                    .replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
