package net.ixlalor.launcher.quickpage;

/**
 * An adapter whose items the user reorders by dragging: told each step of a drag.
 */
public interface ItemTouchHelperAdapter {
    /**
     * Both are adapter positions; the item at fromPosition now stands at toPosition.
     */
    void onItemMove(int fromPosition, int toPosition);
}
