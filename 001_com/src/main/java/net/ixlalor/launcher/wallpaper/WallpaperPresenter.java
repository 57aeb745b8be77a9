/*
 * Connects a wallpaper-picking view to a wallpaper model, keeping one selected tile per screen,
 * and the tiles last saved to preferences, in the model. Attaching a view loads the home and lock
 * previews and the tile list. Tile clicks and cropped images update the model's selection and the
 * view, and the save button is enabled while the selection differs from the saved tiles. Applying
 * collects only the changed tiles and runs an ApplyWallpaperTask on the shared wallpaper executor.
 * When the task ends, the presenter holds the progress dialog for at least a second, then writes a
 * JSON record of option names, times and system wallpaper ids to preferences. The view field is
 * set by attach and cleared by detach, and most methods use it without a null check, so they rely
 * on a view being attached.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.wallpaper.task.ApplyWallpaperTask;
import net.ixlalor.launcher.wallpaper.task.LoadWallpaperTilesTask;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.PreviewableWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperPresenter implements WallpaperContract.Presenter,
        WallpaperContract.LoadWallpaperCallback,
        WallpaperContract.LoadWallpaperTilesCallback,
        ApplyWallpaperTask.Callback,
        PreviewableWallpaperTileInfo.LoadTileInfoPreviewCallback {
    private static final String TAG = "WallpaperPresenter";

    /**
     * Null until attach and again after detach; load and reload check it, every other use assumes
     * it is set.
     */
    protected WallpaperContract.View mView;
    protected WallpaperContract.Model mModel;
    private ApplyWallpaperTask mApplyWallpaperTask;
    private WallpaperManager mWallpaperManager;
    /**
     * Last tile result pushed to the view, kept so an identical reload can be ignored.
     */
    private LoadWallpaperTilesTask.Result mLoadedResult;
    /**
     * Taken just before the apply task starts so afterWallpaperApplied can stretch the progress
     * display to one second.
     */
    private long mApplyWallpaperStartTime;
    /**
     * Rebuilt on every applyWallpapers call that has tiles to apply; running it also clears
     * mApplyWallpaperTask so a later apply can start a new task.
     */
    private Runnable mOnApplyWallpaperCompleteRunnable;
    /**
     * Sticky once true, until the next load: set by applyWallpapers or when isWallpaperChanged
     * sees a system wallpaper id differ from the snapshot.
     */
    private boolean mWallpaperChanged;
    /**
     * System lock and home wallpaper ids captured in load, the baseline for isWallpaperChanged and
     * isHomeWallpaperChanged.
     */
    private int mCurrentLockWallpaperId;
    private int mCurrentHomeWallpaperId;
    /**
     * One-shot flag consumed by the next tile result that differs from the last one.
     */
    private boolean mFromEasterEggPage = false;
    /**
     * Set by any click that is not a repeat of the currently selected previewable tile; lets
     * isSelectedTileChanged report a change when the lock selection is null.
     */
    private boolean mOtherTileClicked = false;

    /**
     * Takes the concrete WallpaperModel because performWallpaperAppliedRecord casts mModel back to
     * it to read wallpaper ids.
     */
    protected WallpaperPresenter(final WallpaperModel model) {
        mModel = model;
        mWallpaperManager = WallpaperManager.getInstance(LauncherApplication.getAppContext());
    }

    @Override
    public void previewScreen(final int index) {
        final WallpaperTileInfo[] wallpaperTiles = mModel.getSelectedTiles();
        final WallpaperTileInfo selectedTileInfo = wallpaperTiles[index];
        if (mView != null) {
            mView.selectWallpaperTile(index, selectedTileInfo);
        }
    }

    @Override
    public void load() {
        if (mView == null) {
            Log.d(TAG, "View has not been attached");
            return;
        }
        mModel.validateWallpaperPreferences();
        mModel.loadWallpaperPreview(Screen.HOME, this);
        mModel.loadWallpaperPreview(Screen.LOCK, this);
        mModel.loadWallpaperTiles(this);

        mWallpaperChanged = false;
        mCurrentLockWallpaperId = mWallpaperManager.getWallpaperId(
                WallpaperManager.FLAG_LOCK);
        mCurrentHomeWallpaperId = mWallpaperManager.getWallpaperId(
                WallpaperManager.FLAG_SYSTEM);
    }

    @Override
    public void addCroppedWallpaper(final int screen, final WallpaperTileInfo tileInfo) {
        mModel.insertWallpaperTileInfo(screen, tileInfo);
        mModel.setSelectedWallpaperTileInfo(screen, tileInfo);
        mView.selectWallpaperTile(screen, tileInfo);
        mView.updateWallpaperTiles(mModel.getWallpaperTiles());
        if (tileInfo instanceof CanvasWallpaperTileInfo) {
            mModel.setSelectedWallpaperTileInfo(Screen.LOCK, null);
        }
        if(tileInfo instanceof PreviewableWallpaperTileInfo) {
            ((PreviewableWallpaperTileInfo) tileInfo).loadTilePreview(screen, this);
        }
        mView.setSaveEnabled(isSelectedTileChanged());
    }

    @Override
    public void wallpaperTileClicked(final int screen, final WallpaperTileInfo tileInfo) {

        if (tileInfo == null) {
            Log.w(TAG, "empty wallpaper tile info");
            return;
        }

        final WallpaperTileInfo[] previewableTiles = mModel.getSelectedTiles();
        final WallpaperTileInfo selectedTileInfo = previewableTiles[screen];

        // Non-previewable tiles skip this check, so clicking one equal to the current selection is
        // still processed.
        if (tileInfo instanceof PreviewableWallpaperTileInfo && tileInfo.equals(selectedTileInfo)) {
            Log.d(TAG, "same wallpaper tile selected for screen: " + screen);
            return;
        }
        mOtherTileClicked = true;
        if (tileInfo.isSelectable()) {
            mModel.setSelectedWallpaperTileInfo(screen, tileInfo);
            mView.selectWallpaperTile(screen, tileInfo);
            mView.setSaveEnabled(isSelectedTileChanged());
        }

        if(tileInfo instanceof PreviewableWallpaperTileInfo) {
            final PreviewableWallpaperTileInfo previewableTileInfo =
                    (PreviewableWallpaperTileInfo) tileInfo;
            previewableTileInfo.loadTilePreview(screen, this);
            // A playable tile clears the lock selection in both model and view, leaving the lock
            // screen to follow home.
            if (previewableTileInfo.isPlayable()) {
                mModel.setSelectedWallpaperTileInfo(Screen.LOCK, null);
                mView.selectWallpaperTile(Screen.LOCK, null);
                mView.setSaveEnabled(isSelectedTileChanged());
            }
        }
    }

    @Override
    public void applyWallpapers() {

        // get only selected tiles
        final WallpaperTileInfo[] selectedTiles = mModel.getSelectedTiles();
        WallpaperTileInfo[] preTiles = mModel.getPreferenceTiles();
        final List<Pair<Integer, WallpaperTileInfo>> tilesToApply = new ArrayList<>();
        for (int i = selectedTiles.length - 1; i >=0; --i) {
            if (selectedTiles[i] != null && selectedTiles[i].isSelectable() &&
                    !selectedTiles[i].equals(preTiles[i])) {
                tilesToApply.add(new Pair<>(i, selectedTiles[i]));
                Log.d(TAG, "applyWallpapers# apply tileInfo of screen=" + i);
                mWallpaperChanged = true;
            }
        }
        // oxygen has default lock screen, usually selectedTiles[] will have home screen and null at lock screen.
        if (selectedTiles[Screen.LOCK] == null && tilesToApply.isEmpty()) {
            tilesToApply.add(new Pair<>(Screen.HOME, selectedTiles[Screen.HOME]));
            Log.d(TAG, "applyWallpapers# set default live lock screen");
            mWallpaperChanged = true;
        }

        if (tilesToApply.isEmpty()) {
            mView.dismiss(true);
        } else {
            WallpaperUtils.userSetWallpaper();
            mApplyWallpaperStartTime = System.currentTimeMillis();
            mOnApplyWallpaperCompleteRunnable = new Runnable() {
                @Override
                public void run() {
                    mView.dismissAndReturnHome(true);
                    mApplyWallpaperTask = null;
                }
            };

            // mApplyWallpaperTask is cleared only by the completion runnable, so a second apply
            // before that runnable runs only logs. It still replaces
            // mOnApplyWallpaperCompleteRunnable.
            if (mApplyWallpaperTask == null) {
                // execute task on the wallpaper thread pool
                mApplyWallpaperTask = new ApplyWallpaperTask(tilesToApply, this);
                mApplyWallpaperTask.executeOnExecutor(WallpaperWorker.getWallpaperExecutor());
            } else {
                Log.d(TAG, "applyWallpapers# applyWallpaperTask is "
                        + mApplyWallpaperTask.getStatus());
            }
        }
    }

    @Override
    public void discardWallpaperEdit() {
        mView.dismiss(true);
    }

    @Override
    public void onWallpaperLoaded(final int screen, final Bitmap wallpaper) {
        Log.d(TAG, "onWallpaperLoaded# screen=" + screen + ", wallpaper=" + wallpaper);
        mView.setWallpaperPreview(screen, wallpaper);
    }

    @Override
    public void onError(final int screen) {
        Log.e(TAG, "failed loading wallpaper preview for screen: " + screen);
    }

    @Override
    public void onWallpaperTilesLoaded(final LoadWallpaperTilesTask.Result result) {
        // A result with the same tiles and the same lock and home tiles as the last one shown is
        // dropped, so the view keeps its selection.
        if (result.sameAs(mLoadedResult)) {
            return;
        }
        mLoadedResult = result;

        // The selection array handed to the view is ordered lock tile first, then home tile.
        mView.setWallpaperTiles(
                new WallpaperTileInfo[] {
                        result.lockTile,
                        result.homeTile
                },
                result.wallpaperTiles);

        // The flag is cleared on the first new result, whether or not it contains easter egg
        // tiles, so scrolling happens at most once per setFromEasterEgg(true).
        if (mFromEasterEggPage) {
            mFromEasterEggPage = false;
            List<WallpaperTileInfo> easterEggWallpaperTiles = result.easterEggWallpaperTiles;
            if (!easterEggWallpaperTiles.isEmpty()) {
                // Scrolls to the first easter egg tile.
                mView.scrollToWallpaperTile(easterEggWallpaperTiles.get(0));
            }
        }
    }

    @Override
    public void beforeApplyingWallpaper() {
        mView.showApplyWallpaperDialog();
    }

    /**
     * Returns the tail of the tile's toString from its last slash, slash included. For example,
     * "a/b/c.jpg" gives "/c.jpg", and a null tile gives null.
     */
    private String getWallpaperReportName(WallpaperTileInfo selectedTileInfo) {
        if (selectedTileInfo == null) { return null; }
        String selectName = selectedTileInfo.toString();
        return selectName.substring(selectName.lastIndexOf("/"));
    }

    @Override
    public void afterWallpaperApplied() {
        long currentTime = System.currentTimeMillis();
        // keep the apply progress visible for at least one second
        long diff = 1000L -
                (currentTime - mApplyWallpaperStartTime);
        new Handler().postDelayed(mOnApplyWallpaperCompleteRunnable, diff);
        mModel.validateWallpaperPreferences();
        WallpaperUtils.purgeCropFiles(LauncherApplication.getAppContext());
        performWallpaperAppliedRecord();
    }

    /**
     * Builds the stored apply record. With no previous record, both screens get the current tile
     * names and the current time. With one, a screen whose system wallpaper id equals the stored
     * id keeps its stored option and time. Example: stored ids home 5 and lock 7, now 6 and 7,
     * gives home a new name and timestamp, while lock keeps its stored lock_option and lock_time.
     */
    private void performWallpaperAppliedRecord() {
        WallpaperTileInfo[] selectedTiles = mModel.getSelectedTiles();

        long homeTimeStamp = System.currentTimeMillis();
        String homeOption = getWallpaperReportName(selectedTiles[Screen.HOME]);
        String homeTime = null;

        long lockTimeStamp = homeTimeStamp;
        String lockOption = getWallpaperReportName(selectedTiles[Screen.LOCK]);
        String lockTime = null;

        int homeWallpaperId = ((WallpaperModel) mModel).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        int lockWallpaperId = ((WallpaperModel) mModel).getWallpaperId(WallpaperManager.FLAG_LOCK);

        //get the last wallpaper apply info to judge whether the wallpaper is changed.
        String lastWallpaperInfo = PreferencesHelper.getLatestWallpaperApplyInfo();
        JSONObject lastWallpaperJsonobj = null;
        boolean needUpdateHomeWallpaper = true;
        boolean needUpdateLockWallpaper = true;

        if (!TextUtils.isEmpty(lastWallpaperInfo)) {
            try {
                lastWallpaperJsonobj = new JSONObject(lastWallpaperInfo);
                int homeWallpaperOption = lastWallpaperJsonobj.getInt("wal_option_id");
                int lockWallpaperOption = lastWallpaperJsonobj.getInt("lock_option_id");
                needUpdateHomeWallpaper = (homeWallpaperId != homeWallpaperOption);
                needUpdateLockWallpaper = (lockWallpaperId != lockWallpaperOption);

            } catch (JSONException exception) {
                exception.printStackTrace();
                needUpdateHomeWallpaper = false;
                needUpdateLockWallpaper = false;
            }
        }

        if (needUpdateHomeWallpaper) {
            homeTime = "" + homeTimeStamp;
        } else if (lastWallpaperJsonobj != null) {
            homeOption = null;
            try {
                homeOption = lastWallpaperJsonobj.getString("wal_option");
                homeTime = lastWallpaperJsonobj.getString("wal_time");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        } else {
            homeOption = null;
        }

        if (needUpdateLockWallpaper) {
            lockTime = "" + lockTimeStamp;
        } else if (lastWallpaperJsonobj != null) {
            lockOption = null;
            try {
                lockOption = lastWallpaperJsonobj.getString("lock_option");
                lockTime = lastWallpaperJsonobj.getString("lock_time");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        } else {
            lockOption = null;
        }

        // no lock wallpaper record, reuse the home one
        if (lockWallpaperId < 0 || lockOption == null) {
            lockTime = homeTime;
            lockOption = homeOption;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("wal_option", homeOption);
            jsonObj.put("wal_time", homeTime);
            jsonObj.put("wal_option_id", homeWallpaperId);
            jsonObj.put("lock_option", lockOption);
            jsonObj.put("lock_time", lockTime);
            jsonObj.put("lock_option_id", lockWallpaperId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        PreferencesHelper.setLatestWallpaperApplyInfo(LauncherApplication.getAppContext(), jsonObj.toString());
    }

    @Override
    public void onTileInfoPreviewLoaded(final int screen, final Bitmap preview) {
        Log.d(TAG, "onTileInfoPreviewLoaded# screen: " + screen);
        mView.setWallpaperPreview(screen, preview);
        final Context context = LauncherApplication.getAppContext();
        final WallpaperManager manager = WallpaperManager.getInstance(context);
        if (manager.getWallpaperId(WallpaperManager.FLAG_LOCK) == -1) {
            final WallpaperTileInfo[] wallpaperTiles = mModel.getSelectedTiles();
            final WallpaperTileInfo[] preTiles = mModel.getPreferenceTiles();

            final boolean lockTileChanged;

            if (wallpaperTiles[Screen.LOCK] == null) {
                lockTileChanged = false;
            } else {
                lockTileChanged = wallpaperTiles[Screen.LOCK] != preTiles[Screen.LOCK];
            }

            final boolean systemWallpaperAvailable =
                    !(manager.getWallpaperInfo() == null && manager.peekDrawable() != null);

            if (!lockTileChanged && systemWallpaperAvailable
                    && !WallpaperUtils.isOnePlusLiveWallpaper(context)) {
                mView.setWallpaperPreview(Screen.LOCK, preview);
            }
        }
    }

    @Override
    public void onTileInfoPreviewLoaded(final int index, final Bitmap preview, final Bitmap applied) {
        mView.setWallpaperPreview(index, preview);
        mView.setWallpaperPreview(Screen.LOCK, applied);
    }

    @Override
    public void attach(WallpaperContract.View view) {
        if (mView == null) {
            mView = view;
            load();
        }
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public boolean isWallpaperChanged() {
        if (!mWallpaperChanged) {
            int lockWallpaperId = mWallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK);
            int homeWallpaperId = mWallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            if (mCurrentLockWallpaperId != lockWallpaperId ||
                    mCurrentHomeWallpaperId != homeWallpaperId) {
                mWallpaperChanged = true;
            }
        }
        return mWallpaperChanged;
    }

    /**
     * Compares only the home id with the load-time snapshot and, unlike isWallpaperChanged, keeps
     * no state.
     */
    public boolean isHomeWallpaperChanged() {
        int homeWallpaperId = mWallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        if (mCurrentHomeWallpaperId != homeWallpaperId) {
            return true;
        }
        return false;
    }

    @Override
    public void onThirdPartyWallpaperActivityResult() {
        if (isHomeWallpaperChanged()) {
            AnalyticHelper.get().putAnalytics("launcher.options", "wal", "third");
            mView.dismiss(false);
        }
    }

    @Override
    public void onLeaving(final boolean animated) {
        if (isSelectedTileChanged()) {
            mView.showLeaveConfirm();
        } else {
            mView.dismiss(animated);
        }
    }

    @Override
    public boolean isSelectedTileChanged() {
        WallpaperTileInfo[] wallpaperTiles = mModel.getSelectedTiles();
        WallpaperTileInfo[] preTiles = mModel.getPreferenceTiles();
        for (int i = wallpaperTiles.length - 1; i >=0; --i) {
            if (wallpaperTiles[i] != null && wallpaperTiles[i].isSelectable() &&
                    !wallpaperTiles[i].equals(preTiles[i])) {
                return true;
            }
        }
        // oxygen has default lock screen, usually wallpaperTiles[] will have home screen and null at lock screen.
        if (wallpaperTiles[Screen.LOCK] == null) {
            if (preTiles[Screen.LOCK] == null) {
                Context context = LauncherApplication.getAppContext();
                WallpaperManager.getInstance(context);
                PreferencesHelper.getWallpaperId(context, Screen.LOCK);
                boolean systemHomeWallpaperAvailable = (wallpaperTiles[Screen.HOME] != null) &&
                            (wallpaperTiles[Screen.HOME].equals(preTiles[Screen.HOME]));

                if (systemHomeWallpaperAvailable && mOtherTileClicked) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    public void setOtherTileClicked(boolean otherTileClicked) {
        mOtherTileClicked = otherTileClicked;
    }

    @Override
    public void dismiss(final boolean animated) {
        mView.dismiss(animated);
    }

    @Override
    public void reload() {
        if (mView == null) {
            return;
        }
        mModel.loadWallpaperTiles(this);
    }

    public void setFromEasterEgg(boolean fromEasterEgg) {
        mFromEasterEggPage = fromEasterEgg;
    }
}
