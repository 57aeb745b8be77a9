package net.ixlalor.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import net.ixlalor.launcher.graphics.DotRenderer;

/**
 * The sizes of the home screen on this display, from the grid of {@link InvariantDeviceProfile}.
 */
public class DeviceProfile {

    public final InvariantDeviceProfile inv;

    public final int widthPx;
    public final int heightPx;
    public final int iconSizePx;
    public final int iconTextSizePx;
    public final int iconDrawablePaddingPx;
    /** The height of an icon of the drawer: the icon, its label and the cell's padding. */
    public final int allAppsCellHeightPx;
    public final DotRenderer mDotRenderer;
    public final int hotseatBarSizePx;
    public final int workspacePaddingPx;
    public final Rect workspacePadding;
    /** The system bars' insets of the launcher window. */
    private final Rect mInsets = new Rect();
    /** The height of the navigation bar (the virtual keys), 0 when the system has none. */
    private final int mVirtualKeyHeight;
    /** The height of one line of an icon's label. */
    private final int mIconTextLineHeightPx;
    /** The rows the cells are measured for while the layout preview shows another grid, or 0. */
    private int mDummyRows;
    /** The lines an icon's label may take: two when a cell leaves room for them, else one. */
    public int iconTextLines = 1;

    public DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        Resources res = context.getResources();
        DisplayMetrics dm = Utilities.getDisplayMetrics(context);
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        iconSizePx = Utilities.pxFromDp(inv.iconSize, dm);
        iconTextSizePx = res.getDimensionPixelSize(R.dimen.launcher_icon_text_size);
        iconDrawablePaddingPx = res.getDimensionPixelSize(R.dimen.launcher_icon_drawable_padding);
        Paint textPaint = new Paint();
        textPaint.setTextSize(iconTextSizePx);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height runs from the font's top to its bottom, rounded up: top -20.3 and bottom 5.1
        // give 26 px.
        mIconTextLineHeightPx = (int) Math.ceil(fm.bottom - fm.top);
        // For example, a 144 px icon, 12 px padding, a 26 px line and 8 px top and bottom padding
        // give 144 + 12 + 26 + 16 = 198.
        allAppsCellHeightPx = iconSizePx + iconDrawablePaddingPx + (int) Math.ceil(fm.bottom - fm.top)
                + 2 * res.getDimensionPixelSize(R.dimen.all_apps_icon_top_bottom_padding);
        mDotRenderer = new DotRenderer(iconSizePx);
        hotseatBarSizePx = res.getDimensionPixelSize(R.dimen.launcher_hotseat_height);
        workspacePaddingPx = res.getDimensionPixelSize(R.dimen.launcher_workspace_padding);
        workspacePadding = new Rect(workspacePaddingPx, workspacePaddingPx, workspacePaddingPx,
                workspacePaddingPx);
        int navBarId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension.
        mVirtualKeyHeight = navBarId == 0 ? 0 : res.getDimensionPixelSize(navBarId);
    }

    public Rect getInsets() {
        return mInsets;
    }

    public int getVirtualKeyHeight() {
        return mVirtualKeyHeight;
    }

    public int getCellWidth() {
        // For example, 1080 px wide with 32 px padding and 4 columns gives (1080 - 64) / 4 = 254.
        return (widthPx - 2 * workspacePaddingPx) / inv.numColumns;
    }

    public int getCellHeight() {
        // While a dummy row count is set, it replaces the grid's rows, so cells are measured for
        // the previewed grid.
        return (heightPx - hotseatBarSizePx - 2 * workspacePaddingPx)
                / (mDummyRows > 0 ? mDummyRows : inv.numRows);
    }

    public void setDummyRow(int rows) {
        mDummyRows = rows;
    }

    /** Works out the label lines again for the cell height now measured. */
    public void updateIconTextLine() {
        // Two lines only when the space under the icon fits two full line heights. Call this again
        // after setDummyRow, because it changes the cell height.
        iconTextLines = getCellHeight() - iconSizePx - iconDrawablePaddingPx
                >= 2 * mIconTextLineHeightPx ? 2 : 1;
    }
}
