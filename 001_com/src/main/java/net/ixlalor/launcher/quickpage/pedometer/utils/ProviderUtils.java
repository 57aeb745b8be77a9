/*
 * Thin static wrappers that route observer registration, removal and change notification through
 * the given Context's ContentResolver; an observer registered here is removed by passing the same
 * instance to unregisterContentObserver.
 */
package net.ixlalor.launcher.quickpage.pedometer.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

public class ProviderUtils {

    public static void registerContentObserver(Context context, Uri uri, boolean notifyForDescendents, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(uri, notifyForDescendents, observer);
    }

    public static void unregisterContentObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * The observer argument marks where the change came from; every observer registered for the
     * uri is still notified.
     */
    public static void notifyContentObserver(Context context, Uri uri, ContentObserver observer) {
        context.getContentResolver().notifyChange(uri, observer);
    }
}
