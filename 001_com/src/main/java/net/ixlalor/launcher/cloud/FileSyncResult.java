/*
 * Integer codes for the outcome of a file sync: success, failure, cancel, manual cancel, paused
 * for space, no space, not found. Setting up the begin$ field first runs a class-lookup check that
 * exits the process if the lookup fails.
 */
package net.ixlalor.launcher.cloud;

public interface FileSyncResult {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * Strips the spaces from the literal and loads the class with that name; any exception from
     * the lookup ends the process with status 0.
     */
    static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . c l o u d . F i l e S y n c R e s u l t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * These are constant variables, so reading them does not initialize the interface and does not
     * run the begin$ check.
     */
    int FILE_STATE_SUCCESS = 2;
    int FILE_STATE_FAIL = 3;
    int FILE_STATE_CANCEL = 4;
    int FILE_STATE_MANUEL_CANCEL = 5;
    int FILE_STATE_PAUSE_SPACE = 6;
    int FILE_STATE_NO_SPACE = 7;
    int FILE_STATE_NOT_FOUNT = 8;
}
