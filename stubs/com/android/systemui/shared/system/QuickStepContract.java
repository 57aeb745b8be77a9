// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.QuickStepContract
// (not served): the touch slop of quick-step gestures, 10dp on the host's display.
package com.android.systemui.shared.system;

import android.content.res.Resources;
import android.util.TypedValue;

public class QuickStepContract {
    public static float getQuickStepDragSlopPx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                Resources.getSystem().getDisplayMetrics());
    }
}
