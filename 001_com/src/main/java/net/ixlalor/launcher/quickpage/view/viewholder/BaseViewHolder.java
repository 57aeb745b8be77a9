/*
 * Base RecyclerView holder for quick page cards that handles three card gestures: tapping the
 * dismiss button in edit mode, dragging a handle to resize the card vertically, and horizontal
 * spring movement. The constructor looks up the child views and reads dimensions.
 * updateItemEditableLayout then shows or hides the dismiss button and drag handle from the
 * adapter's edit state and registers this holder as their touch listener. In onTouch, handle
 * ACTION_DOWN captures the starting geometry, and ACTION_MOVE stores the raw Y and starts a
 * per-frame runnable that calls actionMove, which scrolls the list and clamps heights. ACTION_UP
 * or ACTION_CANCEL calls actionUp, which animates to the standard height and notifies the
 * adapter's listener. A dismiss tap removes the card either directly or through a close dialog,
 * and subclasses tune behaviour by overriding the height and progress hooks.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.ParkingCardAction;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.RCCCard;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.cricketdummy.CricketDummyCard;
import net.ixlalor.launcher.quickpage.data.GridItemProvider;
import net.ixlalor.launcher.quickpage.data.NotePanel;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.WidgetPanel;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.quickpage.view.IQuickPageView;
import net.ixlalor.launcher.quickpage.view.QuickPageItemView;
import net.ixlalor.launcher.quickpage.view.RecyclerViewWrapper;

/**
 * Subclasses must implement bind and may override getMinHeight, getStandardHeight, getHeaderHeight
 * and the resize and visibility hooks that the gesture code calls.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements
        View.OnTouchListener, SpringListener, IQuickPageView {

    private static final String TAG = BaseViewHolder.class.getSimpleName();

    protected Context mContext;
    private SpringItemAnimator mItemAnimator;
    protected QuickPageAdapter mAdapter;
    private QuickPageAdapter.EventListener mEventListener;
    public QuickPageItemView contentHolder;
    public FrameLayout container;
    public QuickPageItem quickPageItem;

    ViewGroup mItemView;

    public View dragHandle;
    private View mDragHandleDrawable;
    private View mDragHandleTouchable;
    public View divider;

    /**
     * True from handle ACTION_DOWN until actionUp or updateItemEditableLayout ends the resize;
     * while it is set, dismiss button touches are ignored.
     */
    public boolean isResizing = false;
    /**
     * Latest raw screen Y from ACTION_MOVE; it is read on each animation frame by actionMove and
     * scrollIfNecessary rather than at touch time.
     */
    private int mRowY;
    /**
     * Raw Y seen at the previous frame; comparing it with mRowY tells whether the finger moved
     * down, moved up or stayed still since then.
     */
    private int mLastRowY;
    /**
     * itemView's y at the previous frame; the change since then is added into mScrollYOnDragging.
     */
    private int mItemViewInitY;
    /**
     * Raw Y at handle ACTION_DOWN; actionUp resets it to -1.
     */
    private float mInitialY = -1;
    /**
     * Holder height in pixels at ACTION_DOWN; every drag height is computed from this base, not
     * from the previous frame.
     */
    private float mInitialHolderHeight = 0;
    private float mInitialHandleHeight = 0;
    private ViewGroup.MarginLayoutParams mHolderParams;
    private ViewGroup.MarginLayoutParams mHandleParams;
    private int mHandleMinHeight;
    private boolean mIsAnimating = false;
    /**
     * Whole mResizeLevelHeight steps that a WidgetPanel has been resized away from its initial
     * height, kept so resizeIfNecessary only relayouts when the step count changes.
     */
    private int mResizedLevel = 0;
    private ScrollOnDraggingProcessRunnable mScrollOnDraggingProcess;
    private RecyclerViewWrapper mRecyclerView;

    private View mDismissButton;
    /**
     * Pointer id recorded on the dismiss button's ACTION_DOWN, so the release is measured for the
     * same finger.
     */
    private int mActivePointerId = INVALID_POINTER;
    /**
     * How far itemView has moved up during this drag because the list scrolled; it is added to the
     * drag distance so the card keeps growing while the list scrolls under a still finger.
     */
    private int mScrollYOnDragging = 0;
    /**
     * Set once the list has been scrolled back toward its start during a drag; it stops a still
     * finger from scrolling forward again at the boundary.
     */
    private boolean mScrollBack = false;

    /**
     * mItemAnimator and mAdapter must be assigned before getRecyclerView and getEventListener run,
     * because both read them. The root view must be a FrameLayout.
     */
    BaseViewHolder(View view, SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        super(view);
        mContext = view.getContext();
        mItemAnimator = itemAnimator;
        mAdapter = adapter;
        mRecyclerView = getRecyclerView();
        mEventListener = mAdapter.getEventListener();

        container = (FrameLayout) view;
        contentHolder = (QuickPageItemView) view.findViewById(R.id.content_holder);
        if (contentHolder != null && Launcher.getLauncher(mContext) != null) {
            contentHolder.setItemTouchHelperCallback(Launcher.getLauncher(mContext).getQuickPage().getItemTouchHelperCallback());
        }
        dragHandle = view.findViewById(R.id.drag_handle);
        mDragHandleDrawable = view.findViewById(R.id.drag_handle_drawable);
        mDragHandleTouchable = view.findViewById(R.id.drag_handle_touchable);

        mDismissButton = view.findViewById(R.id.dismiss_button);
        // With a font scale above 1.2 and Malayalam as the default language, the dismiss label
        // drops to 8 (sp, the TextView default unit); this casts the dismiss view to TextView.
        if (mDismissButton != null && mContext.getResources().getConfiguration().fontScale > 1.2f) {
            String locale = Locale.getDefault().getLanguage();
            if (locale.equalsIgnoreCase("ml")) {
                ((TextView) (mDismissButton)).setTextSize(8);
            }
        }

        // These dimension fields are declared near the end of the class; they set the per-frame
        // boundary scroll, the widget resize step and the extra handle height over the card.
        mScrollAtBoundarySize = mContext.getResources().getDimensionPixelSize(R.dimen.quick_page_item_at_boundary_scroll_size);
        mResizeLevelHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_panel_container_cell_height);
        mResizeBorderExpandSize = mAdapter.getCardBorderExpandSize();
        initScrollOnDraggingRunnable();
    }

    /**
     * Prefers the RecyclerView that the item animator is attached to when it is a
     * RecyclerViewWrapper, and otherwise takes the one owned by the launcher's quick page.
     */
    private RecyclerViewWrapper getRecyclerView() {
        if (mItemAnimator.getRecyclerView() instanceof RecyclerViewWrapper) {
            return (RecyclerViewWrapper) mItemAnimator.getRecyclerView();
        } else {
            RecyclerViewWrapper recyclerView = Launcher.getLauncher(mContext).getQuickPage().getRecyclerView();
            Log.d(TAG, "can't get recyclerView from itemAnimator, get from launcher");
            return recyclerView;
        }
    }

    /**
     * Handed to popCloseDialog; a positive answer removes the card at the position captured when
     * the dismiss tap was released.
     */
    public class RemoveDialogCallback {
        public void onPositive(final int position) {
            performRemove(position);
        }
        public void onNegative() {
            // Default do nothing
        }
    }

    /**
     * Shrinks the dismiss button, detaches the handle, leaves edit mode and tells the listener.
     * When the card has a preference key, it also switches that card off in preferences, and
     * parking, RCC and cricket cards get their extra switch-off steps.
     */
    private void performRemove(final int position) {

        // Releases the parent interception lock taken on the dismiss button's ACTION_DOWN.
        mDismissButton.getParent().requestDisallowInterceptTouchEvent(false);

        mDismissButton.animate()
                .scaleX(0).scaleY(0)
                .setDuration(mAdapter.getEditItemAnimDuration())
                .setInterpolator(Interpolators.PATH_0_0_2_1);
        mDismissButton.setOnTouchListener(null);

        dragHandle.setVisibility(View.GONE);
        mDragHandleTouchable.setVisibility(View.GONE);
        mDragHandleTouchable.setClickable(false);
        mDragHandleTouchable.setOnTouchListener(null);

        mAdapter.setEditing(false);
        Log.d(TAG, "onPerformAction delete item=" + quickPageItem + ", position=" + position);
        // NO_POSITION means the holder is no longer bound to an adapter position, so nothing is
        // removed or changed in preferences.
        if (mEventListener != null && position != RecyclerView.NO_POSITION) {
            // The listener is told before the NotePanel check, so it hears about the removal even
            // when the preference below stays untouched.
            mEventListener.onItemRemove(position);
            // A NotePanel that still has content is not removed.
            if (quickPageItem instanceof NotePanel &&
                    !quickPageItem.isEmpty()) {
                Log.w(TAG, "NotePanel content card, item is not removed");
                return;
            }
            // A preference key is a string resource id; 0 means the card has no on/off preference
            // to clear.
            if (quickPageItem.getPreferenceKey() != 0) {
                PreferencesHelper.getDefaultPrefs(mContext).edit()
                        .putBoolean(mContext.getString(quickPageItem.getPreferenceKey()), false)
                        .apply();
                if (quickPageItem instanceof ParkingCardItem) {
                    ParkingCardItem parkingItem = (ParkingCardItem) quickPageItem;
                    ParkingCardAction.dismissSearch(mContext, parkingItem, mAdapter);
                    ParkingCardAction.toggleBTReceiver(mContext, false);
                }

                if (quickPageItem.getPreferenceKey() ==
                        R.string.quick_page_settings_preference_rcc) {
                    ShelfPreferencesHelper.setRCCSettingManualUsed(mContext, true);
                    RCCCard.getInstance().setRCCCardEnabled(mContext, false);
                    AnalyticHelper.get().putAnalytics("shelf.rcc",
                            "set_rcc", "OFF");
                }
                if (quickPageItem.getPreferenceKey() ==
                        R.string.quick_page_settings_preference_cricket) {
                    PreferencesHelper.setCricketSettingManualUsed(mContext, true);
                    CricketDummyCard.getInstance().setCricketCardEnabled(false);
                    AnalyticHelper.get().putAnalytics("launcher.cricket",
                                "set_spo", "OFF");
                }
            }
        } else {
            Log.w(TAG, "event listener is unavailable, item is not removed");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (v.getId()) {
            case R.id.drag_handle_touchable: {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps the RecyclerView from taking the vertical drag as a list scroll.
                        mDragHandleTouchable.getParent().requestDisallowInterceptTouchEvent(true);
                        mInitialY = ev.getRawY();
                        mLastRowY = (int) ev.getRawY();
                        mItemViewInitY = (int) itemView.getY();
                        mHolderParams = (ViewGroup.MarginLayoutParams) contentHolder.getLayoutParams();
                        // A negative height is MATCH_PARENT (-1) or WRAP_CONTENT (-2), so the
                        // measured pixels are written back; for example WRAP_CONTENT with a
                        // measured 480 becomes a fixed 480, which later arithmetic can adjust.
                        int height = mHolderParams.height;
                        if (height < 0) {
                            height = contentHolder.getMeasuredHeight();
                            mHolderParams.height = height;
                        }
                        mInitialHolderHeight = height;
                        mHandleParams = (ViewGroup.MarginLayoutParams) dragHandle.getLayoutParams();
                        // The handle must be mResizeBorderExpandSize taller than the holder; for
                        // example a holder of 480 with an expand size of 24 forces the handle to
                        // 504.
                        int holder_handle_diff = mHandleParams.height - mResizeBorderExpandSize;
                        if (holder_handle_diff != mHolderParams.height) {
                            mHandleParams.height = mHolderParams.height + mResizeBorderExpandSize;
                        }
                        // Smallest height the handle may shrink to; for example a minimum of 200
                        // and a header of 100 give (200 + 50) / 2 = 125, and the base class values
                        // give 0.
                        mHandleMinHeight = (getMinHeight() + getHeaderHeight() / 2) / 2;
                        mInitialHandleHeight = mHandleParams.height;
                        isResizing = true;
                        mScrollYOnDragging = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only the Y is stored here; the resize itself runs once per animation
                        // frame, so boundary scrolling continues while the finger rests at the
                        // edge. start() does nothing if the runnable is already running.
                        mRowY = (int) ev.getRawY();
                        startScrollOnDraggingProcess();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // CANCEL is treated as a release, so the card still snaps to its standard
                        // height and the listener hears that the resize finished.
                        actionUp();
                        break;
                }
                return true;
            }

            case R.id.content_holder:
                return mAdapter.isInEditMode() &&
                        mAdapter.getEditableItem() == getAdapterPosition();

            case R.id.dismiss_button:
                if (!mAdapter.isInEditMode() || isResizing) {
                    return false;
                }

                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        mDismissButton.getParent().requestDisallowInterceptTouchEvent(true);
                        // Pointer 0 is the finger that started the gesture on ACTION_DOWN.
                        mActivePointerId = ev.getPointerId(0);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {

                        // findPointerIndex returns a negative value if the recorded pointer is not
                        // in this event; the release is then not consumed and nothing is removed.
                        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                        if (pointerIndex < 0) {
                            Log.e(TAG, "Error processing scroll; pointer index for id "
                                    + mActivePointerId + " not found. Did any MotionEvents get"
                                    + " skipped?");
                            return false;
                        }

                        // Rounds to the nearest pixel. A release counts as a tap only strictly
                        // inside the button, so an edge coordinate of 0 or the full width does not
                        // remove the card.
                        int posX = (int) (ev.getX(pointerIndex) + .5f);
                        int posY = (int) (ev.getY(pointerIndex) + .5f);
                        if (posX > 0 && posX < v.getWidth() && posY > 0 && posY < v.getHeight()) {
                            final int position = getAdapterPosition();
                            // If popCloseDialog returns false the card is removed at once;
                            // otherwise removal waits for RemoveDialogCallback.onPositive.
                            if (!quickPageItem.popCloseDialog(position, new RemoveDialogCallback())) {
                                performRemove(position);
                            }
                        }

                        break;
                    }

                    // Other actions, such as a second finger going down, are not consumed.
                    default:
                        return false;
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * Called when edit state changes. It also ends an unfinished resize by animating to the
     * standard height, so isResizing cannot stay set after edit mode changes.
     */
    public void updateItemEditableLayout() {
        if (contentHolder == null)
            return;
        contentHolder.setEditable(mAdapter.isInEditMode());
        boolean isItemEditable = mAdapter.isItemEditable(getAdapterPosition());
        boolean isItemResizable = isItemResizable();
        if (isItemEditable) {
            mDismissButton.setVisibility(View.VISIBLE);
            mDismissButton.animate()
                    .scaleX(1).scaleY(1)
                    .setDuration(mAdapter.getEditItemAnimDuration())
                    .setInterpolator(Interpolators.PATH_0_0_2_1);
            mDismissButton.setOnTouchListener(this);
        } else {
            mDismissButton.animate()
                    .scaleX(0).scaleY(0)
                    .setDuration(mAdapter.getEditItemAnimDuration())
                    .setInterpolator(Interpolators.PATH_0_0_2_1);
            mDismissButton.setVisibility(View.GONE);
            mDismissButton.setOnTouchListener(null);
        }
        if (isResizing) {
            updateItemHeight();
            isResizing = false;
        }
        // A resizable card that is editable shows the handle, except for view type 7 with an empty
        // toolbox item list. A resizable card that does not show the handle keeps the touchable
        // view INVISIBLE, so it keeps its layout space and its listener. A card that is not
        // resizable has the touchable removed from layout and its listener detached.
        if (isItemResizable) {
            CopyOnWriteArrayList<ShelfWorkspaceItemInfo> toolBoxShelfWorkspaceItems = GridItemProvider.
                    getToolBoxItems("toolbox_json_items");

            // If the current item is editable, show the drag handle
            if (mAdapter.isItemEditable(getAdapterPosition())) {
                if (toolBoxShelfWorkspaceItems.size() != 0 || getItemViewType() != 7) {
                    dragHandle.setVisibility(View.VISIBLE);
                    mDragHandleTouchable.setVisibility(View.VISIBLE);
                    mDragHandleTouchable.setClickable(true);
                    mDragHandleTouchable.setOnTouchListener(this);
                } else {
                    dragHandle.setVisibility(View.GONE);
                    mDragHandleTouchable.setVisibility(View.INVISIBLE);
                    mDragHandleTouchable.setClickable(true);
                    mDragHandleTouchable.setOnTouchListener(this);
                }
            } else {
                dragHandle.setVisibility(View.GONE);
                mDragHandleTouchable.setVisibility(View.INVISIBLE);
                mDragHandleTouchable.setClickable(true);
                mDragHandleTouchable.setOnTouchListener(this);
            }
        } else {
            dragHandle.setVisibility(View.GONE);
            mDragHandleTouchable.setVisibility(View.GONE);
            mDragHandleTouchable.setClickable(false);
            mDragHandleTouchable.setOnTouchListener(null);
        }
    }

    /**
     * Requires a long press on a card that is not empty and is vertically resizable. View types 4
     * and 6 qualify only with scrollable content, because && binds tighter than ||. A type 2 card
     * is cast to WidgetPanel and refused when getRestored() is non-zero.
     */
    private boolean isItemResizable() {
        boolean isResizable = mAdapter.isItemLongPressing(getAdapterPosition()) &&
                !quickPageItem.isEmpty() &&
                (quickPageItem.getViewType() != 4 &&
                quickPageItem.getViewType() != 6 || hasScrollableContent()) &&
                quickPageItem.isVerticalResizable();
        // If is a restored WidgetPanel, disable resize
        if (mAdapter.isItemLongPressing(getAdapterPosition()) && quickPageItem.getViewType() == 2) {
            WidgetPanel widgetPanel = (WidgetPanel) quickPageItem;
            if (widgetPanel.getRestored() != 0) {
                isResizable = false;
            }
        }
        return isResizable;
    }

    /**
     * Animates holder and handle together from their current heights to getStandardHeight, with
     * the handle ending mResizeBorderExpandSize taller. It relies on the layout params captured at
     * handle ACTION_DOWN, and the base getStandardHeight returns its input, so there is no visible
     * change unless a subclass overrides it.
     */
    private void updateItemHeight() {
        AnimatorSet set = new AnimatorSet();
        final int standardHeight = getStandardHeight(mHolderParams.height);

        final int animDuration = mContext.getResources().getInteger(
                R.integer.shelf_card_resize_bounce_animation_duration);
        ValueAnimator holderHeightAnimator = ValueAnimator.ofInt(mHolderParams.height,
                standardHeight);
        holderHeightAnimator.addUpdateListener(anim -> {
            mHolderParams.height = (Integer) anim.getAnimatedValue();
            contentHolder.requestLayout();
        });
        holderHeightAnimator.setDuration(animDuration);
        ValueAnimator handleHeightAnimator = ValueAnimator.ofInt(mHandleParams.height,
                standardHeight + mResizeBorderExpandSize);
        handleHeightAnimator.addUpdateListener(anim -> {
            mHandleParams.height = (Integer) anim.getAnimatedValue();
            dragHandle.requestLayout();
        });
        handleHeightAnimator.setDuration(animDuration);
        set.playTogether(holderHeightAnimator, handleHeightAnimator);
        set.start();
    }

    public void onItemClear() {
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // The spring's current value, truncated to whole pixels, becomes the x translation that
        // the item animator applies to this holder.
        int xTranslation = (int) spring.getCurrentValue();
        mItemAnimator.animateSpringMove(this, xTranslation);
    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {

    }

    @Override
    public int getMaxHeight() {
        return mContext.getResources().getDimensionPixelSize(
                R.dimen.quick_page_item_max_size);
    }

    /**
     * The base minimum is 0, which also makes the handle minimum 0 unless getHeaderHeight is
     * overridden.
     */
    @Override
    public int getMinHeight() {
        return 0;
    }

    /**
     * Used by updateItemHeight to snap a dragged height; subclasses can round it to their own size
     * steps.
     */
    @Override
    public int getStandardHeight(int height) {
        return height;
    }

    // Runs actionMove on every animation frame while a resize drag is active.
    private class ScrollOnDraggingProcessRunnable implements Runnable {
        private boolean mStarted;

        public void start() {
            if (!mStarted && container != null) {
                container.postOnAnimation(this);
                mStarted = true;
            }
        }

        public void stop() {
            if (!mStarted) {
                return;
            }
            mStarted = false;
        }

        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            actionMove();
            // Reposts itself only while still started and the container exists, so one runnable
            // drives every frame of a drag.
            if (container != null && mStarted) {
                container.postOnAnimation(this);
            } else {
                mStarted = false;
            }
        }
    }

    /**
     * Creates the runnable once per holder; later calls keep the existing instance.
     */
    private void initScrollOnDraggingRunnable() {
        if (null != mScrollOnDraggingProcess) {
            return;
        }

        mScrollOnDraggingProcess = new ScrollOnDraggingProcessRunnable();
    }

    private void startScrollOnDraggingProcess() {
        mScrollOnDraggingProcess.start();
    }

    private void stopScrollOnDraggingProcess() {
        if (null != mScrollOnDraggingProcess) {
            mScrollOnDraggingProcess.stop();
        }
    }

    private int mScrollAtBoundarySize;

    /**
     * Runs each frame before the heights are computed. Example: a finger that moved from 900 up to
     * 880 after forward scrolling gives scrollBy(0, -20), pulling the list back by the same 20
     * pixels.
     */
    private void scrollIfNecessary() {
        int tempY = (int) itemView.getY();
        // If itemView moved up because the list scrolled, tempY is smaller, so yDelta is positive
        // and grows mScrollYOnDragging.
        int yDelta = mItemViewInitY - tempY;
        mScrollYOnDragging += yDelta;
        mItemViewInitY = tempY;

        float touchDiff = mRowY - mInitialY;
        int paddingBottom = mRecyclerView.getBottom();
        // The card counts as at the bottom when its bottom is within 100 pixels of the
        // RecyclerView's bottom, or when it sits at adapter position itemCount - 2.
        boolean atBottom = (itemView.getBottom() > paddingBottom - 100) ||
                (getAdapterPosition() == mAdapter.getItemCount() - 2);

        if (atBottom && mRowY > mInitialY) {
            //move down and make bottom smaller
            if (mInitialHolderHeight + touchDiff + mScrollYOnDragging <= getMaxHeight()) {
                // A finger moving down, or resting without an earlier scroll back, scrolls the
                // list forward by mScrollAtBoundarySize on every frame.
                if (mRowY > mLastRowY || (mRowY == mLastRowY && !mScrollBack)) {
                    //move to bottom, scroll recyclerView itself
                    mRecyclerView.scrollBy(0, mScrollAtBoundarySize);
                    mScrollBack = false;
                } else if (mScrollYOnDragging > 0) {
                    //move up, recover itemView's y
                    mScrollBack = true;
                    mRecyclerView.scrollBy(0, -(mLastRowY - mRowY));
                }
            }
        } else if (mScrollYOnDragging > 0) {
            //move up, recover itemView's y
            mScrollBack = true;
            mRecyclerView.scrollBy(0, -(mLastRowY - mRowY));
        }
        // Records this frame's Y so the next frame can tell which way the finger moved.
        mLastRowY = mRowY;
    }

    public void actionUp() {
        // Stops the frame runnable first so no actionMove runs against the state that is reset
        // below.
        stopScrollOnDraggingProcess();
        mDragHandleTouchable.getParent().requestDisallowInterceptTouchEvent(false);
        updateItemHeight();
        onItemResizeFinished();
        isResizing = false;
        mInitialY = -1;
        if (mEventListener != null) {
            mEventListener.onItemResizeFinished(getAdapterPosition());
        }
    }

    /**
     * Gets heights by adding the drag distance and the list scroll to the starting heights.
     * Example: start 480/504, drag +100, no scroll gives 580/604, which applies directly when
     * within range. WidgetPanel cards resize in fixed steps through resizeIfNecessary, while other
     * cards follow the finger through onItemResizeProgress.
     */
    private void actionMove() {
        scrollIfNecessary();
        float dragHeight = mRowY - mInitialY;
        int holderHeight = (int) (mInitialHolderHeight + dragHeight + mScrollYOnDragging);
        int handleHeight = (int) (mInitialHandleHeight + dragHeight + mScrollYOnDragging);
        if (holderHeight >= getMinHeight() && holderHeight <= getMaxHeight() &&
                (holderHeight + mResizeBorderExpandSize <= handleHeight)) {
            // normal decoration
            if (quickPageItem instanceof WidgetPanel) {
                resizeIfNecessary(holderHeight);
                mHolderParams.height = holderHeight;
                mHandleParams.height = mHolderParams.height + mResizeBorderExpandSize;
                contentHolder.requestLayout();
                dragHandle.requestLayout();
            } else {
                onItemResizeProgress(holderHeight);
                mHolderParams.height = holderHeight;
                mHandleParams.height = mHolderParams.height + mResizeBorderExpandSize;
                contentHolder.requestLayout();
                dragHandle.requestLayout();
            }
        } else if (isOverMinimalResized(holderHeight, handleHeight)) {
            // try minimal decoration
            if (quickPageItem instanceof WidgetPanel) {
                resizeIfNecessary(getMinHeight());
                mHandleParams.height = handleHeight;
                dragHandle.requestLayout();
            } else {
                int minimalHeight = getMinHeight();
                onItemResizeProgress(minimalHeight);
                mHolderParams.height = minimalHeight;
                mHandleParams.height = handleHeight;
                contentHolder.requestLayout();
                dragHandle.requestLayout();
            }
        } else {
            // out of range: snap to the minimal or maximal size
            int threshold = (mHandleMinHeight + getMaxHeight()) / 2;

            if (quickPageItem instanceof WidgetPanel) {
                if (handleHeight < threshold) {
                    // shrink card
                    resizeIfNecessary(getMinHeight());
                    mHandleParams.height = mHandleMinHeight;
                } else {
                    // expand card
                    resizeIfNecessary(getMaxHeight());
                    mHandleParams.height = getMaxHeight() + mResizeBorderExpandSize;
                }
                dragHandle.requestLayout();
            } else {
                if (handleHeight < threshold) {
                    // shrink card
                    mHandleParams.height = mHandleMinHeight;
                } else {
                    // expand card
                    holderHeight = getMaxHeight();
                    onItemResizeProgress(holderHeight);
                    mHolderParams.height = holderHeight;
                    contentHolder.requestLayout();
                    mHandleParams.height = holderHeight + mResizeBorderExpandSize;
                }
                dragHandle.requestLayout();
            }

            // The bounce pulses the handle drawable to 1.5 times its size and back; mIsAnimating
            // keeps it from restarting on each frame while the finger stays out of range.
            if (!mIsAnimating) {
                mIsAnimating = true;
                mDragHandleDrawable.animate()
                        .scaleX(1.5f).scaleY(1.5f)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(mAdapter.getBounceAnimDuration())
                        .withLayer()
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationStart(animator);
                                mDragHandleDrawable.animate()
                                        .scaleX(1).scaleY(1)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setListener(null);
                                mIsAnimating = false;
                            }
                        });
            }
        }
        // The listener is told on every frame of a drag, whichever branch ran above.
        if (mEventListener != null) {
            mEventListener.onItemResized(getAdapterPosition(), itemView);
        }
    }

    /**
     * Changes the WidgetPanel height only in whole mResizeLevelHeight steps from the starting
     * height, and only when the step count changes. Example: start 480, step 160 and a request of
     * 820 give a delta of 340, two steps, so the height becomes 800. A request of 300 gives -180,
     * which truncates to -1 step and a height of 320.
     */
    private void resizeIfNecessary(int holderHeight) {
        int heightDelta = holderHeight - (int) mInitialHolderHeight;
        if (heightDelta / mResizeLevelHeight != mResizedLevel) {
            // Clamps to the min and max range before the step count is recalculated, so a request
            // beyond the maximum still lands on a whole step.
            holderHeight = Math.min(Math.max(holderHeight, getMinHeight()), getMaxHeight());
            heightDelta = holderHeight - (int) mInitialHolderHeight;
            mResizedLevel = heightDelta / mResizeLevelHeight;
            holderHeight = (int) mInitialHolderHeight + mResizedLevel * mResizeLevelHeight;
            onItemResizeProgress(holderHeight);
            mHolderParams.height = (int) mInitialHolderHeight + mResizedLevel * mResizeLevelHeight;
            contentHolder.requestLayout();
        }
    }

    /**
     * Half of this value enters the handle minimum computed on ACTION_DOWN.
     */
    public int getHeaderHeight() {
        return 0;
    }

    public void updateEmptyView() {
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    /**
     * Forwards the pressed state to the card's content view.
     */
    public void dispatchQuickPageItemViewSetPressed(boolean pressed) {
        contentHolder.dispatchSetPressed(pressed);
    }

    @Override
    public void onItemLongPressed() {

    }

    @Override
    public void onItemViewAttached() {
    }

    @Override
    public void onItemViewDetached() {
    }

    @Override
    public void onItemReleased() {
    }

    /**
     * Called with each height applied during a drag, and for WidgetPanel cards only when a new
     * step is reached.
     */
    @Override
    public void onItemResizeProgress(int height) {
    }

    @Override
    public void onItemResizeFinished() {
    }

    @Override
    public void onNewIntent() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    /**
     * When this returns false, view types 4 and 6 cannot be resized.
     */
    @Override
    public boolean hasScrollableContent() {
        return false;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public View getParent() {
        return null;
    }

    /**
     * True when the holder is within the maximum, the handle is no more than one border size
     * taller than the holder, and the handle is still above its own minimum.
     */
    private boolean isOverMinimalResized(int holderHeight, int handleHeight) {
        return (holderHeight <= getMaxHeight() &&
                ((handleHeight - mResizeBorderExpandSize) <= holderHeight) &&
                handleHeight >= mHandleMinHeight);
    }

    /**
     * Pixel step for WidgetPanel resizing, read from the widget cell height dimension.
     */
    private int mResizeLevelHeight;
    /**
     * Extra height of the drag handle over the content holder, taken from the adapter.
     */
    private int mResizeBorderExpandSize;
    /**
     * Marks that no dismiss button pointer has been recorded yet.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Subclasses fill their views from the item. The removal and resize code reads the public
     * quickPageItem field, which nothing in this class assigns.
     */
    public abstract void bind(QuickPageItem item);

    /**
     * Returns the view that receives resize touches, so callers can check or route touches on it.
     */
    public View getDragHandleTouchable() {
        return mDragHandleTouchable;
    }
}
