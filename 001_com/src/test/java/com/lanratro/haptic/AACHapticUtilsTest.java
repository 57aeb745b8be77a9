package com.lanratro.haptic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AACHapticUtilsTest {
    /**
     * A continuous event of 100 ms at time 0, then a transient one at 200 ms.
     */
    private static final String HE = "{\"Pattern\":["
            + "{\"Event\":{\"Type\":\"continuous\",\"RelativeTime\":0,\"Duration\":100,\"Parameters\":{\"Intensity\":50,\"Frequency\":40}}},"
            + "{\"Event\":{\"Type\":\"transient\",\"RelativeTime\":200,\"Parameters\":{\"Intensity\":100,\"Frequency\":60}}}]}";

    @Test
    public void hePatternPlaysAsWaveformWithoutRichTap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AACHapticUtils haptic = AACHapticUtils.getInstance().init(context);
        // isNonRichTapMode holds under Robolectric, so the pattern must go through the plain
        // Vibrator as a waveform.
        assertTrue(haptic.isNonRichTapMode());
        haptic.playPattern(HE, 1);

        Vibrator vibrator = context.getSystemService(Vibrator.class);
        // Playback reaches the vibrator asynchronously, so this waits up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && shadowOf(vibrator).getPattern() == null; i++) {
            Thread.sleep(20);
        }
        // the continuous event for 100 ms, silence up to 200 ms, then the transient tap
        assertArrayEquals(new long[]{100, 100, 65}, shadowOf(vibrator).getPattern());
        haptic.quit();
    }
}
