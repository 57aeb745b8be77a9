package net.ixlalor.launcher.util;

import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherSettings;

/**
 * What takes a cell of a {@link GridOccupancy}: nothing, an icon (app, shortcut or folder), or a
 * widget.
 */
public enum GridOccupancyType {
    EMPTY,
    ITEM,
    WIDGET;

    public boolean isEmpty() {
        return this == EMPTY;
    }

    /** The kind of cell the item takes. */
    public static GridOccupancyType get(ItemInfo item) {
        // Only app widgets take WIDGET; apps, shortcuts, folders and any other type take ITEM.
        return item.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET ? WIDGET : ITEM;
    }
}
