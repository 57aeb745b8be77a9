package com.lanratro.haptic.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One HE pattern to play: the HE text (a JSON "Pattern" list of transient and continuous events),
 * how often to play it (loop), the pause between plays in ms (interval), the strength 1..255
 * (amplitude) and the frequency. Any of them may be -1 / null when only some are updated.
 */
public class HapticPattern {
    public final String heString;
    public final int loop;
    public final int interval;
    public final int amplitude;
    public final int freq;

    public HapticPattern(String heString, int loop, int interval, int amplitude, int freq) {
        this.heString = heString;
        this.loop = loop;
        this.interval = interval;
        this.amplitude = amplitude;
        this.freq = freq;
    }

    /**
     * The events, at most Utils.MAX_EVENT_COUNT, each as Utils.HE_EVENT_DATA_LEN ints: type,
     * relative time, intensity, frequency, duration and up to four curve points (time, intensity,
     * frequency), in the layout the RichTap framework takes.
     */
    public static int[] parseEvents(String heString) throws JSONException {
        JSONArray pattern = new JSONObject(heString).getJSONArray(Utils.PATTERN_KEY_PATTERN);
        // Events past MAX_EVENT_COUNT are dropped. The array holds HE_EVENT_DATA_LEN ints for each
        // event kept.
        int count = Math.min(pattern.length(), Utils.MAX_EVENT_COUNT);
        int[] data = new int[count * Utils.HE_EVENT_DATA_LEN];
        for (int i = 0; i < count; i++) {
            JSONObject event = pattern.getJSONObject(i).getJSONObject(Utils.EVENT_KEY_EVENT);
            JSONObject parameters = event.getJSONObject(Utils.EVENT_KEY_HE_PARAMETERS);
            int base = i * Utils.HE_EVENT_DATA_LEN;
            // Any type other than the transient name counts as continuous.
            boolean transientEvent = Utils.EVENT_TYPE_HE_TRANSIENT_NAME.equals(event.getString(Utils.EVENT_KEY_HE_TYPE));
            data[base + Utils.HE_TYPE] = transientEvent ? Utils.TRANSIENT_EVENT : Utils.CONTINUOUS_EVENT;
            data[base + Utils.HE_RELATIVE_TIME] = event.getInt(Utils.EVENT_KEY_RELATIVE_TIME);
            data[base + Utils.HE_INTENSITY] = parameters.getInt(Utils.EVENT_KEY_HE_INTENSITY);
            data[base + Utils.HE_FREQUENCY] = parameters.getInt(Utils.EVENT_KEY_HE_FREQUENCY);
            // Transient events get a fixed duration. A continuous event defaults when its Duration
            // is absent and is capped at MAX_DURATION.
            data[base + Utils.HE_DURATION] = transientEvent ? Utils.HE_NON_RICH_TAP_TRANSIENT_DEFAULT_DURATION
                    : Math.min(event.optInt(Utils.EVENT_KEY_DURATION, Utils.HE_DEFAULT_DURATION), Utils.MAX_DURATION);
            JSONArray curve = parameters.optJSONArray(Utils.EVENT_KEY_HE_CURVE);
            // Only the first four curve points fit the event's layout; the slots of missing points
            // stay 0.
            for (int p = 0; curve != null && p < curve.length() && p < 4; p++) {
                JSONObject point = curve.getJSONObject(p);
                data[base + Utils.HE_CURVE_POINT_0_TIME + 3 * p] = point.getInt(Utils.EVENT_KEY_HE_CURVE_POINT_TIME);
                // Point intensity is a fraction, scaled by MAX_SCALE and truncated to an int.
                data[base + Utils.HE_CURVE_POINT_0_INTENSITY + 3 * p] = (int) (point.getDouble(Utils.EVENT_KEY_HE_INTENSITY) * Utils.MAX_SCALE);
                data[base + Utils.HE_CURVE_POINT_0_FREQUENCY + 3 * p] = point.getInt(Utils.EVENT_KEY_HE_FREQUENCY);
            }
        }
        return data;
    }

    /**
     * The events as a plain vibrator waveform for devices without RichTap: silence up to each
     * event, then the event at its intensity (0..100) scaled by strength (1..255).
     * Returns {timings, amplitudes} as long[] and int[].
     */
    public static Object[] toWaveform(int[] events, int strength) {
        List<Long> timings = new ArrayList<>();
        List<Integer> amplitudes = new ArrayList<>();
        long end = 0;
        for (int base = 0; base < events.length; base += Utils.HE_EVENT_DATA_LEN) {
            long start = events[base + Utils.HE_RELATIVE_TIME];
            // A gap before an event becomes a silent step. Example: events at 0 ms for 30 ms and
            // at 100 ms for 20 ms give timings {30, 70, 20} and amplitudes {a1, 0, a2}.
            if (start > end) {
                timings.add(start - end);
                amplitudes.add(0);
            }
            int duration = events[base + Utils.HE_DURATION];
            // Integer arithmetic. The clamp to 1..MAX_STRENGTH_VALUE keeps a weak event from
            // becoming a silent step.
            int amplitude = events[base + Utils.HE_INTENSITY] * strength / Utils.HE_PRE_BAKED_MAX_AMPLITUDE;
            timings.add((long) duration);
            amplitudes.add(Math.max(1, Math.min(amplitude, Utils.MAX_STRENGTH_VALUE)));
            // end is the latest finish seen, so an event that overlaps an earlier one adds no gap.
            end = Math.max(end, start + duration);
        }
        long[] t = new long[timings.size()];
        int[] a = new int[amplitudes.size()];
        for (int i = 0; i < t.length; i++) {
            t[i] = timings.get(i);
            a[i] = amplitudes.get(i);
        }
        // The pair is the shape VibrationEffect.createWaveform takes.
        return new Object[]{t, a};
    }
}
