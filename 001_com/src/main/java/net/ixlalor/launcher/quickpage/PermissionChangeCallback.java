package net.ixlalor.launcher.quickpage;

/**
 * A Shelf item or view holder told when the runtime permissions it rests on may have changed.
 */
public interface PermissionChangeCallback {
    /**
     * No permission is named, so each receiver checks again the ones it needs.
     */
    void onPermissionChanged();
}
