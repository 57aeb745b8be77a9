package net.ixlalor.quickstep;

import android.content.Context;
import android.os.Looper;
import android.util.LruCache;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;

import java.io.PrintWriter;

/**
 * The latest snapshot of each recent task, by task id, for the few tasks that fit.
 */
public class TaskThumbnailCache {

    private static final int CACHE_SIZE = 3;

    private final LruCache<Integer, ThumbnailData> mCache = new LruCache<>(CACHE_SIZE);
    private final HighResLoadingState mHighResLoadingState = new HighResLoadingState();

    public TaskThumbnailCache(Context context, Looper backgroundLooper) {
    }

    /** Snapshots are kept ahead of time only while the high-res ones may be shown. */
    public boolean isPreloadingEnabled() {
        return mHighResLoadingState.mVisible;
    }

    public int getCacheSize() {
        return CACHE_SIZE;
    }

    /** Keeps the task's snapshot, or gives the task the one kept for it. */
    public void updateThumbnailInCache(Task task) {
        if (task.thumbnail != null) {
            mCache.put(task.key.id, task.thumbnail);
        } else {
            task.thumbnail = mCache.get(task.key.id);
        }
    }

    public void updateTaskSnapShot(int taskId, ThumbnailData snapshot) {
        mCache.put(taskId, snapshot);
    }

    public HighResLoadingState getHighResLoadingState() {
        return mHighResLoadingState;
    }

    public void clear() {
        mCache.evictAll();
    }

    public void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "TaskThumbnailCache: " + mCache.snapshot().keySet());
    }

    /** Whether high-res snapshots may be loaded: only while recents is visible. */
    public static class HighResLoadingState {
        private boolean mVisible = true;

        public void setVisible(boolean visible) {
            mVisible = visible;
        }
    }
}
