package net.ixlalor.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

/**
 * An app widget on the workspace.
 */
public class LauncherAppWidgetInfo extends ItemInfo {

    /** The id the AppWidgetHost gave the widget, or -1 while it has none. */
    public int appWidgetId;
    /**
     * Kept per info object, so binding the same info again sends no size.
     */
    private boolean mHasNotifiedInitialWidgetSizeChanged;

    public ComponentName providerName;

    /** Flags of a widget still being restored (its provider not yet installed or bound); 0 when ready. */
    public int restoreStatus;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
    }

    /** The widget was bound to its view: the view tells the widget its size, in dp, once. */
    public void onBindAppWidget(Context context, AppWidgetHostView hostView) {
        if (!mHasNotifiedInitialWidgetSizeChanged) {
            DeviceProfile grid = LauncherAppState.getIDP(context).getDeviceProfile(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Pixels to dp, truncated. For example, 2 cells of 270 px at density 2.625 give 540 /
            // 2.625 = 205.7, so 205 dp.
            int width = (int) (spanX * grid.getCellWidth() / density);
            int height = (int) (spanY * grid.getCellHeight() / density);
            // The minimum and maximum sizes are the same, so the widget is told one exact size.
            hostView.updateAppWidgetSize(null, width, height, width, height);
            mHasNotifiedInitialWidgetSizeChanged = true;
        }
    }

    public final boolean hasRestoreFlag(int flag) {
        // True only when every bit of flag is set; a flag of 0 is always true.
        return (restoreStatus & flag) == flag;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
        // providerName must be set here, since it is flattened without a null check.
        values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER, providerName.flattenToString());
    }
}
