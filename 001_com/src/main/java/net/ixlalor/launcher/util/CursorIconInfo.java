package net.ixlalor.launcher.util;

import android.content.Context;
import android.database.Cursor;

import net.ixlalor.launcher.LauncherSettings;

/**
 * The columns of a launcher item cursor that an item's label and icon are read from.
 */
public class CursorIconInfo {

    public final int titleIndex;

    public CursorIconInfo(Context context, Cursor c) {
        // Throws IllegalArgumentException when the cursor has no title column; the index holds
        // only for cursors with this column layout.
        titleIndex = c.getColumnIndexOrThrow(LauncherSettings.BaseLauncherColumns.TITLE);
    }
}
