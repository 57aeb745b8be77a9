package net.ixlalor.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The row of icons below the pages, the same on every page.
 */
public class Hotseat extends CellLayout {

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid size is set before any icon is added.
        resetLayout();
    }

    /** One row of as many cells as the grid has columns. */
    public void resetLayout() {
        // Views are removed without requesting a layout; the new grid size follows at once.
        removeAllViewsInLayout();
        // One row with numHotseatIcons columns. The context must lead to a BaseActivity.
        setGridSize(BaseActivity.fromContext(getContext()).getDeviceProfile().inv.numHotseatIcons, 1);
    }
}
