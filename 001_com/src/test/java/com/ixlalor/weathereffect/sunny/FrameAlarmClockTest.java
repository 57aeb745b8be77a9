package com.ixlalor.weathereffect.sunny;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The one-shot alarm that the sunny effects poll on every frame.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameAlarmClockTest {

    @Test
    public void firesOnceOnTheFirstTickPastItsDelay() {
        int[] wakeUps = {0};
        FrameAlarmClock clock = new FrameAlarmClock(500, () -> wakeUps[0]++);
        // A tick before start never fires.
        clock.tick();
        clock.start();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Exactly 500 ms is not past the delay. The alarm needs a tick strictly later.
        clock.tick();
        assertEquals(0, wakeUps[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        clock.tick();
        // The second tick does not fire again, because the alarm is one-shot.
        clock.tick();
        assertEquals(1, wakeUps[0]);

        // A stopped alarm never fires; a negative delay counts as none.
        clock.start();
        clock.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        clock.tick();
        // The negative delay acts as zero, so 1 ms later it fires once, adding 10 for a total of
        // 11.
        FrameAlarmClock immediate = new FrameAlarmClock(-100, () -> wakeUps[0] += 10);
        immediate.start();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        immediate.tick();
        assertEquals(11, wakeUps[0]);
    }
}
