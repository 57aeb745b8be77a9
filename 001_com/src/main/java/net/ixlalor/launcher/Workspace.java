package net.ixlalor.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.pageindicators.PageIndicator;
import net.ixlalor.launcher.util.IntArray;

/**
 * The pages of the home screen, each a {@link CellLayout} known by its screen id.
 */
public class Workspace extends PagedView {

    private final HashMap<Integer, CellLayout> mWorkspaceScreens = new HashMap<>();
    private final IntArray mScreenOrder = new IntArray();
    /** The -1 screen a swipe right (left in right-to-left) on the first page pulls in; null when there is none. */
    private Launcher.LauncherOverlay mLauncherOverlay;
    private float mOverlayDownX;
    private boolean mScrollingOverlay;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellLayout insertNewWorkspaceScreen(int screenId) {
        CellLayout newScreen = new CellLayout(getContext());
        mWorkspaceScreens.put(screenId, newScreen);
        mScreenOrder.add(screenId);
        addView(newScreen);
        return newScreen;
    }

    public void removeAllWorkspaceScreens() {
        removeAllViews();
        mWorkspaceScreens.clear();
        mScreenOrder.clear();
    }

    public CellLayout getScreenWithId(int screenId) {
        return mWorkspaceScreens.get(screenId);
    }

    public IntArray getScreenOrder() {
        return mScreenOrder;
    }

    /** Pages of the screen order that are no home screen: none, the -1 screen is an overlay. */
    public int numCustomPages() {
        return 0;
    }

    /** The screen id of the page at index, -1 when there is no such page. */
    public int getScreenIdForPageIndex(int index) {
        if (0 <= index && index < mScreenOrder.size()) {
            return mScreenOrder.get(index);
        }
        return -1;
    }

    /** The page of the first screen (id 0), the one home returns to; page 0 when it is not there. */
    public int getHomeScreenPageIndex() {
        return Math.max(0, mScreenOrder.indexOf(0));
    }

    public void moveToDefaultScreen() {
        setCurrentPage(getHomeScreenPageIndex());
    }

    /** Whether the launcher moves between states now, its views animating. */
    public boolean isSwitchingState() {
        return Launcher.getLauncher(getContext()).getStateManager().isRunningAnimation();
    }

    public void setLauncherOverlay(Launcher.LauncherOverlay overlay) {
        mLauncherOverlay = overlay;
    }

    /** A swipe right (left in right-to-left) on the first page scrolls the -1 screen in by its share of the width. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLauncherOverlay != null && mCurrentPage == 0 && getMeasuredWidth() > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mOverlayDownX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                            ? mOverlayDownX - ev.getX() : ev.getX() - mOverlayDownX;
                    if (dx > 0 && !mScrollingOverlay) {
                        mScrollingOverlay = true;
                        mLauncherOverlay.onScrollInteractionBegin();
                    }
                    if (mScrollingOverlay) {
                        mLauncherOverlay.onScrollChange(
                                Math.max(0f, Math.min(1f, dx / getMeasuredWidth())),
                                getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mScrollingOverlay) {
                        mScrollingOverlay = false;
                        mLauncherOverlay.onScrollInteractionEnd();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Adds the view of an item on its page at its cells. */
    public boolean addInScreen(View child, ItemInfo info) {
        CellLayout layout = getScreenWithId(info.screenId);
        if (layout == null) {
            return false;
        }
        return layout.addViewToCellLayout(child,
                new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY));
    }

    /**
     * The animations that show or hide an icon's label and move the icon to the top padding that
     * centres it in its cell with or without the label.
     */
    public static List<Animator> workspaceIconAnimation(Pair<View, ItemInfo> item, boolean showLabel,
            int targetTopPadding) {
        List<Animator> animators = new ArrayList<>();
        View view = item.first;
        BubbleTextView label = view instanceof BubbleTextView ? (BubbleTextView) view
                : view instanceof FolderIcon ? ((FolderIcon) view).getFolderName() : null;
        if (label != null) {
            ValueAnimator alpha = ValueAnimator.ofFloat(label.getTextAlpha(), showLabel ? 1f : 0f);
            alpha.addUpdateListener(a -> label.setTextAlpha((float) a.getAnimatedValue()));
            animators.add(alpha);
        }
        if (view instanceof BubbleTextView) {
            ValueAnimator padding = ValueAnimator.ofInt(view.getPaddingTop(), targetTopPadding);
            padding.addUpdateListener(a -> view.setPadding(view.getPaddingLeft(),
                    (int) a.getAnimatedValue(), view.getPaddingRight(), view.getPaddingBottom()));
            animators.add(padding);
        }
        return animators;
    }

    /** The page dots under the pages: one per page, the current one marked. */
    public PageIndicator getPageIndicator() {
        return ((View) getParent()).findViewById(R.id.page_indicator);
    }

    @Override
    public void setCurrentPage(int page) {
        super.setCurrentPage(page);
        PageIndicator indicator = getPageIndicator();
        if (indicator != null) {
            indicator.setMarkersCount(getPageCount());
            indicator.setActiveMarker(mCurrentPage);
        }
    }

    /** The axis along which the hotseat moves as the all-folders view comes and goes. */
    public enum Direction {
        X, Y
    }

    /** Moves the hotseat by the translation along the axis and fades it to the alpha. */
    public void setHotseatTranslationAndAlpha(Direction direction, float translation, float alpha) {
        View hotseat = Launcher.getLauncher(getContext()).getHotseat();
        if (direction == Direction.Y) {
            hotseat.setTranslationY(translation);
        } else {
            hotseat.setTranslationX(translation);
        }
        hotseat.setAlpha(alpha);
    }

    /** Moves the pages down by the translation and fades them to the alpha. */
    public void setWorkspaceYTranslationAndAlpha(float translation, float alpha) {
        setTranslationY(translation);
        setAlpha(alpha);
    }
}
