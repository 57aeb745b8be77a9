/*
 * Drives long-press drag reordering of the toolbox icon grid through RecyclerView's
 * ItemTouchHelper. Drags may go in all four directions, swiping is off, and each accepted move is
 * passed to the adapter as a from/to position pair. While an item is selected it is scaled up to
 * 1.2 and its sub-icon is hidden; clearView scales it back to 1.0 and shows the sub-icon again.
 * During drawing, the drag offsets are corrected so the enlarged item stays inside the on-screen
 * bounds of the activity's draggable grid.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.ixlalor.launcher.ToolBoxActivity;

/**
 * A simple helper callback to handle the dragging event for gride view on ToolBox.
 */
public class ToolBoxTouchHelperCallback extends ItemTouchHelper.Callback {
    private final String TAG = ToolBoxTouchHelperCallback.class.getSimpleName();
    private final ItemTouchHelperAdapter mAdapter;
    private Context mContext;
    private final ToolBoxActivity mToolBox;

    /**
     * Scale of the picked-up item. Its 0.2 difference from the original scale is also used in
     * onChildDraw to estimate how much wider and taller the enlarged item is.
     */
    private final float ICON_SIZE_SCALE_DRAGGING = 1.2f;
    private final float ICON_SIZE_SCALE_ORIGINAL = 1.0f;

    public ToolBoxTouchHelperCallback(ItemTouchHelperAdapter adapter, ToolBoxActivity toolBox) {
        mAdapter = adapter;
        mContext = toolBox.getBaseContext();
        mToolBox = toolBox;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed so an icon can move both within a row and between rows;
        // a swipe flag of 0 turns swipe gestures off.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Either holder can lack a position while the adapter has pending updates; the move is
        // then refused rather than passing NO_POSITION (-1) to the adapter.
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            Log.w(TAG, "onMove: NO_POSITION, from= " + from + ", to= " + to);
            return false;
        }
        mAdapter.onItemMove(from, to);

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // do nothing
    }

    /**
     * Overrides for {@link Callback#onChildDraw(Canvas, RecyclerView, RecyclerView.ViewHolder, float, float, int, boolean)}
     * for the toolbox, with a little modification of dx and dy in order to make sure that gride view can't be dragging
     * beyond the grid area.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // The default drawing runs first, so the position read below already includes the raw
        // drag. The final onDraw call with corrected offsets then sets the translation again, and
        // its values are the ones kept.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (recyclerView.getAdapter() == null) {
            Log.w(TAG, "recycler view has invalid adapter, do nothing");
            return;
        }

        int[] location = new int[2];
        mToolBox.getDraggableGrid().getLocationOnScreen(location);

        int[] dragPos = new int[2];
        viewHolder.itemView.getLocationOnScreen(dragPos);

        // Extra size from the 1.2 scale, truncated to int: a 100 px wide item gives 20 px. Only
        // the right and bottom checks add this extra size.
        int extendWidth = (int) (viewHolder.itemView.getWidth() * (ICON_SIZE_SCALE_DRAGGING - ICON_SIZE_SCALE_ORIGINAL));
        int extendHeight = (int) (viewHolder.itemView.getHeight() * (ICON_SIZE_SCALE_DRAGGING - ICON_SIZE_SCALE_ORIGINAL));

        int containerWidth = mToolBox.getDraggableGrid().getWidth();
        int containerHeight = mToolBox.getDraggableGrid().getHeight();

        int topEdge = location[1];
        int bottomEdge = location[1] + containerHeight;
        int leftEdge = location[0];
        int rightEdge = location[0] + containerWidth;

        int leftDrag = dragPos[0];
        int rightDrag = dragPos[0] + viewHolder.itemView.getWidth() + extendWidth;
        int topDrag = dragPos[1];
        int bottomDrag = dragPos[1] + viewHolder.itemView.getHeight() + extendHeight;

        float offsetX, offsetY;

        // Horizontal clamp: with the item's left at screen x 80 and the grid's left edge at 100,
        // offsetX is -20 and dX grows by 20, which moves the item back to the edge. The right side
        // works the same way with a positive offset that shrinks dX.
        if (leftDrag < leftEdge) {
            offsetX = leftDrag - leftEdge;
            dX -= offsetX;
        } else if (rightDrag > rightEdge) {
            offsetX = rightDrag - rightEdge;
            dX -= offsetX;
        }

        // Vertical clamping mirrors the horizontal one. Only one side per axis is corrected, and
        // the top or left check wins if both sides overflow.
        if (topDrag < topEdge) {
            offsetY = topDrag - topEdge;
            dY -= offsetY;
        } else if (bottomDrag > bottomEdge) {
            offsetY = bottomDrag - bottomEdge;
            dY -= offsetY;
        }

        getDefaultUIUtil().onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // The library reports a cleared selection with a null holder, so there is nothing to
        // enlarge. Every holder here must be a ToolBoxActivity.IconViewHolder, or the cast below
        // throws ClassCastException.
        if (viewHolder == null) {
            return;
        }

        ((ToolBoxActivity.IconViewHolder) viewHolder).subIcon.setVisibility(View.GONE);
        viewHolder.itemView.animate()
                .scaleX(ICON_SIZE_SCALE_DRAGGING)
                .scaleY(ICON_SIZE_SCALE_DRAGGING);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes onSelectedChanged once the interaction ends: the item is scaled back to 1.0 and
        // then its sub-icon is shown again.
        viewHolder.itemView.animate()
                .scaleX(ICON_SIZE_SCALE_ORIGINAL)
                .scaleY(ICON_SIZE_SCALE_ORIGINAL);

        ((ToolBoxActivity.IconViewHolder) viewHolder).subIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-pressing any item starts a drag.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
