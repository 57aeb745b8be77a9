package net.ixlalor.launcher.util;

/**
 * Checks of the launcher's own state; a failed check is a bug of the caller.
 */
public class Preconditions {

    public static void assertNotNull(Object o) {
        if (o == null) {
            // Throws IllegalStateException with no message, not NullPointerException.
            throw new IllegalStateException();
        }
    }

    /** The caller's work (disk, package manager) must not run on the main thread. */
    public static void assertNonUiThread() {
        // Compares with the main looper's thread, so any call made from that thread fails.
        if (android.os.Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException();
        }
    }
}
