/*
 * Builds a scaled thumbnail of the launcher home screen from the current workspace page and the
 * hotseat. The constructor reads view positions, sizes and the hotseat background colour.
 * onPreExecute runs on the UI thread and copies the page and hotseat drawing caches into fields.
 * doInBackground composes them onto one bitmap whose size comes from getResultSize. onPostExecute
 * passes the result, or null on failure, to the callback and then drops it. Only a weak reference
 * to the Launcher is kept, so a pending task does not hold it.
 */
package net.ixlalor.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.pageindicators.PageIndicator;
import net.ixlalor.launcher.util.Logger;

public class ScreenshotComposer extends AsyncTask<Void, Bitmap, Bitmap> {
    public interface CompleteCallback {
        void onScreenshotFinish(Bitmap screenshotBitmap);
    }

    private final String tag = ScreenshotComposer.class.getSimpleName();

    private final WeakReference<Launcher> launcherRef;
    private CompleteCallback callback;

    private final Resources resources;

    private boolean fullScreen = true;
    private boolean hasVirtualKeys = false;

    private final DeviceProfile deviceProfile;
    private Point screenSize;
    private Point resultSize;
    private Bitmap workspaceBitmap;
    private Bitmap hotseatBitmap;
    /**
     * Hotseat cell origin in full-screen pixels. x is the layout's left padding plus the
     * container's left padding. y is the screen height minus the hotseat height, plus the virtual
     * key height and both top paddings.
     */
    private int[] hotseatPosition;
    /**
     * Screen position of the hotseat CellLayout. Its y is where the filled background band starts
     * in full-screen thumbnails.
     */
    private int[] layoutLocation;
    /**
     * Screen position of the page indicator. Its y sets the vertical position of the caret.
     */
    private int[] pageIndicatorLocation;
    private Paint backgroundPaint;
    private Drawable caretDrawable;

    private int virtualKeyHeight;

    public ScreenshotComposer(Launcher launcher, CompleteCallback callback, boolean fullScreen) {
        this.fullScreen = fullScreen;
        this.callback = callback;
        this.launcherRef = new WeakReference<>(launcher);
        this.resources = launcher.getResources();
        this.deviceProfile = launcher.getDeviceProfile();

        final Point screenDimensions = Utilities.getScreenDimensions(launcher, true);
        screenSize = screenDimensions;
        if (isVirtualKeyDevice(screenSize.x, screenSize.y)) {
            hasVirtualKeys = true;
        }
        int vkHeight = launcher.getDeviceProfile().getVirtualKeyHeight();
        Hotseat hotseat = launcher.getHotseat();
        hotseatPosition = new int[2];
        View hotseatView = hotseat;
        FrameLayout.LayoutParams hotseatParams = (FrameLayout.LayoutParams) hotseatView.getLayoutParams();
        CellLayout hotseatLayout = (CellLayout) hotseatView.findViewById(R.id.layout);
        ShortcutAndWidgetContainer hotseatContainer = hotseatLayout.getShortcutsAndWidgets();
        hotseatPosition[0] = hotseatLayout.getPaddingLeft() + hotseatContainer.getPaddingLeft();
        // Example: a screen height of 2340, hotseat height 300, key height 0 and top paddings of
        // 20 and 10 give y = 2070. The key height added here is subtracted again in
        // composeScreenshot.
        hotseatPosition[1] = screenDimensions.y - hotseatParams.height
                + vkHeight
                + hotseatLayout.getPaddingTop() + hotseatContainer.getPaddingTop();
        layoutLocation = new int[2];
        hotseatLayout.getLocationOnScreen(layoutLocation);

        int backgroundColor = hotseat.getBackgroundDrawableColor();
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(backgroundColor);

        pageIndicatorLocation = new int[2];
        PageIndicator pageIndicator = launcher.getWorkspace().getPageIndicator();
        pageIndicator.getLocationOnScreen(pageIndicatorLocation);
        caretDrawable = pageIndicator.getCaretDrawable();

        final Point resultDimensions = getResultSize(launcher, fullScreen);
        resultSize = resultDimensions;

        virtualKeyHeight = launcher.getDeviceProfile().getVirtualKeyHeight();
    }

    public void releaseCallback() {
        this.callback = null;
    }

    public static void onTrimMemory(int level) {
    }

    /**
     * The scale ratio maps the screen width onto the thumbnail width dimension. A 1080x2340 screen
     * with a 540px thumbnail gives 0.5 and a 540x1170 result. Without fullScreen, the current
     * page's own width and height are scaled instead. composeScreenshot uses the same ratio to
     * draw into a bitmap of this size.
     */
    public static Point getResultSize(Launcher launcher, boolean fullScreen) {
        Point resultDimensions = new Point();
        Point dimen = Utilities.getScreenDimensions(launcher, true);
        int screenSizeSmallest = launcher.getResources().getDimensionPixelSize(R.dimen.taskview_thumbnail_width);
        float scaleRatio = (float) screenSizeSmallest / dimen.x;
        int width, height;
        if (!fullScreen) {
            CellLayout page = launcher.getWorkspace().getCurrentPageLayout();
            width = page.getWidth();
            height = page.getHeight();
        } else {
            width = dimen.x;
            height = dimen.y;
            if (isVirtualKeyDevice(width, height)) {
                height -= launcher.getDeviceProfile().getVirtualKeyHeight();
                height -= Utilities.getStatusBarHeight(launcher);
            }
        }
        resultDimensions.x = (int) (width * scaleRatio);
        resultDimensions.y = (int) (height * scaleRatio);
        return resultDimensions;
    }

    private static boolean isVirtualKeyDevice(int x, int y) {
        return false;
    }

    /**
     * The result is never below the home screen index. With home at 1 and the current page at 0,
     * this returns 1.
     */
    protected int getWorkspacePageIndex(Workspace workspace) {
        return Math.max(workspace.getHomeScreenPageIndex(), workspace.getCurrentPage());
    }

    @Override
    protected void onPreExecute() {
        final Launcher launcher = launcherRef.get();
        if (launcher == null) {
            Logger.e(tag, "invalid parameter: Launcher");
            return;
        }

        hotseatBitmap = captureHotseat(launcher);

        // get the drawing cache of target workspace page
        Workspace workspace = launcher.getWorkspace();
        long screenId = workspace.getScreenIdForPageIndex(getWorkspacePageIndex(workspace));
        CellLayout cellLayout = workspace.getScreenWithId(screenId);
        if (cellLayout == null) {
            Logger.i(tag, "screenshot fails, invalid cell content: %s", cellLayout);
            return;
        }
        final ShortcutAndWidgetContainer content = cellLayout.getShortcutsAndWidgets();
        if (content != null) {
            // The drawing cache is built only for this capture and is destroyed on both branches,
            // so it does not stay allocated on the view.
            content.buildDrawingCache();
            Bitmap fullScreenCache = content.getDrawingCache();
            if (fullScreenCache != null) {
                // copy the cached drawing to use
                workspaceBitmap = Bitmap.createBitmap(fullScreenCache);
                content.destroyDrawingCache();
            } else {
                Logger.w(tag, "failed to get drawing cache: %s", content);
                content.destroyDrawingCache();
            }
        } else {
            Logger.i(tag, "screenshot fails, invalid cell content: %s", cellLayout);
        }
    }

    /**
     * Uses the same capture steps as the workspace page and returns null when the view gives no
     * cache.
     */
    private Bitmap captureHotseat(Launcher launcher) {
        Hotseat hotseat = launcher.getHotseat();
        View hotseatView = hotseat;
        CellLayout hotseatLayout = (CellLayout) hotseatView.findViewById(R.id.layout);
        final ShortcutAndWidgetContainer content = hotseatLayout.getShortcutsAndWidgets();
        content.buildDrawingCache();
        Bitmap cache = content.getDrawingCache();
        Bitmap snapshot = null;
        if (cache != null) {
            snapshot = Bitmap.createBitmap(cache);
            content.destroyDrawingCache();
        } else {
            Logger.w(tag, "failed to get drawing cache: %s", content);
            content.destroyDrawingCache();
        }
        return snapshot;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        final Launcher launcher = launcherRef.get();
        return composeScreenshot(workspaceBitmap, hotseatBitmap);
    }

    @Override
    protected void onPostExecute(Bitmap screenshot) {
        if (callback != null) {
            callback.onScreenshotFinish(screenshot);
        }
        releaseCallback();
    }

    private Bitmap composeScreenshot(Bitmap cellLayout, Bitmap hotseatLayout) {
        // Both source bitmaps must exist and must not be recycled; otherwise the method returns
        // null.
        if (cellLayout != null && !cellLayout.isRecycled() && hotseatLayout != null
                && !hotseatLayout.isRecycled()) {

            int screenSizeSmallest = resources.getDimensionPixelSize(R.dimen.taskview_thumbnail_width);
            // This is the same ratio as in getResultSize, so the scaled pieces line up with the
            // result bitmap. For example, 0.5 halves a 1080x1800 page bitmap to 540x900.
            float scaleRatio = (float) screenSizeSmallest / screenSize.x;
            Bitmap resultBitmap = Bitmap.createBitmap(resultSize.x, resultSize.y, Bitmap.Config.ARGB_8888);

            cellLayout = Bitmap.createScaledBitmap(cellLayout, (int) (cellLayout.getWidth() * scaleRatio),
                    (int) (cellLayout.getHeight() * scaleRatio), true);
            hotseatLayout = Bitmap.createScaledBitmap(hotseatLayout, (int) (hotseatLayout.getWidth() * scaleRatio),
                    (int) (hotseatLayout.getHeight() * scaleRatio), true);

            Canvas canvas = new Canvas(resultBitmap);
            int statusBarHeight = Utilities.getStatusBarHeight(launcherRef.get());
            Rect paddingThumbnail = deviceProfile.getWorkspacePadding(null);

            // Full-screen thumbnails also get the page indicator caret, centred horizontally at
            // its on-screen y. They also get a band in the hotseat background colour from the
            // hotseat top to the bottom edge. Both are drawn before the page and hotseat bitmaps,
            // so those bitmaps cover them.
            if (fullScreen) {
                canvas.save();
                // The translation is in thumbnail pixels. The scale that follows lets the caret
                // draw at its full-size bounds.
                canvas.translate((screenSize.x - caretDrawable.getIntrinsicWidth()) / 2 * scaleRatio,
                        pageIndicatorLocation[1] * scaleRatio);
                canvas.scale(scaleRatio, scaleRatio);
                caretDrawable.draw(canvas);
                canvas.restore();
                canvas.drawRect(0, layoutLocation[1] * scaleRatio, resultBitmap.getWidth(),
                        resultBitmap.getHeight(), backgroundPaint);
            }

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            int left = (int) (paddingThumbnail.left * scaleRatio);
            // In full-screen mode the page sits below the workspace padding and, without virtual
            // keys, below the status bar as well.
            int top = hasVirtualKeys ?
                    (int) (paddingThumbnail.top * scaleRatio) : (int) ((paddingThumbnail.top + statusBarHeight) * scaleRatio);
            if (fullScreen) {
                canvas.drawBitmap(cellLayout, left, top, null);
            } else {
                canvas.drawBitmap(cellLayout, 0, 0, null);
            }

            Logger.d(tag, "mHotseatLocation = " + hotseatPosition[0] + ", " + hotseatPosition[1] + ", scaleRatio = " + scaleRatio);

            left = (int) (hotseatPosition[0] * scaleRatio);
            // Removes the virtual key height added in the constructor. Continuing the example, a y
            // of 2070 at ratio 0.5 lands at 1035.
            top = (int) ((hotseatPosition[1] - virtualKeyHeight) * scaleRatio);
            canvas.drawBitmap(hotseatLayout, left, hasVirtualKeys ? (int)(top - statusBarHeight * scaleRatio) : top, null);

            // The scaled bitmaps and the captured sources are recycled, and the source fields are
            // nulled. A second call to this method therefore finds no source bitmaps.
            cellLayout.recycle();
            hotseatLayout.recycle();
            // release the captured source bitmaps
            if (workspaceBitmap != null) {
                workspaceBitmap.recycle();
                workspaceBitmap = null;
            }
            if (hotseatBitmap != null) {
                hotseatBitmap.recycle();
                hotseatBitmap = null;
            }
            return resultBitmap;
        } else {
            Logger.i(tag, "screenshot fails, invalid drawing cache");
            Logger.i(tag, "dragLayer:%s, cellLayout:%s, hotseatLayout:%s");
            if (cellLayout != null) Logger.i(tag, "cellLayout isRecycled:%b", cellLayout.isRecycled());
            if (hotseatLayout != null) Logger.i(tag, "hotseatLayout isRecycled:%b", hotseatLayout.isRecycled());
        }
        return null;
    }
}
