package net.ixlalor.quickstep.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * The corner radius of app windows, which follows the display's rounded corners.
 */
public class TaskCornerRadius {

    private TaskCornerRadius() {
    }

    /** The display's corner radius in pixels, 0 on a display with square corners. */
    public static float getWindowCornerRadius(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("rounded_corner_radius", "dimen", "android");
        return id > 0 ? res.getDimension(id) : 0;
    }
}
