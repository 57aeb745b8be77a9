package com.valberen.gdxlite.utils;

/**
 * Null-safe release of resources.
 */
public final class Dispose {

    private Dispose() {
    }

    public static void dispose(Disposable disposable) {
        // Null is skipped, so fields that were never created can be passed.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
