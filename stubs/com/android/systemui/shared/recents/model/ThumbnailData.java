// Stand-in for SystemUI's shared library class com.android.systemui.shared.recents.model.ThumbnailData
// (not served): a task's snapshot bitmap.
package com.android.systemui.shared.recents.model;

import android.graphics.Bitmap;

public class ThumbnailData {
    public Bitmap thumbnail;
}
