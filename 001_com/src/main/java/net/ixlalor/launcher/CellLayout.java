package net.ixlalor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of cells: one page of the workspace, or the hotseat.
 */
public class CellLayout extends ViewGroup {

    private int mCountX;
    private int mCountY;
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DeviceProfile grid = BaseActivity.fromContext(context).getDeviceProfile();
        mCountX = grid.inv.numColumns;
        mCountY = grid.inv.numRows;
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        addView(mShortcutsAndWidgets);
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public View getChildAt(int x, int y) {
        return mShortcutsAndWidgets.getChildAt(x, y);
    }

    /** Adds the view on its cells; false when they are outside the grid or taken. */
    public boolean addViewToCellLayout(View child, LayoutParams lp) {
        if (lp.cellX < 0 || lp.cellX + lp.cellHSpan > mCountX
                || lp.cellY < 0 || lp.cellY + lp.cellVSpan > mCountY
                || getChildAt(lp.cellX, lp.cellY) != null || !isRegionVacant(lp)) {
            return false;
        }
        mShortcutsAndWidgets.addView(child, lp);
        return true;
    }

    private boolean isRegionVacant(LayoutParams lp) {
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan; y++) {
                if (getChildAt(x, y) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Adds the view (given the id) on its cells; the cells of this grid are found from its views. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp,
            boolean markCells) {
        child.setId(childId);
        return addViewToCellLayout(child, lp);
    }

    public void removeAllViewsInLayout() {
        mShortcutsAndWidgets.removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        mShortcutsAndWidgets.setCellDimensions(innerWidth / mCountX, innerHeight / mCountY);
        mShortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mShortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}
