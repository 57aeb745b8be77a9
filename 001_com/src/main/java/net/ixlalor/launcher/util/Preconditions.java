package net.ixlalor.launcher.util;

/**
 * Checks of the launcher's own state; a failed check is a bug of the caller.
 */
public class Preconditions {

    public static void assertNotNull(Object o) {
        if (o == null) {
            throw new IllegalStateException();
        }
    }
}
