/*
 * Shows a scaled-down preview of the home screen: a desktop grid and a one-row hotseat grid,
 * filled with preview app icons, preview folder icons and widget views borrowed from the first
 * live home screen, drawn over a rounded wallpaper bitmap. Callers run setup(), supply the shared
 * view list with setAllItemsView(), then bind items and widgets, which addInScreen places and
 * appends to that list. Later calls preview icon size, grid size and label hiding against the same
 * list. Grid-change and label animations never overlap: a request made while the other runs is
 * stored as a runnable and posted when that animation ends. release() must run so borrowed widget
 * views go back to the live workspace.
 */
package net.ixlalor.launcher.customization;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.CellLayout;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherAppWidgetInfo;
import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.ShortcutAndWidgetContainer;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.Workspace;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.compat.AppWidgetManagerCompat;
import net.ixlalor.launcher.folder.Folder;
import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.model.GridSizeMigrationTask;
import net.ixlalor.launcher.recommendfolder.PreviewRecommendFolderIcon;
import net.ixlalor.launcher.util.IntArray;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.WallpaperModel;
import net.ixlalor.launcher.wallpaper.widget.WallpaperFrameLayout;

/**
 * Acts as its own wallpaper load callback, so the bitmap requested in setup() arrives in
 * onWallpaperLoaded and becomes this view's background.
 */
public class PreviewScreen extends WallpaperFrameLayout implements
        WallpaperContract.LoadWallpaperCallback {
    private static final String TAG = PreviewScreen.class.getSimpleName();
    /**
     * Cell coordinate handed to animateToNewGridPosition for an item that no entry list places; it
     * is negative, so it lies outside any grid.
     */
    public static final int INVALID_POSITION = -10;
    /**
     * Duration in milliseconds of the icon-size animation only; the label animation sets its own
     * 300 ms.
     */
    private static final int ANIMATION_DURATION = 375;
    private static final PathInterpolator ICON_SCALE_INTERPOLATOR =
            new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);
    /**
     * The icon-size animator most recently started; previewIconSize cancels it before starting
     * another, so two animators never drive the icon scale at once.
     */
    private ValueAnimator mIconScaleAnimator;

    private Context mContext = null;
    private AssetCache mAssetCache = null;
    private DeviceProfile mDeviceProfile = null;
    /**
     * Desktop grid and hotseat grid, both looked up in setup(); they stay null until then, which
     * several methods check before touching them.
     */
    private PreviewCellLayout mPreviewCellLayout;
    private PreviewCellLayout mPreviewHotseatCellLayout;
    /**
     * Shared by reference with whoever calls setAllItemsView; addInScreen appends every view it
     * places, and previewIconSize, bindPreviewItems, the grid change, the label update and
     * isAnimating all walk it. previewIconSize and addInScreen use it without a null check, so it
     * must be set before either runs.
     */
    private ArrayList<View> mAllItemsView = null;
    /**
     * Widget host views taken from the live workspace; addWidgetBackToWorkspace returns them,
     * updateAppWidgetSize refreshes their content, and release clears the list.
     */
    private ArrayList<AppWidgetHostView> mWidgetHostViewsList = new ArrayList<>();
    /**
     * Alpha each borrowed widget view had at the moment it entered the preview, keyed by that
     * view.
     */
    private HashMap<AppWidgetHostView, Float> mWidgetHostViewAlphaMap = new HashMap<>();
    private Workspace mWorkspace = null;
    /**
     * Label state the views currently show; mNewHideIconLabel below is the requested state,
     * applied only when updateAllIconLabelAndViewWithAnimation finds the two differ.
     */
    private boolean mHideIconLabel = false;
    private boolean mNewHideIconLabel = false;
    /**
     * Deferred requests and running animation sets: a non-null set means that animation is in
     * progress, because each set's end listener nulls it on a normal end, and each runnable nulls
     * itself when it runs.
     */
    private Runnable mDeferGridChangeRunnable;
    private Runnable mDeferTextVisibilityChangeRunnable;
    private AnimatorSet mGridChangeAnimatorSet;
    private AnimatorSet mTextVisibilityChangeAnimatorSet;

    public PreviewScreen(Context context) {
        this(context, null);
    }

    public PreviewScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the profile taken in init; setup() hands mDeviceProfile to both grids, so this has
     * to come before setup() to reach them.
     */
    public void setupDeviceProfile(DeviceProfile deviceProfile) {
        mDeviceProfile = deviceProfile;
    }

    /**
     * Captures the context, asset cache, device profile and live workspace; the workspace is where
     * getAppWidgetViewById later looks for widget views to borrow.
     */
    private void init(Context context) {
        mContext = context;
        mAssetCache = LauncherAppState.getInstance(mContext).getAssetCache();
        mDeviceProfile = LauncherAppState.getIDP(mContext).getDeviceProfile(mContext);
        mWorkspace = Launcher.getLauncher(mContext).getWorkspace();
    }

    /**
     * Returns the borrowed widgets to the home screen, then clears references and lists. After a
     * save has reloaded the home screen, the reloaded widget already holds the cells the preview
     * gave the borrowed one, so that one is refused there, not added twice.
     */
    public void release() {
        addWidgetBackToWorkspace();
        // Fields are cleared only after the widgets go back, because addWidgetBackToWorkspace
        // needs mContext to find the Launcher.
        mContext = null;
        mAssetCache = null;
        mDeviceProfile = null;
        mAllItemsView = null;
        mWidgetHostViewsList.clear();
        mWidgetHostViewAlphaMap.clear();
    }

    public void setAllItemsView(ArrayList<View> viewsList) {
        mAllItemsView = viewsList;
    }

    /**
     * Sizes the desktop grid to desireWidth by desireHeight and the hotseat grid to desireWidth by
     * one row, so both share a column count; then asks for the wallpaper preview asynchronously.
     */
    public void setup(int desireWidth, int desireHeight) {
        LauncherAppState.getIDP(mContext);
        mPreviewCellLayout = findViewById(R.id.preview_cell_layout);
        mPreviewCellLayout.setupDeviceProfile(mDeviceProfile);
        mPreviewCellLayout.setGridSize(desireWidth, desireHeight, true);

        mPreviewHotseatCellLayout = findViewById(R.id.preview_hotseat);
        mPreviewHotseatCellLayout.setupDeviceProfile(mDeviceProfile);
        mPreviewHotseatCellLayout.setGridSize(desireWidth, 1, true);
        mPreviewHotseatCellLayout.setIsHotseat(true);

        WallpaperModel model = new WallpaperModel();
        // Index 1 is passed as the position, but onWallpaperLoaded ignores the index it gets back.
        model.loadWallpaperPreview(1, this);

        Launcher launcher = Launcher.getLauncher(mContext);
        if (launcher != null) {
            // The hotseat background is made transparent only when the context resolves to a
            // Launcher.
            findViewById(R.id.preview_hotseat_bg).setBackgroundColor(
                    getResources().getColor(R.color.transparent, null));
        }
    }

    /**
     * The target scale is the chosen level's scale times the asset pack's icon scale; for example
     * a level scale of 1.1 with a pack scale of 0.9 gives 0.99. Only app icons and folder icons
     * are resized. With animation the old animator is cancelled and the new one starts from the
     * first icon's current scale; without it, padding and size jump to the target at once.
     */
    public void previewIconSize(String iconSizeLevel, boolean useAnimation) {
        float scale = IconSizeUtils.getIconSizeScale(iconSizeLevel);
        scale *= LauncherAppState.getInstance(mContext).getAssetCache().getCurrentAssetPackIconScale();
        List<View> icons = new ArrayList();

        for(View item : mAllItemsView) {
            if (item instanceof BubbleTextView || item instanceof FolderIcon) {
                icons.add(item);
            }
        }

        mDeviceProfile.updateIconTextLine();
        if (useAnimation) {
            // Cancelling stops the old animator's update callbacks, which would otherwise keep
            // pushing its own scale to the same icons.
            if (mIconScaleAnimator != null) {
                mIconScaleAnimator.cancel();
            }

            animateIconSize(icons, scale);
        } else {
            updatePreviewIconTopPadding(scale);
            updateIconSize(icons, scale);
        }
    }

    /**
     * Does nothing before setup() has found both grids; otherwise both get the same scale,
     * recompute their top padding and are relaid out.
     */
    public void updatePreviewIconTopPadding(float scale) {
        if (mPreviewCellLayout != null && mPreviewHotseatCellLayout != null) {
            mPreviewCellLayout.setIconSizeScale(scale);
            mPreviewHotseatCellLayout.setIconSizeScale(scale);
            mPreviewCellLayout.updateHideLabelPaddingTop();
            mPreviewHotseatCellLayout.updateHideLabelPaddingTop();
            mPreviewCellLayout.requestLayout();
            mPreviewHotseatCellLayout.requestLayout();
        }
    }

    /**
     * Reads the current scale from the first icon only, on the basis that all icons share one
     * scale. It returns 0 for an empty list or when that icon is not IconSizeCustomizable;
     * animateIconSize takes 0 as its signal to do nothing, so then no scale is applied.
     */
    private float getCurrentPreviewIconSizeScale(List<View> icons) {
        if (!icons.isEmpty()) {
            View iconView = icons.get(0);
            if (iconView instanceof IconSizeCustomizable) {
                return ((IconSizeCustomizable) iconView).getCustomIconSizeScale(getContext());
            }
        }

        return 0f;
    }

    /**
     * Each animation frame pushes the interpolated scale to the icons and to both grids' padding;
     * for example from 1.0 to 1.2, every frame applies a value between the two. Icons render
     * through hardware layers while the animation runs, and the end listener drops the layers and
     * sets the padding to the exact end scale.
     */
    private void animateIconSize(List<View> icons, float endIconScale) {
        float startIconScale = getCurrentPreviewIconSizeScale(icons);
        if (startIconScale != 0) {
            mIconScaleAnimator = ValueAnimator.ofFloat(startIconScale, endIconScale);
            mIconScaleAnimator.setDuration(ANIMATION_DURATION);
            mIconScaleAnimator.setInterpolator(ICON_SCALE_INTERPOLATOR);
            ((ValueAnimator)mIconScaleAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    updateIconSize(icons, scale);
                    updatePreviewIconTopPadding(scale);
                }
            });
            mIconScaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    for (View icon : icons) {
                        icon.setLayerType(LAYER_TYPE_NONE, null);
                        updatePreviewIconTopPadding(endIconScale);
                    }
                }
            });

            for (View icon : icons) {
                icon.setLayerType(LAYER_TYPE_HARDWARE, null);
            }

            mIconScaleAnimator.start();
        }
    }

    /**
     * For each borrowed widget, fetches its current RemoteViews from the system app widget service
     * by this package and the widget id, then reapplies them to the view. It runs after a grid
     * change has settled, so the widget content is rebuilt once it sits at its new size.
     */
    private void updateAppWidgetSize() {
        IAppWidgetService service = IAppWidgetService.Stub.asInterface(ServiceManager.getService(Context.APPWIDGET_SERVICE));
        for (AppWidgetHostView appWidget : mWidgetHostViewsList) {
            RemoteViews remoteViews = null;
            try {
                remoteViews = service.getAppWidgetViews(mContext.getOpPackageName(), appWidget.getAppWidgetId());
            } catch (RemoteException e) {
                // A RemoteException from the system service is rethrown unchecked rather than
                // skipping the widget.
                throw new RuntimeException("system server dead?", e);
            }
            appWidget.updateAppWidget(remoteViews);
        }
    }

    /**
     * A view that implements both interfaces has the scale stored first and applied second; a view
     * that only applies its size uses whatever scale it already holds.
     */
    private void updateIconSize(List<View> icons, float scale) {
        for (View icon : icons) {
            if (icon instanceof IconSizePreviewable) {
                ((IconSizePreviewable) icon).setPreviewIconSizeScale(scale);
            }

            if (icon instanceof IconSizeCustomizable) {
                ((IconSizeCustomizable) icon).applyIconSize();
            }
        }
    }

    /**
     * Binds items from start inclusive to end exclusive. App, shortcut and deep-shortcut items
     * become preview app icons; folder items and type 997 become preview folder icons; any other
     * type throws. A desktop item whose cell is already taken is logged and skipped, and every
     * other item is placed with a one-by-one span.
     */
    protected void bindItems(ArrayList<ItemInfo> items, int start, int end) {
        for (int i = start; i < end; i++) {
            final ItemInfo item = items.get(i);

            PreviewCellLayout layout;
            // Any container other than the desktop goes to the hotseat grid, not only the hotseat
            // container itself.
            if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                layout = mPreviewCellLayout;
            } else {
                layout = mPreviewHotseatCellLayout;
            }

            View view = null;
            switch (item.itemType) {
                case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
                case LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT:
                case LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT:
                    view = createShortcut(layout, (WorkspaceItemInfo)item);
                    break;
                case LauncherSettings.Favorites.ITEM_TYPE_FOLDER:
                case 997:
                    view = PreviewFolderIcon.fromXml(R.layout.preview_folder_icon,
                            layout, (FolderInfo) item, getContext());
                    ((PreviewFolderIcon) view).setIsHideIconLabel(mHideIconLabel);
                    break;
                default:
                    throw new RuntimeException("Invalid Item Type");
            }

            /*
             * Skip colliding items.
             */
            if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP
                    && mPreviewCellLayout != null
                    && mPreviewCellLayout.isOccupied(item.cellX, item.cellY)) {
                View v = mPreviewCellLayout.getChildAt(item.cellX, item.cellY);
                String msg = "Collision while binding workspace item: " + item + ".";
                if (v != null) {
                    msg = msg + " Collides with " + v.getTag();
                }
                Log.d(TAG, msg);
            } else {
                // In the hotseat, addInScreen ignores cellX and cellY and takes the column from
                // screenId.
                addInScreen(view, item.container, item.screenId, item.cellX,
                        item.cellY, 1, 1);
            }
        }

        requestLayout();
    }

    /**
     * Inflated with attachToRoot false so it is not added to the grid yet; addInScreen attaches it
     * later with cell layout params. It is made non-clickable and non-focusable, so it only
     * displays.
     */
    private View createShortcut(ViewGroup parent, WorkspaceItemInfo info) {
        PreviewBubbleTextView favorite = (PreviewBubbleTextView) LayoutInflater.from(mContext)
                .inflate(R.layout.preview_app_icon,
                        parent, false);
        favorite.applyFromWorkspaceItem(info);
        favorite.setCompoundDrawablePadding(mDeviceProfile.iconDrawablePaddingPx);
        favorite.setClickable(false);
        favorite.setFocusable(false);
        favorite.setIsHideIconLabel(mHideIconLabel);
        return favorite;
    }

    /**
     * Widget provider info has to exist, or the widget is skipped with a warning. The host view is
     * taken from the live first screen, not inflated, so it leaves that screen until
     * addWidgetBackToWorkspace returns it.
     */
    protected void bindAppWidget(LauncherAppWidgetInfo item) {
        final AppWidgetManagerCompat appWidgetManager =
                AppWidgetManagerCompat.getInstance(mContext);
        LauncherAppWidgetProviderInfo appWidgetInfo =
                appWidgetManager.getLauncherAppWidgetInfo(item.appWidgetId);

        if (appWidgetInfo == null) {
            Log.w(TAG, "[bindAppWidget] appWidgetInfo is null, id = " + item.appWidgetId);
            return;
        }

        // The provider's minimum spans are copied onto the item before it is placed.
        item.minSpanX = appWidgetInfo.minSpanX;
        item.minSpanY = appWidgetInfo.minSpanY;

        AppWidgetHostView hostView = getAppWidgetViewById(item.appWidgetId, item.cellX, item.cellY);
        if (hostView == null) {
            Log.d(TAG, "[bindAppWidget] hostview is null.");
            return;
        }

        // A view is recorded only after it has been borrowed, so addWidgetBackToWorkspace and
        // updateAppWidgetSize see just the widgets that really left the workspace.
        mWidgetHostViewsList.add(hostView);
        mWidgetHostViewAlphaMap.put(hostView, hostView.getAlpha());
        addAppWidgetToWorkspace(hostView, item);
        requestLayout();
    }

    /**
     * Searches only the first screen in the workspace's screen order. A host view whose id matches
     * is taken. If a host view has another id, it is taken anyway when its item sits at the
     * requested cell: with cellX 0 and cellY 1, a widget of another id at (0,1) is returned. The
     * view returned has been removed from its live parent and now belongs to the caller. Null
     * means nothing was found or a check failed.
     */
    public AppWidgetHostView getAppWidgetViewById(int widgetId, int cellX, int cellY) {
        if (mWorkspace == null) {
            Log.w(TAG,"[getAppWidgetViewById] mWorkspace is null.");
            return null;
        }

        IntArray screenOrder = mWorkspace.getScreenOrder();
        if (screenOrder.isEmpty()) {
            Log.w(TAG,"[getAppWidgetViewById] screenOrder is empty.");
            return null;
        }

        int workspaceId = screenOrder.get(0);
        final CellLayout cellLayout = mWorkspace.getScreenWithId(workspaceId);
        if (cellLayout == null) {
            Log.w(TAG,"[getAppWidgetViewById] cellLayout is null.");
            return null;
        }

        final ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
        if (container == null) {
            Log.w(TAG,"[getAppWidgetViewById] container is null.");
            return null;
        }

        // Only host views are considered; the first one that matches by id or by cell ends the
        // search.
        int countX = container.getChildCount();
        for (int i = 0; i < countX; ++i) {
            View view = container.getChildAt(i);
            if (view instanceof AppWidgetHostView) {
                AppWidgetHostView hostView = (AppWidgetHostView)view;
                if (widgetId == hostView.getAppWidgetId()) {
                    ShortcutAndWidgetContainer parent = (ShortcutAndWidgetContainer)hostView.getParent();
                    if (parent == null) {
                        Log.w(TAG,"[getAppWidgetViewById] parent is null. " +
                                ", appWidgetId = " + widgetId +
                                ", hostView = " + hostView);
                        return null;
                    }
                    // Detached here because a view can have only one parent, and the preview grid
                    // will add it next.
                    parent.removeView(hostView);
                    return hostView;
                } else {
                    Log.d(TAG,"[getAppWidgetViewById][OOOS-2574] Widget doesn't config, Widget at same place but widgetId is different.");
                    ItemInfo item = (ItemInfo)view.getTag();
                    // A non-matching host view without an ItemInfo tag ends the whole search with
                    // null, even if a later view would match.
                    if (item == null) {
                        Log.w(TAG,"[getAppWidgetViewById] item is null. " +
                                ", appWidgetId = " + widgetId +
                                ", hostView = " + hostView);
                        return null;
                    }

                    if (cellX == item.cellX && cellY == item.cellY) {
                        ShortcutAndWidgetContainer parent = (ShortcutAndWidgetContainer)hostView.getParent();
                        if (parent == null) {
                            Log.w(TAG,"[getAppWidgetViewById] parent is null. " +
                                    ", appWidgetId = " + widgetId +
                                    ", hostView = " + hostView);
                            return null;
                        }
                        parent.removeView(hostView);
                        return hostView;
                    }
                }
            }
        }

        Log.w(TAG,"[getAppWidgetViewById] widgetId " + widgetId + " not found.");
        return null;
    }

    private void addAppWidgetToWorkspace(AppWidgetHostView hostView, LauncherAppWidgetInfo info) {
        // The tag is set first because addInScreen reads the child's ItemInfo from its tag.
        hostView.setTag(info);
        info.onBindAppWidget(mContext, hostView);
        addInScreen(hostView, info.container,
                info.screenId, info.cellX, info.cellY, info.spanX, info.spanY);
    }

    /**
     * In the hotseat the column comes from screenId and the row is 0; for example screenId 3 puts
     * the item at column 3, row 0. Labels show only on the desktop grid and only when labels are
     * not hidden. A view that already has preview layout params keeps that object with new cell
     * values, so state it carries survives a move. Every view placed here is added to
     * mAllItemsView once.
     */
    private void addInScreen(View child, long container,
            final long screenId, int cellX, int cellY, int spanX, int spanY) {
        PreviewCellLayout layout;
        boolean isHotseat = false;
        if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
            layout = mPreviewHotseatCellLayout;
            cellX = (int) screenId;
            cellY = 0;
            isHotseat = true;
        } else {
            layout = mPreviewCellLayout;
        }

        // A hotseat item gets false whatever mHideIconLabel says.
        boolean textVisible = (!isHotseat) && (!mHideIconLabel);

        if (child instanceof FolderIcon) {
            if (child instanceof PreviewFolderIcon) {
                ((PreviewFolderIcon) child).setIsHotseat(isHotseat);
                ((PreviewFolderIcon) child).setIsHideIconLabel(mHideIconLabel);
            } else if (child instanceof PreviewRecommendFolderIcon){
                ((PreviewRecommendFolderIcon) child).setIsHotseat(isHotseat);
                ((PreviewRecommendFolderIcon) child).setIsHideIconLabel(mHideIconLabel);
            }

            ((FolderIcon) child).setTextVisible(textVisible);
            ((FolderIcon) child).setDeviceProfile(mDeviceProfile);
            ((FolderIcon) child).invalidate();
        }
        if (child instanceof BubbleTextView) {
            if (child instanceof PreviewBubbleTextView) {
                ((PreviewBubbleTextView) child).setIsHotseat(isHotseat);
                ((PreviewBubbleTextView) child).setIsHideIconLabel(mHideIconLabel);
            }
            ((BubbleTextView) child).setTextVisibility(textVisible);
            ((BubbleTextView) child).setDeviceProfile(mDeviceProfile);
            ((BubbleTextView) child).invalidate();
        }

        PreviewCellLayout.PreviewLayoutParams lp;
        ViewGroup.LayoutParams genericLp = child.getLayoutParams();
        if (genericLp == null || !(genericLp instanceof PreviewCellLayout.PreviewLayoutParams)) {
            lp = new PreviewCellLayout.PreviewLayoutParams(cellX, cellY, spanX, spanY);
        } else {
            lp = ((PreviewCellLayout.PreviewLayoutParams) genericLp);
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        }

        // The child must carry an ItemInfo tag; its id is passed to addViewToCellLayout as the
        // view id argument.
        ItemInfo info = (ItemInfo) child.getTag();
        int childId = info.id;
        // An open folder view does not mark the cells it covers as occupied; every other view
        // does.
        boolean markCellsAsOccupied = !(child instanceof Folder);
        Log.d(TAG, "[addInScreen] child = " + child
                + ", childId = " + childId
                + ", lp = " + lp
                + ", markCellsAsOccupied = " + markCellsAsOccupied);
        if (!layout.addViewToCellLayout(child, -1, childId, lp,
                markCellsAsOccupied)) {
            Log.d(TAG, "Failed to add item at (" + lp.cellX + "," + lp.cellY + ") to CellLayout");
        } else {
            // The contains check keeps views that are re-placed, as in bindPreviewItems, from
            // appearing twice in the list.
            if (!mAllItemsView.contains(child)) {
                Log.d(TAG, "[addInScreen] mAllItemsView add = " + child);
                mAllItemsView.add(child);
            }
        }
    }

    /**
     * Detaches each view and places it again: at the position of the migration entry with the same
     * id when measureInfo is given, else at its own ItemInfo position. With measureInfo, a view
     * that has no matching entry stays detached. Widget views are recorded again with their
     * current alpha.
     */
    protected void bindPreviewItems(ArrayList<GridSizeMigrationTask.DbEntry> measureInfo) {
        if (mAllItemsView == null) {
            Log.w(TAG, "[bindPreviewItems] mAllItemsView is null");
            return;
        }
        // N is read once before the loop; addInScreen does not grow the list here because each
        // child is already in it.
        int N = mAllItemsView.size();
        for (int i = 0; i < N; ++i) {
            View child = mAllItemsView.get(i);
            ItemInfo itemInfo = (ItemInfo) child.getTag();
            if (itemInfo == null) {
                Log.w(TAG, "[bindPreviewItems] info is null");
                continue;
            }

            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent != null) {
                parent.removeView(child);
            }

            if (measureInfo != null) {
                for (GridSizeMigrationTask.DbEntry entry : measureInfo) {
                    if (entry.id == itemInfo.id) {
                        addInScreen(child, entry.container, entry.screenId,
                                entry.cellX, entry.cellY, entry.spanX, entry.spanY);
                        break;
                    }
                }
            } else {
                addInScreen(child, itemInfo.container, itemInfo.screenId,
                        itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
            }

            if (child instanceof AppWidgetHostView) {
                mWidgetHostViewsList.add((AppWidgetHostView) child);
                mWidgetHostViewAlphaMap.put((AppWidgetHostView) child, ((AppWidgetHostView) child).getAlpha());
            }
        }
    }

    /**
     * Needs placed views and both grids, and does nothing otherwise. While a label animation runs,
     * the request is stored as a runnable with these arguments; a later request replaces it, and
     * the label animation's end listener posts it. With no label animation running, a request that
     * arrives while a deferred one is pending is dropped.
     */
    protected void updateViewByColumnChange(
            int column,
            int row,
            ArrayList<GridSizeMigrationTask.DbEntry> selectedEntries,
            ArrayList<GridSizeMigrationTask.DbEntry> hotseatEntries,
            ArrayList<GridSizeMigrationTask.DbEntry> previousSelectedEntries) {
        if (mAllItemsView == null || mAllItemsView.isEmpty()) {
            Log.w(TAG, "[updateViewByColumnChange] mAllItemsView is null");
            return;
        }
        if (mPreviewCellLayout == null) {
            Log.w(TAG, "[updateViewByColumnChange] mPreviewCellLayout is null");
            return;
        }
        if (mPreviewHotseatCellLayout == null) {
            Log.w(TAG, "[updateViewByColumnChange] mPreviewHotseatCellLayout is null");
            return;
        }
        // Wait for the running label animation, then apply the grid change.
        if (mTextVisibilityChangeAnimatorSet != null) {
            mDeferGridChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    mDeferGridChangeRunnable = null;
                    updateViewByColumnChange(column, row, selectedEntries, hotseatEntries, previousSelectedEntries);
                }
            };
            return;
        } else if (mDeferGridChangeRunnable != null) {
            // A deferred grid change is already pending
            return;
        }

        // Old cell sizes and gaps are captured before setGridSize changes them, because the widget
        // overlap check compares bounds under both grid sizes.
        int oldCellWidth = mPreviewCellLayout.getCellWidth();
        int oldCellHeight = mPreviewCellLayout.getCellHeight();
        int oldWidthGap = mPreviewCellLayout.getWidthGap();
        int oldHeightGap = mPreviewCellLayout.getHeightGap();

        mPreviewCellLayout.setGridSize(column, row);
        mPreviewHotseatCellLayout.setGridSize(column, 1);

        mDeviceProfile.setDummyRow(row);

        // Cancelling sets the old set's cancel flag, so its end listener neither clears the field
        // that now holds the new set nor posts the deferred label update.
        if (mGridChangeAnimatorSet != null) {
            mGridChangeAnimatorSet.cancel();
        }

        mGridChangeAnimatorSet = new AnimatorSet();
        mGridChangeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel as well; this flag keeps the
            // end work limited to a set that finished normally.
            boolean cancel = false;

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                if (!cancel) {
                    mGridChangeAnimatorSet = null;
                    updateAppWidgetSize();
                    if (mDeferTextVisibilityChangeRunnable != null) {
                        TaskWorkerManager.get().getTaskWorker().postUI(mDeferTextVisibilityChangeRunnable);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancel = true;
            }
        });

        List<Animator> animators = new ArrayList<>();
        // Hotseat items are looked up first in selectedEntries, which moves them to the desktop
        // grid with the entry's span; for example a hotseat item whose entry sits at (2,3) lands
        // in the desktop grid at (2,3). If absent there, hotseatEntries gives a hotseat cell and
        // the tag's span is kept. Desktop items are looked up only in selectedEntries. An item
        // found nowhere is sent to INVALID_POSITION.
        for (View child : mAllItemsView) {
            PreviewCellLayout layout;
            int newCellX = INVALID_POSITION;
            int newCellY = INVALID_POSITION;
            int newSpanX = 1;
            int newSpanY = 1;

            ItemInfo tag = (ItemInfo) child.getTag();
            if (tag == null) {
                Log.w(TAG, "[updateViewByColumnChange] info is null");
                continue;
            }

            newSpanX = tag.spanX;
            newSpanY = tag.spanY;
            boolean itemOnScreen = false;
            if (tag.container == Favorites.CONTAINER_HOTSEAT) {
                for (GridSizeMigrationTask.DbEntry entry : selectedEntries) {
                    if (entry.id == tag.id) {
                        newCellX = entry.cellX;
                        newCellY = entry.cellY;
                        newSpanX = entry.spanX;
                        newSpanY = entry.spanY;
                        itemOnScreen = true;
                        break;
                    }
                }

                if (!itemOnScreen) {
                    // Not moved to the workspace, look it up in the hotseat
                    for (GridSizeMigrationTask.DbEntry entry : hotseatEntries) {
                        if (entry.id == tag.id) {
                            newCellX = entry.cellX;
                            newCellY = entry.cellY;
                            itemOnScreen = true;
                            break;
                        }
                    }
                    layout = mPreviewHotseatCellLayout;
                } else {
                    layout = mPreviewCellLayout;
                }
            } else {
                for (GridSizeMigrationTask.DbEntry entry : selectedEntries) {
                    if (entry.id == tag.id) {
                        newCellX = entry.cellX;
                        newCellY = entry.cellY;
                        newSpanX = entry.spanX;
                        newSpanY = entry.spanY;
                        itemOnScreen = true;

                        // Only desktop items matched in selectedEntries get the overlap check; it
                        // sets the flag on the child's layout params that tells the grid whether
                        // to run the widget alpha animation.
                        isWidgetCoverOtherItems(
                                child,
                                entry,
                                oldCellWidth, oldCellHeight, oldWidthGap, oldHeightGap,
                                mPreviewCellLayout.getCellWidth(), mPreviewCellLayout.getCellHeight(), mPreviewCellLayout.getWidthGap(), mPreviewCellLayout.getHeightGap(),
                                selectedEntries,
                                previousSelectedEntries);
                        break;
                    }
                }

                layout = mPreviewCellLayout;
            }

            if (!itemOnScreen) {
                Log.d(TAG, "[updateViewByColumnChange] This item not on screen. " + tag);
            }

            // animateToNewGridPosition may return null, so only real animators join the set.
            Animator temp = layout.animateToNewGridPosition(child, newCellX, newCellY, newSpanX, newSpanY);
            if (temp != null) {
                animators.add(temp);
            }
        }

        // If no animator was produced, the set is never started, so its end listener never runs.
        // In that case the end listener's work is done here directly.
        if (animators.size() > 0) {
            mGridChangeAnimatorSet.playTogether(animators);
            mGridChangeAnimatorSet.start();
        } else {
            mGridChangeAnimatorSet = null;
            updateAppWidgetSize();
            if (mDeferTextVisibilityChangeRunnable != null) {
                TaskWorkerManager.get().getTaskWorker().postUI(mDeferTextVisibilityChangeRunnable);
            }
        }
    }

    /**
     * Sets the child's runWidgetAlphaAnimation flag, true only when a widget's bounds overlap
     * another item's. Bounds are pixel rects: left is cellX times (cellWidth plus gap), and width
     * is span times cellWidth plus (span minus 1) gaps. It compares the widget's previous entry
     * under the old metrics against the new entries under the new metrics when the widget's span
     * does not shrink; otherwise it compares the widget's new entry under the new metrics against
     * the previous entries under the old metrics.
     */
    private void isWidgetCoverOtherItems(
            View child,
            GridSizeMigrationTask.DbEntry newPosition,
            int oldCellWidth, int oldCellHeight, int oldWidthGap, int oldHeightGap,
            int newCellWidth, int newCellHeight, int newWidthGap, int newHeightGap,
            ArrayList<GridSizeMigrationTask.DbEntry> selectedEntries,
            ArrayList<GridSizeMigrationTask.DbEntry> previousSelectedEntries) {

        PreviewCellLayout.PreviewLayoutParams lp =
                (PreviewCellLayout.PreviewLayoutParams) child.getLayoutParams();
        // Cleared for every view first, so a flag left from an earlier grid change never carries
        // over, and non-widgets end with it false.
        lp.runWidgetAlphaAnimation = false;
        if (!(child instanceof AppWidgetHostView)) {
            return;
        }

        int newSpanX, newSpanY, newCellX, newCellY, cellWidth, cellHeight, widthGap, heightGap;
        int iconCellWidth, iconCellHeight, iconWidthGap, iconHeightGap;
        ArrayList<GridSizeMigrationTask.DbEntry> iconEntries;
        if (lp.cellHSpan <= newPosition.spanX && lp.cellVSpan <= newPosition.spanY) {
            if (lp.cellHSpan > newPosition.spanX && lp.cellVSpan > newPosition.spanY) {
                return;
            }

            // Widget keeps or grows its span: its previous bounds against the items' new bounds
            GridSizeMigrationTask.DbEntry prevSelectedEntry = null;
            for (GridSizeMigrationTask.DbEntry entry : previousSelectedEntries) {
                if (entry.id == newPosition.id) {
                    prevSelectedEntry = entry;
                    break;
                }
            }

            // A widget with no previous entry keeps the flag false.
            if (prevSelectedEntry == null) {
                Log.d(TAG, "isWidgetCoverOtherItems: abridge case, prevSelectedEntry not on screen.");
                return;
            }

            newSpanX = prevSelectedEntry.spanX;
            newSpanY = prevSelectedEntry.spanY;
            newCellX = prevSelectedEntry.cellX;
            newCellY = prevSelectedEntry.cellY;
            cellWidth = oldCellWidth;
            cellHeight = oldCellHeight;
            widthGap = oldWidthGap;
            heightGap = oldHeightGap;
            iconCellWidth = newCellWidth;
            iconCellHeight = newCellHeight;
            iconWidthGap = newWidthGap;
            iconHeightGap = newHeightGap;
            iconEntries = selectedEntries;
        } else {
            // Widget shrinks: its new bounds against the items' previous bounds
            newSpanX = newPosition.spanX;
            newSpanY = newPosition.spanY;
            newCellX = newPosition.cellX;
            newCellY = newPosition.cellY;
            cellWidth = newCellWidth;
            cellHeight = newCellHeight;
            widthGap = newWidthGap;
            heightGap = newHeightGap;
            iconCellWidth = oldCellWidth;
            iconCellHeight = oldCellHeight;
            iconWidthGap = oldWidthGap;
            iconHeightGap = oldHeightGap;
            iconEntries = previousSelectedEntries;
        }

        // Example: cellX 1, cellWidth 100 and widthGap 10 give left 110; spanX 2 then gives right
        // 110 + 200 + 10 = 320.
        int cellLeft =
                newCellX * (cellWidth + widthGap);
        int cellTop =
                newCellY * (cellHeight + heightGap);

        int cellRight = cellLeft +
                newSpanX * cellWidth + (newSpanX - 1) * widthGap;
        int cellBottom = cellTop +
                newSpanY * cellHeight + (newSpanY - 1) * heightGap;
        Rect widgetRect = new Rect(cellLeft, cellTop, cellRight, cellBottom);

        for (GridSizeMigrationTask.DbEntry entry : iconEntries) {
            // The widget's own entry is skipped so it is never counted as overlapping itself.
            if (newPosition.id == entry.id) {
                continue;
            }
            int iconWidth = entry.spanX * iconCellWidth + (entry.spanX - 1) * iconWidthGap;
            int iconHeight = entry.spanY * iconCellHeight + (entry.spanY - 1) * iconHeightGap;
            int iconLeft = (int) (entry.cellX * (iconCellWidth + iconWidthGap));
            int iconTop = (int) (entry.cellY * (iconCellHeight + iconHeightGap));
            Rect iconRect = new Rect(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);

            if (intersect(widgetRect, iconRect)) {
                lp.runWidgetAlphaAnimation = true;
                break;
            }
        }
    }

    /**
     * Strict comparisons, so rects that only share an edge do not overlap: a right edge of 320
     * against a left edge of 320 returns false.
     */
    private boolean intersect(Rect a, Rect b) {
        return a.right > b.left
                && a.left < b.right
                && a.bottom > b.top
                && a.top < b.bottom;
    }

    /**
     * Puts each borrowed widget view back on the live home screen: hotseat items go to the
     * Launcher's hotseat, and all others to the first screen in screen order. Nothing happens when
     * the context no longer resolves to a Launcher.
     */
    void addWidgetBackToWorkspace() {
        if (mWidgetHostViewsList == null) {
            Log.d(TAG, "[addWidgetBackToWorkspace] mWidgetHostViewsList is empty");
            return;
        }

        Launcher launcher = Launcher.getLauncher(mContext);
        if (launcher == null) {
            Log.d(TAG, "[addWidgetBackToWorkspace] launcher is null.");
            return;
        }

        int N = mWidgetHostViewsList.size();
        for (int i = 0; i < N; ++i) {
            AppWidgetHostView hostView = mWidgetHostViewsList.get(i);
            ViewParent viewParent = hostView.getParent();
            // Views inside a PreviewCellLayout, and views the preview had no room for (no parent),
            // are returned. Others are skipped, so a view already returned is not added twice.
            if (viewParent instanceof PreviewCellLayout) {
                ((PreviewCellLayout) viewParent).removeView(hostView);
            } else if (viewParent != null) {
                Log.w(TAG, "[addWidgetBackToWorkspace] parent can't instance of. hostView = " + hostView);
                continue;
            }
            // Stops any running view animation and restores full alpha, so the live widget is not
            // left at a value the preview's fade gave it.
            hostView.animate().cancel();
            hostView.setAlpha(1f);
            LauncherAppWidgetInfo item = (LauncherAppWidgetInfo) hostView.getTag();
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) hostView.getLayoutParams();

            CellLayout layout;
            if (item.container == Favorites.CONTAINER_HOTSEAT) {
                layout = launcher.getHotseat();
            } else {
                Workspace workspace = launcher.getWorkspace();
                IntArray screenOrder = workspace.getScreenOrder();
                // An empty screen order ends the whole method, so no widget after this one in the
                // list is returned either.
                if (screenOrder.isEmpty()) {
                    Log.w(TAG, "[addWidgetBackToWorkspace] screenOrder is empty.");
                    return;
                }
                int workspaceId = screenOrder.get(0);
                layout = workspace.getScreenWithId(workspaceId);
            }

            // The layout params are reused, so a widget that reached the preview lands at the cell
            // the preview last gave it, not necessarily its original cell; one that never reached
            // it keeps its own.
            if (!layout.addViewToCellLayout(hostView, -1, (int) item.id, lp, true)) {
                String msg = "[addWidgetBackToWorkspace] Failed to add to item at (" +
                        lp.cellX + "," + lp.cellY + ") to CellLayout";
                Log.e(TAG, msg);
            }
        }
    }

    /**
     * True while any placed view's preview layout params report isAnimating; false when no views
     * are placed. Every view in the list must carry preview layout params, or the cast fails.
     */
    public boolean isAnimating() {
        if (mAllItemsView == null || mAllItemsView.isEmpty()) {
            return false;
        }
        for (View child : mAllItemsView) {
            PreviewCellLayout.PreviewLayoutParams lp =
                    (PreviewCellLayout.PreviewLayoutParams) child.getLayoutParams();
            if (lp.isAnimating) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rounds the bitmap's corners with a dimension-resource radius, and enables anti-aliasing and
     * filtering so the corners and the scaled bitmap stay smooth; the position index is not used.
     */
    @Override
    public void onWallpaperLoaded(final int positionIdx, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(),
                Utilities.getRoundedCornerBitmap(bitmap, getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_radius_r16)));
        drawable.setAntiAlias(true);
        drawable.setFilterBitmap(true);
        setBackground(drawable);
    }

    @Override
    public void onError(final int code) {
        // On a load error the background stays as it was; only the code is logged.
        Log.e(TAG,"[onError] failed loading wallpaper preview for preview screen: " + code);
    }

    /**
     * Stores the requested label state only; nothing on screen changes until
     * updateAllIconLabelAndViewWithAnimation runs.
     */
    public void setViewsNewHideIconLabel(boolean hideIconLabel) {
        mNewHideIconLabel = hideIconLabel;
    }

    /**
     * Both grids take the new state, but only the desktop grid recomputes its top padding here.
     */
    public void setViewsHideIconLabel(boolean hideIconLabel) {
        mHideIconLabel = hideIconLabel;
        mPreviewCellLayout.setHideIconLabel(mHideIconLabel);
        mPreviewHotseatCellLayout.setHideIconLabel(mHideIconLabel);
        mPreviewCellLayout.updateHideLabelPaddingTop();
    }

    /**
     * While a grid-change animation runs, the request is stored as a runnable; a later request
     * replaces it, and the grid set's end listener posts it. With no grid animation running, a
     * request that arrives while one is pending is dropped. Otherwise a running label animation is
     * cancelled, a changed hide state is applied, and every icon and folder is told the new state.
     * Desktop-grid views animate when animation is true, and all other views update their text at
     * once.
     */
    public void updateAllIconLabelAndViewWithAnimation(boolean animation) {
        Log.d(TAG, "updateAllIconLabelAndViewWithAnimation: animation: " + animation);
        if (mAllItemsView == null) {
            return;
        }

        // Wait for the running grid change animation, then update the labels.
        if (mGridChangeAnimatorSet != null) {
            mDeferTextVisibilityChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    mDeferTextVisibilityChangeRunnable = null;
                    updateAllIconLabelAndViewWithAnimation(animation);
                }
            };
            return;
        } else if (mDeferTextVisibilityChangeRunnable != null) {
            // A deferred label update is already pending
            return;
        }

        if (mTextVisibilityChangeAnimatorSet != null) {
            mTextVisibilityChangeAnimatorSet.cancel();
        }

        boolean hideLabelStateChanged = mNewHideIconLabel != mHideIconLabel;
        if (hideLabelStateChanged) {
            setViewsHideIconLabel(mNewHideIconLabel);
        }

        final List<Animator> animatorList = new ArrayList<>();
        // Views are paired with their tags first because the workspace icon animation takes a view
        // and its info together.
        ArrayList<Pair<View, ItemInfo>> allItems = new ArrayList<>();
        for (View view : mAllItemsView) {
            allItems.add(new Pair(view, (ItemInfo) view.getTag()));
        }

        for (Pair<View, ItemInfo> item : allItems) {
            BubbleTextView textView = null;
            View view = item.first;
            ItemInfo info = item.second;

            if (view instanceof BubbleTextView) {
                textView = (BubbleTextView) view;
                if (view instanceof PreviewBubbleTextView) {
                    ((PreviewBubbleTextView) view).setIsHideIconLabel(mHideIconLabel);
                }
            } else if (view instanceof FolderIcon) {
                // For a folder, the label is its name text view, which may be null; the null check
                // below skips only the log.
                textView = ((FolderIcon) view).getFolderName();
                if (view instanceof PreviewFolderIcon) {
                    ((PreviewFolderIcon) view).setIsHideIconLabel(mHideIconLabel);
                } else if (view instanceof PreviewRecommendFolderIcon) {
                    ((PreviewRecommendFolderIcon) view).setIsHideIconLabel(mHideIconLabel);
                }
            } else {
                continue;
            }

            if (textView != null) {
                Log.d(TAG, "updateAllIconLabelAndViewWithAnimation: mHideIconLabel: " + mHideIconLabel + " ," +
                        " textColor: " + Color.valueOf(textView.getTextColor()).toString() + " ," +
                        " textAlpha: " + textView.getTextAlpha() + " ," +
                        " textVisibility: " + textView.getVisibility() + " ," +
                        " textSize = " + textView.getTextSize() + " ," +
                        " icon info: " + info);
            }

            // Set text visibility
            if (view.getParent() == mPreviewCellLayout && animation) {
                int targetPadding = ((PreviewCellLayout) view.getParent()).getTargetTopPadding(true);
                // The animators move each label toward the desktop grid's target top padding for
                // the new label state.
                List<Animator> icons = Workspace.workspaceIconAnimation(item, !mHideIconLabel, targetPadding);
                animatorList.addAll(icons);
            } else if (info.container == Favorites.CONTAINER_HOTSEAT || info.container == ItemInfo.NO_ID) {
                if (view instanceof BubbleTextView) {
                    ((BubbleTextView) view).updateTextVisibility();
                }

                if (view instanceof FolderIcon) {
                    ((FolderIcon) view).updateTextVisibility();
                }
            } else {
                if (view instanceof BubbleTextView) {
                    ((BubbleTextView) view).updateTextVisibility();
                }
                if (view instanceof FolderIcon) {
                    ((FolderIcon) view).updateTextVisibility();
                }
            }
        }

        if (animation) {
            mTextVisibilityChangeAnimatorSet = new AnimatorSet();
            mTextVisibilityChangeAnimatorSet.playTogether(animatorList);
            mTextVisibilityChangeAnimatorSet.setInterpolator(Interpolators.PATH_4_0_3_1);
            mTextVisibilityChangeAnimatorSet.setDuration(300);
            mTextVisibilityChangeAnimatorSet.addListener(new AnimatorListenerAdapter() {
                // As with the grid set, this flag keeps a cancelled set's end callback from
                // clearing the field or posting the deferred grid change.
                boolean cancel = false;

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);

                    if (!cancel) {
                        // Relaid out once the labels settle, because the grid's top padding
                        // depends on whether labels show.
                        mPreviewCellLayout.requestLayout();
                        mTextVisibilityChangeAnimatorSet = null;

                        // A grid change that waited for this animation is posted now that the
                        // labels are done.
                        if (mDeferGridChangeRunnable != null) {
                            TaskWorkerManager.get().getTaskWorker().postUI(mDeferGridChangeRunnable);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    cancel = true;
                }
            });

            if (mGridChangeAnimatorSet == null) {
                mTextVisibilityChangeAnimatorSet.start();
            }
        } else {
            // Without animation, labels have already switched, so only a relayout is needed to
            // apply the new padding.
            mPreviewCellLayout.requestLayout();
        }
    }
}
