/*
 * Drives vertical drag-to-reorder for the quick page list through ItemTouchHelper callbacks, and
 * also registers its own touch listener on the list to track vertical gestures. Headers, footers
 * and refreshing BoardPanel items get no drag directions, and other holders may move up or down.
 * onSelectedChanged records the start position when a drag begins, onMove forwards each accepted
 * move to the adapter and records the latest positions, and clearView reports the start and final
 * positions to the drag listener before resetting. Call release when done, which detaches the
 * touch listener and drops the list and listener references.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.ixlalor.launcher.quickpage.data.BoardPanel;
import net.ixlalor.launcher.quickpage.view.RecyclerViewWrapper;
import net.ixlalor.launcher.quickpage.view.viewholder.BaseViewHolder;

public class ItemTouchManager extends ItemTouchHelper.Callback {
    private static final String TAG = ItemTouchManager.class.getSimpleName();
    private static final boolean LOCAL_LOGV = false;

    /**
     * Base auto-scroll speed in dp per scroll step at a full out-of-bounds ratio;
     * interpolateOutOfBoundsScroll multiplies it by the display density.
     */
    private static final float SCROLL_AMOUNT_COEFF = 25f;

    /**
     * Latest source position from onMove; set to NO_POSITION again in clearView.
     */
    private int mFromPosition = RecyclerView.NO_POSITION;
    private int mToPosition = RecyclerView.NO_POSITION;
    /**
     * Position where the current drag began; it is kept through every move so clearView can report
     * the start-to-end positions, and it is not reset afterwards.
     */
    private int mOrigFromPosition = RecyclerView.NO_POSITION;

    private float mDisplayDensity;

    private RecyclerViewWrapper mRecyclerView;
    private final ItemTouchHelperAdapter mAdapter;

    private boolean mEnableScrolling = true;
    private boolean mEnableMoveEvents = true;

    /**
     * Y coordinates rounded to the nearest pixel, set on ACTION_DOWN and set back to 0 on up,
     * cancel or disable.
     */
    private int mInitialTouchY;
    private int mLastTouchY;
    private int mTouchSlop;
    /**
     * Set once a vertical move passes the touch slop while item animations run and interception is
     * on; cleared on down, up, cancel or disable.
     */
    private boolean mGuarding;
    private boolean mLongPressDragEnabled = true;

    private RecyclerView.OnItemTouchListener mInternalUseOnItemTouchListener;
    /**
     * Starts false, so the internal touch listener ignores every event until setEnabled(true) is
     * called.
     */
    private boolean mEnabled;
    private boolean mItemInteractionStarted;
    private OnItemDragEventListener mItemDragEventListener;
    private boolean mInterceptScrollingWhileAnimationRunning;


    /**
     * Callbacks for the drag lifecycle: long press and progress 0 when a drag starts, then finish
     * and release when the dragged view is cleared.
     */
    interface OnItemDragEventListener {
        void onItemLongPress(RecyclerView.ViewHolder holder, int position);
        boolean onItemRelease(RecyclerView.ViewHolder holder);
        void onDragProgress(int progress);
        void onItemDragFinished(int fromPosition, int toPosition, boolean result);
    }

    /**
     * The touch listener is attached to recyclerView inside the constructor, so the list must
     * already be usable when the manager is built.
     */
    ItemTouchManager(Context context, RecyclerViewWrapper recyclerView, ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;

        mDisplayDensity = recyclerView.getResources().getDisplayMetrics().density;

        // get the TOUCH_SLOP of the given context
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // register the internal touch listener on the RecyclerView
        initRecyclerViewTouchActionGuardManager();
    }

    /**
     * Enables or disables drag events based on a long press.
     */
    public void setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
    }

    /**
     * ItemTouchHelper reads this to decide whether a long press starts a drag, so
     * setScrollingEnabled(false) also stops drags from starting this way.
     */
    public boolean isLongPressDragEnabled() {
        return mLongPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, which matches isItemViewSwipeEnabled returning false.
        return makeMovementFlags(getDragDirs(viewHolder), 0);
    }

    /**
     * Returns 0 for headers, footers and refreshing BoardPanel items, so ItemTouchHelper never
     * starts a drag on them; any other holder may move up or down.
     */
    private int getDragDirs(RecyclerView.ViewHolder viewHolder) {
        if (QuickPage.isHeaderOrFooter(viewHolder)) {
            return 0;
        }

        if (viewHolder instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            if (holder.quickPageItem instanceof BoardPanel) {
                BoardPanel panel = (BoardPanel) holder.quickPageItem;
                if (panel.isRefreshing()) {
                    Log.d(TAG, "skipped the drag event on refreshing items");
                    return 0;
                }
            }
        }
        return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rejecting header or footer targets keeps a dragged item from being dropped into those
        // slots.
        if (QuickPage.isHeaderOrFooter(target)) {
            return false;
        }

        mFromPosition = source.getAdapterPosition();
        mToPosition = target.getAdapterPosition();
        // A holder with a pending adapter update reports NO_POSITION, and the move is refused so
        // the adapter never receives -1.
        if (mFromPosition == RecyclerView.NO_POSITION ||
            mToPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        mAdapter.onItemMove(mFromPosition, mToPosition);
        return true;
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                                            int totalSize, long msSinceStartScroll) {
        // For example, with density 3, a list height of 1500 and 150 px out of bounds, the ratio
        // is 0.1 and the result is (int)(3 × 25 × 0.1 + 0.5) = 8 px; the elapsed time and total
        // size are not used.
        final float outOfBoundsRatio = (float) viewSizeOutOfBounds / recyclerView.getHeight();
        final int cappedScrollAmount = (int) (mDisplayDensity * SCROLL_AMOUNT_COEFF * outOfBoundsRatio + 0.5f);
        return (int) cappedScrollAmount;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // nothing to do
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);

        // Sets all three positions to the picked holder's adapter position, so a drag that never
        // moves reports the same start and end.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            mFromPosition = holder.getAdapterPosition();
            mToPosition = mFromPosition;
            mOrigFromPosition = mFromPosition;
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && mItemDragEventListener != null) {
            // The listener receives the layout position, while the recorded positions are adapter
            // positions; the two can differ while adapter updates are pending.
            mItemDragEventListener.onItemLongPress(holder, holder.getLayoutPosition());
            mItemDragEventListener.onDragProgress(0);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        ((BaseViewHolder) viewHolder).onItemClear();

        if (mItemDragEventListener != null) {
            // Always reports result true, with the drag's start position and the last onMove
            // target, or the start position if no move happened.
            mItemDragEventListener.onItemDragFinished(mOrigFromPosition, mToPosition, true);
            mItemDragEventListener.onItemRelease(viewHolder);
        }

        mToPosition = RecyclerView.NO_POSITION;
        mFromPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (recyclerView.getAdapter() == null) {
            Log.w(TAG, "onChildDraw: invalid RecyclerView adapter.");
            return;
        }

        // keep the first item from moving up and the last item from moving down
        final int position = viewHolder.getAdapterPosition();
        // Only the first branch applies at position 0, so in a one-item list (count 1) a downward
        // dY is not clamped; for example dY = 12 at position 0 draws as 12.
        final boolean blocked = position == 0
                ? dY < 0f
                : position == recyclerView.getAdapter().getItemCount() - 1 && dY > 0f;
        final float clampedDY = blocked ? 0f : dY;
        getDefaultUIUtil().onDraw(c, recyclerView, viewHolder.itemView, dX, clampedDY, actionState,
                isCurrentlyActive);
    }

    public OnItemDragEventListener getOnItemDragEventListener() {
        return mItemDragEventListener;
    }

    void setOnItemDragEventListener(OnItemDragEventListener eventListener) {
        mItemDragEventListener = eventListener;
    }

    private void initRecyclerViewTouchActionGuardManager() {
        mInternalUseOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // With move events disabled, every ACTION_MOVE is intercepted so the list's
                // children stop receiving it, and other actions pass through; this check comes
                // before mEnabled, so it applies even when the guard is off.
                if (!mEnableMoveEvents) {
                    if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }

                // Tracking needs both the guard enabled and scrolling enabled; otherwise the event
                // passes through without any state change.
                if (!mEnabled || !mEnableScrolling) {
                    return false;
                }

                int action = e.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        handleActionMove(rv, e);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        handleActionDown(e);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handleActionUpOrCancel();
                        break;
                    default:
                        break;
                }
                // Returns false on every tracking path, so handling here only updates the touch
                // state and touches keep reaching the children.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // RecyclerView calls this only for gestures the listener intercepted, and it
                // resets the tracked state when such a gesture ends.
                if (!mEnabled) {
                    return;
                }

                int action = e.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handleActionUpOrCancel();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        };
        mRecyclerView.addOnItemTouchListener(mInternalUseOnItemTouchListener);
    }

    /**
     * release sets the listener field to null, so this returns true after release.
     */
    private boolean isReleased() {
        return mInternalUseOnItemTouchListener == null;
    }

    /**
     * After this call the manager holds no list reference, and a second call finds null fields and
     * only clears them again.
     */
    public void release() {
        if (mRecyclerView != null && mInternalUseOnItemTouchListener != null) {
            mRecyclerView.removeOnItemTouchListener(mInternalUseOnItemTouchListener);
        }
        mInternalUseOnItemTouchListener = null;
        mRecyclerView = null;
        mItemDragEventListener = null;
    }

    /**
     * For example, with a slop of 24, a down at y = 100 and a move to y = 130, vy is 30, which is
     * above 24, so guarding starts if interception is on and an item animation is running.
     */
    private boolean handleActionMove(final RecyclerView recyclerView, MotionEvent e) {
        if (!mGuarding) {
            final int touchSlop = mTouchSlop;
            // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel.
            mLastTouchY = (int) (e.getY() + 0.5f);
            final int vy = mLastTouchY - mInitialTouchY;

            if (mInterceptScrollingWhileAnimationRunning && Math.abs(vy) > touchSlop && isAnimationRunning(recyclerView)) {
                mGuarding = true;
            }
        }
        return mGuarding;
    }

    private static boolean isAnimationRunning(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        return (itemAnimator != null && itemAnimator.isRunning());
    }

    private void handleActionUpOrCancel() {
        mGuarding = false;
        mInitialTouchY = mLastTouchY = 0;
    }

    private void handleActionDown(MotionEvent e) {
        mInitialTouchY = mLastTouchY = (int) (e.getY() + 0.5f);
        mGuarding = false;
    }

    /**
     * Enables or disables the touch guard; disabling it resets the tracked touch state.
     */
    public void setEnabled(boolean enabled) {
        // Returns early when the value is unchanged, so repeated disables do not reset the touch
        // state again.
        if (mEnabled == enabled) {
            return;
        }
        mEnabled = enabled;

        if (!mEnabled) {
            handleActionUpOrCancel();
        }
    }

    /**
     * Enables or disables scroll tracking in
     * {@link RecyclerView.OnItemTouchListener#onInterceptTouchEvent(RecyclerView, MotionEvent)}
     * and long press dragging with it.
     */
    public void setScrollingEnabled(boolean enabled) {
        // Long press dragging is off once a card's content scrolls and back on at its next touch.
        mEnableScrolling = enabled;
        // Scrolling and long-press dragging are switched together, so turning scrolling back on
        // also allows long-press drags again.
        setLongPressDragEnabled(enabled);
    }

    void setMoveEventsEnabled(boolean enabled) {
        // Read first in onInterceptTouchEvent; while false, move events are swallowed whatever the
        // other flags are.
        mEnableMoveEvents = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * To enable vertical scrolling interception while animation is running call this.
     */
    void setInterceptVerticalScrollingWhileAnimationRunning(boolean enable) {
        // Only handleActionMove reads this flag, and it is off by default, so guarding never
        // starts until it is turned on.
        mInterceptScrollingWhileAnimationRunning = enable;
    }

    public boolean isInterceptScrollingWhileAnimationRunning() {
        return mInterceptScrollingWhileAnimationRunning;
    }

    public boolean hasItemInteractionStarted() {
        return mItemInteractionStarted;
    }

    /**
     * Stored for callers; nothing in this class reads it apart from hasItemInteractionStarted.
     */
    void setItemInteractionStarted(boolean started) {
        mItemInteractionStarted = started;
    }
}
