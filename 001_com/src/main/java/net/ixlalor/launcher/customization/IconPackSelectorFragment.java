/*
 * Icon pack selector used while the launcher is running. It takes the home screen snapshot from
 * the app-wide screenshot holder and finishes the hosting activity whenever no launcher can be
 * found. setActivity resolves the launcher and holder, and the grid and list steps return early
 * without a launcher. loadSnapshot requests an asynchronous snapshot that arrives in
 * onScreenshotFinish, and onParentFragmentDestroy cancels that request and unregisters.
 */
package net.ixlalor.launcher.customization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.screenshot.ScreenshotComposer;
import net.ixlalor.launcher.screenshot.ScreenshotHolder;
import net.ixlalor.launcher.util.SystemUiController;

public class IconPackSelectorFragment extends IconPackSelectorBaseFragment
        implements ScreenshotComposer.ScreenshotCallback {

    private static final String TAG = IconPackSelectorFragment.class.getSimpleName();

    private ScreenshotHolder mScreenshotHolder;

    /**
     * Null when the launcher is gone; each guarded override below returns early on null.
     */
    private Launcher mLauncher = null;

    @Override
    public void setActivity(BaseActivity activity) {
        super.setActivity(activity);
        mLauncher = Launcher.getLauncher(activity);

        // Returns before the holder lookup, so mScreenshotHolder is not set here and loadSnapshot
        // then does nothing.
        if (mLauncher == null && mActivity != null) {
            Log.e(TAG, "[setActivity] Launcher be destroyed, can't continue");
            mActivity.finish();
            return;
        }

        mScreenshotHolder = LauncherAppState.getInstance(mLauncher).getScreenshotHolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked again at creation. finish() does not stop onCreate, so the later steps rely on
        // the null guards.
        if (mLauncher == null && mActivity != null) {
            Log.e(TAG, "[onCreate] Launcher be destroyed, can't continue");
            mActivity.finish();
        }
        // nothing happen here.
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null) {
            // Requests dark status bar styling through the system UI controller each time the
            // fragment resumes.
            mActivity.getSystemUiController().updateUiState(3, SystemUiController.FLAG_DARK_STATUS);
        }
    }

    @Override
    protected void setupGridView() {
        if (mLauncher == null) {
            return;
        }

        super.setupGridView();
    }

    @Override
    public void loadIconPackList(Context context) {
        if (mLauncher == null) {
            return;
        }

        super.loadIconPackList(context);
    }

    @Override
    public void setIconPackList(Context context, final CharSequence[][] iconPackList) {
        if (mLauncher == null) {
            return;
        }

        super.setIconPackList(context, iconPackList);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the settings activity this fragment stopped, identified by the "iconpack_selector"
        // key.
        if (mActivity != null && mActivity instanceof CustomizationSettingsActivity) {
            ((CustomizationSettingsActivity)mActivity).onFragmentStop("iconpack_selector");
        }
    }

    @Override
    public void loadSnapshot() {
        if (mScreenshotHolder == null) {
            return;
        }

        // Asynchronous load home screen image.
        mScreenshotHolder.invalidate();
        // The holder is invalidated before each request; the bitmap is delivered later to
        // onScreenshotFinish.
        mScreenshotHolder.getHomeScreenSnapshotAsync(this);
    }

    //
    // ScreenshotComposer.ScreenshotCallback callbacks:
    //
    @Override
    public void onScreenshotFinish(Bitmap bitmap) {
        // A null or recycled bitmap keeps the previous screenshot, and the preview is still
        // refreshed.
        if (bitmap != null && !bitmap.isRecycled()) {
            mScreenShot = bitmap;
        }
        updatePreviewScreen();
    }

    @Override
    public void onWallpaperLoaded(int type, Bitmap wallpaperBitmap) {
        // A wallpaper result that arrives after the launcher is gone closes the activity instead
        // of being drawn.
        if (mLauncher == null && mActivity != null) {
            mActivity.finish();
            return;
        }

        super.onWallpaperLoaded(type, wallpaperBitmap);
    }

    @Override
    protected Rect getStatusBarAndNavigationHeight() {
        int statusHeight = Utilities.getStatusBarHeight(mActivity);
        int navHeight = Utilities.getNavigationBarHeight(mActivity);

        // Top holds the status bar height and bottom the navigation bar height, with zero sides;
        // for example, 80 and 130 px give Rect(0, 80, 0, 130).
        return new Rect(0, statusHeight, 0, navHeight);
    }

    @Override
    public void onParentFragmentDestroy() {
        super.onParentFragmentDestroy();

        if (mScreenshotHolder != null) {
            // Stops any pending snapshot and unregisters this fragment as its callback.
            mScreenshotHolder.cancel();
            mScreenshotHolder.removeCallback(this);
        }
    }
}
