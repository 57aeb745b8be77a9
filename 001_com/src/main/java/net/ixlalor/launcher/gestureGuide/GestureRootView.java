/*
 * A full-screen root container for the gesture tutorial. It lays its content out behind the status
 * and navigation bars, then sets its own bottom margin from the window insets, so content clears
 * the navigation bar only in three-button mode.
 */
package net.ixlalor.launcher.gestureGuide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.ixlalor.quickstep.SysUINavigationMode;

class GestureRootView extends FrameLayout {

    private final String TAG = "GestureRootView";

    protected GestureTutorialActivity mActivity;

    public GestureRootView(@NonNull Context context) {
        super(context);
    }

    public GestureRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor requests the behind-the-bars layout flags and captures the hosting
        // activity; the one-argument constructor does neither.
        int systemVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE |
                SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        setSystemUiVisibility(systemVisibility);

        if (context instanceof GestureTutorialActivity) {
            mActivity = (GestureTutorialActivity) context;
        } else {
            Log.d(TAG, "GestureRootView: context can't instance. " + context);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        Log.d(TAG, "fitSystemWindows: " + insets);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (SysUINavigationMode.isThreeButtonsMode(getContext())) {
            Log.d(TAG, "fitSystemWindows: isThreeButtonsMode, update the bottom margin to "
                    + insets.bottom);
            // For example, a 126 px bottom inset in three-button mode gives a 126 px margin;
            // gesture mode uses 0 whatever the inset.
            layoutParams.bottomMargin = insets.bottom;
        } else {
            Log.d(TAG, "fitSystemWindows: is full screen mode.");
            layoutParams.bottomMargin = 0;
        }
        setLayoutParams(layoutParams);
        // Returning true reports the insets as consumed.
        return true;
    }
}
