package com.valberen.gdxlite.math;

import java.util.Random;

/**
 * Random numbers and clamping shared by the weather effects.
 */
public final class MathUtils {

    /**
     * Shared and unseeded, so the sequence differs on each run.
     */
    public static final Random random = new Random();

    private MathUtils() {
    }

    /** Returns a random number between 0 (inclusive) and 1 (exclusive). */
    public static float random() {
        return random.nextFloat();
    }

    /** Returns a random number between 0 (inclusive) and the range (inclusive). */
    public static int random(int range) {
        // range + 1 lets range itself come up. range must be at least 0, or nextInt throws
        // IllegalArgumentException.
        return random.nextInt(range + 1);
    }

    /** Returns a random number between start (inclusive) and end (inclusive). */
    public static int random(int start, int end) {
        // end must not be below start. For example, random(2, 4) gives 2, 3 or 4.
        return start + random.nextInt(end - start + 1);
    }

    /** Returns a random number between start (inclusive) and end (exclusive). */
    public static float random(float start, float end) {
        // With end below start the result lies between them, excluding end.
        return start + random.nextFloat() * (end - start);
    }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static long clamp(long value, long min, long max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static float clamp(float value, float min, float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /** Hermite interpolation between 0 and 1 as x goes from edge0 to edge1, as GLSL smoothstep. */
    public static float smoothStep(float edge0, float edge1, float x) {
        // t is clamped, so x outside the edges gives 0 or 1. For example, edges 0 and 2 with x = 1
        // give t = 0.5 and 0.25 * 2 = 0.5.
        float t = clamp((x - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }
}
