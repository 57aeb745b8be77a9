// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.ViewWrapper (not in android-all):
// gesture exclusion goes to the host's View; the host has no vendor "quick click" touch mode, so
// enableQuickClick leaves the view's clicks as the host handles them.
package com.ixlalor.inner.view;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class ViewWrapper {
    public static void enableQuickClick(View view) {
    }

    public static void setSystemGestureExclusionRects(View view, List<Rect> rects) {
        view.setSystemGestureExclusionRects(rects);
    }
}
