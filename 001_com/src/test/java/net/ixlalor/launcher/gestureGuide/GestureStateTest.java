package net.ixlalor.launcher.gestureGuide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tutorial's gesture rules on a 360 x 640 px screen: a back swipe starts within 24 px of a side
 * edge above the lowest 196 px and travels more than 46 px across; home and recents start below
 * y = 420 and travel more than 83 px up, recents slowly (a vertical speed above -100 px/s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GestureStateTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * The same state object is reused; each call sets both points again before the check.
     */
    private static boolean swipe(GestureState state, float downX, float downY, float upX, float upY,
            float velocityY) {
        state.setDownMotion(downX, downY);
        state.setUpMotion(upX, upY, velocityY);
        return state.isGestureValid();
    }

    @Test
    public void backStartsAtASideEdgeAboveTheBottomAndTravelsAcross() {
        GestureState back = new GestureState.Back(mContext);
        assertTrue(swipe(back, 10, 300, 100, 300, 0));
        // 350 is 10 px from the right edge at 360, and the swipe travels 60 px left.
        assertTrue(swipe(back, 350, 300, 290, 300, 0));
        // Starts 100 px in, beyond the 24 px edge band.
        assertFalse(swipe(back, 100, 300, 200, 300, 0));
        // y = 500 lies in the lowest 196 px (below y = 444).
        assertFalse(swipe(back, 10, 500, 100, 500, 0));
        // Only 40 px across, not more than 46.
        assertFalse(swipe(back, 10, 300, 50, 300, 0));
    }

    @Test
    public void homeStartsAtTheBottomAndTravelsUp() {
        GestureState home = new GestureState.Home(mContext);
        assertTrue(swipe(home, 180, 600, 180, 500, -3000));
        // Starts at y = 400, above 420.
        assertFalse(swipe(home, 180, 400, 180, 200, -3000));
        // Only 60 px up, not more than 83.
        assertFalse(swipe(home, 180, 600, 180, 540, -3000));
    }

    @Test
    public void recentsTravelsUpSlowly() {
        GestureState recent = new GestureState.Recent(mContext);
        assertTrue(swipe(recent, 180, 600, 180, 500, -50));
        // −3000 px/s is too fast for recents.
        assertFalse(swipe(recent, 180, 600, 180, 500, -3000));
        assertFalse(swipe(recent, 180, 600, 180, 540, -50));
    }
}
