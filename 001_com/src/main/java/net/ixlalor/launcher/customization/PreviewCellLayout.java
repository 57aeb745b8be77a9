package net.ixlalor.launcher.customization;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.CellLayout;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.util.GridOccupancy;
import net.ixlalor.launcher.util.GridOccupancyType;

/**
 * The grid of the home-screen layout preview (a page, or the hotseat as one row): its views are
 * its direct children, each on its cells, and move to their new cells when the grid changes.
 */
public class PreviewCellLayout extends ViewGroup {

    private static final long GRID_CHANGE_DURATION = 300;

    private int mCountX = 1;
    private int mCountY = 1;
    private int mCellWidth;
    private int mCellHeight;
    private DeviceProfile mDeviceProfile;
    private boolean mIsHotseat;
    private boolean mHideIconLabel;
    private float mIconSizeScale = 1f;
    private GridOccupancy mOccupied = new GridOccupancy(mCountX, mCountY);

    public PreviewCellLayout(Context context) {
        this(context, null);
    }

    public PreviewCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupDeviceProfile(DeviceProfile deviceProfile) {
        mDeviceProfile = deviceProfile;
    }

    public void setGridSize(int x, int y) {
        setGridSize(x, y, false);
    }

    /**
     * Takes the new grid; the children keep their cells until they are moved. With init the grid
     * is the first one, set before any child is added.
     */
    public void setGridSize(int x, int y, boolean init) {
        mCountX = x;
        mCountY = y;
        mOccupied = new GridOccupancy(x, y);
        if (!init) {
            for (int i = 0; i < getChildCount(); i++) {
                markCellsOf((PreviewLayoutParams) getChildAt(i).getLayoutParams());
            }
        }
        requestLayout();
    }

    public void setIsHotseat(boolean isHotseat) {
        mIsHotseat = isHotseat;
    }

    public void setIconSizeScale(float scale) {
        mIconSizeScale = scale;
    }

    public void setHideIconLabel(boolean hide) {
        mHideIconLabel = hide;
    }

    /** Moves the icons down by the room their cells leave, so each icon sits in its cell's middle. */
    public void updateHideLabelPaddingTop() {
        int padding = getTargetTopPadding(!mIsHotseat && !mHideIconLabel);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BubbleTextView) {
                child.setPadding(child.getPaddingLeft(), padding, child.getPaddingRight(),
                        child.getPaddingBottom());
            }
        }
    }

    /** The top padding that centres an icon (with its label when shown) in a cell. */
    public int getTargetTopPadding(boolean labelShown) {
        if (mDeviceProfile == null || mCellHeight == 0) {
            return 0;
        }
        int content = (int) (mDeviceProfile.iconSizePx * mIconSizeScale);
        if (labelShown) {
            content += mDeviceProfile.iconDrawablePaddingPx + mDeviceProfile.iconTextSizePx;
        }
        return Math.max(0, (mCellHeight - content) / 2);
    }

    public boolean isOccupied(int x, int y) {
        return x >= 0 && y >= 0 && x < mCountX && y < mCountY && !mOccupied.cells[x][y].isEmpty();
    }

    public View getChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PreviewLayoutParams lp = (PreviewLayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan
                    && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    /** The cells lie edge to edge. */
    public int getWidthGap() {
        return 0;
    }

    public int getHeightGap() {
        return 0;
    }

    /** Adds the view on its cells; false when they are outside the grid. */
    public boolean addViewToCellLayout(View child, int index, int childId, PreviewLayoutParams lp,
            boolean markCells) {
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > mCountX
                || lp.cellY + lp.cellVSpan > mCountY) {
            return false;
        }
        child.setId(childId);
        addView(child, index, lp);
        if (markCells) {
            markCellsOf(lp);
        }
        return true;
    }

    /**
     * Moves the child from where it is drawn now to the new cells. A child given no cell
     * ({@link PreviewScreen#INVALID_POSITION}) fades out instead: it has no room on the new grid.
     */
    public Animator animateToNewGridPosition(View child, int newCellX, int newCellY,
            int newSpanX, int newSpanY) {
        final PreviewLayoutParams lp = (PreviewLayoutParams) child.getLayoutParams();
        if (newCellX == PreviewScreen.INVALID_POSITION || newCellY == PreviewScreen.INVALID_POSITION) {
            ValueAnimator fade = ValueAnimator.ofFloat(child.getAlpha(), 0f);
            fade.addUpdateListener(a -> child.setAlpha((float) a.getAnimatedValue()));
            fade.setDuration(GRID_CHANGE_DURATION);
            return fade;
        }
        child.setAlpha(1f);
        final int oldLeft = child.getLeft();
        final int oldTop = child.getTop();
        lp.cellX = newCellX;
        lp.cellY = newCellY;
        lp.cellHSpan = newSpanX;
        lp.cellVSpan = newSpanY;
        mOccupied = new GridOccupancy(mCountX, mCountY);
        for (int i = 0; i < getChildCount(); i++) {
            markCellsOf((PreviewLayoutParams) getChildAt(i).getLayoutParams());
        }
        final int newLeft = newCellX * mCellWidth;
        final int newTop = newCellY * mCellHeight;
        ValueAnimator move = ValueAnimator.ofFloat(1f, 0f);
        move.setDuration(GRID_CHANGE_DURATION);
        move.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            child.setTranslationX((oldLeft - newLeft) * f);
            child.setTranslationY((oldTop - newTop) * f);
        });
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                lp.isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lp.isAnimating = false;
                child.setTranslationX(0);
                child.setTranslationY(0);
            }
        });
        requestLayout();
        return move;
    }

    private void markCellsOf(PreviewLayoutParams lp) {
        mOccupied.markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, GridOccupancyType.ITEM);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mCellWidth = (width - getPaddingLeft() - getPaddingRight()) / mCountX;
        mCellHeight = (height - getPaddingTop() - getPaddingBottom()) / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PreviewLayoutParams lp = (PreviewLayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(mCellWidth * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mCellHeight * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PreviewLayoutParams lp = (PreviewLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * mCellWidth;
            int top = getPaddingTop() + lp.cellY * mCellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PreviewLayoutParams;
    }

    /** The cells of a child of the preview, and the state of its grid-change animation. */
    public static class PreviewLayoutParams extends CellLayout.LayoutParams {
        public boolean isAnimating;
        /** The widget overlaps another item across the grid change: it fades while it moves. */
        public boolean runWidgetAlphaAnimation;

        public PreviewLayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(cellX, cellY, cellHSpan, cellVSpan);
        }
    }
}
