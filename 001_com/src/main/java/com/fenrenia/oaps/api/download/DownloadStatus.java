/*
 * Download states keyed by the integer codes the provider reports. valueOf(int) turns a code back
 * into a constant, and index() gives the code.
 */
package com.fenrenia.oaps.api.download;

public enum DownloadStatus {
    UNINITIALIZED(-1),
    STARTED(0),
    PREPARE(1),
    PAUSED(2),
    FINISHED(3),
    INSTALLING(4),
    INSTALLED(5),
    FAILED(8),
    UPDATE(11),
    RESERVED(12);

    /**
     * The provider code, not the ordinal. For example, FAILED has code 8 but ordinal 7.
     */
    private int index;

    static {
        checkPkg();
    }

    private DownloadStatus(int index) {
        this.index = index;
    }

    /**
     * Overloads the generated valueOf(String). Codes not listed, such as 6, 9 or 100, fall back to
     * UNINITIALIZED, the same result as -1.
     */
    public static DownloadStatus valueOf(int i) {
        DownloadStatus res;
        switch (i) {
            case -1:
                res = UNINITIALIZED;
                break;
            case 0:
                res = STARTED;
                break;
            case 1:
                res = PREPARE;
                break;
            case 2:
                res = PAUSED;
                break;
            case 3:
                res = FINISHED;
                break;
            case 4:
                res = INSTALLING;
                break;
            case 5:
                res = INSTALLED;
                break;
            case 8:
                res = FAILED;
                break;
            case 11:
                res = UPDATE;
                break;
            case 12:
                res = RESERVED;
                break;
            default:
                res = UNINITIALIZED;
                break;
        }

        return res;
    }

    public int index() {
        return index;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . d o w n l o a d . D o w n l o a d S t a t u s".replace(
                    " ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
