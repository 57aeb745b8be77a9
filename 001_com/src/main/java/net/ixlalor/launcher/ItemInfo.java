package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/**
 * Represents an item in the launcher.
 */
public class ItemInfo {

    /**
     * An id or container of -1 means the item has none yet.
     */
    public static final int NO_ID = -1;

    /** The id in the settings database for this item. */
    public int id = NO_ID;

    /** One of {@link LauncherSettings.Favorites#ITEM_TYPE_APPLICATION} and the other types. */
    public int itemType;

    /** The id of the container that holds this item: the desktop, the hotseat or a folder id. */
    public int container = NO_ID;

    /** The screen the item is on, or its position in the hotseat. */
    public int screenId = -1;

    /**
     * -1 while the item has no cell.
     */
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;

    /** The smallest span a widget can be resized to (1 for the other items). */
    public int minSpanX = 1;
    public int minSpanY = 1;

    /** The position of the item in an ordered list, such as the shortcuts of an app. */
    public int rank = 0;

    public CharSequence title;
    public CharSequence contentDescription;

    public UserHandle user;

    /**
     * A new item belongs to the user the process runs as.
     */
    public ItemInfo() {
        user = Process.myUserHandle();
    }

    public ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    /**
     * rank is not copied, so an item made by the copy constructor starts at rank 0.
     */
    public void copyFrom(ItemInfo info) {
        id = info.id;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        screenId = info.screenId;
        itemType = info.itemType;
        container = info.container;
        title = info.title;
        contentDescription = info.contentDescription;
        // The copy shares the same user handle.
        user = info.user;
    }

    /**
     * This class has no intent, so getTargetComponent gives null and onAddToDatabase writes no
     * intent.
     */
    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    /** Writes the fields of this item into the values of its database row. */
    public void onAddToDatabase(ContentValues values) {
        values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
        values.put(LauncherSettings.Favorites.CONTAINER, container);
        values.put(LauncherSettings.Favorites.SCREEN, screenId);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.SPANX, spanX);
        values.put(LauncherSettings.Favorites.SPANY, spanY);
        if (title != null) {
            values.put(LauncherSettings.Favorites.TITLE, title.toString());
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The intent is stored as its URI string.
            values.put(LauncherSettings.Favorites.INTENT, intent.toUri(0));
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screenId + " cell(" + cellX + "," + cellY + ") span(" + spanX + "," + spanY
                + ") title=" + title + ")";
    }
}
