package com.ixlalor.weathereffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame loop every weather effect runs on its host surface (no GL needed for it).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherEffectTest {

    /** An effect that only records its frames. */
    private static class RecordingEffect extends WeatherEffect {
        final List<Float> frames = new ArrayList<>();

        RecordingEffect(WeatherSurfaceView view, int width, int height) {
            super(view, width, height);
        }

        @Override
        public void renderContent(float deltaTime) {
            // This records the accumulated effect time, not the delta.
            frames.add(getTime());
        }

        @Override
        public int requiredFPS() {
            return 30;
        }

        @Override
        public void dispose() {
        }
    }

    @Test
    public void effectRendersOnItsHostRunsPostedWorkOnceAndDisappearsAfterFadeOut() {
        // The two-argument constructor sets the host type. The one-argument one below gives
        // WEATHER.
        WeatherSurfaceView view = new WeatherSurfaceView(RuntimeEnvironment.getApplication(), HostType.SHELF);
        RecordingEffect effect = new RecordingEffect(view, 1080, 2340);
        assertEquals(HostType.SHELF, effect.getHostType());
        boolean[] disappeared = {false};
        effect.setOnWeatherEffectDisappearListener(() -> disappeared[0] = true);
        int[] runs = {0};
        effect.postRunnable(() -> runs[0]++);

        // Posted work runs on the first render only, and time advances by each delta: 1, then 2.
        effect.render(1f);
        effect.render(1f);
        assertEquals(1, runs[0]);
        assertEquals(List.of(1f, 2f), effect.frames);

        // While touched, time runs at a sixth of its speed.
        effect.setTimeScale(WeatherEffect.TIME_SCALE_TOUCHING);
        // 2 + 6 / 6 = 3.
        effect.render(6f);
        assertEquals(3f, effect.frames.get(2), 1e-4f);

        // The effect fades out 6000 s + 3 s in, then asks its host to drop it instead of drawing.
        effect.setTimeScale(WeatherEffect.TIME_SCALE_RELEASE);
        // This frame still draws (the fourth). The render that crosses the fade-out end calls the
        // listener instead, so the frame count stays at 4.
        effect.render(5999f);
        assertFalse(disappeared[0]);
        effect.render(2f);
        assertTrue(disappeared[0]);
        assertEquals(4, effect.frames.size());
    }

    @Test
    public void sizeIsClampedToTheSupportedRange() {
        WeatherSurfaceView view = new WeatherSurfaceView(RuntimeEnvironment.getApplication());
        // Width 0 is raised to 1 and height 9000 is cut to 5000.
        RecordingEffect effect = new RecordingEffect(view, 0, 9000);
        assertEquals(HostType.WEATHER, effect.getHostType());
        assertEquals(1, effect.getWidth());
        assertEquals(5000, effect.getHeight());
        effect.resize(1000, 500);
        // The aspect is width / height: 1000 / 500 = 2.
        assertEquals(2f, effect.getAspect(), 0f);
    }
}
