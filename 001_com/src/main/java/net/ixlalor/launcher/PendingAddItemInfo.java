package net.ixlalor.launcher;

import android.content.ComponentName;

/**
 * An item about to be added, picked from a list: the component it comes from.
 */
public class PendingAddItemInfo {

    /**
     * Starts as null; this class never sets it.
     */
    public ComponentName componentName;
}
