// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.widget.RemoteViewsWrapper (not in
// android-all): calls the host's hidden RemoteViews members.
package com.ixlalor.inner.widget;

import android.graphics.PorterDuff;
import android.widget.RemoteViews;

public class RemoteViewsWrapper {
    public static int estimateMemoryUsage(RemoteViews views) {
        return views.estimateMemoryUsage();
    }

    public static void setDrawableTint(RemoteViews views, int viewId, boolean targetBackground, int colorFilter,
            PorterDuff.Mode mode) {
        views.setDrawableTint(viewId, targetBackground, colorFilter, mode);
    }
}
