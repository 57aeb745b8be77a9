package net.ixlalor.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.dragndrop.DragLayer;
import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.util.IntArray;

/**
 * The home screen: the pages of the workspace and the hotseat, bound from the {@link LauncherModel}.
 */
public class Launcher extends BaseDraggingActivity implements LauncherModel.Callbacks, View.OnClickListener {

    private static final String TAG = "Launcher";

    private static WeakReference<Launcher> sLauncher = new WeakReference<>(null);

    private LauncherModel mModel;
    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private boolean mHasBeenResumed;
    private final ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<>();
    private final LauncherStateManager mStateManager = new LauncherStateManager();
    private boolean mNeedRecoverCanvasWallpaper;
    private String mRecoverCanvasWallpaperPackage;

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

        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);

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
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHasBeenResumed = false;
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
        super.onDestroy();
    }

    /** Work to do when the Launcher resumes next. */
    public interface OnResumeCallback extends Runnable {
    }

    /** Runs the callback when the Launcher resumes next. */
    public void addOnResumeCallback(Runnable callback) {
        mOnResumeCallbacks.add(callback);
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    /** The root of the launcher's views, where panels such as the T9 keypad are added. */
    public DragLayer getRootView() {
        return mDragLayer;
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
    public void finishBindingItems() {
        mWorkspace.setCurrentPage(mWorkspace.getCurrentPage());
    }

    @Override
    public void onClick(View v) {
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
