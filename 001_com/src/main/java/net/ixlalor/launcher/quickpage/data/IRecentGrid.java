/*
 * Exposes an item's icon as a resource id, as the parking card does.
 */
package net.ixlalor.launcher.quickpage.data;

public interface IRecentGrid {
    int getIcon();
}
