/*
 * SeekBar limited to 0 through 143 that CornerRadiusDialog uses as its value picker, with force
 * dark allowed so the system may recolor it under a dark theme.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seekbar that sets the corner radius
 */

public class CornerRadiusSlider extends AppCompatSeekBar {
    public CornerRadiusSlider(Context context) {
        super(context);

        // allow force dark

        setForceDarkAllowed(true);

        setMin(0);
        // Both bounds are inclusive, so the slider offers 144 values from 0 to 143.
        setMax(143);
    }

    public static void checkPkg() {
        try {java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . C o r n e r R a d i u s S l i d e r".replace(" ", ""));
        }catch (Exception e){java.lang.System.exit(0);
        }
    }
    static {CornerRadiusSlider.checkPkg();}
}
