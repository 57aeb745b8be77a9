package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

import net.ixlalor.launcher.model.WidgetItem;

/**
 * The previews of the device's widgets, loaded once each: the provider's preview image, or its
 * icon when it has none.
 */
public class WidgetCache {

    private final Context mContext;
    private final HashMap<ComponentName, Drawable> mPreviews = new HashMap<>();

    public WidgetCache(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so callers on different threads share one map and one load per provider.
     */
    public synchronized Drawable getPreview(WidgetItem item) {
        Drawable preview = mPreviews.get(item.componentName);
        if (preview == null) {
            int density = mContext.getResources().getDisplayMetrics().densityDpi;
            preview = item.widgetInfo.loadPreviewImage(mContext, density);
            if (preview == null) {
                preview = item.widgetInfo.loadIcon(mContext, density);
            }
            // A provider with neither preview nor icon is not stored, so each later call tries the
            // load again.
            if (preview != null) {
                mPreviews.put(item.componentName, preview);
            }
        }
        return preview;
    }
}
