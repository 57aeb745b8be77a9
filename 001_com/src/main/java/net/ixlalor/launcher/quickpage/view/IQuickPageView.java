package net.ixlalor.launcher.quickpage.view;

import android.view.View;

/**
 * A card's view on the Shelf: its sizes while resized and what it hears of the Shelf's life.
 */
public interface IQuickPageView {
    /**
     * These are the upper and lower bounds of the card's height while it is resized.
     */
    int getMaxHeight();

    int getMinHeight();

    /** The height the card snaps to for a height it was dragged to. */
    int getStandardHeight(int height);

    View getEmptyView();

    void onItemLongPressed();

    void onItemViewAttached();

    void onItemViewDetached();

    void onItemReleased();

    /**
     * This receives each intermediate height during a resize, before onItemResizeFinished.
     */
    void onItemResizeProgress(int height);

    void onItemResizeFinished();

    void onNewIntent();

    void onResume();

    void onHide();

    void onShow();

    boolean hasScrollableContent();

    View getView();

    View getParent();
}
