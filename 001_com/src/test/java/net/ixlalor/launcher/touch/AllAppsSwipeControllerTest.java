package net.ixlalor.launcher.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.graphics.WorkspaceAndHotseatScrim;
import net.ixlalor.launcher.pageindicators.CaretDrawable;
import net.ixlalor.launcher.pageindicators.OnePlusWorkspacePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * A swipe up on the home screen opens the drawer, a swipe down on it closes it again. The
 * controller's touch interception reads the navigation mode, whose helper's class-name check ends
 * the process (README), so the swipes are handed to the controller as its detector reports them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AllAppsSwipeControllerTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    /** A drag of distance px (negative: up) in steps of 16 ms, let go at velocity px/ms. */
    private static void swipe(SwipeDetector.Listener controller, float distance, int steps,
            float velocity, boolean fling) {
        long down = SystemClock.uptimeMillis();
        controller.onDragStart(true);
        for (int i = 1; i <= steps; i++) {
            controller.onDrag(distance * i / steps, MotionEvent.obtain(down, down + 16 * i,
                    MotionEvent.ACTION_MOVE, 100, 500 + distance * i / steps, 0));
        }
        controller.onDragEnd(velocity, fling);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipeUpOpensTheDrawerAndSwipeDownClosesIt() {
        Launcher launcher = LauncherMain.startHome(mContext);
        AllAppsSwipeController controller = new AllAppsSwipeController(launcher);
        float range = launcher.getAllAppsController().getShiftRange();
        assertEquals(View.GONE, launcher.getAppsView().getVisibility());

        swipe(controller, -0.6f * range, 10, -2f, true);
        assertEquals(LauncherState.ALL_APPS, launcher.getStateManager().getState());
        assertEquals(View.VISIBLE, launcher.getAppsView().getVisibility());
        assertEquals(0f, launcher.getAppsView().getTranslationY(), 0.5f);
        // The scrim over the home screen is drawn in full, and the caret points down, the way
        // back home.
        assertEquals(1f, WorkspaceAndHotseatScrim.SCRIM_PROGRESS.get(
                launcher.getDragLayer().getScrim()), 0.001f);
        CaretDrawable caret = ((OnePlusWorkspacePageIndicator) launcher.getWorkspace()
                .getPageIndicator()).getCaretDrawable();
        assertEquals(1f, caret.getCaretProgress(), 0.001f);

        swipe(controller, 0.6f * range, 10, 2f, true);
        assertEquals(LauncherState.NORMAL, launcher.getStateManager().getState());
        assertEquals(View.GONE, launcher.getAppsView().getVisibility());
        assertEquals(range, launcher.getAppsView().getTranslationY(), 0.5f);
        assertEquals(0f, WorkspaceAndHotseatScrim.SCRIM_PROGRESS.get(
                launcher.getDragLayer().getScrim()), 0.001f);
        assertEquals(-1f, caret.getCaretProgress(), 0.001f);
    }

    @Test
    public void aShortSlowSwipeUpFallsBackHome() {
        Launcher launcher = LauncherMain.startHome(mContext);
        AllAppsSwipeController controller = new AllAppsSwipeController(launcher);
        float range = launcher.getAllAppsController().getShiftRange();
        // A fifth of the way, no fling: the panel falls back below the screen.
        swipe(controller, -0.2f * range, 10, -0.1f, false);
        assertEquals(LauncherState.NORMAL, launcher.getStateManager().getState());
        assertEquals(View.GONE, launcher.getAppsView().getVisibility());
        assertEquals(1f, launcher.getAllAppsController().getProgress(), 0.001f);
    }

    private static void doubleTap(View target, long down) {
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(down + 150, down + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(down + 150, down + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** How often the launcher asked the host's power manager to put the device to sleep. */
    private static long sleepRequests() {
        return ShadowLog.getLogsForTag("OpPowerManagerWrapper").stream()
                .filter(l -> l.msg.startsWith("goToSleep")).count();
    }

    @Test
    public void aDoubleTapOnTheWorkspaceLocksTheScreenWhenTheSettingIsOn() {
        Launcher launcher = LauncherMain.startHome(mContext);
        doubleTap(launcher.getWorkspace(), SystemClock.uptimeMillis());
        assertEquals(0, sleepRequests());

        PreferencesHelper.setDoubleTabToLockEnabled(mContext, true);
        doubleTap(launcher.getWorkspace(), SystemClock.uptimeMillis() + 1000);
        assertEquals(1, sleepRequests());
    }

    /** The rules of the detector the controllers rest on: slop, axis, direction, fling. */
    @Test
    public void detectorStartsADragOnlyPastTheSlopAlongTheAxisInAnAllowedDirection() {
        List<String> events = new ArrayList<>();
        SwipeDetector.Listener listener = new SwipeDetector.Listener() {
            @Override
            public void onDragStart(boolean start) {
                events.add("start");
            }

            @Override
            public boolean onDrag(float displacement) {
                events.add("drag " + Math.round(displacement));
                return true;
            }

            @Override
            public void onDragEnd(float velocity, boolean fling) {
                events.add("end " + fling);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        SwipeDetector detector = new SwipeDetector(context, listener, SwipeDetector.VERTICAL);
        detector.setDetectableScrollConditions(SwipeDetector.DIRECTION_POSITIVE, false);
        int slop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();

        long t = 1000;
        // Within the slop, across the axis, and downwards (not allowed): no drag.
        detector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500 - slop / 2f, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + 4 * slop, 500 - 2 * slop, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 500 + 3 * slop, 0));
        assertTrue(events.isEmpty());
        assertTrue(detector.isIdleState());
        detector.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 500, 0));

        // Up past the slop: a drag, measured from where the slop was passed; a quick lift flings.
        t = 2000;
        detector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500 - slop - 20, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500 - slop - 60, 0));
        assertTrue(detector.isDraggingState());
        detector.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500 - slop - 60, 0));
        assertEquals(List.of("start", "drag -20", "drag -60", "end true"), events);
        assertTrue(detector.isSettlingState());
        detector.finishedScrolling();
        assertFalse(detector.isDraggingOrSettling());
    }
}
