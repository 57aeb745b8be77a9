package net.ixlalor.launcher.folder;

import android.graphics.Canvas;

import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.FastBitmapDrawable;

/**
 * Draws the preview of a folder icon that draws it itself: the first apps of the folder two by
 * two, in a square of the icon size centred above the label.
 */
public class PreviewItemManager {

    /** Apps shown in the preview, two by two. */
    private static final int MAX_NUM_ITEMS_IN_PREVIEW = 4;

    private final FolderIcon mIcon;
    private int mLeft;
    private int mTop;
    private int mSize;

    PreviewItemManager(FolderIcon icon) {
        mIcon = icon;
    }

    /** Places the preview (and its background) for the icon's current size and scale. */
    public void recomputePreviewDrawingParams() {
        DeviceProfile grid = mIcon.mLauncher.getDeviceProfile();
        mSize = (int) (grid.iconSizePx * mIcon.getCustomIconSizeScale(mIcon.getContext()));
        // Centred horizontally, for example width 120 and size 96 give left 12. This uses the
        // laid-out width, so call it after layout.
        mLeft = (mIcon.getWidth() - mSize) / 2;
        mTop = mIcon.getPaddingTop();
        // The background shares the same square, so the shape, the clip and the icons line up.
        mIcon.mBackground.setBounds(mLeft, mTop, mSize);
    }

    public void draw(Canvas canvas) {
        int count = Math.min(MAX_NUM_ITEMS_IN_PREVIEW, mIcon.mInfo.contents.size());
        int half = mSize / 2;
        for (int i = 0; i < count; i++) {
            FastBitmapDrawable icon = new FastBitmapDrawable(mIcon.mInfo.contents.get(i));
            // The same two-by-two placement as FolderIcon.applyIconSize, offset to the preview's
            // square.
            int left = mLeft + (i % 2) * half;
            int top = mTop + (i / 2) * half;
            icon.setBounds(left, top, left + half, top + half);
            icon.draw(canvas);
        }
    }
}
