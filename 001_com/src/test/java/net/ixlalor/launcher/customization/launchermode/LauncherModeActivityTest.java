package net.ixlalor.launcher.customization.launchermode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Choosing and saving simplified mode in the launcher mode page turns the app drawer off and goes
 * home.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherModeActivityTest {

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void savingSimplifiedModeTurnsTheLaunchersDrawerOff() throws Exception {
        Context context = LauncherMain.newProcess();
        // The drawer is on before the change.
        assertTrue(LauncherAppState.getInstance(context).getDynamicFeatureManager().isAppDrawerEnable());
        LauncherModeActivity activity = Robolectric.buildActivity(LauncherModeActivity.class).setup().get();
        View save = activity.findViewById(R.id.save);
        // Save stays off until another mode than the saved one is chosen.
        assertFalse(save.isEnabled());

        // at a phone's 320x470 the options scroll into sight above the save bar, and a tap selects one
        View simplified = activity.findViewById(R.id.option_simplified);
        tap(activity, simplified);
        assertTrue(((Checkable) simplified).isChecked());
        assertTrue(save.isEnabled());
        tap(activity, save);

        assertFalse(LauncherAppState.getInstance(context).getDynamicFeatureManager().isAppDrawerEnable());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** Scrolls the view into sight as its scroll view does, then taps the window at its centre. */
    private static void tap(Activity activity, View view) {
        // immediate = true scrolls at once, so the location read next is already final.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A down and an up at the same point read as a tap. Dispatching through the decor view
        // hit-tests as a real touch would.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // Runs the click handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
