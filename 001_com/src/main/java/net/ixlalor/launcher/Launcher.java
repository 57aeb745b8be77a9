package net.ixlalor.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.libraries.gsa.launcherclient.AnimationType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.allapps.AllAppsContainerView;
import net.ixlalor.launcher.dragndrop.DragController;
import net.ixlalor.launcher.dragndrop.DragLayer;
import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.logging.UserEventDispatcher;
import net.ixlalor.launcher.model.ModelWriter;
import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.quickpage.swipedowntoaccess.ShelfLauncherCallbacks;
import net.ixlalor.launcher.popup.PopupDataProvider;
import net.ixlalor.launcher.util.IntArray;
import net.ixlalor.launcher.wallpaper.BlurWallpaperEventHandler;
import net.ixlalor.launcher.wallpaper.WallpaperSlideInView;

/**
 * The home screen: the pages of the workspace and the hotseat, bound from the {@link LauncherModel}.
 */
public class Launcher extends BaseDraggingActivity implements LauncherModel.Callbacks, View.OnClickListener {

    private static final String TAG = "Launcher";
    private static final int FOCUS_COLOR = 0x40FFFFFF;

    private static WeakReference<Launcher> sLauncher = new WeakReference<>(null);

    private LauncherModel mModel;
    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private AllAppsContainerView mAppsView;
    private boolean mHasBeenResumed;
    private final ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<>();
    private LauncherAppWidgetHost mAppWidgetHost;
    private ModelWriter mModelWriter;
    private WeatherProvider mWeatherProvider;
    /** The Shelf, the page left of home, and the callbacks that show it as the -1 screen. */
    private QuickPage mQuickPage;
    private ShelfLauncherCallbacks mShelfCallbacks;
    private UserEventDispatcher mUserEventDispatcher;
    private PopupDataProvider mPopupDataProvider;
    private WeakReference<View> mLastLaunchedView = new WeakReference<>(null);
    private final LauncherStateManager mStateManager = new LauncherStateManager();
    private boolean mNeedRecoverCanvasWallpaper;
    private String mRecoverCanvasWallpaperPackage;
    /** Discover's -1 screen overlay while its service is attached, else null. */
    private LauncherOverlay mLauncherOverlay;
    /** The app whose icon and label the app edit dialog edits. */
    public final AppEditController mAppEditController = new AppEditController(this);
    /** The Shelf's -1 screen overlay and callbacks, and the client callbacks of its page. */
    private LauncherOverlay mShelfOverlay;
    private LauncherCallbacks mMinusOneShelfCallbacks;
    private LauncherClientCallbacks mMinusOnePageCallbacks;
    /** Whether the Shelf's page is shown, and whether to show it again on the next resume. */
    private boolean mShelfWindowVisible;
    private boolean mOnResumeShowShelfWindow;
    /** The callbacks of the -1 screen the workspace scrolls now. */
    private LauncherCallbacks mLauncherCallbacks;
    private final LauncherOverlayCallbacks mLauncherOverlayCallbacks = new LauncherOverlayCallbacksImpl();
    /** The folder icon the folder dialogs act on. */
    public final FolderController mFolderController = new FolderController();
    private final DragController mDragController = new DragController();
    private final View.AccessibilityDelegate mAccessibilityDelegate = new View.AccessibilityDelegate();
    /** Marks the focused icon (keyboard, d-pad) with a light overlay. */
    public final View.OnFocusChangeListener mFocusHandler = (v, hasFocus) ->
            v.setForeground(hasFocus ? new ColorDrawable(FOCUS_COLOR) : null);

    /**
     * The running Launcher: the context itself when it is the Launcher, else the one the process
     * shows, or null when none runs.
     */
    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        return sLauncher.get();
    }

    /** Whether a Launcher has been created and not destroyed since. */
    public static boolean isLauncherCreated() {
        return sLauncher.get() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLauncher = new WeakReference<>(this);
        LauncherAppState app = LauncherAppState.getInstance(this);
        mModel = app.getModel();
        mModel.initialize(this);

        // Sets up or restores the blur wallpaper as the launcher is created and started.
        getLifecycle().addObserver(BlurWallpaperEventHandler.getInstance());
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mAppsView = findViewById(R.id.apps_view);
        // The all-apps panel covers the home screen while the launcher is in ALL_APPS.
        mStateManager.addStateListener(new LauncherStateManager.StateListener() {
            @Override
            public void onStateTransitionStart(LauncherState toState) {
                if (toState == LauncherState.ALL_APPS) {
                    mAppsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStateTransitionComplete(LauncherState finalState) {
                if (finalState != LauncherState.ALL_APPS) {
                    mAppsView.setVisibility(View.GONE);
                    mAppsView.switchSearchMode(false, false);
                    mAppsView.reset(false);
                }
            }
        });
        updateLauncherCallbacksAndOverlay(false);
        mAppWidgetHost = new LauncherAppWidgetHost(this);
        mAppWidgetHost.startListening();
        mModelWriter = new ModelWriter(this);

        mQuickPage = new QuickPage(this);
        mShelfCallbacks = new ShelfLauncherCallbacks(this);
        mShelfCallbacks.onCreate(savedInstanceState);

        mModel.startLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHasBeenResumed = true;
        ArrayList<Runnable> callbacks = new ArrayList<>(mOnResumeCallbacks);
        mOnResumeCallbacks.clear();
        for (Runnable r : callbacks) {
            r.run();
        }
        if (mOnResumeShowShelfWindow && mMinusOneShelfCallbacks != null) {
            mOnResumeShowShelfWindow = false;
            mMinusOneShelfCallbacks.showOverlay(AnimationType.FADE);
        }
        mShelfCallbacks.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHasBeenResumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShelfCallbacks.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(this);
        if (topView != null && topView.onBackPressed()) {
            return;
        }
        if (isInState(LauncherState.ALL_APPS)) {
            mStateManager.goToState(LauncherState.NORMAL);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (sLauncher.get() == this) {
            sLauncher.clear();
        }
        mShelfCallbacks.onDestroy();
        mAppWidgetHost.stopListening();
        super.onDestroy();
    }

    /** A -1 screen that the workspace scrolls in from the left of its first page. */
    public interface LauncherOverlay {
        void onScrollInteractionBegin();

        void onScrollInteractionEnd();

        /** progress: 0 hidden .. 1 fully shown. */
        void onScrollChange(float progress, boolean rtl);

        void setOverlayCallbacks(LauncherOverlayCallbacks callbacks);

        /** The icon of the switch to this overlay, null when it has none. */
        Bitmap getOverlayIcon();
    }

    /** How far a -1 screen overlay is shown, as it reports back. */
    public interface LauncherOverlayCallbacks {
        void onScrollChanged(float progress);
    }

    /** Events of the -1 screen page (the Shelf) that the launcher client passes on. */
    public interface LauncherClientCallbacks {
        void onShow(boolean wasTouchDown);

        void onHide();

        void onRemove();

        void onScrollProgressChanged(float progress);

        boolean isScrollingAllowed();

        void onDestroy();

        void setOnResumeShow(boolean show);
    }

    /** The workspace fades out as the -1 screen comes in, and back as it goes. */
    private class LauncherOverlayCallbacksImpl implements LauncherOverlayCallbacks {
        @Override
        public void onScrollChanged(float progress) {
            if (mWorkspace != null) {
                mWorkspace.setAlpha(1f - progress);
            }
        }
    }

    /** Sets Discover's overlay, null when its service detached; the shelf page is hidden. */
    public void setLauncherOverlay(LauncherOverlay overlay) {
        setLauncherOverlay(overlay, true);
    }

    /**
     * Sets Discover's overlay, null when its service detached, and points the workspace at the -1
     * screen in use; hideMinusOnePage tells the shelf page it is hidden (false when the caller
     * already did).
     */
    public void setLauncherOverlay(LauncherOverlay overlay, boolean hideMinusOnePage) {
        if (overlay != null) {
            overlay.setOverlayCallbacks(mLauncherOverlayCallbacks);
        }
        mLauncherOverlay = overlay;
        updateLauncherCallbacksAndOverlay(hideMinusOnePage);
    }

    public void updateLauncherCallbacksAndOverlay() {
        updateLauncherCallbacksAndOverlay(true);
    }

    /**
     * The workspace scrolls Discover's overlay while it is attached, else the Shelf's; the
     * callbacks follow. hideMinusOnePage hides the shelf page when Discover takes over.
     */
    public void updateLauncherCallbacksAndOverlay(boolean hideMinusOnePage) {
        LauncherOverlay overlay = mLauncherOverlay != null ? mLauncherOverlay : mShelfOverlay;
        if (mLauncherOverlay != null && hideMinusOnePage && mMinusOnePageCallbacks != null) {
            mMinusOnePageCallbacks.onHide();
        }
        mLauncherCallbacks = mLauncherOverlay != null ? null : mMinusOneShelfCallbacks;
        if (mShelfOverlay != null) {
            mShelfOverlay.setOverlayCallbacks(mLauncherOverlayCallbacks);
        }
        if (mWorkspace != null) {
            mWorkspace.setLauncherOverlay(overlay);
        }
    }

    /**
     * The Shelf as the -1 screen: its overlay, its callbacks and its page's client callbacks.
     */
    public void setShelf(LauncherOverlay shelfOverlay, LauncherCallbacks shelfCallbacks,
            LauncherClientCallbacks pageCallbacks) {
        mShelfOverlay = shelfOverlay;
        mMinusOneShelfCallbacks = shelfCallbacks;
        mMinusOnePageCallbacks = pageCallbacks;
        updateLauncherCallbacksAndOverlay(false);
    }

    public LauncherOverlay getShelfOverlay() {
        return mShelfOverlay;
    }

    public LauncherCallbacks getMinusOneShelfCallbacks() {
        return mMinusOneShelfCallbacks;
    }

    /** The Shelf's callbacks; the Shelf is the only one this Launcher shows. */
    public LauncherCallbacks getActiveShelfLauncherCallbacks() {
        return mMinusOneShelfCallbacks;
    }

    /** Whether the Shelf is what the user sees. */
    public boolean isOnShelf() {
        return mShelfCallbacks != null && mShelfCallbacks.isShowing();
    }

    public QuickPage getQuickPage() {
        return mQuickPage;
    }

    public LauncherClientCallbacks getMinusOnePageCallbacks() {
        return mMinusOnePageCallbacks;
    }

    public boolean isShelfWindowVisible() {
        return mShelfWindowVisible;
    }

    public void setShelfWindowVisible(boolean visible) {
        mShelfWindowVisible = visible;
    }

    /** Shows the Shelf again when the Launcher resumes next. */
    public void setOnResumeShowShelfWindow(boolean show) {
        mOnResumeShowShelfWindow = show;
    }

    /** The callbacks of the -1 screen in use; null while Discover is it. */
    public LauncherCallbacks getLauncherCallbacks() {
        return mLauncherCallbacks;
    }

    public LauncherOverlayCallbacks getLauncherOverlayCallbacksImpl() {
        return mLauncherOverlayCallbacks;
    }

    /** Loads and binds the pages again, as when the -1 screen in use changed. */
    public void reloadWorkspace() {
        mModel.forceReload();
    }

    /** Work to do when the Launcher resumes next. */
    public interface OnResumeCallback extends Runnable {
        void onLauncherResume();

        @Override
        default void run() {
            onLauncherResume();
        }
    }

    /** Runs the callback when the Launcher resumes next. */
    public void addOnResumeCallback(Runnable callback) {
        mOnResumeCallbacks.add(callback);
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public ModelWriter getModelWriter() {
        return mModelWriter;
    }

    /** The weather the Shelf's header shows, read from the weather app. */
    public WeatherProvider getWeatherProvider() {
        if (mWeatherProvider == null) {
            mWeatherProvider = new WeatherProvider(this);
        }
        return mWeatherProvider;
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    public UserEventDispatcher getUserEventDispatcher() {
        if (mUserEventDispatcher == null) {
            mUserEventDispatcher = new UserEventDispatcher();
        }
        return mUserEventDispatcher;
    }

    /** The deep shortcuts of the apps, which the toolbox editor offers. */
    public PopupDataProvider getPopupDataProvider() {
        if (mPopupDataProvider == null) {
            mPopupDataProvider = new PopupDataProvider(this);
        }
        return mPopupDataProvider;
    }

    /** Opens the app store page of the package, for the promise item the view shows. */
    public void startMarketIntentForPackage(View v, String packageName) {
        Intent intent = net.ixlalor.launcher.util.PackageManagerHelper.getMarketIntent(this, packageName);
        startActivitySafely(v, intent, v.getTag() instanceof ItemInfo ? (ItemInfo) v.getTag() : null);
    }

    /** Drops the Shelf widgets of a package whose install was abandoned (the Shelf is the current user's). */
    public void removeAbandonedPromise(String packageName, android.os.UserHandle user) {
        mQuickPage.removeFromQuickPage(packageName);
    }

    /** Keeps the view an app was launched from, which the return to home animates back to. */
    public void recordLaunchedAppInfo(View view) {
        mLastLaunchedView = new WeakReference<>(view);
    }

    /** Whether a dialog with the tag is shown. */
    public boolean areDialogsShowing(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** Shows the launcher dialog of the tag, with no view of its own and no callback. */
    public void showDialog(String tag) {
        showDialog(tag, null, null);
    }

    /** Shows the launcher dialog of the tag, with the view it holds and the callback of its buttons. */
    public void showDialog(String tag, View customView, DialogCallback callback) {
        LauncherDialogFragment dialog = LauncherDialogFragment.newInstance(tag);
        dialog.mCustomView = customView;
        dialog.mCallback = callback;
        dialog.show(getSupportFragmentManager(), tag);
    }

    /** Closes the launcher dialog of the tag, if it is shown. */
    public void dismissDialog(String tag) {
        androidx.fragment.app.Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog instanceof LauncherDialogFragment) {
            ((LauncherDialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public DragController getDragController() {
        return mDragController;
    }

    /** The accessibility delegate of the launcher's item views. */
    public View.AccessibilityDelegate getAccessibilityDelegate() {
        return mAccessibilityDelegate;
    }

    /** The root of the launcher's views, where panels such as the T9 keypad are added. */
    public DragLayer getRootView() {
        return mDragLayer;
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    /** Whether the launcher is resumed (in front of the user) now. */
    public boolean hasBeenResumed() {
        return mHasBeenResumed;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public LauncherStateManager getStateManager() {
        return mStateManager;
    }

    public boolean isInState(LauncherState state) {
        return mStateManager.getState() == state;
    }

    /** The fields of idp were changed in place: its device profile is made again from them. */
    public void onIdpChanged(int changeFlags, InvariantDeviceProfile idp) {
        idp.setGrid(idp.numColumns, idp.numRows);
        mDeviceProfile = null;
    }

    /** The grid changed to columns x rows: the pages are laid out again on it. */
    public void notifyGridChanged(int columns, int rows, String iconSize, boolean reload) {
        LauncherAppState.getIDP(this).setGrid(columns, rows);
        mDeviceProfile = null;
        if (reload) {
            mModel.forceReload();
        }
    }

    /**
     * A restored canvas wallpaper of the given package could not be applied yet (no permission to
     * peek the wallpaper): it is to be recovered later.
     */
    public void setNeedRecoverCanvasWallpaper(boolean need, String packageName) {
        mNeedRecoverCanvasWallpaper = need;
        mRecoverCanvasWallpaperPackage = packageName;
    }

    @Override
    public void startBinding() {
        mWorkspace.removeAllWorkspaceScreens();
        mHotseat.resetLayout();
    }

    @Override
    public void bindScreens(IntArray orderedScreenIds) {
        for (int i = 0; i < orderedScreenIds.size(); i++) {
            mWorkspace.insertNewWorkspaceScreen(orderedScreenIds.get(i));
        }
    }

    @Override
    public void bindItems(List<ItemInfo> items) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (ItemInfo item : items) {
            View view;
            if (item instanceof FolderInfo) {
                view = FolderIcon.fromXml(R.layout.folder_icon, this, null, (FolderInfo) item);
            } else if (item instanceof WorkspaceItemInfo) {
                BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.app_icon, null, false);
                icon.applyFromWorkspaceItem((WorkspaceItemInfo) item);
                icon.setOnClickListener(this);
                view = icon;
            } else {
                continue;
            }
            if (item.container == Favorites.CONTAINER_HOTSEAT) {
                // A hotseat item's screen id is its position in the row.
                mHotseat.addViewToCellLayout(view, new CellLayout.LayoutParams(item.screenId, 0, 1, 1));
            } else {
                mWorkspace.addInScreen(view, item);
            }
        }
    }

    @Override
    public void bindWorkspaceItemsChanged(List<WorkspaceItemInfo> updated) {
        for (WorkspaceItemInfo info : updated) {
            View view = getWindow().getDecorView().findViewWithTag(info);
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).applyFromWorkspaceItem(info);
            }
        }
    }

    @Override
    public void finishBindingItems() {
        mWorkspace.setCurrentPage(mWorkspace.getCurrentPage());
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        mAppsView.getAppsStore().setApps(apps);
    }

    /** The wallpaper entry of the home screen: the wallpaper panel slides in over it. */
    public void onClickWallpaperPicker(View v) {
        WallpaperSlideInView.show(this, true);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof FolderIcon) {
            ((FolderIcon) v).getFolder().animateOpen();
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof ItemInfo) {
            ItemInfo item = (ItemInfo) tag;
            Intent intent = item.getIntent();
            if (intent != null) {
                startActivitySafely(v, intent, item);
            }
        }
    }
}
