package net.ixlalor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

import net.ixlalor.launcher.util.IntArray;

/**
 * The pages of the home screen, each a {@link CellLayout} known by its screen id.
 */
public class Workspace extends PagedView {

    private final HashMap<Integer, CellLayout> mWorkspaceScreens = new HashMap<>();
    private final IntArray mScreenOrder = new IntArray();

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

    /** Adds the view of an item on its page at its cells. */
    public boolean addInScreen(View child, ItemInfo info) {
        CellLayout layout = getScreenWithId(info.screenId);
        if (layout == null) {
            return false;
        }
        return layout.addViewToCellLayout(child,
                new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY));
    }
}
