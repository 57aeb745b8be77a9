package net.ixlalor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.libraries.gsa.launcherclient.AnimationType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.allapps.AllAppsContainerView;
import net.ixlalor.launcher.allapps.AllAppsTransitionController;
import net.ixlalor.launcher.compat.AppWidgetManagerCompat;
import net.ixlalor.launcher.dragndrop.DragController;
import net.ixlalor.launcher.dragndrop.DragLayer;
import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.folder.Folder;
import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.folder.FoldersContainerView;
import net.ixlalor.launcher.folder.FoldersTransitionController;
import net.ixlalor.launcher.globalsearch.GlobalSearchModel;
import net.ixlalor.launcher.googlenow.SearchLauncherCallbacks;
import net.ixlalor.launcher.logging.UserEventDispatcher;
import net.ixlalor.launcher.model.ModelWriter;
import net.ixlalor.launcher.model.gamespace.GameSpaceModel;
import net.ixlalor.launcher.model.PackageItemInfo;
import net.ixlalor.launcher.model.WidgetItem;
import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.quickpage.QuickPageBroadcastReceiver;
import net.ixlalor.launcher.recommendfolder.RecommendFolderIcon;
import net.ixlalor.launcher.recommendfolder.RecommendFolderInfo;
import net.ixlalor.launcher.recentsearch.RecentSearchAppInfo;
import net.ixlalor.launcher.quickpage.swipedowntoaccess.ShelfLauncherCallbacks;
import net.ixlalor.launcher.popup.PopupDataProvider;
import net.ixlalor.launcher.touch.AllAppsSwipeController;
import net.ixlalor.launcher.touch.DoubleTapTouchListener;
import net.ixlalor.launcher.touch.SwipeDownToAccessShelfTouchController;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.touch.ItemLongClickListener;
import net.ixlalor.launcher.util.IntArray;
import net.ixlalor.launcher.util.ItemInfoMatcher;
import net.ixlalor.launcher.util.PackageUserKey;
import net.ixlalor.launcher.widget.WidgetListRowEntry;
import net.ixlalor.launcher.wallpaper.BlurWallpaperEventHandler;
import net.ixlalor.launcher.wallpaper.WallpaperSlideInView;

/**
 * The home screen: the pages of the workspace and the hotseat, bound from the {@link LauncherModel}.
 */
public class Launcher extends BaseDraggingActivity implements LauncherModel.Callbacks, View.OnClickListener {

    private static final String TAG = "Launcher";
    private static final int FOCUS_COLOR = 0x40FFFFFF;
    private static final long FOLDERS_TRANSITION_DURATION = 300;
    /** The system's widget picker, opened by the widgets action of an app's long-press popup. */
    public static final int REQUEST_PICK_APPWIDGET = 9;

    private static WeakReference<Launcher> sLauncher = new WeakReference<>(null);

    private LauncherModel mModel;
    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private AllAppsContainerView mAppsView;
    private AllAppsTransitionController mAllAppsController;
    /** When game space changes what it holds or hides, its games' icons leave or come back. */
    private final GameSpaceModel.GameSpaceModelChangeCallback mGameSpaceCallback =
            () -> mModel.getGameSpaceModel().trimOrPutIconIfNeeded();
    /** The all-folders view, where a folder opens over the hidden workspace, and its transition. */
    private FoldersContainerView mFoldersView;
    private FoldersTransitionController mFoldersController;
    /** The transition of the all-folders view going on, and whether it takes the view away. */
    private AnimatorSet mFoldersAnimation;
    private boolean mFoldersClosing;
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
    /** The history of the global search: apps and contacts opened from it. */
    private GlobalSearchModel mGlobalSearchModel;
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
    /** The launcher settings while they stay open behind another screen, else null. */
    private CustomizationSettingsActivity mSettingsActivity;
    /** The callbacks of the launcher client, which brings in Discover's overlay. */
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

    /** Whether the model has not yet bound the workspace. */
    public boolean isWorkspaceLoading() {
        return mModel == null || !mModel.isModelLoaded();
    }

    public void setSettingsActivity(CustomizationSettingsActivity settingsActivity) {
        mSettingsActivity = settingsActivity;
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
        // The dynamic icons (clock, calendar...) follow this launcher's lifecycle.
        DynamicIconManager.getInstance().init(this);
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mAppsView = findViewById(R.id.apps_view);
        mFoldersView = (FoldersContainerView) getLayoutInflater().inflate(R.layout.all_folders,
                mDragLayer, false);
        mDragLayer.addView(mFoldersView);
        mFoldersController = new FoldersTransitionController(this);
        mFoldersController.setupViews(mFoldersView, mHotseat, mWorkspace);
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
        mLauncherCallbacks = new SearchLauncherCallbacks(this);
        mLauncherCallbacks.onCreate(savedInstanceState);

        // A swipe up on the home screen opens the drawer, one down pulls the Shelf; a double tap
        // locks the screen when its setting is on.
        mAllAppsController = new AllAppsTransitionController(this);
        mStateManager.setStateHandlers(mAllAppsController);
        mAllAppsController.setState(mStateManager.getState());
        mDragLayer.setTouchControllers(new AllAppsSwipeController(this),
                new SwipeDownToAccessShelfTouchController(this));
        mWorkspace.setOnTouchListener(new DoubleTapTouchListener(this, mWorkspace));

        mModel.getGameSpaceModel().registerGameSpaceModelChangeCallback(mGameSpaceCallback);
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
        mLauncherCallbacks.onResume();
        // The dot style and the system's dot switch may have changed in the settings.
        updateNotificationDots(packageUserKey -> true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLauncherCallbacks.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHasBeenResumed = false;
        mLauncherCallbacks.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLauncherCallbacks.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLauncherCallbacks.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLauncherCallbacks.onDetachedFromWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_APPWIDGET && data != null) {
            // The picker's id is freed; a picked widget goes on the Shelf as one picked in the
            // Shelf's own widget picker.
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            AppWidgetProviderInfo picked =
                    AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            if (resultCode == RESULT_OK && picked != null) {
                new QuickPage.PickerCallback(mQuickPage).onWidgetPicked(picked.provider);
            }
            return;
        }
        mShelfCallbacks.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mShelfCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mLauncherCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A HOME intent from the Shelf's broadcast shows the Shelf as the Launcher resumes, scrolled to
     * the component it names; any other HOME intent is a Home press, passed to the callbacks. Either
     * closes the Shelf's cards' dialogs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mQuickPage.updateOnNewIntent();
        if (intent.getBooleanExtra(QuickPageBroadcastReceiver.OPEN_QUICK_PAGE, false)) {
            mQuickPage.scrollToComponentOnShow(intent.getStringExtra("component"));
            setOnResumeShowShelfWindow(true);
        } else {
            mShelfCallbacks.onHomeIntent(false);
            mLauncherCallbacks.onHomeIntent(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (mShelfCallbacks.handleBackPressed() || mLauncherCallbacks.handleBackPressed()) {
            return;
        }
        AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(this);
        if (topView != null && topView.onBackPressed()) {
            return;
        }
        if (isFoldersViewVisible()) {
            closeFolder();
            return;
        }
        if (isInState(LauncherState.ALL_APPS)) {
            mStateManager.goToState(LauncherState.NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        if (sLauncher.get() == this) {
            sLauncher.clear();
        }
        mShelfCallbacks.onDestroy();
        mLauncherCallbacks.onDestroy();
        mModel.getGameSpaceModel().unregisterGameSpaceModelChangeCallback(mGameSpaceCallback);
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
     * The workspace scrolls Discover's overlay while it is attached, else the Shelf's while the
     * -1 screen is the Shelf, else none. hideMinusOnePage hides the shelf page when Discover takes
     * over.
     */
    public void updateLauncherCallbacksAndOverlay(boolean hideMinusOnePage) {
        LauncherOverlay overlay = mLauncherOverlay != null ? mLauncherOverlay
                : PreferencesHelper.isMinusOneScreenShelfEnabled() ? mShelfOverlay : null;
        if (mLauncherOverlay != null && hideMinusOnePage && mMinusOnePageCallbacks != null) {
            mMinusOnePageCallbacks.onHide();
        }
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

    /** The launcher client's callbacks, which show Discover's overlay. */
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

    public GlobalSearchModel getGlobalSearchModel() {
        if (mGlobalSearchModel == null) {
            mGlobalSearchModel = new GlobalSearchModel(this);
        }
        return mGlobalSearchModel;
    }

    /** The deep shortcuts of the apps, which the toolbox editor offers. */
    public PopupDataProvider getPopupDataProvider() {
        if (mPopupDataProvider == null) {
            mPopupDataProvider = new PopupDataProvider(this);
        }
        return mPopupDataProvider;
    }

    /**
     * Applies again the dots of the icons of the apps that match: on the pages, in the hotseat, in
     * the folders and in the drawer.
     */
    public void updateNotificationDots(Predicate<PackageUserKey> updatedDots) {
        applyNotificationDots(mWorkspace, updatedDots);
        applyNotificationDots(mHotseat, updatedDots);
        mAppsView.getAppsStore().updateNotificationDots(updatedDots);
    }

    private void applyNotificationDots(View view, Predicate<PackageUserKey> updatedDots) {
        if (view instanceof FolderIcon) {
            view = ((FolderIcon) view).getFolder();
        }
        if (view instanceof BubbleTextView && view.getTag() instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) view.getTag();
            PackageUserKey key = new PackageUserKey(null, null);
            if (key.updateFromItemInfo(info) && updatedDots.test(key)) {
                ((BubbleTextView) view).applyDotState(info, true);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyNotificationDots(((ViewGroup) view).getChildAt(i), updatedDots);
            }
        }
    }

    /**
     * Loads the widgets of the package and user again (of every app for null), by app, and binds
     * them to the widget lists through the popup data provider.
     */
    public void refreshAndBindWidgetsForPackageUser(PackageUserKey packageUser) {
        LinkedHashMap<PackageUserKey, WidgetListRowEntry> rows = new LinkedHashMap<>();
        ArrayList<WidgetListRowEntry> old = getPopupDataProvider().getAllWidgets();
        if (packageUser != null && old != null) {
            for (WidgetListRowEntry row : old) {
                rows.put(new PackageUserKey(row.pkgItem.packageName, row.pkgItem.user), row);
            }
            rows.remove(packageUser);
        }
        AssetCache cache = LauncherAppState.getInstance(this).getAssetCache();
        for (android.appwidget.AppWidgetProviderInfo info
                : AppWidgetManagerCompat.getInstance(this).getAllProviders(packageUser)) {
            PackageUserKey key = new PackageUserKey(info.provider.getPackageName(), info.getProfile());
            WidgetListRowEntry row = rows.get(key);
            if (row == null) {
                PackageItemInfo pkgItem = new PackageItemInfo(key.mPackageName);
                pkgItem.user = key.mUser;
                cache.getTitleAndIconForApp(pkgItem, false);
                row = new WidgetListRowEntry(pkgItem, new ArrayList<>());
                rows.put(key, row);
            }
            row.widgets.add(new WidgetItem(
                    LauncherAppWidgetProviderInfo.fromProviderInfo(this, info), getPackageManager()));
        }
        getPopupDataProvider().setAllWidgets(new ArrayList<>(rows.values()));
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

    public AllAppsTransitionController getAllAppsController() {
        return mAllAppsController;
    }

    /** Whether the home screen lays its hotseat out as a bar at the side: on a wide screen. */
    public boolean useVerticalBarLayout() {
        DeviceProfile dp = getDeviceProfile();
        return dp.widthPx > dp.heightPx;
    }

    /** Whether a double tap on the home screen locks the screen (the user's setting). */
    public boolean getDoubleTapEnabled() {
        return PreferencesHelper.doubleTabToLockEnabled(this);
    }

    /** Whether a swipe down on the home screen pulls the Shelf (the user's setting). */
    public boolean isShelfSwipeDownEnabled() {
        return PreferencesHelper.isSwipeDownShelfEnable();
    }

    public LauncherCallbacks getShelfLauncherCallbacks() {
        return mShelfCallbacks;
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

    public LauncherState getState() {
        return mStateManager.getState();
    }

    public FoldersContainerView getFoldersView() {
        return mFoldersView;
    }

    public FoldersTransitionController getFoldersController() {
        return mFoldersController;
    }

    /** Whether the all-folders view is shown (or coming in or going). */
    public boolean isFoldersViewVisible() {
        return mFoldersView != null && mFoldersView.getVisibility() == View.VISIBLE;
    }

    /** Brings in the all-folders view with the folder added to it. */
    public void showFoldersView(boolean animate) {
        if (mFoldersAnimation != null) {
            mFoldersAnimation.cancel();
        }
        mFoldersAnimation = new AnimatorSet();
        mFoldersController.animateToFolders(mFoldersAnimation, animate ? FOLDERS_TRANSITION_DURATION : 0);
        mFoldersAnimation.start();
    }

    /** Takes the all-folders view away, back to the workspace, and closes its folder. */
    public void closeFolder() {
        if (!isFoldersViewVisible() || mFoldersClosing) {
            return;
        }
        mFoldersClosing = true;
        if (mFoldersAnimation != null) {
            mFoldersAnimation.cancel();
        }
        mFoldersAnimation = new AnimatorSet();
        mFoldersAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFoldersClosing = false;
            }
        });
        mFoldersController.animateToWorkspace(mFoldersAnimation, FOLDERS_TRANSITION_DURATION);
        mFoldersAnimation.start();
        Folder folder = mFoldersView.getCurrentFolder();
        if (folder != null && folder.isOpen()) {
            folder.close(true);
        }
    }

    /** The tree holds no tutorial of the all-folders view: nothing is shown. */
    public void showFolderTutorial() {
    }

    public void dismissFolderTutorial() {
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
            if (item instanceof RecommendFolderInfo) {
                view = RecommendFolderIcon.fromXml(R.layout.recommend_folder_icon, this, mWorkspace,
                        (FolderInfo) item);
            } else if (item instanceof FolderInfo) {
                view = FolderIcon.fromXml(R.layout.folder_icon, this, null, (FolderInfo) item);
            } else if (item instanceof WorkspaceItemInfo) {
                BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.app_icon, null, false);
                icon.applyFromWorkspaceItem((WorkspaceItemInfo) item);
                icon.setOnClickListener(this);
                icon.setOnLongClickListener(ItemLongClickListener.INSTANCE_WORKSPACE);
                view = icon;
            } else if (item instanceof LauncherAppWidgetInfo) {
                LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) item;
                LauncherAppWidgetProviderInfo providerInfo = AppWidgetManagerCompat.getInstance(this)
                        .getLauncherAppWidgetInfo(widget.appWidgetId);
                if (providerInfo == null) {
                    Log.w(TAG, "bindItems: no provider for widget "
                            + widget.appWidgetId + " of " + widget.providerName);
                    continue;
                }
                AppWidgetHostView hostView =
                        mAppWidgetHost.createView(this, widget.appWidgetId, providerInfo);
                hostView.setTag(widget);
                widget.onBindAppWidget(this, hostView);
                view = hostView;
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
        // Apps in a folder: its folder's icons and the icon's preview are made again.
        for (CellLayout layout : getCellLayouts()) {
            ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof FolderIcon && !java.util.Collections.disjoint(
                        ((FolderInfo) child.getTag()).contents, updated)) {
                    ((FolderIcon) child).getFolder().bind((FolderInfo) child.getTag());
                    ((FolderIcon) child).onItemsChanged();
                }
            }
        }
    }

    @Override
    public void bindDeepShortcutMap(java.util.HashMap<ComponentKey, Integer> deepShortcutMap) {
        getPopupDataProvider().setDeepShortcutMap(deepShortcutMap);
    }

    @Override
    public void bindWorkspaceComponentsRemoved(ItemInfoMatcher matcher) {
        for (CellLayout layout : getCellLayouts()) {
            ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof FolderInfo) {
                    FolderInfo folder = (FolderInfo) tag;
                    folder.contents.removeIf(matcher::matchItemInfo);
                    if (folder.contents.isEmpty()) {
                        container.removeView(child);
                    }
                } else if (tag instanceof ItemInfo && matcher.matchItemInfo((ItemInfo) tag)) {
                    container.removeView(child);
                }
            }
        }
    }

    /** The pages of the workspace and the hotseat's cells. */
    private List<CellLayout> getCellLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<>();
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            layouts.add((CellLayout) mWorkspace.getChildAt(i));
        }
        layouts.add(mHotseat);
        return layouts;
    }

    @Override
    public void finishBindingItems() {
        mWorkspace.setCurrentPage(mWorkspace.getCurrentPage());
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        mAppsView.getAppsStore().setApps(apps);
        DynamicIconManager.getInstance().initBackgroundDynamicIconDelegate();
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
            if (intent != null && startActivitySafely(v, intent, item)) {
                getUserEventDispatcher().logAppLaunch(v, intent);
                recordLaunchedAppInfo(v);
                mModel.getStats().recordLaunch(v, intent, item, item.user);
                if (item instanceof AppInfo && mAppsView.isSearchMode()
                        && PreferencesHelper.allAppsRecentSearchEnable(this)) {
                    AppInfo app = (AppInfo) item;
                    long now = System.currentTimeMillis();
                    if (app.recentSearchApp == null) {
                        app.recentSearchApp = new RecentSearchAppInfo(-1, app.toComponentKey(), 0, now, now, 0);
                    }
                    app.recentSearchApp.count++;
                    app.recentSearchApp.modified = now;
                    mModelWriter.addOrUpdateRecentSearchApp(app.recentSearchApp);
                }
            }
        }
    }
}
