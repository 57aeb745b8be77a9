/*
 * Shows one quick-page card as a fixed grid of ten icon cells, used for frequent apps, favorite
 * contacts or toolbox items depending on the bound quick-page item. The constructor inflates the
 * card, pre-creates the cells in a flow layout and wires the edit button to open the toolbox
 * screen. Data arrives either as ready-made RecentGridItem rows or as shelf workspace infos, which
 * are turned into RecentGridItem rows after a background read of active install sessions. Each row
 * is then bound to its cell, and the cell launches the item on touch-up. Resize callbacks,
 * icon-size changes and empty-state updates adjust the flow layout and the card height through the
 * shared quickPageItem.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.ToolBoxActivity;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.customization.IconSizeCustomizable;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.data.FavoriteContactsGrid;
import net.ixlalor.launcher.quickpage.data.FrequentAppsGrid;
import net.ixlalor.launcher.quickpage.data.GridItemProvider;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.quickpage.view.EmptyView;
import net.ixlalor.launcher.quickpage.view.OPTooltipView;
import net.ixlalor.launcher.quickpage.widget.FlowIconTextView;
import net.ixlalor.launcher.util.PackageManagerHelper;
import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.widget.OneplusFlowLayout;

/**
 * Card holder shared by the three grid types; behaviour branches on the runtime class of
 * quickPageItem inherited from QuickPageViewHolder.
 */
public class RecentGridViewHolder extends QuickPageViewHolder implements IHeaderViewHolder {

    private static final String TAG = RecentGridViewHolder.class.getSimpleName();

    private RelativeLayout mHeader;
    private ImageButton mEditIcon;
    private TextView mTitle;
    private View mEditIconContainer;
    private OneplusFlowLayout mFlowLayout;
    private OPTooltipView mTooltipView;
    private ViewGroup mTooltipGroup;
    private EmptyView mEmptyView;
    /**
     * Main-thread handler used to post empty-view text and click changes.
     */
    private Handler mHandler;

    // Number of item views kept in the flow layout.
    private static final int FAVORITE_CONTACTS_COUNT = 10;

    /**
     * Pixel edge length applied to every shelf icon's bounds before it is shown in a cell.
     */
    private int mIconSize;

    public RecentGridViewHolder(ViewGroup parent, View itemView,
                                SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
        mContext = parent.getContext();
        mHandler = new Handler(Looper.getMainLooper());
        // The card content is this freshly inflated layout, not the itemView passed to the super
        // constructor; getParent returns it and setContent inserts it into contentHolder.
        mItemView = (FrameLayout) View.inflate(mContext, R.layout.quick_page_recent_grid, null);
        mHeader = mItemView.findViewById(R.id.content_header);
        mTitle = mHeader.findViewById(R.id.quick_page_item_title);
        mEditIcon = mItemView.findViewById(R.id.quick_page_item_edit);
        mEditIconContainer = (View) mEditIcon.getParent();
        // The click listener sits on the icon's parent so the whole container area reacts;
        // updateItemEditableLayout toggles its clickability.
        mEditIconContainer.setOnClickListener(v -> {
            Log.d(TAG, "Edit icon be clicked, start tool box activity.");
            Launcher launcher = Launcher.getLauncher(mContext);
            Intent toolBoxIntent = new Intent();
            toolBoxIntent.setClass(launcher, ToolBoxActivity.class);
            // Extra tells the toolbox screen it was opened from this card.
            toolBoxIntent.putExtra("need_back_main_page_key", true);
            launcher.startActivity(toolBoxIntent);
        });
        mFlowLayout = mItemView.findViewById(R.id.recent_grid);
        mTooltipView = mItemView.findViewById(R.id.op_tooltip);
        mTooltipGroup = mItemView.findViewById(R.id.tooltip_group);

        // Cells are created once here and reused by every bind; binding addresses them by index 0
        // to 9, so the child order must stay fixed.
        for (int i = 0; i < FAVORITE_CONTACTS_COUNT; i++) {
            View gridChild = View.inflate(mContext, R.layout.quick_page_recent_grid_item, null);
            // The tag holder lets contact-grid code find the name view of each cell without
            // another lookup.
            FavoriteContactsGrid.ViewHolder holder = new FavoriteContactsGrid.ViewHolder();
            holder.name = gridChild.findViewById(R.id.name);
            gridChild.setTag(holder);
            mFlowLayout.addView(gridChild, i);
        }
        mEmptyView = mItemView.findViewById(R.id.empty_view);
        // Must run after mItemView and mEditIcon are set, since setContent adds mItemView and
        // updates the edit icon state.
        setContent();
        mIconSize = parent.getContext().getResources().
                getDimensionPixelSize(R.dimen.quick_page_recent_item_width);

    }

    /**
     * Places the inflated card in contentHolder and tags the holder with this view holder so code
     * that has only the view can get back to it.
     */
    private void setContent() {
        ViewGroup view = getParent();
        contentHolder.addView(view);
        //Height will dynamically change according to the config of mobile.
        contentHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentHolder.setTag(this);
        updateItemEditableLayout(); // initialize the edit button state
    }

    @Override
    public ViewGroup getParent() {
        return mItemView;
    }

    @Override
    public ViewGroup getView() {
        return mFlowLayout;
    }

    @Override
    public ViewGroup getEmptyView() {
        return mEmptyView;
    }

    @Override
    public void onItemViewAttached() {
        if (quickPageItem == null) return;
        updateHeight();
    }

    @Override
    public int getMinHeight() {
        return mFlowLayout.getMinHeight();
    }

    @Override
    public int getMaxHeight() {
        return mFlowLayout.getMaxHeight();
    }

    @Override
    public int getStandardHeight(int windowWidth) {
        return mFlowLayout.getStandardHeight();
    }

    @Override
    public void onItemResizeProgress(int currentHeightPerRow) {
        if (currentHeightPerRow == getMaxHeight()) {
            mFlowLayout.setResizing(OneplusFlowLayout.ResizeType.MAX_HEIGHT);
        } else if (currentHeightPerRow == getMinHeight()) {
            mFlowLayout.setResizing(OneplusFlowLayout.ResizeType.MIN_HEIGHT);
        } else {
            mFlowLayout.setResizing(OneplusFlowLayout.ResizeType.RESIZING);
        }
    }

    @Override
    public void onItemResizeFinished() {
        mFlowLayout.setResizing(OneplusFlowLayout.ResizeType.NONE);
        if (quickPageItem instanceof FavoriteContactsGrid) {
            ((FavoriteContactsGrid) quickPageItem).setResized(true);
        } else if (quickPageItem instanceof ToolBoxGrid) {
            ((ToolBoxGrid) quickPageItem).setResized(true);
            ((ToolBoxGrid) quickPageItem).setOnItemreSize(mFlowLayout.getRowCount());
        } else {
            ((FrequentAppsGrid) quickPageItem).setResized(true);
        }
        quickPageItem.setSize(mFlowLayout.getRowCount());
        quickPageItem.notifyItemSizeChanged();
    }

    @Override
    public ViewGroup getHeaderView() {
        return mHeader;
    }

    /**
     * Binds prepared rows to the ten cells in order. Missing or null entries clear their cell, so
     * a list of 3 fills cells 0 to 2 and empties cells 3 to 9, and a longer list shows only its
     * first ten. A null list leaves both the cells and the title unchanged.
     */
    public void bindViewHolder(List<RecentGridItem> list) {
        if (list == null) {
            return;
        }
        mTitle.setText(quickPageItem.getTitle().toUpperCase());
        for (int i = 0; i < FAVORITE_CONTACTS_COUNT; i++) {
            if (i < list.size() && list.get(i) != null) {
                bindViewHolder(list.get(i), i);
            } else {
                bindViewHolder(null, i);
            }
        }
    }

    /**
     * Binds shelf infos. For a toolbox grid it first shows the guide tooltip once, then loads
     * install sessions off the UI thread and builds and binds the rows back on the UI thread.
     */
    public void bindViewHolder(CopyOnWriteArrayList<ShelfWorkspaceItemInfo> list) {
        if (list == null) {
            return;
        }
        if (quickPageItem instanceof ToolBoxGrid) {
            // The tooltip is shown only while the stored preference says so; both buttons clear
            // that preference, so it appears until the user answers once.
            if (ShelfPreferencesHelper.getToolboxTipNeedShow(mContext)) {
                mTooltipView.setVisibility(View.VISIBLE);
                mTooltipGroup.setVisibility(View.VISIBLE);
                // Forbid toolbox icon response click during toolbox guide.
                mTooltipGroup.setOnTouchListener((v, event) -> true);
                mTooltipView.setmMessage(mContext.getResources()
                        .getString(R.string.toolbox_guide_tip));
                // Arrow direction and relative position for the tooltip pointer, as the tooltip
                // view interprets them.
                mTooltipView.setDirection(1, 0.5f);

                mTooltipView.setPositiveButton(mContext.getResources()
                        .getString(R.string.toolbox_guide_add), v -> {
                    if (quickPageItem instanceof ToolBoxGrid) {
                        GridItemProvider.saveToolBoxItems(
                                ((ToolBoxGrid) quickPageItem).getToolBoxList());
                        ((ToolBoxGrid) quickPageItem).updateToolBoxListDontNotify(
                                ((ToolBoxGrid) quickPageItem).getToolBoxList());
                    }
                    mTooltipGroup.setVisibility(View.GONE);
                    mTooltipView.setVisibility(View.GONE);
                    ShelfPreferencesHelper.setToolboxTipDontShow(mContext);
                });

                mTooltipView.setNegativeButton(mContext.getResources()
                        .getString(R.string.toolbox_guide_later), v -> {
                    mTooltipView.setVisibility(View.GONE);
                    ShelfPreferencesHelper.setToolboxTipDontShow(mContext);
                    if (quickPageItem instanceof ToolBoxGrid) {
                        mTooltipGroup.setVisibility(View.GONE);
                        ((ToolBoxGrid) quickPageItem).notifyToolBoxChanged();
                    }
                });
            }
        }
        mTitle.setText(quickPageItem.getTitle().toUpperCase());
        // The session cache read runs on the named task worker's background thread, and the rows
        // are built in postUI because they touch views.
        TaskWorkerManager.get().getTaskWorker(TAG).post(() -> {
            Log.d(TAG, "binding " + quickPageItem.getTitle() + " items");
            HashMap installingPkgs = PackageInstallerCompat.getInstance(mContext)
                    .updateAndGetActiveSessionCache();
            TaskWorkerManager.get().getTaskWorker(TAG).postUI(() -> {
                // toArray takes a snapshot of the copy-on-write list, so later changes to the list
                // do not affect this pass.
                ShelfWorkspaceItemInfo[] items = list.toArray(new ShelfWorkspaceItemInfo[0]);
                int listSize = items.length;
                for (int i = 0; i < FAVORITE_CONTACTS_COUNT; i++) {
                    RecentGridItem item = new RecentGridItem();
                    // Same padding rule as the other bind: slots beyond the snapshot or holding
                    // null become empty rows.
                    if (i < listSize && items[i] != null) {
                        ShelfWorkspaceItemInfo info = items[i];

                        Drawable icon = info.getShadowIconDrawable();
                        if (icon != null) {
                            // Bounds must be set because the icon is drawn as a compound drawable,
                            // which needs explicit bounds.
                            icon.setBounds(0, 0, mIconSize, mIconSize);
                        }
                        item.setIcon(icon);
                        item.setName(info.title == null ? "" : info.title.toString());
                        item.setIntent(info.intent);
                        item.setId(info.id);
                        item.setItemType(info.itemType);
                        item.setUser(info.user);

                        String packageName = null;
                        ComponentName component = info.getComponent();
                        // Without a component the package name stays null, so the installed check
                        // and the session lookup below run with a null package.
                        if (component != null) {
                            packageName = component.getPackageName();
                            item.setPackageName(packageName);
                        }
                        item.setShortcutInfo(info);

                        // Check the app
                        boolean isAppInstalled = Utilities.isValidPackage(mContext, packageName,
                                info.user);
                        boolean isInstallingPkg = installingPkgs.containsKey(packageName);
                        // status flag 8: restored icon
                        boolean restoring = (info.status & 8) != 0;
                        // Example: status 8 marks the row restoring on its own; status 0 marks it
                        // restoring only if the package is not installed for that user but has an
                        // active install session.
                        restoring |= !isAppInstalled && isInstallingPkg;
                        item.setRestoring(restoring);
                    } else {
                        // Create a empty item
                        item.setName("");
                        item.setIcon(null);
                        item.setIntent(null);
                        item.setId(-1L);
                        item.setItemType(-1);
                        item.setRestoring(false);
                    }
                    bindViewHolder(item, i);
                }
            });
        });
    }

    /**
     * Fills one cell from a row, or clears it when the row is null; position is the cell index in
     * the flow layout.
     */
    private void bindViewHolder(RecentGridItem item, int position) {
        final FlowIconTextView view = (FlowIconTextView) mFlowLayout.getChildAt(position);

        // Cell 0 also anchors the tooltip: its start margin is that cell's left edge plus one
        // control-icon size, and the top margin is 40 dp converted to pixels.
        if (position == 0) {
            int gravity_start = view.getLeft();
            int dx = Utilities.getDimensionPixelNormalized(mContext,
                    R.dimen.op_control_icon_size_display4);
            //edit Tooltip view position
            ViewGroup.LayoutParams lp = mTooltipView.getLayoutParams();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lp;
            layoutParams.gravity = Gravity.START;

            layoutParams.setMarginStart(gravity_start + dx);
            layoutParams.setMarginEnd(Utilities.pxFromDp(
                    40, mContext.getResources().getDisplayMetrics()));
            layoutParams.setMargins(0, Utilities.pxFromDp(
                    40, mContext.getResources().getDisplayMetrics()), 0, 0);
            mTooltipView.setLayoutParams(layoutParams);
        }
        if (view == null) {
            Log.d(TAG, "FlowIconTextView is null.");
            return;
        }
        if (item != null) {
            final String name = item.getName();
            final String pkgName = item.getPackageName();
            final Drawable icon = item.getIcon();
            final Intent intent = item.getIntent();
            final long id = item.getId();
            final int itemType = item.getItemType();
            final WorkspaceItemInfo info = item.getShortcutInfo();

            float fontConfigScale = mContext.getResources().getConfiguration().fontScale;
            // Above a font scale of 1.2 the label is shrunk to keep it inside the fixed cell.
            if (fontConfigScale > 1.2f) {
                view.setTextSize(7f);
            }
            view.setText(name);
            view.setIcon(icon);
            // The launch runs on touch-up in a touch listener, and returning false leaves the
            // view's normal touch handling in place; performClick keeps click listeners and
            // accessibility informed.
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (intent != null) {
                        try {
                            // A copy is launched so the row's stored intent is never changed;
                            // clearing the package lets the system resolve it, and NEW_TASK lets
                            // it start from a non-activity context.
                            Intent launchIntent = new Intent(intent);
                            launchIntent.setPackage(null);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Frequent-apps and toolbox cells go through the launcher path with
                            // stats and shelf animation; contact cells start the intent directly
                            // from the context.
                            if ((quickPageItem instanceof FrequentAppsGrid) ||
                                    (quickPageItem instanceof ToolBoxGrid)) {
                                if (quickPageItem instanceof ToolBoxGrid) {
                                    Log.d(TAG, "[MDM] ToolBox icon be clicked, " + pkgName);
                                    AnalyticHelper.get().putAnalytics(
                                            "launcher.shelf", "tool_launch", pkgName);
                                    // For two particular shortcut ids of one package carrying the
                                    // deep-shortcut category, a fixed data URI is set on the
                                    // launch intent.
                                    if ("1001".equals(intent.getStringExtra("shortcut_id")) &&
                                            launchIntent.getCategories().contains(
                                                    "net.ixlalor.launcher.DEEP_SHORTCUT")
                                            && "com.eg.android.AlipayGphone"
                                            .equals(intent.getPackage())) {
                                        launchIntent.setData(Uri.parse(
                                                "alipays://platformapi/startapp?appId=10000007&chInfo=ch_vendor_left&sceneCode=KF_CHANGSHANG&shareUserId=YOUR_SHARE_USER_ID&partnerId=ch_vendor_left&pikshemo=YES"));
                                    } else if ("1002".equals(intent.getStringExtra("shortcut_id")) &&
                                            launchIntent.getCategories().contains(
                                                    "net.ixlalor.launcher.DEEP_SHORTCUT")
                                            && "com.eg.android.AlipayGphone"
                                                .equals(intent.getPackage())) {
                                        launchIntent.setData(Uri.parse(
                                                "alipays://platformapi/startapp?appId=20000056&chInfo=ch_vendor_left&sceneCode=KF_CHANGSHANG&shareUserId=YOUR_SHARE_USER_ID&partnerId=ch_vendor_left&pikshemo=YES"));
                                    }
                                }
                                // A restoring app opens its market page instead, with stickIcon
                                // true and item type 0, so the component check in startActivity is
                                // skipped.
                                if (item.getRestoring()) {
                                    startActivity(view,
                                            PackageManagerHelper.getMarketIntent(mContext, pkgName),
                                            id, 0, info, true /* stickIcon */);
                                } else {
                                    // Extra asking the launcher to use the shelf launch animation.
                                    launchIntent.putExtra(
                                            "net.ixlalor.launcher.intent.extra.shortcut.USE_SHELF_ANIMATION",
                                            true);
                                    startActivity(view, launchIntent, id, itemType, info,
                                            false /* stickIcon */);
                                }
                            } else {
                                mContext.startActivity(launchIntent);
                            }
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    v.performClick();
                }
                return false;
            });
            // The installing state is passed to the cell before applyState so the drawn state
            // matches the restoring flag.
            view.setAppInstalling(item.getRestoring());
            view.applyState(false /* promiseStateChanged */, info);
        } else {
            // Clearing text, drawable and listener keeps a reused cell from showing or launching a
            // previous row.
            view.setText("");
            view.setCompoundDrawables(null, null, null, null);
            view.setOnTouchListener(null);
        }
    }

    /**
     * Recomputes icon sizes in every cell that supports it and then in the flow layout, because
     * the row height, and so the card height, depends on icon size.
     */
    public void applyIconSize() {
        // Apply icon size for all flow item in recent grid.
        final int count = mFlowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = mFlowLayout.getChildAt(i);
            if (child instanceof IconSizeCustomizable) {
                ((IconSizeCustomizable) child).applyIconSize();
            }
        }
        mFlowLayout.applyIconSize();
        // If the card is visible, we need to change the card height by changing item row count.
        if (getView().getVisibility() == View.VISIBLE) {
            updateHeight();
        }
    }

    /**
     * Sets the card height from the item's stored row count; a zero or negative count is treated
     * as 0 rows. The drag handle is made taller than the content by the adapter's card border
     * expansion so it still covers the card edge.
     */
    private void updateHeight() {
        int itemSize = quickPageItem.getSize() <= 0 ? 0 : quickPageItem.getSize();
        int scrollViewHeight = mFlowLayout.getHeightForSize(itemSize);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentHolder.getLayoutParams();
        lp.height = scrollViewHeight;
        contentHolder.requestLayout();

        lp = (ViewGroup.MarginLayoutParams) dragHandle.getLayoutParams();
        lp.height = scrollViewHeight + mAdapter.getCardBorderExpandSize();
        dragHandle.requestLayout();
    }

    /**
     * Starts an activity through the launcher, then logs the launch and records it in stats. It
     * proceeds only when a launcher exists and either stickIcon is set or the intent names a
     * component.
     */
    private void startActivity(View v, Intent intent, long id, int itemType, WorkspaceItemInfo info,
                               boolean stickIcon) {
        Launcher launcher = Launcher.getLauncher(mContext);
        if (launcher != null && (stickIcon || intent.getComponent() != null)) {
            // item type 6: deep shortcut
            if (itemType == 6) {
                if (intent.getComponent() == null) {
                    Log.w(TAG, "intent contains no component for starting activity");
                    return;
                }
                // ensure the package is primary when launching activity for a shortcut
                intent.setPackage(intent.getComponent().getPackageName());
                if (v != null) {
                    intent.setSourceBounds(getViewBounds(v));
                }
            }
            launcher.startActivitySafely(v, intent, info);
            launcher.getUserEventDispatcher().logAppLaunch(v, intent);
            launcher.recordLaunchedAppInfo(v);
            // Reads info.user, so info must be non-null on this path.
            launcher.getModel().getStats().recordLaunch(v, intent, id, itemType, info.user);
        } else {
            Log.w(TAG, "Neither launcher nor intent component is null. Should not be here.");
        }
    }

    /**
     * Returns the view's rectangle in screen coordinates; for example a 100 by 120 view at screen
     * position (20, 300) gives (20, 300, 120, 420).
     */
    private Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1],
                pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    @Override
    public void updateEmptyView() {
        View listView = getView();
        View emptyView = getEmptyView();
        if (quickPageItem instanceof FrequentAppsGrid) {
            mEmptyView.setEmptyImage(R.drawable.ic_quick_page_no_frequent_apps);
            mEmptyView.setEmptyMessage(R.string.no_frequent_apps_here);
        } else if (quickPageItem instanceof FavoriteContactsGrid) {
            mEmptyView.setEmptyImage(R.drawable.ic_quick_page_no_favorite_contacts);
            // Without contact permission the empty view becomes tappable and asks for it with
            // request code 203; once the permission is granted the click listener is removed.
            if (PermissionUtils.hasGrantedPermission(mContext, Manifest.permission.READ_CONTACTS)) {
                mHandler.post(() -> {
                    mEmptyView.setEmptyMessage(R.string.no_favorite_contacts_here);
                    mEmptyView.setOnClickListener(null);
                });
            } else {
                Launcher launcher = Launcher.getLauncher(mContext);
                mHandler.post(() -> {
                    mEmptyView.setEmptyMessage(R.string.no_contacts_permission);
                    mEmptyView.setOnClickListener(v -> PermissionUtils.requestPermission(launcher,
                            Manifest.permission.READ_CONTACTS, 203));
                });
            }
        } else if (quickPageItem instanceof ToolBoxGrid) {
            mEmptyView.setEmptyImage(R.drawable.ic_quick_page_no_toolbox_items);
            mEmptyView.setEmptyMessage(R.string.toolbox_empty);
        }

        if (emptyView != null) {
            if (quickPageItem.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateItemEditableLayout() {
        super.updateItemEditableLayout();
        // view type 7: recent grid
        if (getItemViewType() == 7) {
            if (mAdapter.getEditableItem() == getAdapterPosition()) {
                mEditIconContainer.setClickable(false);
                mEditIcon.animate().alpha(0).setDuration(mAdapter.getEditItemAnimDuration())
                        .setInterpolator(Interpolators.PATH_0_0_2_1);
            } else {
                mEditIconContainer.setClickable(true);
                mEditIcon.animate().alpha(1).setDuration(mAdapter.getEditItemAnimDuration())
                        .setInterpolator(Interpolators.PATH_0_0_2_1);
            }
        } else {
            mEditIconContainer.setClickable(false);
        }
    }

    @Override
    public boolean hasScrollableContent() {
        return false;
    }

    /**
     * Plain per-cell data holder built in the shelf bind or supplied by callers; an empty slot
     * uses an empty name, null icon and intent, and -1 for id and item type.
     */
    public static class RecentGridItem {
        private String name;
        private String packageName;
        private Drawable icon;
        private Intent intent;
        private long id;
        private int itemType;
        private UserHandle user;
        private WorkspaceItemInfo info;
        /**
         * True when the cell should show an installing state and open the market page instead of
         * the app.
         */
        private boolean restoring;

        public void setName(String name) { this.name = name; }

        public String getName() { return name; }

        public void setPackageName(String packageName) { this.packageName = packageName; }

        public String getPackageName() { return packageName; }

        public void setIcon(Drawable icon) { this.icon = icon; }

        public Drawable getIcon() { return icon; }

        public void setIntent(Intent intent) { this.intent = intent; }

        public Intent getIntent() { return intent; }

        public void setId(long id) { this.id = id; }

        public long getId() { return id; }

        public void setItemType(int itemType) { this.itemType = itemType; }

        public int getItemType() { return itemType; }

        public void setUser(UserHandle user) { this.user = user; }

        public UserHandle getUser() { return user; }

        public void setShortcutInfo(WorkspaceItemInfo info) { this.info = info; }

        public WorkspaceItemInfo getShortcutInfo() { return this.info; }

        public void setRestoring(boolean restoring) { this.restoring = restoring; }

        public boolean getRestoring() { return this.restoring; }
    }
}
