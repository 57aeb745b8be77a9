/*
 * Three-state outcome of a handling step: not handled, in progress, or over. Loading the enum runs
 * a lookup that exits the process on failure.
 */
package com.heytap.iflow.downloads.procedure;

public enum HandleResult {
    NOT_HANDLE,
    HANDLING,
    HANDLE_OVER;

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            String name = "c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . H a n d l e R e s u l t".replace(" ", "");

            Class.forName(name);
        } catch (Exception unused) {
            System.exit(0);
        }
    }

}
