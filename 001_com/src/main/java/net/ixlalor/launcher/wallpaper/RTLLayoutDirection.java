/*
 * Right-to-left variant of the layout direction maths. Offsets are fractions of the scroll range
 * from 0 to 1, and the custom page sits at the right end, from 1 - customPageOffset to 1.
 */
package net.ixlalor.launcher.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

class RTLLayoutDirection extends LayoutDirection {
    @Override
    void setTag() {
        TAG = RTLLayoutDirection.class.getSimpleName();
    }

    @Override
    float getStartOffsetX() {
        return customPageRegion.left;
    }

    @Override
    Bitmap getCustomPageBackground(Bitmap srcBitmap, int screenWidth, int screenHeight) {
        final int targetBitmapWidth = Math.min(screenWidth, srcBitmap.getWidth());
        final int targetBitmapHeight = Math.min(screenHeight, srcBitmap.getHeight());
        return Bitmap.createBitmap(srcBitmap,
                srcBitmap.getWidth() - targetBitmapWidth, 0,
                targetBitmapWidth, targetBitmapHeight);
    }

    @Override
    RectF setCustomPageRegion(float customPageOffset) {
        final float right, left;
        // With customPageOffset 0.2 the region runs from 0.8 to 1; without a custom page it
        // collapses to zero width at 1.
        if (hasCustomPage) {
            right = 1.0f;
            left = 1 - customPageOffset;
        } else {
            right = 1.0f;
            left = 1.0f;
        }
        customPageRegion.set(left, 0f, right, 1.0f);
        return customPageRegion;
    }

    @Override
    boolean isOffsetToCustomPage(float offset) {
        return (offset > customPageRegion.left);
    }

    @Override
    float getProgressInCustomPageAreaWhileScrolling(float offset) {
        // Example: a region from 0.8 to 1 and offset 0.9 give (0.9 - 0.8) / 0.2 = 0.5.
        return (offset - customPageRegion.left) / customPageRegion.width();
    }

    @Override
    void calculateCustomPageVisibleRegion(Rect visibleRegion, int offsetX, int offsetY,
            Bitmap bitmap) {
        final int left = offsetX;
        // offsetY is split between top and bottom by integer division, so 101 trims 50 from each.
        final int top = offsetY / 2;
        final int right = bitmap.getWidth();
        final int bottom = bitmap.getHeight() - (offsetY / 2);
        visibleRegion.set(left, top, right, bottom);
    }

    @Override
    void calculateWorkspaceVisibleRegion(Rect visibleRegion, int offsetWidth, int offsetX,
            int customWidth, int customHeight) {
        int left, right;
        left = offsetWidth + offsetX;
        right = left + customWidth;
        visibleRegion.set(left, 0, right, customHeight);
    }

    @Override
    float getScrollableWidthByOffset(float scrollableWidth, float customPageOffset) {
        // Widens the range so that the custom page's share fits: offset 0.2 turns width 1000 into
        // 1000 / 0.8 = 1250.
        return (1 / (1 - customPageOffset)) * scrollableWidth;
    }
}
