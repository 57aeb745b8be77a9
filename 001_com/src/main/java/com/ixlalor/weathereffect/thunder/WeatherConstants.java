/*
 * Holds shader and texture paths for the thunder effects and the timing that drives them.
 * LIGHTNING_EFFECT_DURATION is 60% of the longer of FLASH_DURATION (801 ms) and LIGHT_DURATION
 * (450 ms), which is 480 ms. LIGHTNING_TOTAL_DURATION adds 2000 ms of quiet, for a 2480 ms cycle.
 * getFlashStrength turns elapsed time into a strength by linear interpolation across keyframes.
 */
package com.ixlalor.weathereffect.thunder;

public class WeatherConstants {
    public static final String THUNDER_SPRITE_FRAGMENT = "thunder/thunderSprite.frag";
    public static final String LIGHTNING_BASE_VERTEX = "base.vert";
    public static final String LIGHTNING_BOLT_VERTEX = "thunder/lightningBolt.vert";
    public static final String LIGHTNING_BOLT_FRAGMENT = "thunder/lightningBolt.frag";
    public static final String LIGHTNING_SPRITE_FRAGMENT = "thunder/lightningSprite.frag";
    public static final String FLASH_TEX_PATH = "thunder/flash.png";

    public static final String DOWN_SAMPLE_FRAGMENT = "thunder/downSample.frag";
    public static final String UP_SAMPLE_FRAGMENT = "thunder/upSample.frag";
    public static final String LIGHTNING_SEG = "thunder/lightingSeg.png";

    public static final int FLASH1_DURATION = 167;
    public static final int FLASH2_DURATION = 434;
    public static final int FLASH3_DURATION = 200;
    /**
     * 167 + 434 + 200 = 801 ms, which equals the sum of the FLASH_KEYFRAME_TIME entries.
     */
    public static final int FLASH_DURATION = FLASH1_DURATION + FLASH2_DURATION + FLASH3_DURATION;

    /** The duration of the lightning flash, in milliseconds. */
    public static final int LIGHT_DURATION = 450;

    /** The duration of the lightning effect, in milliseconds. */
    public static final int LIGHTNING_EFFECT_DURATION = Math.max(FLASH_DURATION, LIGHT_DURATION) * 60 / 100;
    public static final int LIGHTNING_TOTAL_DURATION = LIGHTNING_EFFECT_DURATION + 2000;

    /** The durations between consecutive flash key frames, in milliseconds. */
    private static final int[] FLASH_KEYFRAME_TIME = {
            0, 67, 67, 33, 100, 67, 267, 90, 65, 45
    };

    /** The strength of the flash at key frames. */
    private static final float[] FLASH_KEYFRAME_STRENGTH = {
            0.2f, 0.6f, 0.6f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f,
    };

    /**
     * These split the keyframe table into three flashes: 1_1 to 1_4 sum to 167 ms, 2_1 to 2_3 to
     * 434 ms, and 3_1 to 3_3 to 200 ms, matching FLASH1 to FLASH3_DURATION.
     */
    private static final int FLASH_KEYFRAME_1_1 = 0;
    private static final int FLASH_KEYFRAME_1_2 = 67;
    private static final int FLASH_KEYFRAME_1_3 = 67;
    private static final int FLASH_KEYFRAME_1_4 = 33;
    private static final int FLASH_KEYFRAME_2_1 = 100;
    private static final int FLASH_KEYFRAME_2_2 = 67;
    private static final int FLASH_KEYFRAME_2_3 = 267;
    private static final int FLASH_KEYFRAME_3_1 = 90;
    private static final int FLASH_KEYFRAME_3_2 = 65;
    private static final int FLASH_KEYFRAME_3_3 = 45;

    public static float getFlashStrength(long elapsedTime) {
        if (elapsedTime < 0) {
            return 0.0f;
        }
        // Entry 0 holds the starting strength with zero duration, so the walk begins at segment 1,
        // which ends at strength[1].
        int index = 1;
        while (index < FLASH_KEYFRAME_TIME.length) {
            // Segment ends are inclusive. E.g. 30 ms lies in segment 1 (67 ms), giving progress
            // 0.448 and strength 0.2 + 0.4 × 0.448 ≈ 0.379, while 0 ms gives 0.2.
            if (elapsedTime <= FLASH_KEYFRAME_TIME[index]) {
                float progress = elapsedTime * 1.0f / FLASH_KEYFRAME_TIME[index];
                return FLASH_KEYFRAME_STRENGTH[index - 1]
                        + (FLASH_KEYFRAME_STRENGTH[index] - FLASH_KEYFRAME_STRENGTH[index - 1]) * progress;
            }
            // Each passed segment is subtracted, so elapsedTime becomes the offset into the next
            // segment; e.g. 100 ms leaves 33 ms into segment 2.
            elapsedTime -= FLASH_KEYFRAME_TIME[index];
            ++index;
        }
        // Reached once elapsed time passes all 801 ms of segments.
        return 1.0f;
    }
}
