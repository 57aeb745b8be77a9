/*
 * Runs the launcher's swipe-in card page: a RecyclerView of widgets, boards and grids backed by a
 * DataProvider, a news view switched in by tabs, and a WelcomePanel in a collapsing app bar.
 * inflate() builds views, activate() registers observers, bindQuickPageItem() loads items with a
 * header first and a footer last, show()/hide() follow visibility, and destroy() tears down. Each
 * list change goes to mProvider before mQuickPageAdapter is notified; card-manager callbacks, an
 * external-widget ContentObserver and settings changes drive additions and removals. Consent and
 * permission steps queue in mToolPreSettingList and run one per popShelfPreSetting() call.
 */
package net.ixlalor.launcher.quickpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.DialogCallback;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherAppWidgetHost;
import net.ixlalor.launcher.LauncherDialogFragment;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.allapps.ShowTipsBuilder;
import net.ixlalor.launcher.allapps.ShowTipsView;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.googlenow.OverlayCallbackImpl;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneDataManager;
import net.ixlalor.launcher.quickpage.configurable.ConfigurableCardItemFactory;
import net.ixlalor.launcher.quickpage.configurable.ConfigurableCardUpdateHelper;
import net.ixlalor.launcher.quickpage.cricketdummy.CricketDummyCard;
import net.ixlalor.launcher.quickpage.data.BoardPanel;
import net.ixlalor.launcher.quickpage.data.DataProvider;
import net.ixlalor.launcher.quickpage.data.FavoriteContactsGrid;
import net.ixlalor.launcher.quickpage.data.FooterItem;
import net.ixlalor.launcher.quickpage.data.FrequentAppsGrid;
import net.ixlalor.launcher.quickpage.data.GridItemProvider;
import net.ixlalor.launcher.quickpage.data.HeaderItem;
import net.ixlalor.launcher.quickpage.data.IconCallback;
import net.ixlalor.launcher.quickpage.data.NotePanel;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;
import net.ixlalor.launcher.quickpage.data.WidgetPanel;
import net.ixlalor.launcher.quickpage.expressage.ExpressCardItemFactory;
import net.ixlalor.launcher.quickpage.pedometer.PedometerCardItem;
import net.ixlalor.launcher.quickpage.swipedowntoaccess.ShelfAnimationConfig;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;
import net.ixlalor.launcher.quickpage.view.BoardInfo;
import net.ixlalor.launcher.quickpage.view.DimmerBackground;
import net.ixlalor.launcher.quickpage.view.RecyclerViewWrapper;
import net.ixlalor.launcher.quickpage.view.WelcomePanel;
import net.ixlalor.launcher.quickpage.view.settings.QuickPageSettingsActivity;
import net.ixlalor.launcher.quickpage.view.viewholder.BaseViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.ConfigurableCardViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.ParkingCardViewHolder;
import net.ixlalor.launcher.quickpage.view.viewholder.QuickPageViewHolder;
import net.ixlalor.launcher.quickpage.weatherassistant.WeatherAssistantCard;
import net.ixlalor.launcher.uioverrides.UiFactory;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.views.TooltipBannerContainer;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.GeneralCard;

/**
 * Serves three roles at once: items call back into it as QuickPageItemCallback, GeneralCardManager
 * reports card posts, updates and deletions through ShelfManagerCallBack, and the launcher drives
 * lifecycle and visibility through QuickPageProxy. Most public entry points tolerate being called
 * before inflate() or after destroy() by checking mProvider, mQuickPageAdapter or mLauncher for
 * null and logging instead of acting.
 */
public class QuickPage implements QuickPageItem.QuickPageItemCallback,
        GeneralCardManager.ShelfManagerCallBack, QuickPageProxy {

    /**
     * Delay in milliseconds before the status bar overlay is recomputed after an item is added or
     * removed; the recompute is posted to the UI thread through the shelf task worker.
     */
    private static final int LAZY_UPDATE_STATUS_BAR_IN_MILLISECOND = 400;

    /**
     * Reason keys accepted by addPreSettingToNext; each selects which consent or permission step
     * is put at the head of the pre-setting queue.
     */
    public static final String PRE_SETTING_PEDOMETER_CONSENT = "pre_setting_pedometer_consent";
    public static final String PRE_SETTING_PARKING_CONSENT = "pre_setting_parking_consent";
    private static final String TAG = QuickPage.class.getSimpleName();

    /**
     * Values stored in mShowStatusBarOverlayFlag by updateHeaderBackground; only one is held at a
     * time, and 0 means no overlay was chosen or the overlay was cleared.
     */
    public static final int SHOW_STATUSBAR_OVERLAY_TRANSPARENT = 1;
    public static final int SHOW_STATUSBAR_OVERLAY_WEATHER_COLOR = 2;
    public static final int SHOW_STATUSBAR_OVERLAY_SOLID_COLOR = 4;

    /**
     * Upper bound on the fraction at which each enter animator starts in startEnterAnimation, so a
     * card already part-way home skips at most this much of its animation.
     */
    private static final float ENTER_ANIMATION_MIN_FRACTION = 0.2f;

    /**
     * Last app bar state handled by onAppBarOffsetChanged; repeated offsets within the same state
     * return early, so only transitions do work. It starts as null, so the first offset event is
     * always handled.
     */
    private enum WelcomePanelState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private WelcomePanelState mWelcomePanelState;
    private QuickPageCoordinatorLayout mQuickPageView;
    private View mContentSwitch;
    private RecyclerViewWrapper mToolView;
    private IFlowViewProxy mIFlowView;
    private TextView mIFlowTab;
    private DataProvider mProvider;
    private Picasso picassoInstance;
    private QuickPageAdapter mQuickPageAdapter;
    private ItemTouchManager mItemTouchManager;
    private SchemeHelper mSchemeHelper;
    private WelcomePanel mWelcomePanel;
    private AppBarLayout mWelcomePanelContainer;
    private ShelfLinearLayoutManager mLinearLayoutManager;
    private ItemTouchHelper mItemTouchHelper;
    private Launcher mLauncher;
    /**
     * Holder whose long press started edit mode; set in onItemLongPress and cleared by
     * leaveQuickPageEditMode.
     */
    private BaseViewHolder mEditingHolder;
    private View mStatusBackground;
    /**
     * Cached so prepareStatusBackgroundStatus can remove the exact instance it added before adding
     * it again.
     */
    private RecyclerView.OnScrollListener mQuickPageOnScrollListener;
    /**
     * Horizontal start of the first card for the enter animation; -1 until updateEnterProgress
     * computes it, and any value at or below zero is recomputed on the next call.
     */
    private int mToolViewFirstItemStartsFrom = -1;
    /**
     * Board providers without the VIP metadata key; cleared and refilled by
     * notifyBoardInfoListChanged.
     */
    private List<BoardInfo> mFilteredBoardInfoList = new CopyOnWriteArrayList<>();
    /**
     * Items waiting for a widget configuration activity; the widget-pick paths key them by app
     * widget id, and commitPendingItem looks them up by that id.
     */
    private SparseArray<QuickPageItem> mPendingItemList = new SparseArray<>();
    /**
     * Keyed by the item's class name; removal paths delete the entry with getClass().getName(),
     * and destroy clears the map.
     */
    private Map<String, IconCallback> mIconCallbacks = new HashMap<>();
    /**
     * FIFO queue of consent and permission steps; popShelfPreSetting takes from the head, and
     * addToPresettings keeps at most one step of each type.
     */
    private ArrayList<ShelfPresettingRunnale> mToolPreSettingList = new ArrayList<>(0);
    /**
     * Most recent parking consent step; its run() puts this same instance back at the queue head
     * when the launcher is not on the shelf.
     */
    private ShelfPresettingRunnale mParkingConsent = null;
    private EventListener mEventListener;
    /**
     * Start time of the current visible period; Long.MAX_VALUE while hidden, so hide() computes a
     * negative duration and skips the analytics if no show() preceded it.
     */
    private long mLatestShowTimeStart = Long.MAX_VALUE;
    /**
     * Flattened ComponentName that scrollToComponent scrolls to; consumed and reset to null on
     * use.
     */
    private String mComponentToScrollOnShow = null;
    /**
     * A CopyOnWriteArrayList, so notifyPermissionsChanged iterates a snapshot and a callback that
     * subscribes or unsubscribes during the loop does not disturb it.
     */
    private List<PermissionChangeCallback> mPermissionChangeCallbackList =
            new CopyOnWriteArrayList<>();
    private ConnectivityManager mConnectivityManager;

    private boolean mHasSoftwareKeys;
    /**
     * True between show() and hide(); leaveQuickPageEditMode and updateHeaderBackground do nothing
     * while it is false.
     */
    private boolean mIsVisible;
    /**
     * Set at the end of inflate() and cleared in destroy(); setInsets, updateHeaderBackground and
     * removeQuickPageItem ignore calls while it is false.
     */
    private boolean mInflated;
    /**
     * False while bindQuickPageItem rebuilds the list; addBoard refuses to run until it is true.
     */
    private boolean mBound;
    /**
     * Display progress of the page; popShelfPreSetting, the contacts step and
     * requestPedometerPermissionImmediately act only when it equals exactly 1.
     */
    private float mProgress;
    /**
     * A change from true to false in setTransitioning pops the next pre-setting step.
     */
    private boolean mTransitioning;
    /**
     * Set once READ_CONTACTS has been requested so queued contacts steps do not request again
     * until resetContactsPermission clears it.
     */
    private boolean mWaitingForReadContactsPermission;
    private boolean mDragging;
    private DimmerBackground mDimmerBackground;

    /**
     * Holds one of the SHOW_STATUSBAR_OVERLAY_* values or 0; updateHeaderBackground animates the
     * status background only when the newly computed value differs from this one or a refresh is
     * forced.
     */
    private int mShowStatusBarOverlayFlag;
    /**
     * Custom colour for the weather overlay; 0 selects the default resource colour at 0.12 alpha.
     */
    private int mShowStatusBarOverlayColor;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private QuickPageContentObserver mQuickPageContentObserver;
    /**
     * Becomes true at the end of activate() and is reported to the activation listener; it is
     * never reset within this class.
     */
    private boolean mIsActivated = false;
    /**
     * Enables the per-frame card offsets in updateEnterProgress; set once progress reaches 1 while
     * items are bound, or by bindQuickPageItem when binding finishes after the page is already
     * fully open.
     */
    private boolean needShowEnterAnim = false;
    private float enterAnimProgress = 0;
    /**
     * Number of enter animators still running; startEnterAnimation sets it to the child count and
     * decrements it for skipped children and finished animators, and the listener hears
     * onCardAnimationEnd when it reaches 0.
     */
    private int mCalculateCount;
    ActivationListener mListener;

    /**
     * Only stores the launcher and builds the scheme helper; views, provider and adapter do not
     * exist until inflate().
     */
    public QuickPage(Launcher launcher) {
        mLauncher = launcher;
        mSchemeHelper = new SchemeHelper(mLauncher, mLauncher.getResources());
    }

    /**
     * Lets the provider choose the real slot (callers pass -1 for the bottom) and returns it, or
     * -1 when the provider is missing or refuses the item, in which case a board-limit toast is
     * shown. On success the adapter is refreshed, the item's onAdd runs, and items implementing
     * PermissionChangeCallback are subscribed, so later permission changes reach them.
     */
    public int addItemToPosition(QuickPageItem item, int position, boolean withUndo) {
        if (mProvider != null) {
            final int insertIndex = mProvider.addItemToPosition(item, position, withUndo);
            if (insertIndex >= 0) {
                // Index 0 is the slot bindQuickPageItem reserves for the header, so inserts
                // landing there are logged together with the calling stack.
                if (insertIndex == 0) {
                    Log.i(TAG, "[DEBUD]ADD item to position 0, item=" + item);
                    Log.i(TAG, "[DEBUD]addItemToPosition, " + Log.getStackTraceString(new Throwable()));
                }
                notifyItemInserted(insertIndex);
                item.onAdd();

                if (item instanceof PermissionChangeCallback) {
                    subscribePermissionChangeCallback((PermissionChangeCallback) item);
                }
                return insertIndex;
            }
            // Reached when the provider returns a negative index; execution falls through to the
            // -1 return below.
            Toast.makeText(mLauncher, R.string.board_limit_reached, Toast.LENGTH_SHORT).show();
        }
        Log.w(TAG, "the data provider instance is null");
        return -1;
    }

    /**
     * Negative positions are ignored; for any other position the whole adapter data set is
     * refreshed rather than a single inserted row.
     */
    private void notifyItemInserted(int position) {
        if (position >= 0) {
            Log.d(TAG, "notifyItemInserted: " + position);
            if (mQuickPageAdapter == null) {
                Log.d(TAG, "notifyItemInserted mQuickPageAdapter = null");
                return;
            }
            mQuickPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan returning the first item of view type 0, or null when the provider is missing or
     * has none.
     */
    private DataProvider.Data getRecentAppsGridItem() {
        if (mProvider == null) return null;
        for (int i = 0; i < mProvider.getCount(); ++i) {
            final DataProvider.Data data = mProvider.getItem(i);
            // view type 0 is the frequent apps grid
            if (data.getViewType() == 0) return data;
        }

        return null;
    }

    @Override
    public DataProvider.Data getQuickPageItem(int type) {
        if (mProvider == null) return null;
        for (int i = 0; i < mProvider.getCount(); ++i) {
            final DataProvider.Data data = mProvider.getItem(i);
            if (data.getViewType() == type) return data;
        }
        return null;
    }

    @Override
    public Map<String, IconCallback> getIconCallbacks() {
        return mIconCallbacks;
    }

    private int getCreateNotePanelIndex() {
        return mProvider.getCreateNotePanelPosition();
    }

    private int getVipCardPosition(String channelToken) {
        return mProvider.getVipCardPosition(channelToken);
    }

    @Override
    public boolean hasPackage(String packageName) {
        return mProvider.containsPackage(packageName);
    }

    private int getBoardPosition(GeneralCard cardData) {
        return mProvider.getBoardPosition(cardData);
    }

    /**
     * Returns -1 until both the provider and adapter exist, so card callbacks arriving before
     * inflate() are ignored.
     */
    private int getBoardPosition(long cardId) {
        if (mProvider == null || mQuickPageAdapter == null) {
            Log.d(TAG, "getBoardPosition mProvider or mQuickPageAdapter aren't ready");
            return -1;
        }
        return mProvider.getBoardPosition(cardId);
    }

    private void updateCardId(int position, GeneralCard cardData) {
        mProvider.updateCardId(position, cardData);
    }

    private List<Long> getCardIds() {
        if (mProvider == null) {
            Log.d(TAG, "getCardIds mProvider is not yet ready");
            return null;
        }
        return mProvider.getCardIds();
    }

    private List<Long> getCardIds(String channelToken) {
        if (mProvider == null) {
            Log.d(TAG, "getCardIds mProvider is not yet ready");
            return null;
        }
        return mProvider.getCardIds(channelToken);
    }

    /**
     * Builds a new list from GeneralCardManager's board list, dropping entries whose receiver
     * component cannot be resolved and entries whose receiver metadata holds a non-empty value
     * under the metadata_api_key string. If mLauncher is null, every entry is dropped and an empty
     * list is returned.
     */
    private List<BoardInfo> getFilteredBoardInfoList() {
        List<BoardInfo> boardList = GeneralCardManager.getInstance(mLauncher).getBoardList(
                mLauncher);
        List<BoardInfo> result = new ArrayList<>();
        for (BoardInfo boardInfo : boardList) {
            ResolveInfo receiverInfo = boardInfo.provider;
            ComponentName component = ComponentNameHelper.getBroadcastReceiverComponent(
                    receiverInfo);
            if (component == null) {
                Log.w(TAG, "invalid channel provider for the ResolveInfo instance: "
                        + boardInfo.toString());
                continue;
            }
            if (mLauncher != null) {
                String metaKey = mLauncher.getString(R.string.metadata_api_key);
                String vipName = receiverInfo.activityInfo.metaData != null
                        ? receiverInfo.activityInfo.metaData.getString(metaKey) : null;
                if (TextUtils.isEmpty(vipName)) {
                    result.add(boardInfo);
                } else {
                    Log.d(TAG, "skip VIP channel: " + component.toString());
                }
            }
        }
        return result;
    }

    @Override
    public void inflate() {
        Log.d(TAG, "inflate# ");
        GeneralCardManager.getInstance(mLauncher).setCallBack(this);
        mProvider = new DataProvider(mLauncher);
        mQuickPageView = (QuickPageCoordinatorLayout) View.inflate(mLauncher,
                R.layout.quick_page_new_ui, null);
        mToolView = (RecyclerViewWrapper) mQuickPageView.findViewById(R.id.tool_view);
        mIFlowView = (IFlowViewProxy) mQuickPageView.findViewById(R.id.news_view);

        mDimmerBackground = (DimmerBackground) mQuickPageView.findViewById(R.id.dimmer_background);
        // The dimmer starts disabled and is enabled only when an item enters edit mode; a callback
        // with mode 1 from the dimmer leaves edit mode.
        mDimmerBackground.setEnabled(false);
        mDimmerBackground.setCallback((mode) -> {
            if (mode == 1) leaveQuickPageEditMode();
        });

        initAppBarLayout();
        initContent();
        // The layout reports window insets back here, and setInsets converts a non-zero bottom
        // inset into the software-keys flag on the adapter.
        mQuickPageView.setCallback((Rect insets) -> {
            setInsets(insets);
        });

        updateMarginsForConfigChange(PreferencesHelper.areSoftwareKeysEnabled(mLauncher));
        invalidateScheme();

        mInflated = true;
    }

    /**
     * Wires the settings button, both content tabs and the app bar offset listener. headerHeight
     * is read once here and captured by the listener, which passes it together with the 4.0
     * elevation to onAppBarOffsetChanged.
     */
    private void initAppBarLayout() {
        SkuHelper.isGlobalSku();
        Log.w(TAG, "invalid SKU");
        mWelcomePanelContainer = mQuickPageView.findViewById(R.id.quick_page_app_bar);
        mContentSwitch = mQuickPageView.findViewById(R.id.quick_page_content_switch);
        mIFlowTab = mContentSwitch.findViewById(R.id.quick_page_iflow_tab);
        final TextView toolsTab = mContentSwitch.findViewById(R.id.quick_page_tools_tab);
        mQuickPageView.findViewById(R.id.quick_page_settings_button).setOnClickListener(this::onSettingsClicked);
        mIFlowTab.setOnClickListener(v -> onIFlowTabClicked(toolsTab, v));
        toolsTab.setOnClickListener(v -> onToolsTabClicked(toolsTab, v));
        final int headerHeight = mLauncher.getResources().getDimensionPixelSize(R.dimen.quick_page_item_header_height);
        mWelcomePanelContainer.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBar, offset)
                -> onAppBarOffsetChanged(4.0f, headerHeight, appBar, offset));
    }

    /**
     * Opens the settings activity with a custom enter animation and sets the page alpha to 0;
     * updateOnResume sets it back to 1 when the launcher resumes.
     */
    private void onSettingsClicked(View view) {
        Intent intent = new Intent();
        intent.setClass(mLauncher, QuickPageSettingsActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(
                mLauncher,
                R.anim.customization_setting_activity_enter,
                R.anim.no_anim).toBundle();
        mLauncher.startActivity(intent, bundle);

        mLauncher.getQuickPage().getQuickPageView().setAlpha(0);

        // Clears the pressed state, which would otherwise stay on the button.
        view.setPressed(false);
    }

    /**
     * Classifies the offset into three states: equal in magnitude to the total scroll range is
     * collapsed, 0 is expanded, anything between is idle. With a range of 300, offsets -300, 0 and
     * -120 give COLLAPSED, EXPANDED and IDLE. Each branch returns early if the state is unchanged,
     * so the news scrolling state, status elevation and header background are updated only on
     * transitions.
     */
    private void onAppBarOffsetChanged(float offSet, int headerHeight,
                                       AppBarLayout appBarLayout, int verticalOffset) {
        // Runs on every offset event before the state check; the expanded branch below then turns
        // on the second glow flag.
        mToolView.setAllowGlowing(true, false);
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
            // Collapsed
            if (mWelcomePanelState == WelcomePanelState.COLLAPSED) return;
            mWelcomePanelState = WelcomePanelState.COLLAPSED;
            if (mStatusBackground != null) {
                mStatusBackground.setElevation(offSet);
            }
            // When the news view is showing, the tools list is reset to the top so it reappears
            // from its first item.
            if (mIFlowView.isShowing() && mToolView != null) {
                mToolView.scrollToPosition(0);
            }
            mIFlowView.updateScrollingState(
                    mIFlowView.getConstantValue(IFlowViewProxy.IFlowConstant.FEEDS_SPREADED));
            // findViewByPosition returns null when the editable item is not laid out, and the
            // dimmer keeps its old cut-out in that case.
            View editableView = mLinearLayoutManager
                    .findViewByPosition(mQuickPageAdapter.getEditableItem());
            if (editableView != null) {
                int height = editableView.getMeasuredHeight();
                int[] location = new int[2];
                editableView.getLocationOnScreen(location);
                // The cut-out uses the item's on-screen top and extends below it by its measured
                // height plus the item header height.
                mDimmerBackground.setInnerPath(editableView.getLeft(), location[1],
                        editableView.getRight(), location[1] + height + headerHeight);
            }
        } else if (verticalOffset == 0) {
            mToolView.setAllowGlowing(true, true);
            if (mWelcomePanelState == WelcomePanelState.EXPANDED) return;
            mWelcomePanelState = WelcomePanelState.EXPANDED;
            if (mStatusBackground != null) {
                mStatusBackground.setElevation(0);
            }
            if (mIFlowView.isShowing()) mToolView.scrollToPosition(0);
            mIFlowView.updateScrollingState(
                    mIFlowView.getConstantValue(IFlowViewProxy.IFlowConstant.FEEDS_COLLAPSED));
        } else {
            if (mWelcomePanelState == WelcomePanelState.IDLE) return;
            mWelcomePanelState = WelcomePanelState.IDLE;
            if (mStatusBackground != null) {
                mStatusBackground.setElevation(0);
            }
            mIFlowView.updateScrollingState(
                    mIFlowView.getConstantValue(IFlowViewProxy.IFlowConstant.FEEDS_MIDDLE));
        }
        updateHeaderBackground(false);
    }

    /**
     * If the news view is already showing, a tap expands the app bar and refreshes it. Otherwise
     * the choice is saved as the default content, the tab highlight and elevation move to the news
     * tab, and the tools list goes INVISIBLE, keeping its layout. The posted step in
     * popShelfPreSetting returns while mIFlowView.isShowing() is true.
     */
    private void onIFlowTabClicked(TextView tab, View view) {
        if (mIFlowView.isShowing()) {
            mWelcomePanelContainer.setExpanded(true, true);
            mIFlowView.refresh();
        } else {
            PreferencesHelper.setShelfDefaultContentType(mLauncher, true);
            mIFlowTab.setSelected(true);
            mIFlowTab.setElevation(4.0f);
            tab.setSelected(false);
            tab.setElevation(0);
            mIFlowView.show();
            mToolView.setVisibility(View.INVISIBLE);

            popShelfPreSetting();
        }
    }

    /**
     * Acts only when mIFlowView.notHiding() is true: saves tools as the default content, moves the
     * highlight and elevation to the tools tab, hides the news view and shows the tools list
     * again.
     */
    private void onToolsTabClicked(TextView tab, View view) {
        if (mIFlowView.notHiding()) {
            PreferencesHelper.setShelfDefaultContentType(mLauncher, false);
            mIFlowTab.setSelected(false);
            mIFlowTab.setElevation(0);
            tab.setSelected(true);
            tab.setElevation(4.0f);
            mIFlowView.hide();
            mToolView.setVisibility(View.VISIBLE);

            popShelfPreSetting();
        }
    }

    /**
     * Creates the layout manager, the spring animator shared by the list and the adapter, the
     * adapter over mProvider, and the ItemTouchManager that both the list and an ItemTouchHelper
     * use. Picasso throws IllegalStateException when its singleton is already set, which is caught
     * and logged; show() repeats the same call with a cached instance.
     */
    private void initContent() {
        SkuHelper.isChinaSku();

        mToolView.setQuickPageCallback(this);
        mLinearLayoutManager = new ShelfLinearLayoutManager(mLauncher, mToolView);
        mToolView.setLayoutManager(mLinearLayoutManager);
        mToolView.setBackgroundColor(getScheme().getBackgroundColor());

        final SpringItemAnimator animator = new SpringItemAnimator(mLauncher, mToolView);
        mToolView.setItemAnimator(animator);

        mQuickPageAdapter = new QuickPageAdapter(mProvider, animator);
        mQuickPageAdapter.init(mLauncher);
        mEventListener = new EventListener();
        mQuickPageAdapter.setEventListener(mEventListener);

        mToolView.setAdapter(mQuickPageAdapter);

        mItemTouchManager = new ItemTouchManager(mLauncher, mToolView, mQuickPageAdapter);
        mItemTouchManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mItemTouchManager.setEnabled(true);
        mItemTouchManager.setOnItemDragEventListener(new ItemTouchHelperListener());

        mToolView.setItemTouchHelperCallback(mItemTouchManager);
        mItemTouchHelper = new ItemTouchHelper(mItemTouchManager);
        mItemTouchHelper.attachToRecyclerView(mToolView);

        // Looked up before prepareStatusBackgroundStatus, which sizes this view.
        mStatusBackground = mQuickPageView.findViewById(R.id.status_background);
        prepareStatusBackgroundStatus();

        try {
            Picasso.setSingletonInstance(new Picasso.Builder(mLauncher).build());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Picasso setSingletonInstance " + e);
        }
    }

    /**
     * In multi-window mode the status background is hidden and every scroll listener on the list
     * is cleared. Otherwise the background is shown, its layout height is set to the status bar
     * height, and the single cached scroll listener is removed and added again, so calling this
     * from both inflate() and activate() leaves only one copy registered.
     */
    private void prepareStatusBackgroundStatus() {
        Log.i(TAG, "#prepareStatusBackgroundStatus");
        if (mLauncher.isInMultiWindowMode()) {
            if (mStatusBackground != null) {
                mStatusBackground.setVisibility(View.GONE);
            }
            if (mToolView != null) {
                mToolView.clearOnScrollListeners();
            }
        } else {
            if (mStatusBackground != null) {
                mStatusBackground.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams lp = Utilities.getMarginLayoutParams(
                        mStatusBackground.getLayoutParams());
                lp.height = Utilities.getStatusBarHeight(mLauncher);
            }
            if (mToolView == null) {
                return;
            }
            mToolView.removeOnScrollListener(mQuickPageOnScrollListener);
            mToolView.addOnScrollListener(getQuickPageOnScrollListener());
        }
    }

    /**
     * Creates the listener once and returns the same instance afterwards, which
     * removeOnScrollListener relies on to find it.
     */
    private RecyclerView.OnScrollListener getQuickPageOnScrollListener() {
        if (mQuickPageOnScrollListener != null) {
            return mQuickPageOnScrollListener;
        }

        mQuickPageOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Horizontal-only scrolls do not change the header position, so only vertical
                // movement triggers a recompute.
                if (dy != 0) {
                    updateHeaderBackground(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter's scrolling flag turns on when a drag starts and off at idle;
                // SCROLL_STATE_SETTLING leaves it unchanged.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mQuickPageAdapter.setQuickPageScrolling(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mQuickPageAdapter.setQuickPageScrolling(false);
                }

                updateHeaderBackground(false);
            }
        };
        return mQuickPageOnScrollListener;
    }

    /**
     * Swaps in another status background view, hiding the previous one first so only one is
     * visible.
     */
    @Override
    public void setStatusBarBackgroundView(View statusBackground) {
        if (mStatusBackground != null) {
            mStatusBackground.setVisibility(View.GONE);
        }
        mStatusBackground = statusBackground;
        if (mStatusBackground != null) {
            mStatusBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateHeaderBackground(boolean force) {
        if (!mInflated) {
            return;
        }
        SkuHelper.isGlobalSku();
        if (mWelcomePanel == null) {
            mShowStatusBarOverlayFlag = 0;
            return;
        }
        if (mLauncher.isInMultiWindowMode()) {
            mShowStatusBarOverlayFlag = 0;
            return;
        }
        if (!mIsVisible) {
            return;
        }
        int quickPageItemPaddingBottom = mWelcomePanel.getResources().getDimensionPixelSize(
                R.dimen.quick_page_item_padding_bottom);
        Rect globalRect = new Rect();
        mWelcomePanel.getGlobalVisibleRect(globalRect);
        // A panel scrolled well above the screen clears the flag with no animation; with 16 px
        // padding, a visible bottom of -20 ends here.
        if (globalRect.bottom < -quickPageItemPaddingBottom) {
            mShowStatusBarOverlayFlag = 0;
            return;
        }

        int showStatusBarOverlayFlag;
        // True when the visible bottom plus 2 dp is still less than the panel height, meaning its
        // top is clipped, or when the visible right edge equals the panel width.
        boolean cardReachesTop = mWelcomePanel != null
                && (globalRect.bottom + Utilities.pxFromDp(
                2.0f, mWelcomePanel.getResources().getDisplayMetrics())
                < mWelcomePanel.getHeight() || mWelcomePanel.getWidth() == globalRect.right);
        if (cardReachesTop) {
            // With height 600, status bar 80 and padding 16: a visible bottom of 300 gives 316 >
            // 80 and a clipped rectangle, so WEATHER_COLOR; a visible bottom of 50 gives 66 ≤ 80,
            // so SOLID_COLOR.
            if (globalRect.bottom + quickPageItemPaddingBottom
                    > Utilities.getStatusBarHeight(mLauncher)
                    && (mWelcomePanel.getWidth() != globalRect.right
                    || globalRect.bottom != mWelcomePanel.getHeight())) {
                showStatusBarOverlayFlag = SHOW_STATUSBAR_OVERLAY_WEATHER_COLOR;
            } else {
                showStatusBarOverlayFlag = SHOW_STATUSBAR_OVERLAY_SOLID_COLOR;
            }
        } else {
            showStatusBarOverlayFlag = SHOW_STATUSBAR_OVERLAY_TRANSPARENT;
        }
        // The flag is stored only inside the status-background branch, so without that view every
        // call computes afresh and nothing is animated.
        if (force || showStatusBarOverlayFlag != mShowStatusBarOverlayFlag) {
            if (mStatusBackground != null) {
                if (showStatusBarOverlayFlag == SHOW_STATUSBAR_OVERLAY_TRANSPARENT) {
                    mStatusBackground.animate().alpha(0f).setDuration(150L).setInterpolator(
                            new DecelerateInterpolator(1.5f));
                    setLightStatusBar(false);
                } else if (showStatusBarOverlayFlag == SHOW_STATUSBAR_OVERLAY_WEATHER_COLOR) {
                    // A custom colour is drawn fully opaque; without one, the default weather
                    // colour is faded to 0.12 alpha.
                    mLauncher.runOnUiThread(
                            () -> mStatusBackground.setBackgroundColor(mShowStatusBarOverlayColor != 0
                                    ? Color.valueOf(mShowStatusBarOverlayColor).toArgb()
                                    : mLauncher.getColor(R.color.quick_page_item_weather_status_color))
                    );
                    mStatusBackground.animate()
                            .alpha(mShowStatusBarOverlayColor == 0 ? 0.12f : 1f)
                            .setDuration(150L)
                            .setInterpolator(new DecelerateInterpolator(1.5f));
                    setLightStatusBar(false);
                } else if (showStatusBarOverlayFlag == SHOW_STATUSBAR_OVERLAY_SOLID_COLOR) {
                    mLauncher.runOnUiThread(() -> mStatusBackground.setBackgroundColor(
                            mLauncher.getColor(R.color.quick_page_status_bar_color)));
                    mStatusBackground.animate().alpha(1f).setDuration(150L)
                            .setInterpolator(new DecelerateInterpolator(1.5f));
                    // Dark status icons are requested on the solid colour unless the launcher uses
                    // a dark theme.
                    setLightStatusBar(!Themes.isDarkTheme(mLauncher));
                }
                mShowStatusBarOverlayFlag = showStatusBarOverlayFlag;
                Log.d(TAG, "updateHeaderBackground globalRect.bottom : "
                        + globalRect.bottom + "\n"
                        + "globalRect.top : "
                        + globalRect.top + "\n"
                        + "mWelcomePanel.getHeight()  : "
                        + mWelcomePanel.getHeight() + "\n"
                        + "globalRect.right : "
                        + globalRect.right + "\n"
                        + "globalRect.left : "
                        + globalRect.left + "\n"
                        + "mWelcomePanel.getWidth : "
                        + mWelcomePanel.getWidth());
                Log.d(TAG, "updateHeaderBackground mShowStatusBarOverlayFlag : "
                        + mShowStatusBarOverlayFlag);
            }
        }
    }

    @Override
    public int getHeaderOverlayFlag() {
        return mShowStatusBarOverlayFlag;
    }

    /**
     * Forces a refresh, because the flag may be unchanged while the colour differs.
     */
    public void setShowStatusBarOverlayColor(int showStatusBarOverlayColor) {
        mShowStatusBarOverlayColor = showStatusBarOverlayColor;
        updateHeaderBackground(true);
    }

    /**
     * Posts to the UI thread and routes the change through SystemUiController as dark or light
     * status. The decor view's flags are only read: a copy with the light flag toggled is compared
     * with the current value to decide whether a layout pass is requested.
     */
    public void setLightStatusBar(boolean isLight) {
        if (mLauncher == null) {
            return;
        }
        mLauncher.runOnUiThread(() -> {
            if (mLauncher != null) {
                mLauncher.getSystemUiController().clearUiState(4);
                int systemUiVisibility;
                int vis = systemUiVisibility = mLauncher.getWindow().getDecorView().getSystemUiVisibility();
                if (isLight) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                mLauncher.getSystemUiController().updateUiState(3, !isLight ? SystemUiController.FLAG_DARK_STATUS : SystemUiController.FLAG_LIGHT_STATUS);

                if (vis != systemUiVisibility) {
                    mLauncher.getWindow().getDecorView().requestLayout();
                }
            }
        });
    }

    @Override
    public void onDeepShortcutUpdated(List<ShortcutInfo> allApps) {
        DataProvider.Data data = getRecentAppsGridItem();
        if (data != null) {
            final FrequentAppsGrid frequentAppsGrid = (FrequentAppsGrid) data;
            frequentAppsGrid.onDeepShortcutUpdated(allApps);
        }
    }

    @Override
    public void applyIconSize() {
        if (mProvider == null) {
            Log.d(TAG, "applyIconSize mProvider is not yet ready");
            return;
        }
        for (int i = 0; i < mProvider.getCount(); ++i) {
            final DataProvider.Data data = mProvider.getItem(i);
            if (data instanceof QuickPageItem) {
                final QuickPageItem panel = (QuickPageItem) data;
                panel.onIconSizeChanged();
            }
        }
    }

    @Override
    public void activate() {
        Log.d(TAG, "Shelf data is ready to activate");
        notifyBoardInfoListChanged();
        GeneralCardManager cardManager = GeneralCardManager.getInstance(mLauncher);
        cardManager.notifyDataReady();
        cardManager.registerCalendarCallback(mLauncher);

        addDefaultSettingItems();

        final ContentResolver resolver = mLauncher.getContentResolver();
        mQuickPageContentObserver = getQuickPageContentObserver();
        resolver.registerContentObserver(
                LauncherSettings.ExternalWidget.CONTENT_URI, true, mQuickPageContentObserver);

        mConnectivityManager = (ConnectivityManager)mLauncher.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (mNetworkCallback == null) {
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Log.d(TAG, "Network has been connected");
                    requestCardsUpdate(BoardPanel.RefreshCondition.NETWORK);
                }

                @Override
                public void onLost(Network network) {
                    Log.d(TAG, "Network was disconnected");
                    requestCardsUpdate(BoardPanel.RefreshCondition.NETWORK);
                }
            };

            Log.d(TAG, "registerNetworkCallback");
            mConnectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder().build(), mNetworkCallback);
        } else {
            Log.d(TAG, "callback:" + mNetworkCallback);
        }
        /*
        * Indicates that this is currently activated, and the added listener will be
        * notified only after this flag is set.
        * */
        mIsActivated = true;

        // Runs after the activated flag is set and re-applies the multi-window or normal status
        // background setup.
        prepareStatusBackgroundStatus();

        if (mListener != null) {
            mListener.onActivated(mIsActivated);
        }
    }

    @Override
    public boolean isActivated() {
        return mIsActivated;
    }

    @Override
    public void setActivateStatelistener(ActivationListener activationListener) {
        if (activationListener != null) {
            mListener = activationListener;
            //Immediate notification in case the shelf is already activated
            activationListener.onActivated(mIsActivated);
        }
    }

    /**
     * Called from destroy() so the listener is not retained after teardown.
     */
    private void removeActivateStatelistener() {
        mListener = null;
    }

    @Override
    public void bindQuickPageItem(List<QuickPageItem> quickPageItems) {

        SkuHelper.showSwipeDownAccessShelf();
        Log.i(TAG, "Clear data first when showSwipeDownAccessShelf or WEATHER_FULL_SCREEN");
        mBound = false;
        if (mProvider != null && mQuickPageAdapter != null) {
            mQuickPageAdapter.notifyItemRangeRemoved(0, mQuickPageAdapter.getItemCount());
            mProvider.clear();
        }

        if (quickPageItems == null) {
            Log.d(TAG, "bindQuickPageItem mQuickPageItems = null");
            return;
        }

        boolean pendingUpdate = GeneralCardManager.getInstance(mLauncher)
                .obtainGeneralCardContentDirty();
        if (pendingUpdate) {
            Log.d(TAG, "pending update for Board item is required");
        } else {
            pendingUpdate = true;
        }

        Log.d(TAG, "binding quick page items, found " + quickPageItems.size());

        boolean dataInvalid = false;
        // Each item gets this object as callback and is reloaded and bound before insertion, so
        // its view type and index below reflect loaded data.
        for (QuickPageItem item : quickPageItems) {
            item.setCallback(this);
            item.reloadIfNeeded();
            item.bindItem();

            int position = -1;
            // view type 6 is a board panel, 2 is a widget panel
            if (item.getViewType() == 6) {
                // Boards are inserted before validation, so a removed board still occupied a slot
                // in this pass; its removal goes through GeneralCardManager.deleteCard.
                position = addItemToPosition(item, item.getIndex(), false);
                final ComponentName cardProvider = ComponentName.unflattenFromString(
                        item.getComponent());
                final boolean isCricketCard = ComponentNameHelper.isSameComponent(cardProvider,
                       new ComponentName(
                               "com.ixlalor.opsports",
                                "com.ixlalor.opsports.SportCardProvider").flattenToString());
                // The CricketDummyCard component is kept only while its card setting is enabled;
                // any other board is kept only while its provider package is valid for the current
                // user.
                if ((isCricketCard
                        && !CricketDummyCard.getInstance().isCricketCardEnabled(mLauncher))
                        || (!isCricketCard && (cardProvider == null
                        || !Utilities.isValidPackage(mLauncher, cardProvider.getPackageName(),
                        android.os.Process.myUserHandle())))) {
                    GeneralCardManager.getInstance(mLauncher).deleteCard(mLauncher,
                            ((BoardPanel) item).getCardId());
                    Log.d(TAG, "removed invalid card: " + item.getComponent());
                } else if (pendingUpdate) {
                    BoardPanel panel = (BoardPanel) item;
                    panel.invalidateContent(BoardPanel.RefreshCondition.NONE);
                }
            } else if (item.getViewType() == 2 &&
                    !((WidgetPanel) item).isValid()) {
                Log.e(TAG, "bindQuickPageItem: widget invalid." + item.getComponent());
                dataInvalid = true;
            } else {
                position = addItemToPosition(item, item.getIndex(), false);
            }

            // A mismatch means earlier items were skipped or shifted, e.g. an item stored at index
            // 3 that lands at 2 because a widget before it was dropped.
            if (item.getIndex() != position) {
                dataInvalid = true;
            }
        }

        // Add HeaderItem if it does not exist
        QuickPageItem headItem = mProvider.get(101);
        if (shouldShowHeader()) {
            if (headItem == null) {
                addItemToPosition(new HeaderItem(0), 0, false);
                dataInvalid = true;
                Log.d(TAG, "There is no HEADER, add it");
            } else {
                if(headItem.getIndex() != 0) {
                    mProvider.moveItem(headItem.getIndex(),0,false);
                    dataInvalid = true;
                    Log.d(TAG, "HEADER at wrong place, move to the top");
                }
            }
        } else {
            if (headItem == null) {
                Log.d(TAG, "bindQuickPageItem, bind header normally");
            } else {
                mProvider.removeItem(headItem.getIndex(),false);
                dataInvalid = true;
                Log.d(TAG, "Remove unnecessary HEADER");
            }
        }

        // Add FooterItem if it does not exist
        QuickPageItem footItem = mProvider.get(102);
        // The footer (type 102) belongs at the last index. If absent, it goes to index 1 when only
        // the header is present (count 1, last index 0), otherwise to -1, the bottom; with header
        // plus three items, count 4 sends it to the bottom.
        int footPosition = mProvider.getCount()-1;
        if (footItem == null) {
            if (footPosition == 0 && shouldShowHeader()) {
                footPosition = 1;
            } else
                footPosition = -1;
            addItemToPosition(new FooterItem(0), footPosition, false);
            dataInvalid = true;
            Log.d(TAG, "There is no FOOTER, add it");
        } else if (footPosition <= -1 || footItem.getIndex() == footPosition) {
            Log.d(TAG, "bindQuickPageItem, bind footer normally");
        } else {
            mProvider.moveItem(footItem.getIndex(),footPosition,false);
            dataInvalid = true;
            Log.d(TAG, "Footer at wrong place");
        }

        // The system user checks RCCCard directly; any other user re-applies the RCC setting on
        // the next frame, which removes the card while the preference is off.
        if (ShelfUtils.isSystemUser(mLauncher)) {
            RCCCard.getInstance().checkAndTriggerRCCCard(mLauncher);
        } else {
            mLauncher.getRootView().post(() -> {
                onSettingsChanged(new int[]{R.string.quick_page_settings_preference_rcc});
            });
        }

        CricketDummyCard.getInstance().checkAndTriggerCricketDummyCard(mLauncher);

        if (dataInvalid) {
            Log.d(TAG, "data is dirty, recreate the database based on current valid info list");
            mProvider.recreateDatabase();
        }

        mBound = true;

        // If the page finished opening before binding completed, the enter animation is enabled
        // now so the cards still slide in.
        if (enterAnimProgress >= 1) {
            needShowEnterAnim = true;
        }

        // Hands the ids of all bound boards to GeneralCardManager after binding completes.
        GeneralCardManager.getInstance(mLauncher).postOfflineCards(mProvider.getCardIds());
    }

    /**
     * Returns true in every case, so bindQuickPageItem keeps a header at index 0.
     */
    private boolean shouldShowHeader() {
        SkuHelper.isGlobalSku();
        return true;
    }

    @Override
    public void resetContactsPermission() {
        mWaitingForReadContactsPermission = false;
    }

    @Override
    public void notifyPermissionsChanged() {
        if (mPermissionChangeCallbackList != null) {
            for (PermissionChangeCallback callback : mPermissionChangeCallbackList) {
                callback.onPermissionChanged();
            }
        }
        popShelfPreSetting();
        WeatherAssistantCard.getInstance(mLauncher).activateWeatherJob(mLauncher);
    }

    @Override
    public void popShelfPreSetting() {
        if (mLauncher == null || mLauncher.getWorkspace() == null) {
            return;
        }

        if (SkuHelper.showSwipeDownAccessShelf() && mProgress != 1) {
            Log.i(TAG, "The progress is not 1, the following code is not executed.");
            return;
        }

        mLauncher.getWorkspace().post(() -> {
            if (mIFlowView != null && mIFlowView.isShowing()) {
                return;
            }
            // The head step is removed first; if the launcher is paused, off the shelf, or already
            // showing a consent dialog, it is put back at the head and waits for the next pop.
            if (mToolPreSettingList.size() > 0) {
                final ShelfPresettingRunnale settingRunnale = mToolPreSettingList.remove(0);
                if (mLauncher == null || mLauncher.getWorkspace() == null
                        || mLauncher.isPause() || !mLauncher.isOnShelf()
                        || isAnyPreSettingShowing()) {
                    addToPresettings(0, settingRunnale);
                    return;
                }
                settingRunnale.run();
            }
        });
    }

    @Override
    public void updateOnResume() {
        if (mInflated) {
            getQuickPageView().setAlpha(1);
            if (mQuickPageAdapter != null) {
                Log.d(TAG, "updateOnResume, count:" + mQuickPageAdapter.getItemCount());
                for (int i = 0; i < mQuickPageAdapter.getItemCount(); i++) {
                    final RecyclerView.ViewHolder holder =
                            mToolView.findViewHolderForAdapterPosition(i);
                    Log.d(TAG, "updateOnResume, holder[" + i + "] = " + holder);
                    if (holder != null && !isHeaderOrFooter(holder) &&
                            holder instanceof QuickPageViewHolder) {
                        ((QuickPageViewHolder) holder).onResume();
                    }
                }
            }

            if (mWelcomePanel != null && !OverlayCallbackImpl.isSharedOverlaySupported()) {
                mWelcomePanel.updateTitleTextSize();
            }
            if (mWelcomePanel != null) {
                mWelcomePanel.updatePermissionTip();
            }
            if (mLauncher.getWorkspace() != null && mLauncher.isOnShelf()) {
                updateHeaderBackground(false);
            }
            if (mIFlowView != null) {
                mIFlowView.updateTheme(Themes.getThemeMode(mLauncher));
            }

            fetchConfigurableCards();
        }
    }

    /**
     * Fetches the configurable card list on the shelf worker thread, but only when
     * SkuHelper.isChinaSku() is true and the recommended-cards preference is on.
     */
    private void fetchConfigurableCards() {
        if (!SkuHelper.isChinaSku()) {
            return;
        }

        boolean recommendedCard = PreferencesHelper.getDefaultPrefs(mLauncher).getBoolean(mLauncher
                .getString(R.string.quick_page_settings_preference_recommended_cards), false);

        if (recommendedCard) {
            TaskWorkerManager.get().getShelfTaskWorker().post(
                    () -> ConfigurableCardUpdateHelper.getInstance().fetchCardList(
                            mLauncher.getApplicationContext()));
        }
    }

    /**
     * Refreshes attached ConfigurableCardViewHolder instances on the UI thread, but only while
     * inflated and not visible; a visible page is left as is.
     */
    public void refreshConfigurableCard() {
        Log.d(TAG, "fetchCardList onSuccess, mIsVisible is " + mIsVisible + ", mInflated is " +
                mInflated);
        if(mInflated && !mIsVisible && mQuickPageAdapter != null) {
            Log.d(TAG, "fetchCardList onSuccess, count:" + mQuickPageAdapter.getItemCount());
            for (int i = 0; i < mQuickPageAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder holder =
                        mToolView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder instanceof ConfigurableCardViewHolder) {
                    TaskWorkerManager.get().getShelfTaskWorker().postUI(() ->
                            ((ConfigurableCardViewHolder) holder).refresh());
                }
            }
        }
    }

    @Override
    public void updateOnNewIntent() {
        if (mQuickPageAdapter != null) {
            for (int i = 0; i < mQuickPageAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder holder =
                        mToolView.findViewHolderForAdapterPosition(i);
                if (holder != null && !isHeaderOrFooter(holder) &&
                        holder instanceof QuickPageViewHolder) {
                    ((QuickPageViewHolder) holder).onNewIntent();
                }
            }
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy");

        if (mProvider != null && mQuickPageAdapter != null) {
            mQuickPageAdapter.notifyItemRangeRemoved(0, mQuickPageAdapter.getItemCount());
            mProvider.clear();
        }

        if (mNetworkCallback != null && mConnectivityManager != null) {
            try {
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unregister callback failure: " + e);
            }
            mNetworkCallback = null;
        }

        if (mPermissionChangeCallbackList != null) {
            mPermissionChangeCallbackList.clear();
        }

        if (mLauncher != null) {
            final GeneralCardManager cardManager = GeneralCardManager.getInstance(mLauncher);
            cardManager.setCallBack(null);
            cardManager.unregisterCalendarCallback(mLauncher);
            //Unregister the Job entry for weather synchronization
            WeatherAssistantCard.getInstance(mLauncher).deactivateWeatherJob(mLauncher);
            ParkingCardAction.toggleBTReceiver(mLauncher, false);
            ParkingCardAction.sParkingPreChecking = null;

            if (SkuHelper.isChinaSku()) {
                SceneDataManager.getInstance(mLauncher.getApplicationContext()).removeAllListenersIfNeeded();
            }

            if (mWelcomePanel != null &&
                    PreferencesHelper.isWelcomePanelWeatherEnabled(mLauncher)) {
                mWelcomePanel.toggleWeatherUpdate(false);
            }

            if (mQuickPageContentObserver != null) {
                mLauncher.getContentResolver().unregisterContentObserver(mQuickPageContentObserver);
                mQuickPageContentObserver = null;
            }
        }
        mIconCallbacks.clear();
        // Drops shelf worker tasks not yet run, so posted refreshes do not fire against the nulled
        // provider.
        TaskWorkerManager.get().getShelfTaskWorker().clearPendingTask();
        if (mItemTouchManager != null) {
            mItemTouchManager.release();
            mItemTouchManager = null;
        }
        if (mToolView != null) {
            mToolView.clearOnScrollListeners();
            mToolView.setItemAnimator(null);
            mToolView.setAdapter(null);
            mToolView = null;
        }

        if (mIFlowView != null) {
            // -1 is passed to the news view as the theme mode during teardown.
            mIFlowView.updateTheme(-1);
        }

        mProvider = null;
        mLauncher = null;
        mQuickPageAdapter = null;
        mLinearLayoutManager = null;
        mInflated = false;
        mBound = false;

        if (mSchemeHelper != null) {
            mSchemeHelper.destroySchemes();
            mSchemeHelper = null;
        }

        removeActivateStatelistener();
    }

    @Override
    public ViewGroup getQuickPageView() {
        return mQuickPageView;
    }

    @Override
    public DataProvider getDataProvider() {
        return mProvider;
    }

    @Override
    public WelcomePanel getWelcomePanel() {
        return mWelcomePanel;
    }

    @Override
    public void setWelcomePanel(WelcomePanel welcomePanel) {
        boolean weatherEnabled = PreferencesHelper.isWelcomePanelWeatherEnabled(mLauncher);
        boolean weatherInstalled = Utilities.isPackageInstalled(mLauncher, "net.ixlalor.weather");
        mWelcomePanel = welcomePanel;
        mWelcomePanel.configurePanel(mLauncher, weatherEnabled && weatherInstalled);
    }

    @Override
    public void addPreSettingToNext(String reason) {
        ShelfPresettingRunnale r = null;
        switch (reason) {
            case PRE_SETTING_PEDOMETER_CONSENT: {
                r = initPedometerPresetting();
                break;
            }
            case PRE_SETTING_PARKING_CONSENT: {
                r = initParkingConsent();
                break;
            }
        }

        if (r != null) {
            addToPresettings(0, r);
        }
    }

    private SchemeHelper.Scheme getScheme() {
        return mSchemeHelper.getCurrentScheme();
    }

    @Override
    public boolean isInflated() {
        return mInflated;
    }

    @Override
    public boolean isBound() {
        return mBound;
    }

    @Override
    public void setCurrentDisplayProgress(float progress) {
        mProgress = progress;
    }

    @Override
    public boolean isTransitioning() {
        return mTransitioning;
    }

    @Override
    public void setTransitioning(boolean transitioning) {
        Log.d(TAG, "setTransitioning# " + transitioning);

        if (mTransitioning && !transitioning) {
            popShelfPreSetting();
        }

        mTransitioning = transitioning;
    }

    @Override
    public boolean isEditingQuickPageItem() {
        return mQuickPageAdapter != null && mQuickPageAdapter.isLongPressing();
    }

    /**
     * Refreshes the editable layout of each attached non-header, non-footer BaseViewHolder and
     * lets the adapter recompute its layout, then updates the WelcomePanel's layout too.
     */
    private void updateEditableLayout() {
        final int count = mQuickPageAdapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            final RecyclerView.ViewHolder holder = mToolView.findViewHolderForAdapterPosition(i);
            if (!isHeaderOrFooter(holder) && holder != null && holder instanceof BaseViewHolder) {
                final BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                baseViewHolder.updateItemEditableLayout();
                mQuickPageAdapter.updateItemLayout(baseViewHolder, mLinearLayoutManager);
            }
        }
        mQuickPageAdapter.updateItemLayout(mWelcomePanel);
    }

    /**
     * True only while in long-press mode with an editing holder that reports it is resizing.
     */
    private boolean isResizingQuickPageItem() {
        return mQuickPageAdapter != null &&
                mQuickPageAdapter.isLongPressing() &&
                mEditingHolder != null &&
                mEditingHolder.isResizing;
    }

    @Override
    public void getDragHandleTouchableBounds(Rect outRect) {
        if (mEditingHolder != null) {
            final View handle = mEditingHolder.getDragHandleTouchable();
            mLauncher.getDragLayer().getDescendantRectRelativeToSelf(handle, outRect);
        }
    }

    @Override
    public void onSettingsChanged(int[] preferences) {
        final PickerCallback callback = new PickerCallback(this);
        final SharedPreferences sharedPref = PreferencesHelper.getDefaultPrefs(mLauncher);
        // A return inside this lambda ends only the current key; the remaining keys are still
        // processed.
        Arrays.stream(preferences).forEach(key -> {
            final boolean keyValue = sharedPref.getBoolean(mLauncher.getString(key), false);

            // view types: 0 frequent apps, 1 favorite contacts, 2 widget, 4 note panel,
            // 6 board, 7 toolbox, 8 parking, 9 pedometer, 10 express, 11 configurable card
            int viewType = -1;
            ComponentName component = null;
            switch (key) {
                case (R.string.quick_page_settings_preference_favorite_contacts):
                    viewType = 1;
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_re_contact",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_express):
                    viewType = 10;
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_delivery",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_card):
                    viewType = 2;
                    component = new ComponentName("com.ixlalor.card",
                            "com.ixlalor.card.widget.VipCardWidgetProvider");
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_card",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_calendar):
                    viewType = 2;
                    component = new ComponentName("com.ixlalor.calendar",
                            "com.android.calendar.oneplus.appwidget.OPCalendarAppWidgetProvider");
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_calendar",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_traffic):
                    viewType = 2;
                    component = new ComponentName("com.autonavi.manu.widget",
                            "com.autonavi.manu.widget.remoteview.MainAppWidgetProvider");
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_chuxing",
                            keyValue ? "ON" : "OFF");
                    break;
                // The receiver is toggled only when a parking card exists; mProvider.get(8)
                // returns null otherwise, which fails the instanceof test. viewType stays -1, so
                // this key stops at the check below.
                case (R.string.quick_page_settings_parking_preference_bluetooth_car_kit_enabled):
                    if (mProvider.get(8) instanceof ParkingCardItem) {
                        ParkingCardAction.toggleBTReceiver(mLauncher, keyValue);
                    }
                    break;
                case (R.string.quick_page_settings_preference_ticket):
                    viewType = 2;
                    component = new ComponentName("com.ixlalor.card",
                            "com.ixlalor.card.widget.CardWidgetProvider");
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_ticket",
                            keyValue ? "ON" : "OFF");
                    break;
                // The note setting maps to a board (type 6) with a provider component when
                // Utilities.isShelfSDKSupportedByOPNote is true, and to the built-in note panel
                // (type 4) otherwise.
                case (R.string.quick_page_settings_preference_quick_note):
                    if (Utilities.isShelfSDKSupportedByOPNote(mLauncher)) {
                        viewType = 6;
                        component = new ComponentName("com.ixlalor.note",
                                "com.ixlalor.note.shelfcard.QuickNoteProvider");
                    } else {
                        viewType = 4;
                    }
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_memo",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_parking):
                    viewType = 8;
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_loc_parking",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_frequent_apps):
                    viewType = 0;
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_re_apps",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_zen_mode):
                    viewType = 2;
                    component = new ComponentName("com.ixlalor.brickmode",
                            "com.ixlalor.brickmode.receiver.BreathAppWidgetProvider");
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_brick",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_pedometer):
                    viewType = 9;
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_step",
                            keyValue ? "ON" : "OFF");
                    break;
                // Turning the setting on only records analytics here. Turning it off while the
                // weather card is activated removes its board, stops the weather job and clears
                // its preferences. Nothing happens when the value already matches the activation
                // state.
                case (R.string.quick_page_settings_preference_weather):
                    component = new ComponentName("net.ixlalor.launcher",
                            "net.ixlalor.launcher.quickpage.weatherassistant." +
                                    "WeatherAssistantCardProvider");

                    final WeatherAssistantCard weatherCard =
                            WeatherAssistantCard.getInstance(mLauncher);

                    if (keyValue && !weatherCard.isActivated()) {
                        AnalyticHelper.get().putAnalytics("launcher.settings",
                                "set_weather_reminder", "ON");
                    } else if (!keyValue && weatherCard.isActivated()) {
                        final DataProvider.Data data = mProvider.getItemForComponent(
                                6, component);
                        if (data != null) mEventListener.onItemRemove(data.getIndex());
                        AnalyticHelper.get().putAnalytics("launcher.settings",
                                "set_weather_reminder", "OFF");
                        WeatherAssistantCard.getInstance(mLauncher).deactivateWeatherJob(mLauncher);
                        WeatherAssistantCard.getInstance(mLauncher).clearPreferences(mLauncher);
                    }
                    return;
                // Stores the enabled state first; on enable the dummy card is re-checked, and on
                // disable its board is removed and the manual-use flag recorded. viewType stays
                // -1, so the key ends at the check below.
                case (R.string.quick_page_settings_preference_cricket):
                    component = new ComponentName("com.ixlalor.opsports",
                            "com.ixlalor.opsports.SportCardProvider");

                    CricketDummyCard.getInstance().setCricketCardEnabled(keyValue);
                    if(keyValue) {
                        CricketDummyCard.getInstance().checkAndTriggerCricketDummyCard(mLauncher);
                    } else {
                        final DataProvider.Data cricketCard =
                                mProvider.getItemForComponent(6, component);
                        if (cricketCard != null) {
                            mEventListener.onItemRemove(cricketCard.getIndex());
                        }
                        PreferencesHelper.setCricketSettingManualUsed(mLauncher, true);
                    }

                    AnalyticHelper.get().putAnalytics("launcher.cricket", "set_spo",
                            keyValue ? "ON" : "OFF");
                    break;
                // Same pattern as the cricket key: RCCCard is enabled or disabled, its board added
                // via its own check or removed, and viewType stays -1.
                case (R.string.quick_page_settings_preference_rcc):
                    component = new ComponentName("com.ixlalor.membership",
                            "com.ixlalor.membership.shelf.MemberCardProvider");

                    RCCCard.getInstance().setRCCCardEnabled(mLauncher, keyValue);
                    if(keyValue) {
                        RCCCard.getInstance().checkAndTriggerRCCCard(mLauncher);
                    } else {
                        final DataProvider.Data data =
                                mProvider.getItemForComponent(6, component);
                        if (data != null) mEventListener.onItemRemove(data.getIndex());
                        ShelfPreferencesHelper.setRCCSettingManualUsed(mLauncher, true);
                    }

                    AnalyticHelper.get().putAnalytics("shelf.rcc", "set_rcc",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_toolbox):
                    viewType = 7;
                    AnalyticHelper.get().putAnalytics("launcher.settings", "set_toolbox",
                            keyValue ? "ON" : "OFF");
                    break;
                case (R.string.quick_page_settings_preference_recommended_cards):
                    viewType = 11;
                    break;
                case (R.string.quick_page_settings_preference_iflow_quality_enabled):
                    return;
                default:
                    break;
            }

            // Keys with no view type, including the bluetooth, cricket and RCC keys and unlisted
            // keys, end here.
            if (viewType == -1) {
                Log.d(TAG, "config changes: " + mLauncher.getString(key));
                return;
            }

            switch (viewType) {
                // Boards are matched by provider component. Enabling an absent board goes through
                // onBoardPicked, which also creates its card; disabling goes through onItemRemove,
                // which deletes the card via GeneralCardManager.
                case 6:
                    final DataProvider.Data data =
                            mProvider.getItemForComponent(viewType, component);

                    if (keyValue) {
                        if (data == null) {
                            callback.onBoardPicked(component);
                        } else {
                            Log.w(TAG, "board is already on Shelf: " + component);
                        }
                    } else {
                        if (data != null) {
                            mEventListener.onItemRemove(data.getIndex());
                        } else {
                            Log.w(TAG, "board is not on Shelf: " + component);
                        }
                    }
                    break;
                // The note panel is found by its create-note position, which is negative when
                // absent; enabling inserts it through onLauncherCardPicked.
                case 4: {
                    final int panelIndex = mProvider.getCreateNotePanelPosition();
                    if (keyValue) {
                        if (panelIndex < 0) {
                            callback.onLauncherCardPicked(viewType);
                        } else {
                            Log.w(TAG, "Quick Memo card already on Shelf");
                        }
                    } else {
                        if (panelIndex >= 0) {
                            mEventListener.onItemRemove(panelIndex);
                        } else {
                            Log.w(TAG, "Quick Memo card is not on Shelf");
                        }
                    }
                }
                break;
                case 2: {
                    final DataProvider.Data widget =
                            mProvider.getItemForComponent(viewType, component);
                    if (keyValue) {
                        if (widget == null) {
                            callback.onWidgetPicked(component);
                        } else {
                            Log.w(TAG, "widget is already on Shelf: " + component);
                        }
                    } else {
                        if (widget != null) {
                            mEventListener.onItemRemove(widget.getIndex());
                        } else {
                            Log.w(TAG, "widget is not on Shelf: " + component);
                        }
                    }
                }
                break;
                // A missing pedometer permission queues a permission step rather than asking now,
                // and the card is added either way.
                case 9: {
                    final DataProvider.Data pedometerCard = mProvider.get(viewType);
                    if (keyValue) {
                        if (pedometerCard == null) {
                            if (!PermissionUtils.hasGrantedPermissions(
                                    new WeakReference<>(mLauncher).get(),
                                            PermissionUtils.PEDOMETER_CARD_PERMISSIONS)) {

                                Log.i(TAG, "Add pedometer card, call requestPedometerPermission");
                                requestPedometerPermission();
                            }
                            callback.onLauncherCardPicked(viewType);
                        } else {
                            Log.w(TAG, "there is already a card with item type #" + viewType);
                        }
                    } else {
                        if (pedometerCard != null) {
                            mEventListener.onItemRemove(pedometerCard.getIndex());
                        } else {
                            Log.w(TAG, "there is no card with item type #" + viewType);
                        }
                    }
                }
                break;
                // Remaining types are matched by view type alone, so at most one card of each is
                // tracked. Enabling parking queues its consent step and enabling favourite
                // contacts queues the contacts permission step before the card is added.
                default: {
                    final DataProvider.Data card =
                            mProvider.get(viewType);
                    if (keyValue) {
                        if (card == null) {
                            if (8 == viewType) {
                                addParkingConsent();
                            } else if (1 == viewType) {
                                requestContactPermission();
                            }
                            callback.onLauncherCardPicked(viewType);
                        } else {
                            Log.w(TAG, "there is already a card with item type #" + viewType);
                        }
                    } else {
                        //Cancel the current parking search action
                        if (8 == viewType) {
                            // Before the parking card is removed, any running search is dismissed
                            // and the bluetooth receiver switched off; both happen even when no
                            // parking card is found.
                            ParkingCardItem parkingCardItem = (ParkingCardItem) mLauncher.getQuickPage().getDataProvider().get(8);
                            ParkingCardAction.dismissSearch(mLauncher, parkingCardItem, mQuickPageAdapter);
                            ParkingCardAction.toggleBTReceiver(mLauncher, false);
                        }

                        if (card != null) {
                            mEventListener.onItemRemove(card.getIndex());
                        } else {
                            Log.w(TAG, "there is no card with item type #" + viewType);
                        }
                    }
                }
                break;
            }
        });

        popShelfPreSetting();
    }

    @Override
    public void leaveQuickPageEditMode() {
        Log.d(TAG, "leaveQuickPageEditMode: "+ mInflated + " " +
                mIsVisible + " " + isEditingQuickPageItem() + " " + isResizingQuickPageItem());
        if (!mInflated || !mIsVisible || !isEditingQuickPageItem()) {
            return;
        }
        if (isResizingQuickPageItem()) {
            for (int i = 1; i < mQuickPageAdapter.getItemCount() - 1; ++i) {
                final RecyclerView.ViewHolder holder =
                        mToolView.findViewHolderForAdapterPosition(i);
                if (!(holder instanceof BaseViewHolder)) continue;

                final BaseViewHolder viewHolder = (BaseViewHolder) holder;
                if (mQuickPageAdapter.getEditableItem() != viewHolder.getAdapterPosition()) {
                    continue;
                }
                viewHolder.actionUp();
                break;
            }
        }

        stopDragging();
        mItemTouchManager.setEnabled(true);
        mItemTouchManager.setLongPressDragEnabled(true);
        mItemTouchManager.setItemInteractionStarted(false);
        mItemTouchManager.setMoveEventsEnabled(true);
        mQuickPageAdapter.setEditing(false);
        // NO_POSITION clears the remembered long-pressed item along with the flag.
        mQuickPageAdapter.setLongPressing(false, RecyclerView.NO_POSITION);
        updateEditableLayout();
        mDimmerBackground.setInnerPath(0, 0, 0, 0);
        mDimmerBackground.setEnabled(false);
        setDragging(false);
        mEditingHolder = null;
        // Restores vertical scrolling, which onItemRelease turns off while an item is edited.
        mLinearLayoutManager.mCanScrollVertically = true;
        SkuHelper.isChinaSku();
    }

    private void setDragging(boolean dragging) {
        mDragging = dragging;
    }

    /**
     * If a drag is in progress, the dragged item's view is reported to ItemTouchHelper as
     * detached, which makes it release that view if it is the selected one.
     */
    private void stopDragging() {
        if (mDragging) {
            RecyclerView.ViewHolder editableItemHolder = mToolView
                    .findViewHolderForAdapterPosition(mQuickPageAdapter.getEditableItem());
            if (editableItemHolder != null) {
                mItemTouchHelper.onChildViewDetachedFromWindow(editableItemHolder.itemView);
            }
        }
    }

    @Override
    public void show(boolean animate) {
        if (mLauncher == null) {
            Log.e(TAG, "Launcher instance is not available");
            return;
        }

        Log.d(TAG, "update root view state on show# QuickPage");
        mLauncher.isInState(LauncherState.NORMAL);
        if (mIsVisible) {
            Log.e(TAG, "QuickPage already shown");
            return;
        }
        WeatherAssistantCard.getInstance(mLauncher).setAutoExpiresIfNeeded(mLauncher);
        if (mInflated && !mIsVisible && !animate) {
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                AnalyticHelper.get().putAnalytics("launcher.shelf", "shelf_start", "1");
            });
        }

        if (mQuickPageAdapter != null) {
            for (int i = 0; i < mQuickPageAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder holder = mToolView.findViewHolderForAdapterPosition(
                        i);
                if (holder != null && !isHeaderOrFooter(holder) &&
                        holder instanceof BaseViewHolder) {
                    ((BaseViewHolder) holder).onShow();
                }
            }
        }
        scrollToComponent();

        if (mIFlowView != null) {
            mIFlowView.resume();
        }
        UiFactory.onLauncherStateOrFocusChanged(mLauncher);

        mIsVisible = true;
        fetchConfigurableCards();

        mLatestShowTimeStart = System.currentTimeMillis();
        // Picasso.setSingletonInstance() should only be called once per lifetime of your application
        try {
            if (picassoInstance == null) {
                picassoInstance = new Picasso.Builder(mLauncher).build();
            }

            Picasso.setSingletonInstance(picassoInstance);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Picasso setSingletonInstance " + e);
        }
    }

    /** Scrolls to the item of the component asked for by scrollToComponentOnShow. */
    private void scrollToComponent() {
        // Uses view type -1 in the provider lookup. The request is cleared whether or not an item
        // is found, so a missing component is not retried on a later show.
        if (mQuickPageAdapter != null) {
            if (mComponentToScrollOnShow != null) {
                ComponentName component = ComponentName.unflattenFromString(
                        mComponentToScrollOnShow);
                final QuickPageItem panel = mProvider.getItemForComponent(-1, component);
                if (panel != null) {
                    Log.d(TAG, "scroll to component: " + component);
                    mToolView.smoothScrollToPosition(panel.getIndex());
                } else {
                    Log.w(TAG, "cannot find the item for component to be scrolled: " + component);
                }
                mComponentToScrollOnShow = null;
            }
        }
    }

    /**
     * True if the launcher is showing any dialog whose tag is in the user-data consent tag set;
     * popShelfPreSetting uses it to avoid stacking consent dialogs.
     */
    private boolean isAnyPreSettingShowing() {
        if (mLauncher == null) return false;
        for (String dialogTag : LauncherDialogFragment.USER_DATA_CONSENT_TAG_SET) {
            if (mLauncher.areDialogsShowing(dialogTag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the parking consent step and stores it in mParkingConsent, replacing any earlier one.
     * When the consent preference is already set, no dialog appears and the next step is popped
     * instead. The dialog callbacks reach the launcher through a WeakReference and do nothing once
     * it has been collected.
     */
    private ShelfPresettingRunnale initParkingConsent() {
        mParkingConsent = new ShelfPresettingRunnale() {
            @Override
            public void run() {
                // Off the shelf, the step puts itself back at the head and waits for the next pop.
                if (!mLauncher.isOnShelf()) {
                    addToPresettings(0, mParkingConsent);
                    return;
                }
                final String key = "user_data_consent_key_parking";
                final boolean cardTipValue =
                        PreferencesHelper.getUserDataConsent(mLauncher, key);

                if (!cardTipValue) {
                    mLauncher.showDialog(
                            "dialog_user_data_consent_parking_card", null,
                            new DialogCallback() {
                                WeakReference<Context> contextReference = new WeakReference<>(mLauncher);

                                @Override
                                public void onPositiveButtonPressed() {
                                    Context context = contextReference.get();
                                    if (context == null) {
                                        Log.w(TAG, "[ParkingConsent] onPositiveButtonPressed context == null");
                                        return;
                                    }
                                    // Accepting stores the consent and turns the parking setting
                                    // on. onSettingsChanged then adds the card and queues another
                                    // parking step; that step finds the stored consent and only
                                    // pops the next step.
                                    PreferencesHelper.setUserDataConsent(context, key, true);
                                    PreferencesHelper.getDefaultPrefs(context).edit().putBoolean(
                                            context.getString(R.string.quick_page_settings_preference_parking), true).apply();
                                    Launcher.getLauncher(context).getQuickPage().onSettingsChanged(
                                            new int[]{R.string.quick_page_settings_preference_parking});
                                    PreferencesHelper.setShelfPresettingBeenSet(context,
                                            "user_data_consent_key_parking_been_set",
                                            true);
                                }

                                @Override
                                public void onNegativeButtonPressed() {
                                    Context context = contextReference.get();
                                    if (context == null) {
                                        Log.w(TAG, "[ParkingConsent] onNegativeButtonPressed context == null");
                                        return;
                                    }
                                    // Declining turns the parking setting off, applies it through
                                    // onSettingsChanged to remove any card, and marks the
                                    // pre-setting as done.
                                    PreferencesHelper.getDefaultPrefs(context).edit().putBoolean(
                                            context.getString(R.string.quick_page_settings_preference_parking), false).apply();
                                    Launcher.getLauncher(context).getQuickPage().onSettingsChanged(
                                            new int[]{R.string.quick_page_settings_preference_parking});
                                    PreferencesHelper.setShelfPresettingBeenSet(context,
                                            "user_data_consent_key_parking_been_set",
                                            true);

                                    // Removes the first queued parking step, such as one queued
                                    // during onSettingsChanged, so the dialog is not offered again
                                    // in this session.
                                    if (mToolPreSettingList != null) {
                                        int index = -1;
                                        for (int i = 0; i < mToolPreSettingList.size(); i++) {
                                            if (mToolPreSettingList.get(i).getType() == ShelfPresettingRunnale.TYPE_SHELF_PRESETTING_PARKING) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index != -1) {
                                            mToolPreSettingList.remove(index);
                                        }
                                    }
                                }

                                @Override
                                public void onNeutralButtonPressed() {
                                }
                            });
                } else {
                    popShelfPreSetting();
                }
            }
        };
        mParkingConsent.setType(ShelfPresettingRunnale.TYPE_SHELF_PRESETTING_PARKING);
        return mParkingConsent;
    }

    @Override
    public void showUserConsentImmediately() {
        addParkingConsent();
        popShelfPreSetting();
    }

    /**
     * Appends to the tail of the queue, or does nothing if a parking step is already queued.
     */
    private void addParkingConsent() {
        addToPresettings(initParkingConsent());
    }

    /**
     * Builds a pedometer step that requests the permission at run time only if it is still
     * missing.
     */
    private ShelfPresettingRunnale initPedometerPresetting() {
        final ShelfPresettingRunnale runnale = new ShelfPresettingRunnale() {
            @Override
            public void run() {
                boolean hasPedometerPermission = PermissionUtils.hasGrantedPermissions(
                        mLauncher, PermissionUtils.PEDOMETER_CARD_PERMISSIONS);
                Log.i(TAG, "initPedometerPresetting pedometer permission=" + hasPedometerPermission);
                if (!hasPedometerPermission) {
                    requestPedometerPermissionImmediately();
                }
            }
        };

        runnale.setType(ShelfPresettingRunnale.TYPE_SHELF_PRESETTING_PEDOMETER);
        return runnale;
    }

    /**
     * Queues the pedometer step only while the permission is missing.
     */
    private void addPedometerPresetting() {
        boolean hasPedometerPermission = PermissionUtils.hasGrantedPermissions(
                mLauncher, PermissionUtils.PEDOMETER_CARD_PERMISSIONS);
        if (!hasPedometerPermission) {
            addToPresettings(initPedometerPresetting());
        }
    }

    /**
     * Called from activate(): queues the pedometer step while its explanation has not been shown,
     * and the parking consent step when parking is enabled but its pre-setting was never
     * completed.
     */
    private void addDefaultSettingItems() {
        if (!PreferencesHelper.isPedometerPermissionExplanationShown(mLauncher)) {
            addPedometerPresetting();
        }
        SharedPreferences sharedPref = PreferencesHelper.getDefaultPrefs(mLauncher);
        final boolean cardTipValue = sharedPref.getBoolean(
                mLauncher.getString(R.string.quick_page_settings_preference_parking), false);
        if (cardTipValue && !PreferencesHelper.isShelfPresettingBeenSet(mLauncher,
                "user_data_consent_key_parking_been_set")) {
            addParkingConsent();
        }
    }

    @Override
    public void requestContactPermission() {
        ShelfPresettingRunnale runnale = new ShelfPresettingRunnale() {
            @Override
            public void run() {
                if (mLauncher == null) {
                    Log.d(TAG, "requestContactPermission launcher is null");
                    return;
                }

                if (!PermissionUtils.hasGrantedPermission(mLauncher,
                        "android.permission.READ_CONTACTS")) {
                    // if progress is not 1, do not request permission, keep pending
                    if (!mWaitingForReadContactsPermission && mProgress == 1) {
                        PermissionUtils.requestPermission(
                                mLauncher, "android.permission.READ_CONTACTS", 203);
                        mWaitingForReadContactsPermission = true;
                    }
                }
            }
        };
        runnale.setType(ShelfPresettingRunnale.TYPE_SHELF_PRESETTING_CONTACTS);
        addToPresettings(runnale);
    }

    /**
     * Queues a step that calls requestPedometerPermissionImmediately when popped; no step is added
     * if one of the pedometer type is already queued.
     */
    public void requestPedometerPermission() {
        ShelfPresettingRunnale runnale = new ShelfPresettingRunnale() {
            @Override
            public void run() {
                if (mLauncher == null) {
                    Log.d(TAG, "requestPedometerPermission launcher is null");
                    return;
                }

                requestPedometerPermissionImmediately();
            }
        };
        runnale.setType(ShelfPresettingRunnale.TYPE_SHELF_PRESETTING_PEDOMETER);
        addToPresettings(runnale);
    }

    /**
     * When the permission is missing: at progress exactly 1.0 it requests it with request code
     * 208, otherwise it queues a pedometer step so a later pop can retry.
     */
    public void requestPedometerPermissionImmediately() {
        final boolean hasPedometerPermission = PermissionUtils.hasGrantedPermissions(
                mLauncher, PermissionUtils.PEDOMETER_CARD_PERMISSIONS);
        Log.i(TAG, "requestPedometerPermissionImmediately hasPedometerPermission = "
                + hasPedometerPermission);
        if (!hasPedometerPermission) {
            if (mProgress == 1.0f) {
                Log.i(TAG, "No permission PEDOMETER_CARD_PERMISSIONS, call request.");
                PermissionUtils.requestPermissions(mLauncher,
                                                   PermissionUtils.PEDOMETER_CARD_PERMISSIONS,
                                                   208);
            } else {
                Log.i(TAG, "The progress is not 1, request again.");
                requestPedometerPermission();
            }
        }
    }

    @Override
    public void hide() {
        if (isEditingQuickPageItem()) {
            leaveQuickPageEditMode();
        }
        if (mInflated && mIsVisible) {
            mIsVisible = false;
        }

        if (mLauncher == null) {
            Log.e(TAG, "launcher instance is INVALID on hiding shelf");
            return;
        }

        Log.d(TAG, "clear root view state on hide# QuickPage");
        mLauncher.getSystemUiController().clearUiState(3);
        UiFactory.onLauncherStateOrFocusChanged(mLauncher);

        if (mQuickPageAdapter != null) {
            for (int i = 0; i < mQuickPageAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder holder = mToolView.findViewHolderForAdapterPosition(
                        i);
                if (holder != null && !isHeaderOrFooter(holder) &&
                        holder instanceof BaseViewHolder) {
                    ((BaseViewHolder) holder).onHide();
                }
            }
        }

        if (mIFlowView != null) {
            mIFlowView.pause();
        }

        fetchConfigurableCards();

        long shelfTimeTotal = System.currentTimeMillis() - mLatestShowTimeStart;
        if (shelfTimeTotal >= 0) {
            AnalyticHelper.get().putAnalytics(
                    "launcher.shelf", "shelf_time", String.valueOf(shelfTimeTotal));
        }
        // Resetting to Long.MAX_VALUE makes a second hide without a show produce a negative
        // duration, which is not reported.
        mLatestShowTimeStart = Long.MAX_VALUE;
    }

    @Override
    public BaseViewHolder findViewHolderForType(int viewType) {
        if (mQuickPageAdapter == null) return null;
        final QuickPageItem item = mProvider.get(viewType);
        if (item == null) {
            Log.e(TAG, "Cannot find any item for the data type");
            return null;
        }

        final RecyclerView.ViewHolder holder = mToolView.findViewHolderForAdapterPosition(
                item.getIndex());
        return holder instanceof BaseViewHolder ? (BaseViewHolder) holder : null;
    }

    @Override
    public void addNote(String body, long id, long modifiedDate) {
        int position = getCreateNotePanelIndex();
        position++;
        if (position < 1) {
            Log.w(TAG, "cannot find the Quick Memo card, put at the bottom");
            position = -1;
        }
        final QuickPageItem item = new NotePanel(mLauncher, body, id, modifiedDate,
                System.currentTimeMillis(), -1, position, false);
        item.loadData();
        item.bindItem();
        item.setCallback(this);
        addItemAndScrollToPosition(item, position);

        AnalyticHelper.get().putAnalytics("launcher.shelf", "board_add", item.getComponent());
    }

    /**
     * While binding is unfinished the launcher's own process is killed instead of adding.
     * Otherwise the board uses the next free id as its index, is placed at the provider's VIP
     * position for its channel token, and deletion at the card's expiry time is scheduled.
     */
    private int addBoard(GeneralCard cardData) {
        if (!mBound) {
            Log.d(TAG, "addBoard: Binding quickPage has not finished. Kill process to reload.");
            android.os.Process.killProcess(android.os.Process.myPid());
            return -1;
        }

        if (mProvider == null) {
            Log.d(TAG, "addBoard mProvider is not yet ready");
            return -1;
        }

        int position = mProvider.getNextAvailableId();
        int vipCardPosition = getVipCardPosition(cardData.channelToken);
        final QuickPageItem item = new BoardPanel(position, cardData);
        item.bindItem();
        item.setCallback(this);

        GeneralCardManager.getInstance(mLauncher).deleteCardOnExpiration(mLauncher, cardData.id,
                cardData.data.expiresAt);
        return addItemAndScrollToPosition(item, vipCardPosition);
    }

    /**
     * Creates a board for a provider with no card data yet, inserts it at the given position (-1
     * for bottom) and then asks GeneralCardManager to create the card. Returns the insert index,
     * or -1 when the receiver component cannot be resolved.
     */
    private int addBoard(ResolveInfo provider, int position) {
        ComponentName cardProvider =
                ComponentNameHelper.getBroadcastReceiverComponent(provider);
        if (cardProvider == null) {
            Log.e(TAG, "unable to add board for info: " + provider);
            return -1;
        }

        int id = mProvider.getNextAvailableId();
        String flattenComponent = cardProvider.flattenToString();
        final QuickPageItem item =
                new BoardPanel(id, -1, flattenComponent, flattenComponent, 0);
        item.bindItem();
        item.setCallback(this);
        final int insertIndex = addItemAndScrollToPosition(item, position);
        GeneralCardManager.getInstance(mLauncher).createCard(mLauncher, provider);
        return insertIndex;
    }

    /**
     * Inserts with undo support and scrolls to the new item; an item in the last two slots scrolls
     * to the final index instead, so with 10 items an insert at 8 scrolls to 9. The overlay
     * recompute is posted after the lazy delay outside multi-window mode, whether or not the
     * insert succeeded.
     */
    private int addItemAndScrollToPosition(QuickPageItem item, int position) {
        int index = addItemToPosition(item, position, true);
        if (index >= 0) {
            if (mProvider != null && index >= mProvider.getCount() - 2) {
                scrollToPosition(mProvider.getCount() - 1);
            } else {
                scrollToPosition(index);
            }
            SkuHelper.isChinaSku();
        }
        if (!mLauncher.isInMultiWindowMode()) {
            TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                updateHeaderBackground(true);
            }, LAZY_UPDATE_STATUS_BAR_IN_MILLISECOND);
        }
        return index;
    }

    @Override
    public void removeBoardByPackage(String packageName) {
        List<Long> cardIdListByPackage = mProvider.getCardIdListByPackage(packageName);
        for (Long cardId : cardIdListByPackage) {
            GeneralCardManager.getInstance(mLauncher).deleteCard(mLauncher, cardId);
        }
    }

    @Override
    public void removeQuickPageItem(int index) {
        if (!mInflated) return;
        if (mProvider == null || mQuickPageAdapter == null) {
            Log.d(TAG, "removeQuickPageItem mProvider or mQuickPageAdapter aren't ready");
            return;
        }

        int removalIndex = index < 0 ? mProvider.getCount() - 2 : index;
        final DataProvider.Data data = mProvider.getItem(index);
        ComponentName component = null;
        if (data instanceof WidgetPanel) {
            component = ComponentName.unflattenFromString(((WidgetPanel) data).getComponent());
        } else if (data instanceof IconCallback) {
            mIconCallbacks.remove(data.getClass().getName());
        } else if (data instanceof PermissionChangeCallback) {
            unsubscribePermissionChangeCallback((PermissionChangeCallback) data);
        }
        if (removalIndex < 0 || !mProvider.removeItem(removalIndex, true)) {
            // do nothing if the index is invalid, or command failed to delete the data
        } else {
            if (mQuickPageAdapter == null) {
                Log.d(TAG, "removeItem mQuickPageAdapter = null");
                return;
            }
            mQuickPageAdapter.notifyItemRemoved(removalIndex);
            if (!mLauncher.isInMultiWindowMode()) {
                TaskWorkerManager.get().getShelfTaskWorker().postUI(()->{
                    updateHeaderBackground(false);
                }, LAZY_UPDATE_STATUS_BAR_IN_MILLISECOND);
            }
            if (component != null) {
                mLauncher.getModelWriter().removeCustomIconAndLabelIfNecessary(
                        component.getPackageName(), android.os.Process.myUserHandle(), mLauncher
                );
            }
        }
        leaveQuickPageEditMode();
    }

    /**
     * Removes every item flagged for removal. The index advances only when nothing was removed,
     * because a removal shifts the next item into the current slot. Removed widgets also release
     * their app widget id, and IconCallback entries are dropped.
     */
    private void removeMarkedQuickPageItem() {
        if (!mInflated) return;
        if (mProvider == null || mQuickPageAdapter == null) {
            Log.d(TAG, "removeQuickPageItem mProvider or mQuickPageAdapter aren't ready");
            return;
        }

        for (int index = 0; index < mQuickPageAdapter.getItemCount();) {
            final DataProvider.Data data = mProvider.getItem(index);
            if (!(data instanceof QuickPageItem)) {
                ++index;
                continue;
            }

            final QuickPageItem item = (QuickPageItem) data;
            if (!item.needsRemove() || !mProvider.removeItem(index, true)) {
                ++index;
                continue;
            }

            if (item instanceof WidgetPanel) {
                WidgetPanel panel = (WidgetPanel) item;
                mLauncher.getAppWidgetHost().deleteAppWidgetId(panel.getWidgetId());
            } else if (item instanceof IconCallback) {
                mIconCallbacks.remove(item.getClass().getName());
            }

            mQuickPageAdapter.notifyItemRemoved(index);
        }

        leaveQuickPageEditMode();
    }

    /**
     * For each widget item of the package, or of any package when packageName is null, a rebind is
     * scheduled through the worker and then the UI thread. A widget still valid is redrawn at
     * providerPosition, its index when scheduled; an invalid one is flagged and removed by
     * removeMarkedQuickPageItem.
     */
    private void invalidateContent(String packageName) {
        Log.d(TAG, "invalidateContent(" + packageName + ")");
        if (mProvider == null) {
            Log.d(TAG, "invalidateContent mProvider is not yet ready");
            return;
        }
        for (int index = 0; index < mProvider.getCount(); ++index) {
            final DataProvider.Data data = mProvider.getItem(index);
            if (!(data instanceof QuickPageItem)) {
                continue;
            }

            final QuickPageItem quickItem = (QuickPageItem) data;
            if ((packageName != null && !ComponentNameHelper.isSamePackage(
                    quickItem.getComponent(), packageName))
                    || quickItem.getViewType() != 2){
                continue;
            }

            final int providerPosition = index;
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                WidgetPanel item = (WidgetPanel)quickItem;
                TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                    item.bindItem();
                    boolean markToRemove = false;
                    if (!item.isValid()) {
                        quickItem.setFlags(QuickPageItem.FLAG_REMOVE);
                        markToRemove = true;
                    } else {
                        mQuickPageAdapter.notifyItemChanged(providerPosition);
                    }
                    if (markToRemove) {
                        removeMarkedQuickPageItem();
                    }
                });
            });
        }
    }

    @Override
    public void commitPendingItem(int requestCode, int appWidgetId) {
        final QuickPageItem item = mPendingItemList.get(appWidgetId);
        if (item == null) {
            Log.w(TAG, "no pending item available with key: " + appWidgetId);
            return;
        }

        if (item instanceof WidgetPanel) {
            final WidgetPanel panel = (WidgetPanel) item;
            if (panel.hasRestoreFlag(4)) {
                Log.d(TAG, "commitPendingItem restore status: " + panel.getRestored());
                panel.updateRestoreFlag(0);
                item.bindItem();
                int position = findViewHolderPositionByWidgetId(panel.getWidgetId());
                if (position >= 0) {
                    mQuickPageAdapter.notifyItemChanged(position);
                } else {
                    Log.w(TAG, "widget position does not found.");
                }
            }
        }

        if (requestCode == 25) {
            Log.i(TAG, "commitPendingItem, REQUEST_SHELF_PARKING_TAKE_PICTURE");
            if (item instanceof ParkingCardItem) {
                ParkingCardViewHolder holder = ((ParkingCardItem) item).mViewHolder;
                if (holder != null) {
                    holder.bindViewHolder();
                }
            }
            item.bindItem();
        } else if (requestCode != 22) {
            final int insertIndex = addItemAndScrollToPosition(item, -1);
            if (insertIndex < 0) {
                Log.d(TAG, "cannot add the widget: " + item.getComponent());
            } else {
                sendQuickPageAnalytic(item.getComponent(), false, true);
            }
        }

        removePendingItem(appWidgetId);
    }

    @Override
    public int findViewHolderPositionByWidgetId(int appWidgetId) {
        for (int index = 0; index < mProvider.getCount(); ++index) {
            final DataProvider.Data data = mProvider.getItem(index);
            if (data instanceof WidgetPanel && appWidgetId == ((WidgetPanel) data).getWidgetId()) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void removePendingItem(int requestCode) {
        mPendingItemList.remove(requestCode);
    }

    @Override
    public void putPendingItem(int requestCode, QuickPageItem item) {
        mPendingItemList.put(requestCode, item);
    }

    @Override
    public void subscribePermissionChangeCallback(PermissionChangeCallback callback) {
        if (mPermissionChangeCallbackList != null) {
            if (!mPermissionChangeCallbackList.contains(callback)) {
                mPermissionChangeCallbackList.add(callback);
            }
        }
    }

    @Override
    public void unsubscribePermissionChangeCallback(PermissionChangeCallback callback) {
        if (mPermissionChangeCallbackList != null) {
            mPermissionChangeCallbackList.remove(callback);
        }
    }

    /**
     * Negative positions and a missing list are ignored.
     */
    private void scrollToPosition(int position) {
        if (mToolView == null || position < 0) {
            return;
        }
        mToolView.smoothScrollToPosition(position);
    }

    @Override
    public void invalidateScheme() {
        if (mToolView != null) {
            mToolView.setBackgroundColor(getScheme().getBackgroundColor());
        }
    }

    /**
     * Requires the adapter, so it can only run after initContent.
     */
    private void updateMarginsForConfigChange(boolean hasSoftwareKeys) {
        mQuickPageAdapter.setHasSoftwareKeys(hasSoftwareKeys);
        mHasSoftwareKeys = hasSoftwareKeys;
    }

    /**
     * Any non-zero bottom inset is taken as software navigation keys being present, e.g. 126 gives
     * true and 0 gives false.
     */
    public void setInsets(Rect insets) {
        if (!mInflated) return;
        updateMarginsForConfigChange(insets.bottom != 0);
    }

    @Override
    public void onCardDataUpdated(long id) {
        Log.d(TAG, "onCardDataUpdated(" + id + ")");
        if (mProvider == null) {
            Log.d(TAG, "onCardDataUpdated mProvider is not yet ready");
            return;
        }
        GeneralCard card = GeneralCardManager.getInstance(mLauncher).getCardData(id);
        if (card == null) {
            Log.e(TAG, "card data missing!");
            Utilities.showCallStack(TAG, 10);
            int index = mProvider.getBoardPosition(id);
            if (index > 0) {
                Log.w(TAG, "remove invalid board for invalid card data");
                removeQuickPageItem(index);
            }
            return;
        }
        int position = getBoardPosition(card);
        if (position < 0) {
            Log.d(TAG, "board not found in Shelf for card: " + (Utilities.isDebugOneplus() ?
                    card.toString() : card.id));
            return;
        }

        BoardPanel boardItem = (BoardPanel) mProvider.getItem(position);
        boardItem.stopRefreshing();

        if (boardItem.getCardId() != id) {
            boardItem.setCardId(id);
            updateCardId(position, card);
        }
        GeneralCardManager.getInstance(mLauncher).deleteCardOnExpiration(mLauncher, card.id,
                                                                   card.data.expiresAt);
        if (mQuickPageAdapter != null) {
            if (isEditingQuickPageItem()) {
                leaveQuickPageEditMode();
            }
            if (ComponentNameHelper.isSamePackage(card.provider,
                    "com.ixlalor.opsports")) {
                mQuickPageAdapter.notifyItemChangedWithoutAnimations(position);
            } else {
                mQuickPageAdapter.notifyItemChangedWithAnimations(position);
            }
        }

        Card.Action action = card.data.welcomeAction;
        if (action != null && action.intent != null) {
            Card.Action.performAction(mLauncher, action);
        }
    }

    @Override
    public void onCardsChanged() {
        Log.d(TAG, "onCardsChanged()");
        List<Long> cardIdList = getCardIds();
        if (cardIdList == null) {
            Log.d(TAG, "cardIdList == null skip update cards");
            return;
        }
        for (Long id : cardIdList) {
            onCardDataUpdated(id.longValue());
        }
    }

    @Override
    public void onCardDeleted(Context context, GeneralCard card) {
        int position = getBoardPosition(card.id);
        Log.d(TAG, "onCardDeleted(id=" + card.id + ", position=" + position + ")");
        if (position >= 0) {
            removeQuickPageItem(position);
        }
        Intent intent = new Intent("net.ixlalor.shelf.action.CARD_DELETED");
        intent.putExtra("channelToken", card.channelToken);
        intent.putExtra("tag", card.tag);
        intent.setComponent(ComponentName.unflattenFromString(card.provider));
        context.sendBroadcast(intent);

        ComponentName providerName = ComponentName.unflattenFromString(card.provider);
        if (providerName != null) {
            sendQuickPageAnalytic(providerName.getPackageName(), true, false);
        }
    }

    @Override
    public void onCardPosted(long id) {
        Log.d(TAG, "onCardPosted(" + id + ")");
        GeneralCard data =
                GeneralCardManager.getInstance(mLauncher).getCardData(id);
        if (data == null) {
            Log.w(TAG, "the newly posted card was removed, skipped");
            return;
        }
        boolean succeed = addBoard(data) >= 0;
        if (succeed) {
            if (data.channelToken.equals("WeatherAssistant") && mIsVisible) {
                WeatherAssistantCard.getInstance(mLauncher).setAutoExpiresIfNeeded(mLauncher);
            }
        } else {
            Log.w(TAG, "the card could not be added: " + data.channelToken);
        }

        ComponentName providerName = ComponentName.unflattenFromString(data.provider);
        if (providerName != null) {
            sendQuickPageAnalytic(providerName.getPackageName(), true, succeed);
        }
        Card.Action action = data.data.welcomeAction;
        if (action != null && action.intent != null) {
            Card.Action.performAction(mLauncher, action);
        }
    }

    @Override
    public void notifyBoardInfoListChanged() {
        Log.d(TAG, "notifyBoardInfoListChanged()");
        mFilteredBoardInfoList.clear();
        mFilteredBoardInfoList.addAll(getFilteredBoardInfoList());
    }

    @Override
    public void updateWidgetItem(String packageName) {
        Log.d(TAG, "updateWidgetItem: " + packageName);

        if (mLauncher == null) {
            Log.w(TAG, "updateWidgetItem, mLauncher == null");
            return;
        }

        if (packageName.equals("net.ixlalor.weather")) {
            if (PreferencesHelper.isWelcomePanelWeatherEnabled(mLauncher)) {
                mLauncher.dismissDialog("dialog_tag_setting");
                if (mWelcomePanel != null) {
                    mWelcomePanel.toggleWeatherUpdate(true);
                }
                mLauncher.getWeatherProvider().registerContentObserver(
                        mLauncher.getContentResolver());
            }
        } else if (packageName.equals("com.ixlalor.opsports")) {
            CricketDummyCard.getInstance().checkAndTriggerCricketDummyCard(mLauncher);
        } else if (packageName.equals("com.ixlalor.membership")) {
            RCCCard.getInstance().checkAndTriggerRCCCard(mLauncher);
        }

        updateWidgetRestoreFlag(packageName);
    }

    @Override
    public void addPackage(String packageName) {
        Log.d(TAG, "addPackage: " + packageName);

        if (mListener != null && packageName.equals("net.ixlalor.weather")) {
            mListener.resetPageCallback(packageName);
        }
    }

    @Override
    public void requestCardsUpdate() {
        requestCardsUpdate(BoardPanel.RefreshCondition.NONE);
    }

    @Override
    public void scrollToComponentOnShow(String component) {
        mComponentToScrollOnShow = component;
        // A Shelf already shown scrolls now; another waits for its show.
        if (mIsVisible) {
            scrollToComponent();
        }
    }

    @Override
    public void requestCardsUpdate(BoardPanel.RefreshCondition condition) {
        Log.d(TAG, "requestCardsUpdate()");
        if (mProvider == null) {
            Log.e(TAG, "requestCardsUpdate on provider is not yet ready");
            return;
        }

        if (mQuickPageAdapter == null) {
            Log.e(TAG, "requestCardsUpdate on adapter is not yet ready");
            return;
        }

        int count = mProvider.getDataListSize();
        for (int i = 0; count > 0 && i < mProvider.getDataListSize(); ++i) {
            final DataProvider.Data data = mProvider.getItem(i);
            if (data instanceof BoardPanel) {
                BoardPanel board = (BoardPanel) data;
                board.invalidateContent(condition);
                final int position = i;
                mToolView.post(() -> {
                    if (mQuickPageAdapter != null) {
                        mQuickPageAdapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }

    @Override
    public void packageUpdate(String packageName) {
        Log.i(TAG, "packageUpdate: " + packageName);
        boolean hasItemsToRemove = false;

        for (int index = 0; index < mQuickPageAdapter.getItemCount(); ++index) {
            final DataProvider.Data data = mProvider.getItem(index);
            if (data instanceof  WidgetPanel) {
                final QuickPageItem panel = (QuickPageItem) data;
                ComponentName widgetProvider = ComponentName.unflattenFromString(
                        panel.getComponent());
                if (panel.getViewType() == 2 &&
                        ComponentNameHelper.isSamePackage(panel.getComponent(), packageName) &&
                        !Utilities.isValidProvider(mLauncher, widgetProvider)) {

                    panel.setFlags(QuickPageItem.FLAG_REMOVE);
                    hasItemsToRemove = true;
                }
            }
        }

        if (hasItemsToRemove) {
            Log.i(TAG, "MarkToRemove is ture!");
            removeMarkedQuickPageItem();
        }
    }

    @Override
    public void removeFromQuickPage(String packageName) {
        if (mProvider == null || mQuickPageAdapter == null) {
            Log.d(TAG, "removeFromQuickPage mProvider or mQuickPageAdapter aren't ready");
            GeneralCardManager.getInstance(mLauncher).deleteWidgetsIfShelfClosed(
                    mLauncher, packageName);
            return;
        }

        boolean hasValidOptions = false;
        for (int index = 0; index < mQuickPageAdapter.getItemCount(); ++index) {
            final DataProvider.Data data = mProvider.getItem(index);

            if (data instanceof QuickPageItem) {
                final QuickPageItem panel = (QuickPageItem) data;
                if (panel.getViewType() == 2 &&
                        ComponentNameHelper.isSamePackage(panel.getComponent(), packageName)) {

                    panel.setFlags(QuickPageItem.FLAG_REMOVE);
                    hasValidOptions = true;
                }
            }
        }

        if (hasValidOptions) {
            removeMarkedQuickPageItem();
        }

        if (packageName.equals("net.ixlalor.weather")) {
            if (PreferencesHelper.isWelcomePanelWeatherEnabled(mLauncher) && !Utilities
                    .isValidPackage(mLauncher, packageName, android.os.Process.myUserHandle())) {
                mLauncher.getWeatherProvider().resetDataAndRefresh();
                mLauncher.dismissDialog("dialog_tag_setting");
                if (mWelcomePanel != null) {
                    mWelcomePanel.toggleWeatherUpdate(false);
                }
                mLauncher.getWeatherProvider().unregisterContentObserver(
                        mLauncher.getContentResolver());
            }
        }

        removeBoardByPackage(packageName);
    }

    @Override
    public void refreshQuickPageList(final String packageName) {
        Log.d(TAG, "refreshQuickPageList(" + packageName + ")");
        if (mInflated) {
            TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                if (mProvider == null) {
                    Log.d(TAG, "stop refreshing quick page list for invalid provider");
                    return;
                }

                if (hasPackage(packageName)) {
                    invalidateContent(packageName);
                }
            }, 500);
        }
    }

    @Override
    public void onItemContentChanged(QuickPageItem item) {
        if (mProvider != null) {
            mProvider.updateItemContent(item);
        } else {
            Log.e(TAG, "cannot change item content with invalid provider");
        }
    }

    @Override
    public void onItemAdapterChanged(int position, boolean animated) {
        if (mQuickPageAdapter != null) {
            if (animated) {
                mQuickPageAdapter.notifyItemChangedWithAnimations(position);
            } else {
                mQuickPageAdapter.notifyItemChangedWithoutAnimations(position);
            }
        }
    }

    @Override
    public void onItemAdapterChanged(int position, Object payload, boolean animated) {
        if (mQuickPageAdapter != null) {
            if (animated) {
                mQuickPageAdapter.notifyItemChangedWithAnimations(position, payload);
            } else {
                mQuickPageAdapter.notifyItemChangedWithoutAnimations(position, payload);
            }
        }
    }

    @Override
    public void onItemSizeChanged(QuickPageItem item) {
        if (mProvider != null) {
            mProvider.updateItemSize(item);
        }
    }

    @Override
    public ItemTouchManager getItemTouchHelperCallback() {
        return mItemTouchManager;
    }

    @Override
    public RecyclerViewWrapper getRecyclerView() {
        return mToolView;
    }

    // view type 101 is the header item, 102 the footer item
    static boolean isHeaderOrFooter(RecyclerView.ViewHolder viewHolder) {
        return viewHolder != null && (viewHolder.getItemViewType() ==
                101 || viewHolder.getItemViewType() ==
                102);
    }

    @Override
    public void setPackageState(PackageInstallerCompat.PackageInstallInfo installInfo) {
        Log.d(TAG, "setPackageState: "
                + installInfo.packageName + ", "
                + installInfo.state + ", "
                + installInfo.progress);
        if (mProvider == null) {
            Log.d(TAG, "setPackageState: mProvider is not yet ready");
            return;
        }
        for (int i = 0; i < mProvider.getCount(); ++i) {
            final DataProvider.Data data = mProvider.getItem(i);
            if (data instanceof WidgetPanel) {
                final WidgetPanel item = (WidgetPanel) data;
                ComponentName cmp = ComponentName.unflattenFromString(item.getComponent());
                if (cmp != null && cmp.getPackageName().equals(installInfo.packageName)) {
                    Log.d(TAG, "setPackageState for widget: " + cmp);
                    item.applyState(installInfo);
                }
            } else if (data instanceof ToolBoxGrid) {
                final ToolBoxGrid item = (ToolBoxGrid) data;
                TaskWorkerManager.get().getShelfTaskWorker().
                        post(() -> GridItemProvider.setPackageState(item, installInfo));
            }
        }
    }

    /**
     * Widgets of the package that carry a non-zero restore status are set to restore flag 4, get
     * their icon refreshed from the asset cache, and are rebound and redrawn. commitPendingItem
     * clears flag 4 back to 0.
     */
    private void updateWidgetRestoreFlag(String packageName) {
        Log.d(TAG, "updateWidgetRestoreFlag: " + packageName);
        if (mProvider == null) {
            Log.d(TAG, "updateWidgetRestoreFlag: mProvider is not yet ready");
            return;
        }

        for (int i = 0; i < mProvider.getCount(); ++i) {
            final DataProvider.Data data = mProvider.getItem(i);
            if (data instanceof WidgetPanel) {
                final WidgetPanel item = (WidgetPanel) data;
                ComponentName cmp = ComponentName.unflattenFromString(item.getComponent());
                if (cmp != null && cmp.getPackageName().equals(packageName) && item.getRestored() != 0) {
                    Log.d(TAG, "updateWidgetRestoreFlag for widget: " + cmp);
                    item.updateRestoreFlag(4);
                    item.updateIcon(LauncherAppState.getInstance(mLauncher).getAssetCache());
                    item.bindItem();
                    mQuickPageAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void updateRestoredWidgetId(int lastId, int newId) {
        Log.d(TAG, "updateRestoredWidgetId: " + lastId + " => " + newId);
        if (mProvider == null) {
            Log.d(TAG, "updateRestoredWidgetId: mProvider is not yet ready");
            return;
        }

        for (int i = 0; i < mProvider.getCount(); ++i) {
            final DataProvider.Data data = mProvider.getItem(i);
            if (data instanceof WidgetPanel) {
                final WidgetPanel item = (WidgetPanel) data;
                if (item.getWidgetId() == lastId) {
                    item.setWidgetId(newId);
                    item.notifyItemContentChanged();

                    Log.d(TAG, "widget id restored successfully");
                }
            }
        }
    }

    /**
     * Builds one analytics map: board_add or board_remove with the package, and widget_count
     * always; tile_count for boards and for any removal; widget_add or widget_remove for
     * non-boards. A widget add gives board_add, widget_count and widget_add; a widget removal also
     * includes tile_count.
     */
    private void sendQuickPageAnalytic(String packageName, boolean isBoard, boolean addItem) {
        if (mQuickPageAdapter == null) {
            Log.w(TAG, "adapter is not available, skip the data");
            return;
        }

        Map<String, String> analytic = new HashMap<>();
        analytic.put(addItem ? "board_add" : "board_remove", packageName);
        analytic.put("widget_count", String.valueOf(mQuickPageAdapter.getWidgetCount()));
        if (isBoard || !addItem) {
            analytic.put("tile_count", String.valueOf(mQuickPageAdapter.getBoardCount()));
        }

        if (!isBoard) {
            if (addItem) {
                analytic.put("widget_add", packageName);
            } else {
                analytic.put("widget_remove", packageName);
            }
        }
        AnalyticHelper.get().putAnalytics("launcher.shelf", analytic);
    }

    /**
     * Creates the observer once, so activate() and destroy() register and unregister the same
     * instance.
     */
    private QuickPageContentObserver getQuickPageContentObserver() {
        if (mQuickPageContentObserver == null) {
            mQuickPageContentObserver = new QuickPageContentObserver();
        }
        return mQuickPageContentObserver;
    }

    /**
     * Its Handler binds onChange to the Looper of the thread that constructs it. Each change posts
     * onExternalWidgetUpdate to the shelf worker, which handles a single external request row per
     * call.
     */
    private class QuickPageContentObserver extends ContentObserver {

        QuickPageContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "got external widget provider change: " + selfChange);

            super.onChange(selfChange);
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                if (isInflated()) {
                    onExternalWidgetUpdate();
                }
            });
        }

        /**
         * Reads the external request row, closes the cursor, and acts on operationType: 0 adds a
         * widget, 1 removes one. Rows with a negative widget id or an unparsable component are
         * deleted and ignored. Every other path except a missing AppWidgetHost ends by deleting
         * the request row from the table.
         */
        private void onExternalWidgetUpdate() {
            final ContentResolver resolver = mLauncher.getContentResolver();
            Cursor cursor = resolver.query(
                    LauncherSettings.ExternalWidget.CONTENT_URI, null, null, null, null);
            if (!ExternalWidgetProvider.isCursorDataAvailable(cursor)) {
                return;
            }

            final int idIndex = cursor.getColumnIndex("_id");
            final int operationTypeIndex = cursor.getColumnIndex("operationType");
            final int widgetIdIndex = cursor.getColumnIndex("widgetId");
            final int contentIndex = cursor.getColumnIndex("CONTENT");
            final int componentIndex = cursor.getColumnIndex("component");
            final int profileIndex = cursor.getColumnIndex("profileId");

            final int id = cursor.getInt(idIndex);
            final int operationType = cursor.getInt(operationTypeIndex);
            final int widgetId = cursor.getInt(widgetIdIndex);
            final String content = cursor.isNull(contentIndex) ?
                    "" : cursor.getString(contentIndex);
            final String widgetComponent = cursor.isNull(componentIndex) ?
                    "" : cursor.getString(componentIndex);
            final int profileId = cursor.getInt(profileIndex);
            final ComponentName cmp = ComponentName.unflattenFromString(widgetComponent);

            cursor.close();
            // Invalid requests are deleted here so they are not read again on the next change.
            if (widgetId < 0 || cmp == null) {
                Log.e(TAG, String.format(
                        "ignored invalid widget data, id: %d, component: %s, profile: %d",
                        widgetId, widgetComponent, profileId));

                int deleted = resolver.delete(
                        LauncherSettings.ExternalWidget.CONTENT_URI,
                        "_id = ?", new String[] { String.valueOf(id) });
                if (deleted > 0) {
                    Log.d(TAG, "the temporarily data has been removed: " + widgetId);
                } else {
                    Log.w(TAG, "caution! the temporarily data was not cleaned: " + widgetId);
                }
                return;
            }

            // operation type 0 adds a widget, 1 removes it
            switch (operationType) {
                case 0:
                    final LauncherAppWidgetHost appWidgetHost = mLauncher.getAppWidgetHost();
                    if (appWidgetHost == null) {
                        Log.d(TAG, "Launcher AppWidgetHost is null , can't add widget !!!");
                        return;
                    }
                    Log.d(TAG, "add external widget with widgetId: " + widgetId);
                    // A widget whose provider has a configure activity is parked in
                    // mPendingItemList under its widget id and configured with request code 21;
                    // commitPendingItem inserts it later. Otherwise it is added at the bottom.
                    final WidgetPanel item = new WidgetPanel(
                            mLauncher, cmp, widgetId, -1, -1, id);
                    item.loadData();
                    item.bindItem();
                    if (item.isValid()) {
                        item.setCallback(QuickPage.this);
                        // EXTERNAL marks the item as added by request; the removal query matches
                        // on this value.
                        item.setContent("EXTERNAL");

                        final int widgetIdForConfig = widgetId;
                        TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                            if (mProvider == null) {
                                Log.d(TAG, "stop adding widget item for invalid provider");
                                return;
                            }
                            if (item.getWidgetInfo() != null &&
                                    item.getWidgetInfo().configure != null) {
                                mPendingItemList.put(widgetIdForConfig, item);
                                mToolView.post(() -> appWidgetHost.startConfigActivity(
                                        mLauncher, widgetIdForConfig, 21));
                            } else {
                                final int insertIndex = addItemAndScrollToPosition(item, -1);
                                if (insertIndex < 0) {
                                    Log.w(TAG, "failed to adding widget item");
                                } else {
                                    sendQuickPageAnalytic(cmp.getPackageName(), false, true);
                                }
                            }
                        });
                    } else {
                        Log.e(TAG, String.format("the app widget is invalid: " +
                                "widget id: %d, profile id: %d", widgetId, profileId));
                        Toast.makeText(mLauncher,
                                mLauncher.getString(R.string.gadget_error_text),
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                case 1:
                    Log.d(TAG, "remove external widget with widgetId: " + widgetId);
                    // Looks up the stored shelf row for this widget id, component, profile and
                    // type 2; a non-empty content column also requires the stored content to be
                    // EXTERNAL.
                    String selection = "widgetId = ? AND component = ? AND type = ? AND profileId = ?";
                    String[] selectionArgs;
                    if (content.isEmpty()) {
                        selectionArgs = new String[] {
                                String.valueOf(widgetId), widgetComponent,
                                String.valueOf(2),
                                String.valueOf(profileId)
                        };
                    } else {
                        selection += " AND content = ?";
                        selectionArgs = new String[] {
                                String.valueOf(widgetId), widgetComponent,
                                String.valueOf(2),
                                String.valueOf(profileId),
                                "EXTERNAL"
                        };
                    }
                    Cursor c = resolver.query(
                            LauncherSettings.QuickPage.CONTENT_URI,
                            null, selection, selectionArgs, null);
                    try {
                        if (ExternalWidgetProvider.isCursorDataAvailable(c)) {
                            // The stored _id is used directly as the list index, so it is checked
                            // against the count, the item type and the widget id before removal.
                            int iid = c.getInt(c.getColumnIndex("_id"));
                            if (iid >= mProvider.getCount()) {
                                Log.w(TAG, "the widget is not existing anymore");
                                break;
                            }
                            final DataProvider.Data data = mProvider.getItem(iid);
                            if (!(data instanceof WidgetPanel)) {
                                Log.e(TAG, "the target Shelf item is not a widget");
                                break;
                            }
                            if (((WidgetPanel) data).getWidgetId() != widgetId) {
                                Log.w(TAG, String.format("the widget at position %d to be removed " +
                                        "is not the one expected with id: %d", iid, widgetId));
                                break;
                            }

                            final int itemId = iid;
                            // The removal runs on the UI thread and rechecks the provider, while
                            // the analytic is sent right away.
                            TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                                if (mProvider == null) {
                                    Log.d(TAG, "stop removing widget item for invalid provider");
                                    return;
                                }
                                removeQuickPageItem(itemId);
                            });
                            sendQuickPageAnalytic(cmp.getPackageName(), false, false);
                        } else {
                            Log.e(TAG, String.format(
                                    "ignored unexpected widget data, id: %d, component: %s",
                                    widgetId, widgetComponent));
                            break;
                        }
                    } finally {
                        if (c != null) c.close();
                    }
                    Log.d(TAG, "removed the external widget: " + widgetId);
                    break;
            }

            int deleted = resolver.delete(
                    LauncherSettings.ExternalWidget.CONTENT_URI,
                    "_id = ?", new String[] { String.valueOf(id) });
            if (deleted > 0) {
                Log.d(TAG, "the temporarily data has been removed: " + widgetId);
            } else {
                Log.w(TAG, "caution! the temporarily data was not cleaned: " + widgetId);
            }
        }
    }


    /**
     * Handles adapter events: clicks and resizes are ignored, a finished resize reframes the
     * dimmer, long presses and releases go to the holder, removals go through card deletion or
     * direct removal, and a touch-down during long-press mode ends edit mode.
     */
    private class EventListener implements QuickPageAdapter.EventListener {

        @Override
        public void onItemViewClicked(View view, boolean empty) {
        }

        @Override
        public void onItemResized(int position, View view) {
        }

        @Override
        public void onItemResizeFinished(int position) {
            final BaseViewHolder holder =
                    (BaseViewHolder) mToolView.findViewHolderForAdapterPosition(position);
            if (holder == null || QuickPage.isHeaderOrFooter(holder) ||
                    !mQuickPageAdapter.isLongPressing()) {
                return;
            }
            final View itemView = holder.itemView;
            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) holder.contentHolder.getLayoutParams();
            final int bottomMargin = Math.abs(mLauncher.getResources().getDimensionPixelSize(
                    R.dimen.quick_page_edit_drag_handle_touch_margin_bottom));
            if (!mDragging && mQuickPageAdapter.isItemEditable(position)) {
                int[] itemLocation = new int[2];
                itemView.getLocationOnScreen(itemLocation);
                mDimmerBackground.setInnerPath(itemView.getLeft(), itemLocation[1],
                        itemView.getRight(),itemLocation[1] + layoutParams.height + bottomMargin);
            }
        }

        @Override
        public void onItemLongPressed(int position) {
            final BaseViewHolder holder =
                    (BaseViewHolder) mToolView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.onItemLongPressed();
            }
        }

        @Override
        public void onItemReleased(int position) {
            final BaseViewHolder holder =
                    (BaseViewHolder) mToolView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.onItemReleased();
            }
        }

        @Override
        public void onItemRemove(int position) {
            if (position > mProvider.getCount() - 1) {
                Log.w(TAG, "onItemRemove: position out of bounds.");
                return;
            }

            final DataProvider.Data data = mProvider.getItem(position);
            if (data == null) {
                Log.w(TAG, "onItemRemove: Item is null.");
                return;
            }

            if (data.getIndex() != position) {
                Log.w(TAG, "onItemRemove: item.getIndex != position.");
                return;
            }

            if (data instanceof BoardPanel) {
                BoardPanel item = (BoardPanel) data;
                GeneralCardManager.getInstance(mLauncher).deleteCard(mLauncher, item.getCardId());
            } else if (data instanceof QuickPageItem) {
                removeQuickPageItem(position);

                final QuickPageItem item = (QuickPageItem) data;
                sendQuickPageAnalytic(item.getComponent(), false, false);
            } else {
                Log.w(TAG, "onItemRemove: Item is not instance of BoardPanel or QuickPageItem.");
            }
        }

        @Override
        public boolean onItemViewTouched(View view, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_DOWN) return false;

            if (mQuickPageAdapter.isLongPressing()) {
                leaveQuickPageEditMode();
                return true;
            }
            return false;
        }
    }


    /**
     * Runs the edit gesture: a long press enters long-press mode and remembers the view and
     * position, releasing without a drag turns that into editing with a dimmed background, a drag
     * hides the dimmer, and a finished drag moves the editable item to its new position.
     */
    private class ItemTouchHelperListener implements ItemTouchManager.OnItemDragEventListener {

        View dragView;
        int dragPosition;
        float elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1,
                mLauncher.getResources().getDisplayMetrics());

        @Override
        public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
            if (isHeaderOrFooter(holder)) return;

            if (isResizingQuickPageItem()) {
                Log.d(TAG, "skipped the long press event on resizing items");
                return;
            }
            if (holder instanceof BaseViewHolder) {
                mEditingHolder = ((BaseViewHolder) holder);
                if (!mDragging && !mQuickPageAdapter.isItemEditable(position)) {
                    mQuickPageAdapter.setLongPressing(true, position);
                    mToolView.requestDisallowInterceptTouchEvent(false);
                    mItemTouchManager.setEnabled(false);
                    mEditingHolder.dispatchQuickPageItemViewSetPressed(false);
                    mLinearLayoutManager.mCanScrollVertically = true;
                    SkuHelper.isChinaSku();
                    updateEditableLayout();
                    dragView = holder.itemView;
                    dragPosition = position;
                }
            } else {
                Log.w(TAG, "item managed by unexpected adapter.");
            }
        }

        @Override
        public void onDragProgress(int dragEdge) {
            if (!mDragging) {
                mDimmerBackground.setEnabled(false);
                setDragging(true);
            }
        }

        @Override
        public boolean onItemRelease(RecyclerView.ViewHolder holder) {
            if (!mQuickPageAdapter.isLongPressing()) {
                return false;
            }

            if (isHeaderOrFooter(holder)) return false;

            if (!mDragging && !mQuickPageAdapter.isItemEditable(dragPosition)) {
                SkuHelper.isChinaSku();

                if (dragView != null) {
                    int[] location = setDimmerBackground(dragView);

                    int[] toolLocation = new int[2];
                    mToolView.getLocationInWindow(toolLocation);

                    int offset = 0;
                    if (mQuickPageView.getRootWindowInsets() != null) {
                        // Offset is how far the item's bottom passes the view bottom minus the
                        // stable bottom inset: with view bottom 2340 and inset 126 the limit is
                        // 2214, so an item from 1900 to 2300 gives 86 and the list scrolls up 86
                        // px with the dimmer shifted to match.
                        offset = ((location[1] + dragView.getMeasuredHeight())) - (mQuickPageView.getBottom() -
                                mQuickPageView.getRootWindowInsets().getStableInsetBottom());

                    }

                    if (offset > 0) {
                        mToolView.smoothScrollBy(0, offset);
                        mDimmerBackground.shiftInnerPath(-offset);
                    }
                    mQuickPageAdapter.setEditing(true);
                    mItemTouchManager.setLongPressDragEnabled(false);
                    ((BaseViewHolder) holder).updateItemEditableLayout();
                    mItemTouchManager.setEnabled(true);
                    mLinearLayoutManager.mCanScrollVertically = false;
                    mItemTouchManager.setItemInteractionStarted(true);
                    mItemTouchManager.setMoveEventsEnabled(false);

                    dragView = null;
                    dragPosition = 0;
                    return true;
                }
            }

            if (!mQuickPageAdapter.isItemEditable(dragPosition)) {
                mItemTouchManager.setItemInteractionStarted(false);
                mDimmerBackground.setEnabled(false);
            }
            setDragging(false);
            return false;
        }

        /**
         * Enables the long-press dimmer with a cut-out at the view's window position and returns
         * that position for the scroll check.
         */
        private int[] setDimmerBackground(View dragView) {
            int[] location = new int[2];
            dragView.getLocationInWindow(location);
            mDimmerBackground.setType(DimmerBackground.TYPE_LONG_PRESS);
            mDimmerBackground.setEnabled(true);
            mDimmerBackground.setInnerPath(dragView.getLeft(),
                    location[1], dragView.getRight(), location[1] + dragView.getMeasuredHeight());
            return location;
        }

        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean success) {
            Log.d(TAG, "onItemDragFinished: " + fromPosition + " " + toPosition
                    + " " + success);
            dragPosition = toPosition;
            mQuickPageAdapter.setEditableItem(dragPosition);
            setDragging(false);
        }
    }

    /**
     * Adds cards for the picker and settings paths. It holds the page weakly, and keeps the
     * provider captured at construction, which onSettingsChanged refreshes by building a new
     * instance per call. mCallback is null when the proxy is not a QuickPage, and every method
     * then returns false.
     */
    public static class PickerCallback implements QuickPageItemPicker.QuickPageItemPickerCallback {
        private DataProvider mProvider;
        private WeakReference<QuickPage> mCallback;

        public PickerCallback(QuickPageProxy callback) {
            if (callback instanceof QuickPage) {
                mCallback = new WeakReference<>((QuickPage) callback);
                mProvider = callback.getDataProvider();
            } else {
                mCallback = null;
            }
        }

        @Override
        public boolean onLauncherCardPicked(int viewType) {
            if (mCallback == null) {
                Log.e(TAG, "[onLauncherCardPicked] invalid QuickPage instance");
                return false;
            }

            int position = mProvider.getNextAvailableId();
            QuickPageItem item = null;
            int result = -1;
            Map<String, String> analytic = new HashMap<>();

            switch (viewType) {
                case 0:
                    item = new FrequentAppsGrid(mCallback.get().mLauncher, -1, position, false);
                    item.bindItem();
                    item.setCallback(mCallback.get());
                    result = mCallback.get().addItemAndScrollToPosition(item, -1);
                    analytic.put("board_add", item.getComponent());
                    break;
                case 1:
                    item = new FavoriteContactsGrid(mCallback.get().mLauncher,
                            -1, position, false);
                    item.bindItem();
                    item.setCallback(mCallback.get());
                    result = mCallback.get().addItemAndScrollToPosition(item, -1);
                    analytic.put("board_add", item.getComponent());
                    break;
                case 4:
                    item = new NotePanel(mCallback.get().mLauncher, "", -1, -1L,
                            System.currentTimeMillis(), -1,
                            position, false);
                    item.bindItem();
                    item.setCallback(mCallback.get());
                    result = mCallback.get().addItemAndScrollToPosition(item, 1);
                    analytic.put("board_add", item.getComponent());
                    break;
                case 8:
                    Context activityContext =
                            mCallback.get().mLauncher.getApplicationContext();
                    // Adding a parking card turns the bluetooth car-kit preference on in the
                    // app-wide preferences.
                    PreferencesHelper.getDefaultPrefs(activityContext).edit().putBoolean(
                            activityContext.getString(
                                    R.string.quick_page_settings_parking_preference_bluetooth_car_kit_enabled), true).apply();

                    item = new ParkingCardItem(
                            mCallback.get().mLauncher, position);
                    item.loadData();
                    item.bindItem();
                    item.setCallback(mCallback.get());
                    result = mCallback.get().addItemAndScrollToPosition(item, -1);
                    analytic.put("board_add", item.getComponent());
                    break;
                case 10:
                    item = ExpressCardItemFactory.newInstance(
                            mCallback.get().mLauncher, position);
                    item.loadData();
                    item.bindItem();
                    item.setCallback(mCallback.get());
                    result = mCallback.get().addItemAndScrollToPosition(item, -1);
                    break;
                case 11:
                    // The configurable card is added only while the recommended-cards preference
                    // is on; when the hide-all preference is set it is inserted without scrolling.
                    boolean recommendedCard = PreferencesHelper.getDefaultPrefs(mCallback.get().mLauncher).getBoolean(mCallback.get().mLauncher
                            .getString(R.string.quick_page_settings_preference_recommended_cards), false);
                    if (!recommendedCard) {
                        return false;
                    }
                    item = ConfigurableCardItemFactory.newInstance(
                            mCallback.get().mLauncher, position);
                    item.loadData();
                    item.bindItem();
                    item.setCallback(mCallback.get());

                    result = ShelfPreferencesHelper.getConfigurableCardShouldHideAll(mCallback.get().mLauncher)
                            ? mCallback.get().addItemToPosition(item, -1, true)
                            : mCallback.get().addItemAndScrollToPosition(item, -1);
                    break;
                case 7:
                    item = new ToolBoxGrid(mCallback.get().mLauncher, -1, position, false);
                    item.loadData();
                    item.bindItem();
                    item.setCallback(mCallback.get());
                    result = mCallback.get().addItemAndScrollToPosition(item, -1);
                    analytic.put("board_add", item.getComponent());
                    break;
                case 9:
                    item = new PedometerCardItem(
                            mCallback.get().mLauncher, position);
                    item.loadData();
                    item.bindItem();
                    item.setCallback(mCallback.get());
                    result = mCallback.get().addItemAndScrollToPosition(item, -1);
                    break;
            }

            if (analytic.size() > 0) {
                analytic.put("tile_count", String.valueOf(mCallback.get().mQuickPageAdapter.getItemCount()));
                AnalyticHelper.get().putAnalytics("launcher.shelf", analytic);
            }
            return result >= 0;
        }

        @Override
        public boolean onWidgetPicked(ComponentName cmp) {
            if (mCallback == null) {
                Log.e(TAG, "[onWidgetPicked] invalid QuickPage instance");
                return false;
            }
            int position = mProvider.getNextAvailableId();
            int size = -1;
            if (ComponentNameHelper.isSamePackage(cmp, "com.ixlalor.note")) {
                String clsName = cmp.getClassName();
                if (clsName.equals("com.ixlalor.note.ui.QuickNoteWidgetProvider")
                        || clsName.equals("com.ixlalor.note.widget.QuickWidgetProvider")) {
                    size = 1;
                }
            }
            final WidgetPanel item =
                    new WidgetPanel(mCallback.get().mLauncher, cmp,
                            -1, -1, -1, position);
            item.bindItem();
            if (!item.isValid()) {
                Log.e(TAG, "the app widget is invalid, widget id: " + item.getWidgetId());
                Toast.makeText(mCallback.get().mLauncher,
                        mCallback.get().mLauncher.getString(R.string.gadget_error_text),
                        Toast.LENGTH_LONG).show();
                return false;
            }

            item.setCallback(mCallback.get());

            if (item.getWidgetInfo() != null && item.getWidgetInfo().configure != null) {
                int appWidgetId = item.getWidgetId();
                mCallback.get().mPendingItemList.put(appWidgetId, item);
                mCallback.get().getRecyclerView().post(() ->
                        mCallback.get().mLauncher.getAppWidgetHost().startConfigActivity(
                                mCallback.get().mLauncher, appWidgetId, 21));
            } else {
                final int insertIndex = mCallback.get().addItemAndScrollToPosition(item, size);
                if (insertIndex < 0) {
                    Log.w(TAG, "failed to adding widget item: " + item.getComponent());
                    return false;
                } else {
                    mCallback.get().sendQuickPageAnalytic(cmp.getPackageName(), false, true);
                }
            }
            return true;
        }

        @Override
        public boolean onBoardPicked(ComponentName cmp) {
            if (mCallback == null) {
                Log.e(TAG, "[onBoardPicked] invalid QuickPage instance");
                return false;
            }

            GeneralCardManager manager = GeneralCardManager.getInstance(mCallback.get()
                    .mLauncher);
            BoardInfo info = manager.getBoardInfo(cmp);
            if (info == null) {
                Log.w(TAG, "onBoardPicked: cannot get the board for component " + cmp
                        + ", is the package still available?");
                return false;
            }

            Log.d(TAG, "onBoardPicked: " + info.provider.toString());
            int size = -1;
            if (ComponentNameHelper.isSameComponent(info.provider,
                    "com.ixlalor.note", "com.ixlalor.note.shelfcard.QuickNoteProvider")) {
                SkuHelper.isChinaSku();
                size = 1;
            }
            if (mCallback.get().addBoard(info.provider, size) < 0) {
                Log.w(TAG, "failed to adding board item: " + info.name);
                return false;
            }
            mCallback.get().sendQuickPageAnalytic(info.provider.resolvePackageName, true, true);
            return true;
        }

        @Override
        public boolean containsItemForComponent(ComponentName componentName) {
            if (mCallback == null) {
                Log.e(TAG, "[containsItemForComponent] invalid QuickPage instance");
                return false;
            }
            if (mProvider == null) {
                Log.d(TAG, "[containsItemForComponent] mProvider is null");
                return false;
            }
            return mProvider.containsBoardForComponent(componentName)
                    || mProvider.containsWidgetForComponent(componentName);
        }

        @Override
        public boolean containsType(int viewType) {
            if (mCallback == null) {
                Log.e(TAG, "[containsType] invalid QuickPage instance");
                return false;
            }

            return mProvider.contains(viewType);
        }
    }

    /**
     * Only the refresh-news tip type shows a tip, anchored on the news tab with a no-op action.
     */
    public void showTips(int type) {
        ShowTipsView tips = null;
        if (type == mIFlowView.getConstantValue(IFlowViewProxy.IFlowConstant.REFRESH_NEWS)) {
            tips = new ShowTipsBuilder(mLauncher)
                    .setTarget(mIFlowTab)
                    .setTitle("Taps here to refresh.")
                    .setAction(() -> {
                    })
                    .build();
        }

        if (tips != null) {
            tips.show(mLauncher);
        }
    }

    /**
     * For the refresh-news type, dims everything except the content switch at 5 dp elevation, then
     * adds the banner to fill the page at twice that elevation, anchored on the news tab;
     * dismissing it hides the dimmer. For any other type the banner is inflated but never added.
     */
    public void showTooltipBanner(int type) {
        TextView anchor = null;
        TooltipBannerContainer banner = (TooltipBannerContainer) View.inflate(mLauncher,
                R.layout.tooltip_banner, null);
        if (type == mIFlowView.getConstantValue(IFlowViewProxy.IFlowConstant.REFRESH_NEWS)) {
            anchor = mIFlowTab;

            if (anchor == null || mContentSwitch == null) {
                Log.w(TAG, "iFlow tab was invalid");
                return;
            }

            float elevation = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5, mLauncher.getResources().getDisplayMetrics());
            int[] location = new int[2];

            mContentSwitch.getLocationInWindow(location);
            mDimmerBackground.setType(DimmerBackground.TYPE_NEWS);
            mDimmerBackground.setInnerPath(mContentSwitch.getLeft(),
                    location[1],
                    mContentSwitch.getRight(),
                    location[1] + mContentSwitch.getHeight());
            mDimmerBackground.setElevation(elevation);
            mDimmerBackground.show();

            banner.setText(R.string.tooltip_banner_text);
            banner.setDismissButton(R.string.tooltip_banner_dismiss_text);
            int paddingVertical = Utilities.getDimensionPixelNormalized(
                    mLauncher, R.dimen.iflow_tooltip_padding);
            banner.setVerticalPadding(paddingVertical);
            banner.setDismissCallback(() -> {
                mDimmerBackground.hide();
            });
            banner.setElevation(elevation * 2);
        }

        if (banner != null && anchor != null) {
            mQuickPageView.addView(banner, -1, -1);
            banner.show(anchor);
        }
    }

    /**
     * Returns false in every case.
     */
    public boolean showingNews() {
        SkuHelper.isChinaSku();
        return false;
    }

    /**
     * Appends unless a step of the same type is already queued: with [contacts], adding contacts
     * leaves it unchanged and adding parking gives [contacts, parking].
     */
    private void addToPresettings(ShelfPresettingRunnale runnale) {
        int needAdd = 1;
        for (ShelfPresettingRunnale temp : mToolPreSettingList) {
            // only one pre-setting of each type is queued
            if (temp.getType() == runnale.getType()) {
                needAdd = 0;
                break;
            }
        }
        if (needAdd == 1) {
            mToolPreSettingList.add(runnale);
        }
    }

    /**
     * Same type check as the appending form, but inserts at location; popShelfPreSetting and the
     * steps use index 0 to put a step back at the head.
     */
    private void addToPresettings(int location, ShelfPresettingRunnale runnale) {
        int needAdd = 1;
        for (ShelfPresettingRunnale temp : mToolPreSettingList) {
            // only one pre-setting of each type is queued
            if (temp.getType() == runnale.getType()) {
                needAdd = 0;
                break;
            }
        }
        if (needAdd == 1) {
            mToolPreSettingList.add(location, runnale);
        }
    }

    /**
     * Fades the status background out but leaves the stored flag, so a later unforced
     * updateHeaderBackground re-animates only if its computed flag differs from the old one.
     */
    public void forceHideStatusBackground() {
        if (mStatusBackground != null) {
            mStatusBackground.animate().alpha(0f).setDuration(150L)
                    .setInterpolator(new DecelerateInterpolator(1.5f));
        }
    }

    /**
     * Also records the transparent flag, so a later computation of a weather or solid overlay
     * counts as a change and fades the background back in.
     */
    public void forceHideStatusBackgroundAndSetFlag(){
        if (mStatusBackground != null) {
            mStatusBackground.animate().alpha(0f).setDuration(150L)
                    .setInterpolator(new DecelerateInterpolator(1.5f));
            mShowStatusBarOverlayFlag = SHOW_STATUSBAR_OVERLAY_TRANSPARENT;
        }
    }

    /**
     * Update enter progress for shelf card animation.
     */
    @Override
    public void updateEnterProgress(float progress) {
        // Values above 1 are ignored, so the fixed-point check below sees exactly 1 at the end of
        // opening.
        if (progress > 1) return;
        if (mToolView == null) {
            Log.d(TAG, "updateEnterProgress mToolView is null");
            return;
        }
        if (mToolViewFirstItemStartsFrom <= 0) {
            // The first card starts at the negative of the list width divided by the configured
            // denominator, e.g. 1080 / 4 gives -270; a zero denominator leaves it at 0, which is
            // recomputed next call.
            if (ShelfAnimationConfig.HORIZONTAL.Companion
                    .getLIST_FIRST_ITEM_INIT_POSTION_DENOMINATOR() != 0) {
                mToolViewFirstItemStartsFrom = -mToolView.getWidth()
                        / ShelfAnimationConfig.HORIZONTAL.Companion
                        .getLIST_FIRST_ITEM_INIT_POSTION_DENOMINATOR();
            } else {
                mToolViewFirstItemStartsFrom = 0;
            }
        }
        if (mWelcomePanel != null) {
            mWelcomePanel.updateEnterProgress(progress, mToolViewFirstItemStartsFrom);
        } else {
            Log.d(TAG, "updateEnterProgress mWelcomePanel is null");
        }
        enterAnimProgress = progress;

        // Per-frame offsets start once the page reaches full progress with items bound;
        // bindQuickPageItem also sets this flag if binding finishes afterwards.
        if (!needShowEnterAnim && progress >= 1 && isBound()) {
            needShowEnterAnim = true;
        }

        if (!needShowEnterAnim) return;

        // At 1 the cards animate home to x = 0; at 0 or below they animate off to the negative
        // list width.
        final boolean progressIsFix = progress >= 1 || progress <= 0;

        if (progressIsFix) {
            startEnterAnimation(progress >= 1 ? true : false);
        }

        final int childCount = mToolView.getChildCount();
        final int oneItemPosition = ShelfAnimationConfig.HORIZONTAL.Companion
                .getLIST_ITEM_OFFEST_FACTOR();
        boolean hasHeader = false;

        // Each visible child after the header starts one offset factor further left than the one
        // before, and moves toward 0 as progress rises. With start -270 and factor 100, the child
        // two places after the header starts at -470 and sits at -235 at progress 0.5; x is
        // clamped to at most 0.
        for (int i = 0; i < childCount; i++) {
            View child = mToolView.getChildAt(i);
            if (child == null || !child.isShown()) {
                continue;
            }
            RecyclerView.ViewHolder holder = mToolView.getChildViewHolder(child);
            // The header only marks that later children count their step from the child after it;
            // it keeps its own x, and the footer is skipped.
            if (holder != null
                    && holder.getItemViewType() ==  101) {
                hasHeader = true;
            } else if (holder != null
                    && holder.getItemViewType() ==  102) {
                continue;
            } else if (holder != null) {
                float calculatePosition;
                float finalPosition;

                if (hasHeader) {
                    calculatePosition = (mToolViewFirstItemStartsFrom - (i - 1)
                            * oneItemPosition);
                } else {
                    calculatePosition = (mToolViewFirstItemStartsFrom - i * oneItemPosition);
                }
                finalPosition = calculatePosition - calculatePosition * progress;
                child.setX(Math.min((int)finalPosition, 0));
            }
        }
    }

    /**
     * Animates every shown non-header child from its current x to the target, counting outstanding
     * animators in mCalculateCount; skipped children are subtracted at once. Each animator's end,
     * which Animator also delivers after a cancel, decrements the count, and onCardAnimationEnd
     * fires when it reaches 0. An empty list fires it immediately.
     */
    private void startEnterAnimation(boolean autocomplete) {
        final RecyclerViewWrapper toolView = this.mToolView;

        if (toolView == null) {
            return;
        }

        final int childCount = toolView.getChildCount();
        final float lastPosition = autocomplete ? 0 : -toolView.getWidth();
        final int animationDuration =
                ShelfAnimationConfig.HORIZONTAL.Companion.getLIST_ITEM_ANIMATION_DURATION();
        final int animationMinDuration =
                ShelfAnimationConfig.HORIZONTAL.Companion.getLIST_ITEM_ANIMATION_MIN_DURATION();

        float minimumStartFraction = -1;

        mCalculateCount = childCount;
        //fix for the animation ending listener doesn't get triggered when the list is empty.
        if (mCalculateCount == 0) {
            Log.d(TAG, "mCalculateCount is 0 call onCardAnimationEnd");
            mListener.onCardAnimationEnd();
        }

        for (int i = 0; i < childCount; ++i) {
            final View child = toolView.getChildAt(i);
            if (child == null) {
                mCalculateCount--;
                continue;
            }
            RecyclerView.ViewHolder holder = toolView.getChildViewHolder(child);
            if (holder != null
                    && holder.getItemViewType() !=  101
                    && child.isShown()) {
                int startPosition = (int) child.getX();
                if (minimumStartFraction < 0) {
                    // Taken from the first animated child only: with target 0, start -270 and
                    // child at -135, (0 + 135) / (0 + 270) gives 0.5.
                    minimumStartFraction = (lastPosition - startPosition) /
                            (lastPosition - mToolViewFirstItemStartsFrom);
                }

                ValueAnimator animator = ValueAnimator.ofFloat(startPosition, lastPosition);
                animator.setInterpolator(ShelfAnimationConfig.HORIZONTAL.Companion
                        .getLIST_ITEM_ENTER_INTERPOLATOR());
                // The start fraction is the smaller of 0.2 and 1 minus that value, so each
                // animator skips at most its first fifth.
                float animationFraction =
                        Math.min(ENTER_ANIMATION_MIN_FRACTION, 1 - minimumStartFraction);

                // If the remaining time would fall under the minimum, the full duration is
                // stretched: with duration 300 and minimum 300 at fraction 0.2, 240 is too short
                // and 300 / 0.8 gives 375 ms.
                float realAnimationRate = ((1 - animationFraction) * animationDuration) < animationMinDuration
                        ? (long) ((float) animationMinDuration / (1 - animationFraction)) : animationDuration;
                animator.setDuration((long) realAnimationRate);
                animator.setCurrentFraction(animationFraction);

                final float finalLastPosition = lastPosition;
                animator.addUpdateListener((animation) -> {
                    float animatedPosition = (float) animation.getAnimatedValue();
                    // Any animated value at or above the target is pinned to the target.
                    if (animatedPosition >= finalLastPosition) {
                        child.setX(finalLastPosition);
                    } else {
                        child.setX(animatedPosition);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    boolean isCancelled = false;
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d(TAG, "onAnimationEnd isCancelled: " + isCancelled);
                        mCalculateCount--;
                        if (mCalculateCount == 0) {
                            Log.d(TAG, "last view call onCardAnimationEnd");
                            mListener.onCardAnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isCancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            } else {
                mCalculateCount--;
            }
        }
    }
}
