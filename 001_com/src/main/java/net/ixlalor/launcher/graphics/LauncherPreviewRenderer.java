package net.ixlalor.launcher.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.InvariantDeviceProfile;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.ItemInfoWithIcon;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.model.BgDataModel;
import net.ixlalor.launcher.util.IntArray;

import java.util.ArrayList;

/**
 * Draws the home screen (its first page and the hotseat, icons with their labels) into a bitmap
 * without a running launcher, from the model it has loaded.
 */
public class LauncherPreviewRenderer {

    /** Told on the main thread once the model is loaded and the home screen can be drawn. */
    public interface Callback {
        /**
         * Called on the main thread, whatever thread started the load.
         */
        void onModelReady(LauncherPreviewRenderer renderer);
    }

    private final Context mContext;
    private final InvariantDeviceProfile mIdp;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private Callback mCallback;

    public LauncherPreviewRenderer(Context context, InvariantDeviceProfile idp) {
        mContext = context;
        mIdp = idp;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Loads the model unless it is loaded, then tells the callback. */
    public void startLauncherModelLoadIfNeeded(Context context) {
        LauncherModel model = LauncherAppState.getInstance(context).getModel();
        if (!model.isModelLoaded()) {
            model.startLoader();
        }
        // Queued after the load on the loader thread; its main-thread part is posted before this.
        LauncherModel.runOnWorkerThread(() -> mUiHandler.post(() -> {
            // mCallback is read when the post runs, so a callback set after the load started is
            // still told.
            if (mCallback != null) {
                mCallback.onModelReady(this);
            }
        }));
    }

    /** The home screen drawn at the size of the screen. */
    public Bitmap call() {
        DeviceProfile grid = mIdp.getDeviceProfile(mContext);
        Bitmap bitmap = Bitmap.createBitmap(grid.widthPx, grid.heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(grid.iconTextSizePx);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);

        BgDataModel dataModel = LauncherAppState.getInstance(mContext).getModel().getDataModel();
        ArrayList<ItemInfo> items;
        IntArray screens;
        // The copies are taken under the model's lock so the drawing below does not race with the
        // loader changing these lists.
        synchronized (dataModel) {
            items = new ArrayList<>(dataModel.workspaceItems);
            screens = dataModel.collectWorkspaceScreens();
        }
        // Only the first screen, in the order collectWorkspaceScreens gives, is drawn. With no
        // screens, id 0 is used.
        int firstScreen = screens.isEmpty() ? 0 : screens.get(0);
        int padding = grid.workspacePaddingPx;
        // Integer division drops the remainder, e.g. (1080 - 2 * 40) / 4 = 250.
        int cellWidth = (grid.widthPx - 2 * padding) / mIdp.numColumns;
        // The hotseat bar is left out of the height the workspace rows share.
        int cellHeight = (grid.heightPx - grid.hotseatBarSizePx - 2 * padding) / mIdp.numRows;
        int hotseatTop = grid.heightPx - grid.hotseatBarSizePx;
        for (ItemInfo item : items) {
            int left;
            int top;
            if (item.container == Favorites.CONTAINER_HOTSEAT) {
                // For hotseat items screenId is used as the slot, laid out at the workspace cell
                // width.
                left = padding + item.screenId * cellWidth;
                top = hotseatTop;
            } else if (item.container == Favorites.CONTAINER_DESKTOP && item.screenId == firstScreen) {
                left = padding + item.cellX * cellWidth;
                top = padding + item.cellY * cellHeight;
            } else {
                // Items in any other container or on any other screen are not drawn.
                continue;
            }
            // The icon is centred across the cell and placed against the cell's top.
            int iconLeft = left + (cellWidth - grid.iconSizePx) / 2;
            if (item instanceof ItemInfoWithIcon && ((ItemInfoWithIcon) item).iconBitmap != null) {
                canvas.drawBitmap(((ItemInfoWithIcon) item).iconBitmap, null,
                        new Rect(iconLeft, top, iconLeft + grid.iconSizePx, top + grid.iconSizePx), null);
            }
            // Hotseat items are drawn without labels.
            if (item.title != null && item.container != Favorites.CONTAINER_HOTSEAT) {
                canvas.drawText(item.title.toString(), left + cellWidth / 2f,
                        top + grid.iconSizePx + grid.iconDrawablePaddingPx + grid.iconTextSizePx, textPaint);
            }
        }
        return bitmap;
    }
}
