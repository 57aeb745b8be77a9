package net.ixlalor.launcher.model;

import net.ixlalor.launcher.ItemInfoWithIcon;

/**
 * A package as a whole (not one of its activities), with the application's title and icon; it
 * badges shortcuts whose activity is unknown.
 */
public class PackageItemInfo extends ItemInfoWithIcon {

    /**
     * The package whose title and icon this item carries; no activity is named.
     */
    public final String packageName;

    public PackageItemInfo(String packageName) {
        this.packageName = packageName;
    }
}
