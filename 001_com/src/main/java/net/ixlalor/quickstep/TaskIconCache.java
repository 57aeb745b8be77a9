package net.ixlalor.quickstep;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.LruCache;

/**
 * The icons of recent tasks, by task id, as their loads on the given looper left them.
 */
public class TaskIconCache {

    private static final int MAX_ICONS = 20;

    private final LruCache<Integer, Drawable> mIcons = new LruCache<>(MAX_ICONS);

    public TaskIconCache(Context context, Looper backgroundLooper) {
    }

    public void clear() {
        mIcons.evictAll();
    }
}
