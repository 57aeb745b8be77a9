package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the all-apps panel, showing the items of an {@link AlphabeticalAppsList}.
 */
public class AllAppsRecyclerView extends RecyclerView {

    protected AlphabeticalAppsList mApps;

    public AllAppsRecyclerView(Context context) {
        this(context, null);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setApps(AlphabeticalAppsList apps) {
        mApps = apps;
    }

    public AlphabeticalAppsList getApps() {
        return mApps;
    }

    /** How far the list is scrolled: the rows above the first one shown plus the part of it gone. */
    public int getCurrentScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        int position = getChildAdapterPosition(child);
        // The first child can be leaving the adapter (no position); the list then counts as
        // unscrolled.
        if (position == NO_POSITION) {
            return 0;
        }
        LayoutManager lm = getLayoutManager();
        int span = lm instanceof androidx.recyclerview.widget.GridLayoutManager
                ? ((androidx.recyclerview.widget.GridLayoutManager) lm).getSpanCount() : 1;
        return getPaddingTop() + (position / span) * child.getHeight() - getLayoutManager().getDecoratedTop(child);
    }
}
