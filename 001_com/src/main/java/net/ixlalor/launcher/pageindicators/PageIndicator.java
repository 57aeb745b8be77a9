package net.ixlalor.launcher.pageindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.ixlalor.launcher.LauncherState;

/**
 * Shows on which of a number of pages a paged view is.
 */
public abstract class PageIndicator extends View {

    /**
     * Starts at one page until setMarkersCount gives the real count; subclasses read it while
     * laying out and drawing.
     */
    protected int mNumPages = 1;

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The paged view scrolled to {@code currentScroll} of {@code totalScrollRange}. */
    public abstract void setScroll(int currentScroll, int totalScrollRange);

    /** The page shown now. */
    public abstract void setActiveMarker(int activePage);

    public void setMarkersCount(int numMarkers) {
        mNumPages = numMarkers;
        onPageCountChanged();
    }

    /** The launcher moved to the state: the markers are laid out and drawn again for it. */
    public void setState(LauncherState state) {
        onPageCountChanged();
    }

    protected void onPageCountChanged() {
    }
}
