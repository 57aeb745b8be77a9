/*
 * Holds only a class-load check: loading this class runs checkPkg, which exits the process if its
 * class lookup throws.
 */
package com.fenrenia.oaps.api.download;

class DownloadParams$1 {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . d o w n l o a d . D o w n l o a d P a r a m s $ 1".replace(
                    " ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
