/*
 * Adapts the quick page's DataProvider rows into RecyclerView cards and drives the long-press edit
 * look of those cards and of the welcome header. init(Launcher) must run first; it loads the
 * durations, paddings and colors that the layout animations read. getItemViewType maps each row to
 * a view type, with board panels expanded into synthetic types, and onCreateViewHolder turns that
 * type back into a holder class. onBindViewHolder then links data and holder both ways, so methods
 * like updateParkingTime can reach a bound card later. setLongPressing and setEditableItem record
 * which position is being edited, and updateItemLayout, called on attach, animates padding, scale,
 * color and alpha from that shared state.
 */
package net.ixlalor.launcher.quickpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.gsa.launcherclient.AnimationType;

import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.customization.MinusOneScreen;
import net.ixlalor.launcher.googlenow.OverlayCallbackImpl;
import net.ixlalor.launcher.graphics.WorkspaceAndHotseatScrim;
import net.ixlalor.launcher.quickpage.data.BoardPanel;
import net.ixlalor.launcher.quickpage.data.DataProvider;
import net.ixlalor.launcher.quickpage.data.FavoriteContactsGrid;
import net.ixlalor.launcher.quickpage.data.FrequentAppsGrid;
import net.ixlalor.launcher.quickpage.data.NotePanel;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;
import net.ixlalor.launcher.quickpage.data.WidgetPanel;
import net.ixlalor.launcher.quickpage.pedometer.PedometerCardItem;
import net.ixlalor.launcher.quickpage.swipedowntoaccess.ShelfLauncherCallbacks;
import net.ixlalor.launcher.quickpage.view.WelcomePanel;
import net.ixlalor.launcher.quickpage.view.board.BoardHelper;
import net.ixlalor.launcher.quickpage.view.settings.QuickPageSettingsActivity;
import net.ixlalor.launcher.quickpage.view.viewholder.BaseViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.ConfigurableCardVHFactory;
import net.ixlalor.launcher.quickpage.view.viewholder.ExpressCardVHFactory;
import net.ixlalor.launcher.quickpage.view.viewholder.NotePanelViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.ParkingCardViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.PedometerCardViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.QuickPageViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.QuickPageWidgetViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.RecentGridViewHolder;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.shelf.card.GeneralCard;

public class QuickPageAdapter extends RecyclerView.Adapter<BaseViewHolder> implements ItemTouchHelperAdapter {
    private final static String TAG = QuickPageAdapter.class.getSimpleName();

    /**
     * Offset for board panels with a built-in style: the view type is 1000 plus the style's
     * ordinal, and onCreateViewHolder subtracts it again to find the style.
     */
    private final static int VIEW_TYPE_BASE_BOARD = 1000;
    /**
     * Offset for custom-styled boards: the view type is 100000 plus the card id. Each custom card
     * gets its own type, and onCreateViewHolder tests for it before the built-in style range,
     * because these values are also at least VIEW_TYPE_BASE_BOARD.
     */
    private final static int VIEW_TYPE_CUSTOM_BOARD = 100000;

    private Launcher mLauncher;

    private DataProvider mProvider;

    private EventListener mEventListener;

    private SpringItemAnimator mItemAnimator;

    /**
     * Adapter position of the card being edited or dragged, or -1 when there is none. onItemMove
     * keeps it on the dragged card's new position.
     */
    private int mEditableItemPosition;
    private boolean mLongPressing;
    private boolean mEditMode;
    private int mHandleDrawableBounceAnimDuration;
    private int mEditItemAnimDuration;
    private int mEditLayoutAnimDuration;
    private int mBottomPadding;
    private int mCardBorderExpandSize;
    /**
     * Stored as a negative pixel value, the edit margin times -1. The editable card's top padding
     * animates toward it, and mCardBorderExpandSize doubles it.
     */
    private int mEditPadding;
    private int mEditBottomPadding;
    private int mNormalColor;
    private int mEditingActiveItemColor;
    private int mEditingInactiveItemColor;
    private int mBgColor;
    private int mEditingBgColor;
    private float mInactiveItemAlpha;
    private float mScreenWidth;
    private boolean mHasSoftwareKeys;

    public interface EventListener {
        void onItemLongPressed(int position);
        void onItemReleased(int position);
        void onItemRemove(int position);
        void onItemResized(int position, View view);
        void onItemResizeFinished(int position);

        void onItemViewClicked(View view, boolean fromTouch);
        boolean onItemViewTouched(View view, MotionEvent event);
    }

    /**
     * The two view listeners are built once here and shared by every holder. They forward to
     * mEventListener only while it is set. With no listener a click is dropped and a touch returns
     * false, so the event is not consumed.
     */
    QuickPageAdapter(DataProvider provider, SpringItemAnimator itemAnimator) {
        mProvider = provider;
        mItemAnimator = itemAnimator;
        mEditableItemPosition = -1;

        mItemViewOnClickListener = view -> { onItemViewClick(view); };
        mItemViewOnTouchListener = (view, event) -> { return onItemViewTouch(view, event); };

        // Stable ids let RecyclerView match holders to rows across moves. getItemId supplies them
        // from each row's provider identifier.
        setHasStableIds(true);
    }

    DataProvider getProvider() {
        return mProvider;
    }

    public boolean isInEditMode() {
        return mEditMode;
    }

    public int getCardBorderExpandSize() {
        return mCardBorderExpandSize;
    }

    public int getBounceAnimDuration() {
        return mHandleDrawableBounceAnimDuration;
    }

    public int getEditItemAnimDuration() {
        return mEditItemAnimDuration;
    }

    /**
     * The create, bind and attach paths call into mLauncher, so this must run before the adapter
     * is used. It only caches resource values; a later resource change needs another call.
     */
    public void init(Launcher launcher) {
        mLauncher = launcher;
        mHandleDrawableBounceAnimDuration = mLauncher.getApplicationContext()
                .getResources().getInteger(android.R.integer.config_shortAnimTime);
        mEditLayoutAnimDuration = mLauncher.getApplicationContext()
                .getResources().getInteger(R.integer.quick_page_edit_layout_animation_duration);
        mEditItemAnimDuration = mLauncher.getApplicationContext()
                .getResources().getInteger(R.integer.quick_page_edit_item_animation_duration);
        mBottomPadding = mLauncher.getApplicationContext()
                .getResources().getDimensionPixelSize(R.dimen.quick_page_item_padding_bottom);
        mEditPadding = -1 * mLauncher.getApplicationContext()
                .getResources().getDimensionPixelSize(R.dimen.quick_page_edit_item_margin);
        mEditBottomPadding = mLauncher.getApplicationContext()
                .getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_padding_space6);
        // mEditPadding is negative, so this is negative too. In updateItemLayout, scale = (width -
        // expand) / width therefore exceeds 1. For example, with a 1080 px screen and a 12 px
        // margin: mEditPadding = -12, expand = -24, scale = 1104 / 1080 ≈ 1.022, so the edited
        // card widens slightly.
        mCardBorderExpandSize = 2 * mEditPadding;
        mScreenWidth = Utilities.getScreenDimensions(mLauncher, true).x;
        mBgColor = mLauncher.getColor(R.color.quick_page_edit_background_color);
        // China SKUs use the edit background color as is. Other SKUs set its alpha to 245 of 255,
        // which leaves the scrim slightly translucent while editing.
        if (SkuHelper.isChinaSku()) {
            mEditingBgColor = mLauncher.getColor(R.color.quick_page_edit_background_color);
        } else {
            int alpha = 245;
            mEditingBgColor = ColorUtils.setAlphaComponent(mLauncher.getColor(R.color.quick_page_edit_background_color), alpha);
        }
        mNormalColor = mLauncher.getColor(R.color.op_control_bg_color_popup_default);
        mEditingActiveItemColor = mLauncher.getColor(R.color.quick_page_edit_active_item_background_color);
        mEditingInactiveItemColor = mLauncher.getColor(R.color.quick_page_edit_inactive_item_background_color);
        // With base 1 and parent base 1, the fraction resource is returned as a plain 0..1 alpha,
        // used for cards that are not being edited.
        mInactiveItemAlpha = mLauncher.getApplicationContext()
                .getResources().getFraction(R.fraction.quick_page_edit_inactive_item_alpha, 1, 1);
    }

    void setHasSoftwareKeys(boolean hasSoftwareKeys) {
        // Skips unchanged values, so repeated calls cause no rebind.
        if (hasSoftwareKeys == mHasSoftwareKeys) return;
        mHasSoftwareKeys = hasSoftwareKeys;
        // Rebinds the last row so it picks up the new flag. In onBindViewHolder, type 102 rows
        // read mHasSoftwareKeys to set their bottom margin.
        notifyItemChanged(getItemCount() - 1);
    }

    private boolean mQuickPageScrolling;

    void setQuickPageScrolling(boolean scrolling) {
        mQuickPageScrolling = scrolling;
    }

    boolean getQuickPageScrolling() {
        return mQuickPageScrolling;
    }

    /**
     * Ignores calls that do not change the pressing state. On press the listener gets the new
     * position. On release it gets the old mEditableItemPosition, which is only then overwritten
     * by position, so the release is reported for the card that was actually held.
     */
    void setLongPressing(boolean longPressing, int position) {
        if (longPressing == mLongPressing) return;
        if (longPressing) {
            mEventListener.onItemLongPressed(position);
        } else {
            mEventListener.onItemReleased(mEditableItemPosition);
        }

        mLongPressing = longPressing;

        setEditableItem(position);
        Log.d(TAG, "setLongPressing: " + longPressing + " " + position);
    }

    public boolean isLongPressing() {
        return mLongPressing;
    }

    /**
     * An item is editable only while edit mode is on and it is the tracked position.
     * isItemLongPressing does the same check against the long-press flag instead.
     */
    public boolean isItemEditable(int position) {
        return mEditMode && mEditableItemPosition == position;
    }

    public boolean isItemLongPressing(int position) {
        return isLongPressing() && mEditableItemPosition == position;
    }

    public void setEditing(boolean editing) {
        if (editing == mEditMode) return;
        mEditMode = editing;
    }

    public int getEditableItem() {
        return mEditableItemPosition;
    }

    void setEditableItem(int position) {
        mEditableItemPosition = position;
    }

    private void onItemViewClick(View view) {
        if (mEventListener != null) {
            mEventListener.onItemViewClicked(view, false);
        }
    }

    private boolean onItemViewTouch(View view, MotionEvent event) {
        return mEventListener != null
                && mEventListener.onItemViewTouched(view, event);
    }

    private View.OnClickListener mItemViewOnClickListener;
    private View.OnTouchListener mItemViewOnTouchListener;

    /**
     * Counts every row except two, clamped so a list of fewer than two rows gives 0. For example,
     * 5 rows give 3 and 1 row gives 0.
     */
    int getBoardCount() {
        int count = getItemCount() - 2;
        return count < 0 ? 0 : count;
    }

    int getWidgetCount() {
        int widgetCount = 0;
        // Goes through getItemViewType, so board rows resolve to their synthetic types here and
        // are never counted as type 2.
        for (int i = 0; i < getItemCount(); ++i) {
            // 2: widget view type
            if (getItemViewType(i) == 2) {
                widgetCount++;
            }
        }

        return widgetCount;
    }

    public void updateNoteReminders() {
        if (mProvider == null) {
            Log.e(TAG,"data provider is not available");
            return;
        }

        // Only type 4 rows are NotePanels; each is told its own position so it can refresh that
        // row.
        for (int position = 0; position < mProvider.getCount(); position++) {
            if (mProvider.getItem(position).getViewType() == 4) {
                ((NotePanel) mProvider.getItem(position)).notifyItemAdapterChanged(position, false);
            }
        }
    }

    public void updateParkingTime() {
        if (mProvider == null) {
            Log.e(TAG,"data provider is not available");
            return;
        }

        for (int position = 0; position < mProvider.getCount(); position++) {
            // Type 8 rows hold a ParkingCardItem. Only those already bound, with mViewHolder set
            // in onBindViewHolder, are refreshed. Rows not bound yet get fresh data when they are
            // bound.
            if (mProvider.getItem(position).getViewType() == 8) {
                ParkingCardItem parkingCardItem =  (ParkingCardItem) mProvider.getItem(position);
                if (parkingCardItem != null && parkingCardItem.mViewHolder != null) {
                    parkingCardItem.mViewHolder.updateParkingTime();
                }
            }
        }
    }


    //--- override ---//

    @Override
    public long getItemId(int position) {
        // Must be unique per row, because stable ids are on. Duplicate identifiers would confuse
        // RecyclerView's holder matching.
        return mProvider.getItem(position).getIdentifier();
    }

    @Override
    public int getItemViewType(int position) {
        DataProvider.Data data = mProvider.getItem(position);

        // board panels get a view type per board style
        if (data.getViewType() == 6) {
            // Board panels look up their card to pick a view type; every other row uses the
            // provider's view type as is.
            GeneralCard generalCard = GeneralCardManager.getInstance(mLauncher)
                    .getCardData(((BoardPanel)data).getCardId());
            if (BoardHelper.getStyleType(generalCard) == BoardHelper.StyleType.CUSTOM) {
                // For example, a custom card with id 5 gives type 100005. Math.toIntExact throws
                // ArithmeticException if the id does not fit in an int.
                return Math.toIntExact(generalCard.id) + VIEW_TYPE_CUSTOM_BOARD;
            } else {
                // For example, a style with ordinal 2 gives type 1002, and onCreateViewHolder maps
                // 1002 - 1000 = 2 back to that style.
                return BoardHelper.getStyleType(generalCard).ordinal() + VIEW_TYPE_BASE_BOARD;
            }
        }

        return data.getViewType();
    }

    @Override
    public void onViewRecycled(final BaseViewHolder holder) {
        // Only holders whose item was removed get their edit styling cleared here. Removal during
        // edit mode would otherwise hand a reused holder its scaled, faded look.
        if (((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).isItemRemoved()) {
            resetViewHolderLayout(holder);

            // A removed contacts grid also resets the quick page's contacts permission state.
            if (holder instanceof RecentGridViewHolder && ((RecentGridViewHolder)holder).quickPageItem instanceof FavoriteContactsGrid) {
                mLauncher.getQuickPage().resetContactsPermission();
            }
        }
        // MATCH_PARENT undoes any height given to the drag handle during a resize.
        if (holder.dragHandle != null) {
            ((FrameLayout.LayoutParams) holder.dragHandle.getLayoutParams()).height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Types 101 and 102 are the header and footer. They get no edit styling, animation restart or
     * permission subscription.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // skip header&footer padding
        if (holder.getItemViewType() != 101
                && holder.getItemViewType() != 102) {
            // Each card entering the window is restyled to the current edit state. Cards scrolled
            // in during a long press therefore appear already faded or expanded.
            updateItemLayout(holder,
                    (LinearLayoutManager)mLauncher.getQuickPage().getRecyclerView().getLayoutManager());
            if (holder.itemView instanceof ViewGroup) {
                ViewGroup itemView = (ViewGroup) holder.itemView;
                LottieReanimateProcessor reanimateProcessor = new LottieReanimateProcessor();
                reanimateProcessor.traverse(itemView);
            }

            // Holders that react to permission changes are subscribed here and unsubscribed in
            // onViewDetachedFromWindow. Subscriptions exist only while the view is attached.
            if (holder instanceof PermissionChangeCallback) {
                mLauncher.getQuickPage().subscribePermissionChangeCallback((PermissionChangeCallback)holder);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // skip header&footer padding
        if (holder.getItemViewType() != 101
                && holder.getItemViewType() != 102) {

            if (holder instanceof PermissionChangeCallback) {
                mLauncher.getQuickPage().unsubscribePermissionChangeCallback((PermissionChangeCallback)holder);
            }

            // Clears any edit styling on detach, then lets the holder release its own state.
            resetViewHolderLayout(holder);
            holder.onItemViewDetached();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder:" + viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;

        // The view-type values here must match those produced by getItemViewType and the provider.
        // An unknown value below 1000 falls through to a plain QuickPageViewHolder.
        switch (viewType) {
            case 0:
            case 1:
            case 7:
                holder = new RecentGridViewHolder(parent,
                        inflater.inflate(R.layout.quick_page_view_holder_container, parent, false), mItemAnimator, this);
                // Grid holders, and the pedometer, parking and later card holders, apply the
                // current editable layout right after creation. Note, widget and header holders do
                // not.
                holder.updateItemEditableLayout();
                break;
            case 4:
                holder = new NotePanelViewHolder(parent, inflater.inflate(R.layout.quick_page_view_holder_container, parent, false), mItemAnimator, this);
                break;
            case 2:
                holder = new QuickPageWidgetViewHolder(parent,
                        inflater.inflate(R.layout.quick_page_view_holder_widget, parent, false), mItemAnimator, this);
                break;

            // The header layout depends on shared-overlay support. With support, it adds a switch
            // whose click hides the shelf and shows the other overlay.
            case 101:
                // welcome header
                SkuHelper.isGlobalSku();
                View inflaterView;
                if (OverlayCallbackImpl.isSharedOverlaySupported()) {
                    inflaterView = inflater.inflate(R.layout.quick_page_welcome_panel_partner_overlay_new_ui, parent, false);
                } else {
                    inflaterView = inflater.inflate(R.layout.quick_page_welcome_panel_new_ui, parent, false);
                }
                holder = new HeaderFooterViewHolder(inflaterView, mItemAnimator, this);
                if (OverlayCallbackImpl.isSharedOverlaySupported()) {
                    View discoverButton = inflaterView.findViewById(R.id.quick_page_discover_switch);
                    discoverButton.setOnClickListener(button -> {
                        // Saves the choice first, so the overlay switch is persisted even if the
                        // launcher callbacks are missing and the switch is skipped.
                        PreferencesHelper.setMinusOneScreen(MinusOneScreen.DISCOVER);
                        if (mLauncher.getLauncherCallbacks() == null) {
                            Log.w(TAG, "Launcher callback is unavailable");
                        } else {
                            Log.d(TAG, "hide Shelf and switch to Discover");
                            // The quick page is marked as transitioning. The shelf overlay is then
                            // faded out over 325 ms while the launcher overlay fades in at full
                            // show progress.
                            mLauncher.getQuickPage().setTransitioning(true);
                            if (mLauncher.getMinusOneShelfCallbacks() instanceof ShelfLauncherCallbacks) {
                                ((ShelfLauncherCallbacks)mLauncher.getMinusOneShelfCallbacks()).hideOverlay(AnimationType.FADE, 325);
                            }
                            mLauncher.getLauncherCallbacks().showOverlay(AnimationType.FADE);
                            mLauncher.getLauncherCallbacks().updateShowProgress(1f);
                            // Runs the workspace scrim progress from 1 to 0 over the same 325 ms
                            // as the shelf fade, so the scrim clears in step with it.
                            ValueAnimator progressAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(325);
                            progressAnimator.setInterpolator(Interpolators.PATH_4_0_3_1);
                            progressAnimator.addUpdateListener(a -> {
                                float progress = (float) a.getAnimatedValue();
                                WorkspaceAndHotseatScrim.SCRIM_PROGRESS.set(
                                        mLauncher.getDragLayer().getScrim(), progress);
                            });
                            progressAnimator.start();
                        }
                        // Clears the pressed state by hand once the click is handled.
                        button.setPressed(false);
                    });
                }

                View editButton = inflaterView.findViewById(R.id.quick_page_card_edit);
                editButton.setOnClickListener(button -> {
                    Intent intent = new Intent();
                    intent.setClass(mLauncher, QuickPageSettingsActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the settings screen in a fresh task. The
                    // custom animation scales and fades it in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mLauncher,
                            R.anim.enter_scale_fade_in, R.anim.no_anim).toBundle();
                    mLauncher.startActivity(intent, bundle);
                    // Hides the quick page view at once, so it does not show behind the settings
                    // screen as that screen animates in.
                    mLauncher.getQuickPage().getQuickPageView().setAlpha(0);
                    button.setPressed(false);
                });
                WelcomePanel welcomePanel = inflaterView.findViewById(R.id.welcome_panel);
                // The welcome panel's anchor is the discover switch when it exists, otherwise the
                // edit button. updateItemLayout(WelcomePanel) fades this anchor together with the
                // panel.
                if (OverlayCallbackImpl.isSharedOverlaySupported()) {
                    welcomePanel.setAnchorView(welcomePanel.findViewById(R.id.quick_page_discover_switch));
                } else {
                    welcomePanel.setAnchorView(editButton);
                }
                mLauncher.getQuickPage().setWelcomePanel(welcomePanel);
                break;

            case 102:
                // footer
                holder = new HeaderFooterViewHolder(inflater.inflate(R.layout.quick_page_footer_panel, parent, false), mItemAnimator, this);
                break;
            case 9:
                holder = new PedometerCardViewHolder(parent, inflater.inflate(R.layout.quick_page_view_holder_container, parent, false), mItemAnimator, this);
                holder.updateItemEditableLayout();
                break;
            case 8:
                holder = new ParkingCardViewHolder(parent, inflater.inflate(R.layout.quick_page_view_holder_container, parent, false), mItemAnimator, this);
                holder.updateItemEditableLayout();
                break;
            case 10:
                // Express, configurable and board holders return early, but attach the same shared
                // click and touch listeners as the common tail below.
                holder = ExpressCardVHFactory.newInstance(parent, inflater.inflate(R.layout.quick_page_view_holder_container, parent, false), mItemAnimator, this);
                holder.updateItemEditableLayout();
                holder.itemView.setOnClickListener(mItemViewOnClickListener);
                holder.itemView.setOnTouchListener(mItemViewOnTouchListener);
                return holder;
            case 11:
                holder = ConfigurableCardVHFactory.newInstance(parent, inflater.inflate(R.layout.quick_page_view_holder_container, parent, false), mItemAnimator, this);
                holder.updateItemEditableLayout();
                holder.itemView.setOnClickListener(mItemViewOnClickListener);
                holder.itemView.setOnTouchListener(mItemViewOnTouchListener);
                return holder;
            default:
                if (viewType >= VIEW_TYPE_CUSTOM_BOARD) {
                    View viewHolderView = inflater.inflate(R.layout.quick_page_view_holder_container, parent, false);
                    holder = BoardHelper.getStylishBoard(BoardHelper.StyleType.CUSTOM, viewHolderView, mItemAnimator, this);
                    holder.itemView.setOnClickListener(mItemViewOnClickListener);
                    holder.itemView.setOnTouchListener(mItemViewOnTouchListener);
                    return holder;
                }

                View viewHolderView;

                // A type of at least 1000 whose offset is a valid StyleType index maps to a
                // built-in board style. For example, 1002 gives index 2. Anything else ends up as
                // a plain QuickPageViewHolder.
                int stylishTypeIndex = viewType - VIEW_TYPE_BASE_BOARD;

                if (viewType >= VIEW_TYPE_BASE_BOARD
                        && stylishTypeIndex >= 0
                        && stylishTypeIndex < BoardHelper.StyleType.values().length) {
                    viewHolderView = inflater.inflate(R.layout.quick_page_view_holder_container, parent, false);
                    holder = BoardHelper.getStylishBoard(BoardHelper.StyleType.values()[stylishTypeIndex], viewHolderView, mItemAnimator, this);
                    holder.itemView.setOnClickListener(mItemViewOnClickListener);
                    holder.itemView.setOnTouchListener(mItemViewOnTouchListener);
                    return holder;
                }

                holder = new QuickPageViewHolder(inflater.inflate(R.layout.quick_page_view_holder_container, parent, false), mItemAnimator, this);
        }

        holder.itemView.setOnClickListener(mItemViewOnClickListener);
        holder.itemView.setOnTouchListener(mItemViewOnTouchListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        DataProvider.Data data = mProvider.getItem(position);

        // When swipe-down shelf access is off, a card left shifted to a negative x, from an
        // earlier horizontal offset, is moved back to 0 before binding.
        if (!SkuHelper.showSwipeDownAccessShelf()) {
            View container = holder.container;
            if (container != null && container.getX() < 0) {
                Log.d(TAG, "correct view" + position + " position");
                container.setX(0);
            }
        }

        if (data instanceof BoardPanel) {
            holder.bind((BoardPanel) data);
        } else if (data instanceof QuickPageItem) {
            // Branches use the holder's view type, not the data class, and then cast the data. A
            // provider type that does not match its data class throws ClassCastException here.
            if (holder.getItemViewType() == 1) {
                holder.bind((QuickPageItem) data);
                FavoriteContactsGrid favoriteContactsGrid = (FavoriteContactsGrid)data;
                holder.quickPageItem = favoriteContactsGrid;
                if (holder instanceof RecentGridViewHolder) {
                    // The grid keeps a reference to its bound holder, so later updates can reach
                    // it directly. The cast that follows is unconditional, so a mismatched holder
                    // still throws after the warning.
                    favoriteContactsGrid.mViewHolder = (RecentGridViewHolder) holder;
                } else {
                    Log.w(TAG, "FAVORITE_CONTACTS - onBindViewHolder with wrong type viewholder");
                }
                ((RecentGridViewHolder)holder).bindViewHolder(favoriteContactsGrid.getRecentList());
                holder.updateEmptyView();
                holder.updateItemEditableLayout();
            } else if (holder.getItemViewType() == 0) {
                holder.bind((QuickPageItem) data);

                FrequentAppsGrid frequentAppsItem = (FrequentAppsGrid)data;
                holder.quickPageItem = frequentAppsItem;
                if (holder instanceof RecentGridViewHolder) {
                    frequentAppsItem.mViewHolder = (RecentGridViewHolder) holder;
                    frequentAppsItem.mViewHolder.bindViewHolder(frequentAppsItem.getRecentList());
                } else {
                    Log.w(TAG, "FREQUENT_APPS - onBindViewHolder with wrong type viewholder");
                }
                holder.updateEmptyView();
                holder.updateItemEditableLayout();
            } else if (holder.getItemViewType() == 4) {
                NotePanel notePanel = (NotePanel) data;
                holder.quickPageItem = notePanel;
                ((NotePanelViewHolder) holder).bindViewHolder();
                holder.updateItemEditableLayout();
            } else if (holder.getItemViewType() == 2) {
                WidgetPanel widgetPanel = (WidgetPanel) data;
                holder.quickPageItem = widgetPanel;
                // In safe mode, or when the widget has not loaded yet, the pending placeholder is
                // shown instead of the live widget.
                if (widgetPanel.getWidget() == null || mLauncher.getPackageManager().isSafeMode()) {
                    ((QuickPageWidgetViewHolder) holder).bindPendingViewHolder(widgetPanel.getPendingWidget());
                } else {
                    ((QuickPageWidgetViewHolder) holder).bindViewHolder(widgetPanel.getWidget());
                }
                // Keeps a stored widget size from going below the holder's minimum, and sizes the
                // content to that minimum plus its top and bottom padding. For example, a 200 px
                // minimum with 16 px paddings gives 232 px.
                if (widgetPanel.getSize() < holder.getMinHeight()) {
                    widgetPanel.setSize(holder.getMinHeight());
                    ((ViewGroup.MarginLayoutParams) holder.contentHolder.getLayoutParams()).height = holder.getMinHeight()
                            + (int) mLauncher.getResources().getDimension(R.dimen.quick_page_widget_padding_top)
                            + (int) mLauncher.getResources().getDimension(R.dimen.quick_page_widget_padding_bottom);
                }

                holder.updateItemEditableLayout();
            } else if (holder.getItemViewType() == 6) {
                holder.bind((QuickPageItem) data);
            } else if (holder.getItemViewType() == 7) {
                holder.bind((QuickPageItem) data);

                ToolBoxGrid toolBoxItem = (ToolBoxGrid) data;
                holder.quickPageItem = toolBoxItem;
                if (holder instanceof RecentGridViewHolder) {
                    toolBoxItem.mViewHolder = (RecentGridViewHolder) holder;
                } else {
                    Log.w(TAG, "TOOLBOX - onBindViewHolder with wrong type viewholder");
                }
                CopyOnWriteArrayList<ShelfWorkspaceItemInfo> toolBoxList
                        = toolBoxItem.getToolBoxList();
                ((RecentGridViewHolder)holder).bindViewHolder(toolBoxList);
                holder.updateEmptyView();
                holder.updateItemEditableLayout();

            } else if (holder.getItemViewType() == 102) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin =
                        mHasSoftwareKeys ? mLauncher.getApplicationContext()
                                .getResources().getDimensionPixelSize(R.dimen.quick_page_margin_bottom) : 0;
            } else if (holder.getItemViewType() == 9) {
                holder.bind((QuickPageItem) data);
                if (holder instanceof PedometerCardViewHolder) {
                    ((PedometerCardItem)data).mViewHolder = (PedometerCardViewHolder) holder;
                    ((PedometerCardViewHolder)holder).bindViewHolder();
                } else {
                    Log.w(TAG, "PEDOMETERCARD - onBindViewHolder with wrong type viewholder");
                }
                holder.updateEmptyView();
                holder.updateItemEditableLayout();
            } else if (holder.getItemViewType() == 8) {
                ParkingCardItem parkingCardItem = (ParkingCardItem) data;
                holder.quickPageItem  = parkingCardItem;
                // Parking cards are marked as needing consent on every bind.
                holder.quickPageItem.setNeedConsent(true);

                if (holder instanceof ParkingCardViewHolder) {
                    parkingCardItem.mViewHolder = (ParkingCardViewHolder) holder;
                    parkingCardItem.mViewHolder.bindViewHolder();
                } else {
                    Log.w(TAG,"PARKINGCARD - onBindViewHolder with wrong type viewholder");
                }
                holder.updateEmptyView();
                holder.updateItemEditableLayout();
            } else if (holder.getItemViewType() == 10) {
                holder.bind((QuickPageItem) data);

                holder.updateEmptyView();
                holder.updateItemEditableLayout();
            } else if (holder.getItemViewType() == 11) {
                holder.bind((QuickPageItem) data);

                holder.updateEmptyView();
                holder.updateItemEditableLayout();
            }
        }

        // Outside a long press, rebinding clears leftover edit styling on the reused holder.
        // During a long press the styling set by updateItemLayout is kept.
        if (!mLongPressing && holder.contentHolder != null) {
            resetViewHolderLayout(holder);
        }

        if (Utilities.isDebugOneplus()) {
            Log.d(TAG, "onBindViewHolder(" + data + ") at position " + position +
                    " (current editing position " + mEditableItemPosition + ") finished.");
        }
    }

    @Override
    public int getItemCount() {
        // With no provider the list is empty, so every position-based lookup in this adapter is
        // skipped.
        return mProvider == null ? 0 : mProvider.getCount();
    }


    /**
     * Animates the welcome header and the scrim into or out of edit mode. The color animator
     * serves as a timer: only its fraction is read. When not long-pressing, the duration is 0, so
     * the animation jumps straight to the end values.
     */
    void updateItemLayout(WelcomePanel welcomePanel) {
        final int initColor = mNormalColor;
        final int goalColor = mLongPressing ? mEditingInactiveItemColor : mNormalColor;
        final int startBgColor = mBgColor;
        final int targetBgColor = mLongPressing ? mEditingBgColor : mBgColor;
        final int duration = mLongPressing ? mEditLayoutAnimDuration : 0;

        final ValueAnimator animator = ValueAnimator.ofArgb(initColor, goalColor);
        if (welcomePanel != null) {
            welcomePanel.setEditingMode(mLongPressing);
        }

        if (welcomePanel != null) {
            animator.addUpdateListener(a -> {
                float fraction = a.getAnimatedFraction();
                float currentAlpha = welcomePanel.getAlpha();
                // The target is computed from the panel's current alpha on each frame, so the fade
                // eases in on its end value. That is mInactiveItemAlpha while pressing and 1 on
                // release.
                float goalAlpha = mLongPressing ? currentAlpha - (currentAlpha - mInactiveItemAlpha) * fraction : currentAlpha + (1 - currentAlpha) * fraction;

                welcomePanel.setAlpha(goalAlpha);
                if (welcomePanel.getAnchorView() != null) {
                    welcomePanel.getAnchorView().setAlpha(goalAlpha);
                }

                // The drag layer scrim blends from the normal to the editing background. The
                // active shelf's background is blended toward the same target and told whether
                // edit mode is active.
                mLauncher.getDragLayer().getScrim().setScrimColor(ColorUtils.blendARGB(startBgColor, targetBgColor, fraction));
                if (mLauncher.getActiveShelfLauncherCallbacks() != null && mLauncher.getActiveShelfLauncherCallbacks() instanceof ShelfLauncherCallbacks) {
                    ShelfLauncherCallbacks callbacks = (ShelfLauncherCallbacks) mLauncher.getActiveShelfLauncherCallbacks();
                    int endColor = ColorUtils.blendARGB(callbacks.getCurrentBgPrimaryColor(), targetBgColor, fraction);
                    callbacks.updateBGColorForEditMode(endColor, mLongPressing || isInEditMode());
                }
            });
        }

        animator.setDuration(duration);
        animator.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The header background is restored once the animation ends, and only when not
                // long-pressing.
                mLauncher.getQuickPage().updateHeaderBackground(!mLongPressing);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Animates one card for the current edit state. The editable card scales wider and gains
     * negative top padding and the active color. Other cards fade to the inactive alpha and color.
     * On release each one animates back.
     */
    void updateItemLayout(final BaseViewHolder viewHolder, final LinearLayoutManager llm) {
        // Edit status is read once, at the start. If the holder's position changes mid-animation
        // it keeps the look it started with.
        final boolean editable = mEditableItemPosition == viewHolder.getAdapterPosition();

        Animation itemAnim = null;
        final float scale = (mScreenWidth - mCardBorderExpandSize) / mScreenWidth;
        if (mLongPressing) {
            if (editable) {
                itemAnim = new ScaleAnimation(1.0f, scale, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
        } else if (viewHolder.container.getAlpha() == 1.0f) {
            itemAnim = new ScaleAnimation(scale, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }

        if (itemAnim != null) {
            // Fill-after keeps the final scale after the animation ends. Otherwise the card would
            // snap back to its unscaled width.
            itemAnim.setFillAfter(true);
            itemAnim.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
            itemAnim.setDuration(mEditItemAnimDuration);
            viewHolder.container.startAnimation(itemAnim);
        }

        final int initColor = mNormalColor;
        final int goalColor = mLongPressing ? mEditingActiveItemColor : mNormalColor;
        final int duration = mLongPressing ? mEditLayoutAnimDuration : 0;
        final float alphaStart = viewHolder.container.getAlpha();

        final ValueAnimator animator = ValueAnimator.ofArgb(initColor, goalColor);
        animator.addUpdateListener(a -> {
            float fraction = a.getAnimatedFraction();
            int paddingTop = viewHolder.container.getPaddingTop();
            int paddingBottom = viewHolder.container.getPaddingBottom();
            int newPaddingTop;
            int newPaddingBottom;
            int newBackgroundColor;
            float alpha = 1.0f;
            if (mLongPressing) {
                if (editable) {
                    newBackgroundColor = (Integer) a.getAnimatedValue();
                    // Top padding goes from 0 toward mEditPadding. Bottom padding moves from its
                    // current value toward newPaddingTop + mEditBottomPadding on each frame. For
                    // example, with bottom 24, edit padding -12 and edit bottom 16: at fraction
                    // 0.5, top = -6 and bottom = 24 + (int)((-6 + 16 - 24) * 0.5) = 17.
                    newPaddingTop =  (int) (mEditPadding * fraction);
                    newPaddingBottom = paddingBottom + (int) ((newPaddingTop + mEditBottomPadding - paddingBottom) * fraction);
                } else {
                    newBackgroundColor = ColorUtils.blendARGB(mNormalColor, mEditingInactiveItemColor, fraction);
                    newPaddingTop = 0;
                    newPaddingBottom = paddingBottom;
                    alpha = alphaStart - (alphaStart - mInactiveItemAlpha) * fraction;
                }
            } else {
                // A nonzero top padding marks the card that was being edited; it animates back to
                // 0 top and mBottomPadding bottom. Other cards keep their padding and fade from
                // their starting alpha back to 1.
                if (paddingTop != 0) {
                    newBackgroundColor = (Integer) a.getAnimatedValue();
                    newPaddingTop = (int) (mEditPadding - (mEditPadding * fraction));
                    newPaddingBottom = paddingBottom - (int) ((paddingBottom - (mBottomPadding + newPaddingTop)) * fraction);
                } else {
                    newBackgroundColor = ColorUtils.blendARGB(mEditingInactiveItemColor, mNormalColor, fraction);
                    newPaddingTop = 0;
                    newPaddingBottom = paddingBottom;
                    alpha = alphaStart + (1 - alphaStart) * fraction;
                }
            }

            if (viewHolder.contentHolder != null) {
                viewHolder.contentHolder.setCardBackgroundColor(newBackgroundColor);
            }
            viewHolder.container.setAlpha(alpha);
            viewHolder.container.setPadding(0, newPaddingTop, 0, newPaddingBottom);
        });
        animator.setDuration(duration);
        animator.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If the card has left the visible range by the end of the animation, it is reset.
                // This keeps a scrolled-away holder from being reused with edit styling.
                int first = llm.findFirstVisibleItemPosition();
                int last = llm.findLastVisibleItemPosition();
                if (viewHolder.getLayoutPosition() < first || viewHolder.getLayoutPosition() > last) {
                    resetViewHolderLayout(viewHolder);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancelling runs the same visibility check and reset as a normal end.
                this.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Log.d(TAG, "onItemMove: " + fromPosition + ", " + toPosition);

        // Moving to the same position is a no-op.
        if (fromPosition == toPosition) return;

        // The editable position follows the dragged card, so the edit styling and isItemEditable
        // stay with it.
        setEditableItem(toPosition);
        // The provider is updated before notifyItemMoved, so RecyclerView reads rows that are
        // already in their new order.
        mProvider.moveItem(fromPosition, toPosition, true);

        notifyItemMoved(fromPosition, toPosition);
    }

    private class HeaderFooterViewHolder extends QuickPageViewHolder {
        HeaderFooterViewHolder(View itemView, SpringItemAnimator springItemAnimator, QuickPageAdapter adapter) {
            super(itemView, springItemAnimator, adapter);
        }
    }

    /**
     * All four notify helpers post to the UI thread through the shelf task worker. Each one sets
     * change animations on the shared item animator just before notifying. The last posted setting
     * stays in effect for any later change.
     */
    void notifyItemChangedWithAnimations(int position) {
        Runnable runnable = () -> {
            mItemAnimator.setSupportsChangeAnimations(true);
            notifyItemChanged(position);
        };
        TaskWorkerManager.get().getShelfTaskWorker().postUI(runnable);
    }

    void notifyItemChangedWithAnimations(int position, Object payload) {
        Runnable runnable = () -> {
            mItemAnimator.setSupportsChangeAnimations(true);
            notifyItemChanged(position, payload);
        };
        TaskWorkerManager.get().getShelfTaskWorker().postUI(runnable);
    }

    void notifyItemChangedWithoutAnimations(int position) {
        Runnable runnable = () -> {
            mItemAnimator.setSupportsChangeAnimations(false);
            notifyItemChanged(position);
        };
        TaskWorkerManager.get().getShelfTaskWorker().postUI(runnable);
    }

    void notifyItemChangedWithoutAnimations(int position, Object payload) {
        Runnable runnable = () -> {
            mItemAnimator.setSupportsChangeAnimations(false);
            notifyItemChanged(position, payload);
        };
        TaskWorkerManager.get().getShelfTaskWorker().postUI(runnable);
    }

    /**
     * Restores a holder's normal card color, full alpha, zero top padding and the standard bottom
     * padding. It undoes every edit effect except the scale animation.
     */
    private void resetViewHolderLayout(BaseViewHolder viewHolder) {
        if (viewHolder.contentHolder != null) {
            viewHolder.contentHolder.setCardBackgroundColor(mNormalColor);
        }
        viewHolder.container.setAlpha(1.0f);
        viewHolder.container.setPadding(0, 0, 0, mBottomPadding);
    }
}
