package net.ixlalor.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;

/**
 * The launcher's copy of a widget provider's description.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {

    /** The cells the widget takes by default, on the grid last worked out. */
    public int spanX = 1;
    public int spanY = 1;
    /** The smallest spans the widget can be resized to, on the grid last worked out. */
    public int minSpanX = 1;
    public int minSpanY = 1;
    /**
     * Null until updateSpansForGridChange first runs.
     */
    private Point mActuallyMinSpans;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /** The provider info as the launcher's, copied through a parcel. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(Context context,
            AppWidgetProviderInfo info) {
        // Returned as it is, without working its spans out again.
        if (info instanceof LauncherAppWidgetProviderInfo) {
            return (LauncherAppWidgetProviderInfo) info;
        }
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        // Rewinds the parcel so the constructor reads from the start of what was written.
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo lawpi = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        InvariantDeviceProfile idp = LauncherAppState.getIDP(context);
        lawpi.updateSpansForGridChange(context, idp.numColumns, idp.numRows);
        return lawpi;
    }

    public Point getMinSpans() {
        return new Point(minSpanX, minSpanY);
    }

    /** The smallest spans on the grid of the last {@link #updateSpansForGridChange}, or null. */
    public Point getActuallyMinSpans() {
        return mActuallyMinSpans;
    }

    /** Works out the smallest spans of the widget on a grid of columns x rows. */
    public void updateSpansForGridChange(Context context, int columns, int rows) {
        DeviceProfile grid = LauncherAppState.getIDP(context).getDeviceProfile(context);
        // columns and rows must be above 0. For example, 1080 px wide with 30 px padding over 5
        // columns gives 1020 / 5 = 204 px per cell.
        int cellWidth = (grid.widthPx - 2 * grid.workspacePaddingPx) / columns;
        int cellHeight = (grid.heightPx - grid.hotseatBarSizePx - 2 * grid.workspacePaddingPx) / rows;
        // The resize minimum counts only when it is set (above 0), and only when it is below
        // minWidth.
        int width = minResizeWidth > 0 ? Math.min(minResizeWidth, minWidth) : minWidth;
        int height = minResizeHeight > 0 ? Math.min(minResizeHeight, minHeight) : minHeight;
        // Rounded up and kept within 1..columns. For example, 250 px over 204 px cells gives
        // ceil(1.23) = 2.
        minSpanX = Math.max(1, Math.min(columns, (int) Math.ceil((double) width / cellWidth)));
        minSpanY = Math.max(1, Math.min(rows, (int) Math.ceil((double) height / cellHeight)));
        // The default span is never below the smallest span and never wider than the grid.
        spanX = Math.max(minSpanX, Math.min(columns, (int) Math.ceil((double) minWidth / cellWidth)));
        spanY = Math.max(minSpanY, Math.min(rows, (int) Math.ceil((double) minHeight / cellHeight)));
        mActuallyMinSpans = new Point(minSpanX, minSpanY);
    }
}
