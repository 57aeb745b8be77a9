// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.SurfaceControlWrapper (not in
// android-all). The host lets no app capture the whole display (its SurfaceControl.screenshot is
// gone and display capture needs the system's display token), so no screenshot is returned.
package com.ixlalor.inner.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SurfaceControlWrapper {
    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation) {
        return null;
    }
}
