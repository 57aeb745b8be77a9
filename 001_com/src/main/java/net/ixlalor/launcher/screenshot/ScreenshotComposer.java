/*
 * Builds a scaled preview bitmap of a launcher workspace page with the hotseat drawn below it, as
 * a one-shot AsyncTask. The constructor records the screen size, resources, device profile and
 * hotseat offset on the calling thread. On the UI thread, onPreExecute draws the page's shortcut
 * container and the hotseat into full-size bitmaps. doInBackground scales both and places them on
 * one canvas, and onPostExecute hands the result to every registered callback before clearing the
 * list. Subclasses choose the page through getWorkspacePageIndex, and steps that find the launcher
 * gone log and skip their work.
 */
package net.ixlalor.launcher.screenshot;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.CellLayout;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.ShortcutAndWidgetContainer;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.Workspace;

public class ScreenshotComposer extends AsyncTask<Void, Bitmap, Bitmap> {
    private final String TAG = ScreenshotComposer.class.getSimpleName();

    public interface ScreenshotCallback {
        void onScreenshotFinish(Bitmap bitmap);
    }

    /**
     * Held weakly, so a pending task does not by itself keep the launcher reachable.
     */
    private final WeakReference<Launcher> mLauncherReference;

    /**
     * Full-size captures made on the UI thread in onPreExecute and recycled in
     * screenshotEntireScreen after composing.
     */
    private Bitmap mCellLayoutDrawingCache;
    private Bitmap mHotseatDrawingCache;
    private List<ScreenshotCallback> mCallbacks;
    private Resources mResources;
    private DeviceProfile mDeviceProfile;
    private Point mScreenSize;
    /**
     * Unscaled left and top offsets, in pixels, of the hotseat's shortcut area; index 0 is also
     * used as the left edge of the page.
     */
    private int[] mHotseatLocation;
    private Point mResultSize;

    private static Point getResultSize(Launcher launcher) {
        Point result = new Point();
        Point screenSize = Utilities.getScreenDimensions(launcher, true);
        Resources res = launcher.getResources();
        // The scale maps the screen width onto the cropper preview width, so the result keeps the
        // screen's aspect ratio: with a 1080x2160 screen and a 270 px preview width, the scale is
        // 0.25 and the result is 270x540.
        final float scale = (float) res.getDimensionPixelSize(R.dimen.cropper_preview_item_width) / screenSize.x;
        result.x = (int) (screenSize.x * scale);
        result.y = (int) (screenSize.y * scale);
        return result;
    }

    ScreenshotComposer(Launcher launcher) {
        mLauncherReference = new WeakReference<>(launcher);
        mCallbacks = new ArrayList<>();
        // Positions are taken once here, so a composer reflects the layout at construction time,
        // not at execution time.
        updateViewPosition();
    }

    public void addCallback(ScreenshotCallback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(ScreenshotCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Use the later of the home screen page and the current page by default.
     */
    protected int getWorkspacePageIndex(Workspace workspace) {
        // For example, home page 0 and current page 2 give page 2, while home page 1 and current
        // page 0 give page 1.
        return Math.max(workspace.getHomeScreenPageIndex(), workspace.getCurrentPage());
    }

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @Override
    protected void onPreExecute() {
        Launcher launcher = mLauncherReference.get();
        if (launcher == null) {
            Log.e(TAG, "invalid parameter: Launcher");
            return;
        }

        // Build drawing cache for hotseat pages
        mHotseatDrawingCache = getHotseatDrawingCache(launcher);

        // Build drawing cache for cells
        Workspace workspace = launcher.getWorkspace();
        // The page index is mapped to a screen id and then to its CellLayout; a missing screen
        // leaves the cell cache null.
        CellLayout screen = workspace.getScreenWithId(workspace.getScreenIdForPageIndex(
                getWorkspacePageIndex(workspace)));
        ShortcutAndWidgetContainer content = null;
        if (screen != null) content = screen.getShortcutsAndWidgets();
        if (content != null) {
            // A container that has not been laid out has zero size and Bitmap.createBitmap rejects
            // that, so the cell cache stays null and the background step later returns null.
            if (content.getWidth() <= 0 || content.getHeight() <= 0) {
                Log.e(TAG, "screenshot container size is invalid, can't build cache");
                return;
            }

            mCellLayoutDrawingCache = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(mCellLayoutDrawingCache);
            content.draw(canvas);
        } else {
            Log.i(TAG, "screenshot fails, invalid cell content: " + screen);
        }
    }

    /**
     * The system calls this to perform work in a worker thread and delivers it the parameters given to {@link #execute}.
     *
     * @param Void Nothing
     * @see #onPreExecute
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Bitmap doInBackground(Void... Void) {
        // Returns null if either cache is missing or recycled, and the callbacks then receive
        // null.
        return screenshotEntireScreen(mCellLayoutDrawingCache, mHotseatDrawingCache);
    }

    /**
     * Runs on the UI thread after {@link #doInBackground}. The specified result is the value returned by doInBackground.
     *
     * @see #onPreExecute
     * @see #doInBackground
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // AsyncTask skips this method when the task is cancelled, so a cancelled task never
        // notifies its callbacks.
        if (!mCallbacks.isEmpty()) {
            for (ScreenshotCallback cb : mCallbacks) {
                cb.onScreenshotFinish(bitmap);
            }
            // clear all callbacks for next task
            mCallbacks.clear();
        }
    }

    /**
     * Compose a scaled screenshot of the home screen page and the hotseat
     */
    private Bitmap screenshotEntireScreen(Bitmap cellLayout, Bitmap hotseat) {
        if (cellLayout == null || cellLayout.isRecycled()) {
            Log.e(TAG, "screenshot fails, invalid cell layout drawing cache");
            return null;
        }

        if (hotseat == null || hotseat.isRecycled()) {
            Log.e(TAG, "screenshot fails, invalid hotseat drawing cache");
            return null;
        }

        // The same ratio as getResultSize, recomputed from the fields captured at construction.
        float scale = (float) mResources.getDimensionPixelSize(R.dimen.cropper_preview_item_width) / mScreenSize.x;

        int left, top;
        Bitmap bitmap = Bitmap.createBitmap(mResultSize.x, mResultSize.y, Bitmap.Config.ARGB_8888);
        Bitmap cellLayoutCache = Bitmap.createScaledBitmap(cellLayout, (int) (cellLayout.getWidth() * scale),
                (int) (cellLayout.getHeight() * scale), true);
        Bitmap hotseatCache = Bitmap.createScaledBitmap(hotseat, (int) (hotseat.getWidth() * scale),
                (int) (hotseat.getHeight() * scale), true);
        final Canvas canvas = new Canvas(bitmap);
        int statusBarHeight = 0;
        int navigationBarHeight = 0;
        Launcher launcher = mLauncherReference.get();
        if (launcher != null) {
            statusBarHeight = Utilities.getStatusBarHeight(launcher);
            navigationBarHeight = Utilities.getNavigationBarHeight(launcher);
        }
        Rect workspacePadding = mDeviceProfile.workspacePadding;
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // cell layout
        left = (int) (mHotseatLocation[0] * scale);
        // The page is placed below the status bar and the workspace top padding, scaled into
        // preview space.
        top = (int) ((statusBarHeight + workspacePadding.top) * scale);
        canvas.drawBitmap(cellLayoutCache, left, top, null);

        // hotseat
        top = (int) ((mHotseatLocation[1] - navigationBarHeight) * scale);
        canvas.drawBitmap(hotseatCache, left, top, null);
        // The scaled intermediates and both full-size caches are recycled here, so a composer
        // cannot compose twice from the same captures; only the returned bitmap survives.
        cellLayoutCache.recycle();
        hotseatCache.recycle();
        if (mCellLayoutDrawingCache != null) {
            mCellLayoutDrawingCache.recycle();
            mCellLayoutDrawingCache = null;
        }

        if (mHotseatDrawingCache != null) {
            mHotseatDrawingCache.recycle();
            mHotseatDrawingCache = null;
        }

        return bitmap;
    }

    private Bitmap getHotseatDrawingCache(Launcher launcher) {
        ShortcutAndWidgetContainer content = launcher.getHotseat().getShortcutsAndWidgets();
        // The view's drawing cache is built, turned into a separate bitmap, and then destroyed on
        // both paths so it is not kept between captures.
        content.buildDrawingCache();
        Bitmap cache = content.getDrawingCache();
        if (cache == null) {
            Log.w(TAG, "failed to get drawing cache: " + content);
            content.destroyDrawingCache();
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cache);
        content.destroyDrawingCache();
        return bitmap;
    }

    private void updateViewPosition() {
        Launcher launcher = mLauncherReference.get();
        if (launcher == null) {
            Log.e(TAG, "invalid parameter: Launcher");
            return;
        }

        mResources = launcher.getResources();
        mDeviceProfile = launcher.getDeviceProfile();

        mScreenSize = Utilities.getScreenDimensions(launcher, true);

        // hotseat
        int deviceNavigationHeight = launcher.getDeviceProfile().getInsets().bottom;
        // The vertical offset is the screen height minus the hotseat height, plus both top
        // paddings and the bottom inset.
        mHotseatLocation = new int[2];
        View hotseat = launcher.getHotseat();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) hotseat.getLayoutParams();
        // The casts assume the hotseat is a CellLayout with FrameLayout layout params.
        CellLayout content = (CellLayout) hotseat;
        ShortcutAndWidgetContainer shortcutsAndWidgets = content.getShortcutsAndWidgets();
        mHotseatLocation[0] = content.getPaddingLeft() + shortcutsAndWidgets.getPaddingLeft();
        mHotseatLocation[1] = mScreenSize.y - flp.height + content.getPaddingTop() + shortcutsAndWidgets.getPaddingTop()
                + deviceNavigationHeight;

        mResultSize = getResultSize(launcher);
        Log.d(TAG, "updateViewPosition# result size: x=" + mResultSize.x + ", y=" + mResultSize.y);
    }
}
