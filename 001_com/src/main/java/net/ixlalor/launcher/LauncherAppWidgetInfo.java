package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.ContentValues;

/**
 * An app widget on the workspace.
 */
public class LauncherAppWidgetInfo extends ItemInfo {

    /** The id the AppWidgetHost gave the widget, or -1 while it has none. */
    public int appWidgetId;

    public ComponentName providerName;

    /** Flags of a widget still being restored (its provider not yet installed or bound); 0 when ready. */
    public int restoreStatus;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
    }

    public final boolean hasRestoreFlag(int flag) {
        return (restoreStatus & flag) == flag;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
        values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER, providerName.flattenToString());
    }
}
