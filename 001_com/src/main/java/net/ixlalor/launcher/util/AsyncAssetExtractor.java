package net.ixlalor.launcher.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;

/**
 * Loads the titles and icons of Shelf items on its own thread and tells the listener, on the main
 * thread, of each item done and of the end of each pass.
 */
public class AsyncAssetExtractor {

    private static final String TAG = "AsyncAssetExtractor";

    public interface IAssetExtractorListener {
        void onAssetExtracted(ShelfWorkspaceItemInfo info);

        void onAllAssetExtracted();
    }

    private final Context mContext;
    private final IAssetExtractorListener mListener;
    private final HandlerThread mThread = new HandlerThread(TAG);
    private final Handler mWorker;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mQuit;

    public AsyncAssetExtractor(Context context, IAssetExtractorListener listener) {
        // The worker thread outlives any activity, so only the application context is kept.
        mContext = context.getApplicationContext();
        mListener = listener;
        mThread.start();
        mWorker = new Handler(mThread.getLooper());
    }

    public void loadItem(ShelfWorkspaceItemInfo item) {
        load(java.util.Collections.singletonList(item));
    }

    /** Loads the icons of the items, in one pass. */
    public void load(List<ShelfWorkspaceItemInfo> items) {
        // After quit, or for a null list, nothing is posted and the listener is never called. An
        // empty list still gets onAllAssetExtracted.
        if (mQuit || items == null) {
            return;
        }
        // A copy, so the caller may change its list while the pass waits on the worker thread.
        final List<ShelfWorkspaceItemInfo> pass = new ArrayList<>(items);
        mWorker.post(() -> {
            for (ShelfWorkspaceItemInfo info : pass) {
                // Checked before each item: a quit ends the pass between items, and
                // onAllAssetExtracted is then not posted.
                if (mQuit) {
                    return;
                }
                extract(info);
                // This is set on the worker thread before the post, so the listener sees it with
                // the icon.
                info.isIconReady = info.iconBitmap != null;
                // The callbacks are posted in item order, all before the end-of-pass callback.
                mUiHandler.post(() -> mListener.onAssetExtracted(info));
            }
            mUiHandler.post(mListener::onAllAssetExtracted);
        });
    }

    private void extract(ShelfWorkspaceItemInfo info) {
        if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT
                && info.mDeepShortcutInfo != null) {
            info.updateDeepShortcutInfoIcon(mContext);
        } else if (info.itemType == WorkspaceItemInfo.ITEM_TYPE_ONEPLUS_SHORTCUT
                && info.mOneplusShortcutInfo != null) {
            info.updateOneplusShortcutInfoIcon(mContext);
        } else if (info.getComponent() != null) {
            LauncherAppState.getInstance(mContext).getAssetCache()
                    .getTitleAndIcon(info, info.getComponent(), info.user, false, false);
        }
        // The grid and the toolbox screen draw the icon with the Shelf's shadow.
        if (info.iconBitmap != null) {
            try (LauncherIcons li = LauncherIcons.obtain(mContext)) {
                info.setShadowIconDrawable(new BitmapDrawable(mContext.getResources(),
                        li.createRecentAppIconBitmap(info.iconBitmap)));
            }
        }
    }

    public boolean isValid() {
        return !mQuit;
    }

    public void quit() {
        mQuit = true;
        // Passes posted after this never run; the one running stops at its next mQuit check.
        mThread.quitSafely();
    }
}
