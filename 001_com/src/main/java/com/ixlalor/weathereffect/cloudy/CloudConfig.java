/*
 * Defines a fixed set of cloud-layer presets. Each preset holds an image path, start and end
 * positions and strengths, a change factor, an alpha, four squeeze points given as from/to pairs
 * with matching radius, weight and offset tables, and an asset scale. The constructor only stores
 * its arguments in public final fields, so each preset's values are fixed once the enum class
 * initializes, and callers read them straight off the constant. Each constant builds its own
 * Vector2 objects and arrays with new, so presets share no mutable object, but the fields hand out
 * those objects by reference.
 */
package com.ixlalor.weathereffect.cloudy;

import com.valberen.gdxlite.math.Vector2;

/**
 * Several constants repeat each other in every argument. NIGHT_BASE matches CLOUDY_NIGHT_BASE,
 * NIGHT_BASE_SHELF matches CLOUDY_NIGHT_BASE_SHELF, and THUNDER_BASE, OVERCAST_DAY_BASE and
 * OVERCAST_NIGHT_BASE all match. Each is a separate constant with separate arrays, so editing one
 * leaves its twin as it was.
 */
public enum CloudConfig {

    /**
     * Start and end are equal here, with position (0.411, 0.525) and strength 1.1 on both sides.
     * CLOUDY_DAY_BASE has the same scalars and differs only in the squeeze tables. For example,
     * its third and fourth from-points are (0.8, 0.1) and (0.75, 0.6) instead of (0.7, 0.1) and
     * (0.75, 0.99).
     */
    CLOUDY_BASE("cloudy/cloudy01.png", new Vector2(0.411f, 0.525f), new Vector2(0.411f, 0.525f), 1.1f, 1.1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.30f},
            new float[]{0.2f, 0.02f, 0f, 0f},
            new float[]{0f, 1.3f, 2.0f, 2.5f},
            1f),

    /**
     * Uses the same squeeze tables as CLOUDY_BASE and changes only the position, which moves to
     * (0.32, 0.25) for both start and end.
     */
    CLOUDY_BASE_SHELF("cloudy/cloudy01.png", new Vector2(0.32f, 0.25f), new Vector2(0.32f, 0.25f), 1.1f, 1.1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.30f},
            new float[]{0.2f, 0.02f, 0f, 0f},
            new float[]{0f, 1.3f, 2.0f, 2.5f},
            1f),

    /**
     * Compared with CLOUDY_BASE_SHELF, x drops from 0.32 to 0.30 and both strengths rise from 1.1
     * to 1.4. Every other argument is the same.
     */
    CLOUDY_BASE_SHELF_QHD("cloudy/cloudy01.png", new Vector2(0.30f, 0.25f), new Vector2(0.30f, 0.25f), 1.4f, 1.4f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.30f},
            new float[]{0.2f, 0.02f, 0f, 0f},
            new float[]{0f, 1.3f, 2.0f, 2.5f},
            1f),

    /**
     * Keeps the cloudy shelf tables but sits at (0.31, 0.29) and uses alpha 0.97 instead of 0.8.
     */
    SUNNY_BASE_SHELF("cloudy/cloudy01.png", new Vector2(0.31f, 0.29f), new Vector2(0.31f, 0.29f), 1.1f, 1.1f, 1f, 0.97f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.30f},
            new float[]{0.2f, 0.02f, 0f, 0f},
            new float[]{0f, 1.3f, 2.0f, 2.5f},
            1f),

    /**
     * One of only two presets with a change factor of 2 rather than 1, together with strength 1.4
     * and x 0.30, as in the other QHD shelf presets.
     */
    SUNNY_BASE_SHELF_QHD("cloudy/cloudy01.png", new Vector2(0.30f, 0.29f), new Vector2(0.30f, 0.29f), 1.4f, 1.4f, 2f, 0.97f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.30f},
            new float[]{0.2f, 0.02f, 0f, 0f},
            new float[]{0f, 1.3f, 2.0f, 2.5f},
            1f),

    /**
     * Start and end differ here. The position moves from (0.80, 0.42) to (0.90, 0.47) and the
     * strength goes from 0.7 to 0.8. All four radii are 0.24, and the first two weights are 0.
     */
    CLOUDY_FLOATING("cloudy/cloudy6.png", new Vector2(0.80f, 0.42f), new Vector2(0.90f, 0.47f), 0.7f, 0.8f, 1f, 1f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.60f, 0.1f), new Vector2(0.90f, 0.9f)},
            new Vector2[]{new Vector2(0.15f, 0.2f), new Vector2(0.35f, 0.6f), new Vector2(0.60f, 0.4f), new Vector2(0.90f, 0.6f)},
            new float[]{0.24f, 0.24f, 0.24f, 0.24f},
            new float[]{0f, 0f, 0.1f, 0.5f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Shares every squeeze table with CLOUDY_FLOATING. It differs only in image, in position,
     * which moves from (0.62, 0.53) to (0.72, 0.54), and in strength, which goes from 0.46 to
     * 0.48.
     */
    NIGHT_FLOATING("cloudy/cloudy04.png", new Vector2(0.62f, 0.53f), new Vector2(0.72f, 0.54f), 0.46f, 0.48f, 1f, 1f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.60f, 0.1f), new Vector2(0.90f, 0.9f)},
            new Vector2[]{new Vector2(0.15f, 0.2f), new Vector2(0.35f, 0.6f), new Vector2(0.60f, 0.4f), new Vector2(0.90f, 0.6f)},
            new float[]{0.24f, 0.24f, 0.24f, 0.24f},
            new float[]{0f, 0f, 0.1f, 0.5f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * The third squeeze point uses x 0.70 in both tables where the floating presets use 0.60. The
     * radii are 0.24, 0.24, 0.20 and 0.30, and the position y moves only from 0.33 to 0.32.
     */
    NIGHT_EDGE("cloudy/dark_cloud_3.png", new Vector2(0.20f, 0.33f), new Vector2(0.20f, 0.32f), 1f, 1f, 1f, 1f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.70f, 0.1f), new Vector2(0.90f, 0.9f)},
            new Vector2[]{new Vector2(0.15f, 0.2f), new Vector2(0.35f, 0.6f), new Vector2(0.70f, 0.4f), new Vector2(0.90f, 0.6f)},
            new float[]{0.24f, 0.24f, 0.20f, 0.30f},
            new float[]{0f, 0f, 0.1f, 0.5f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * The night tables give all four weights a nonzero value (0.3, 0.1, 0.2, 0.4). The second
     * squeeze point uses x 0.2 and 0.25 where the day tables use 0.15 and 0.35.
     */
    NIGHT_BASE("cloudy/dark_cloud_1.png", new Vector2(0.405f, 0.302f), new Vector2(0.405f, 0.302f), 1.0f, 1.0f, 1f, 1f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.2f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.25f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.3f, 0.1f, 0.2f, 0.4f},
            new float[]{1.2f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Only the position differs from NIGHT_BASE, at (0.32, 0.09).
     */
    NIGHT_BASE_SHELF("cloudy/dark_cloud_1.png", new Vector2(0.32f, 0.09f), new Vector2(0.32f, 0.09f), 1.0f, 1.0f, 1f, 1f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.2f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.25f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.3f, 0.1f, 0.2f, 0.4f},
            new float[]{1.2f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Does not use the night tables. It takes CLOUDY_BASE's squeeze tables, with radii starting at
     * 0.29 and weights 0.2, 0.02, 0 and 0, and adds strength 1.4 and change factor 2.0.
     */
    NIGHT_BASE_SHELF_QHD("cloudy/dark_cloud_1.png", new Vector2(0.30f, 0.08f), new Vector2(0.30f, 0.08f), 1.4f, 1.4f, 2.0f, 1f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.30f},
            new float[]{0.2f, 0.02f, 0f, 0f},
            new float[]{0f, 1.3f, 2.0f, 2.5f},
            1f),

    /**
     * The full-screen base layers (CloudEffect draws them with the full-screen texture shader at
     * 30 fps): the cloudy and sunny day bases take the main cloudy squeeze tables, the cloudy
     * night bases the night tables, and the overcast bases, which scroll, the thunder base's.
     */
    CLOUDY_DAY_BASE("cloudy/cloudy01.png", new Vector2(0.411f, 0.525f), new Vector2(0.411f, 0.525f), 1.1f, 1.1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.8f, 0.1f), new Vector2(0.75f, 0.6f)},
            new Vector2[]{new Vector2(0.15f, 0.1f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.99f, 0.6f)},
            new float[]{0.24f, 0.24f, 0.20f, 0.24f},
            new float[]{0.05f, 0.1f, 0.2f, 0.05f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Matches CLOUDY_BASE_SHELF in every scalar and swaps in the main cloudy squeeze tables.
     */
    CLOUDY_DAY_BASE_SHELF("cloudy/cloudy01.png", new Vector2(0.32f, 0.25f), new Vector2(0.32f, 0.25f), 1.1f, 1.1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.8f, 0.1f), new Vector2(0.75f, 0.6f)},
            new Vector2[]{new Vector2(0.15f, 0.1f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.99f, 0.6f)},
            new float[]{0.24f, 0.24f, 0.20f, 0.24f},
            new float[]{0.05f, 0.1f, 0.2f, 0.05f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Identical to CLOUDY_DAY_BASE except that alpha is 0.97 instead of 0.8.
     */
    SUNNY_BASE("cloudy/cloudy01.png", new Vector2(0.411f, 0.525f), new Vector2(0.411f, 0.525f), 1.1f, 1.1f, 1f, 0.97f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.8f, 0.1f), new Vector2(0.75f, 0.6f)},
            new Vector2[]{new Vector2(0.15f, 0.1f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.99f, 0.6f)},
            new float[]{0.24f, 0.24f, 0.20f, 0.24f},
            new float[]{0.05f, 0.1f, 0.2f, 0.05f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Repeats NIGHT_BASE argument for argument.
     */
    CLOUDY_NIGHT_BASE("cloudy/dark_cloud_1.png", new Vector2(0.405f, 0.302f), new Vector2(0.405f, 0.302f), 1.0f, 1.0f, 1f, 1f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.2f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.25f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.3f, 0.1f, 0.2f, 0.4f},
            new float[]{1.2f, 0f, 2.0f, 2.5f},
            1f),

    CLOUDY_NIGHT_BASE_SHELF("cloudy/dark_cloud_1.png", new Vector2(0.32f, 0.09f), new Vector2(0.32f, 0.09f), 1.0f, 1.0f, 1f, 1f,
            new Vector2[]{new Vector2(0.2f, 0.2f), new Vector2(0.2f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.99f)},
            new Vector2[]{new Vector2(0.2f, 0.49f), new Vector2(0.25f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.7f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.3f, 0.1f, 0.2f, 0.4f},
            new float[]{1.2f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Position is (0, 0) at both ends and all four weights are 0, unlike every cloudy and night
     * base.
     */
    OVERCAST_DAY_BASE("thunder/cloud_2.png", new Vector2(0f, 0f), new Vector2(0f, 0f), 1f, 1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.1f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.24f},
            new float[]{0.0f, 0f, 0f, 0f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    OVERCAST_NIGHT_BASE("thunder/cloud_2.png", new Vector2(0f, 0f), new Vector2(0f, 0f), 1f, 1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.1f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.24f},
            new float[]{0.0f, 0f, 0f, 0f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    THUNDER_BASE("thunder/cloud_2.png", new Vector2(0f, 0f), new Vector2(0f, 0f), 1f, 1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.1f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.24f},
            new float[]{0.0f, 0f, 0f, 0f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Has its own shelf image and asset scale 3. This and its QHD variant are the only presets
     * whose asset scale is not 1.
     */
    THUNDER_BASE_SHELF("thunder/thunder_bg_shelf.png", new Vector2(0f, 0f), new Vector2(0f, 0f), 1f, 1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.1f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.24f},
            new float[]{0.0f, 0f, 0f, 0f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            3f),

    /**
     * Matches THUNDER_BASE_SHELF in every argument.
     */
    THUNDER_BASE_SHELF_QHD("thunder/thunder_bg_shelf.png", new Vector2(0f, 0f), new Vector2(0f, 0f), 1f, 1f, 1f, 0.8f,
            new Vector2[]{new Vector2(0.1f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.29f, 0.24f, 0.20f, 0.24f},
            new float[]{0.0f, 0f, 0f, 0f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            3f),

    /**
     * Starts at a negative x, -0.7, and ends at -0.75. Alpha is 1.6, the highest of any preset.
     * The first from-point uses y 0.3 instead of 0.2, and the weights are small (0.01, 0.01, 0.1,
     * 0.01).
     */
    THUNDER_LEFT("thunder/cloud_1.png", new Vector2(-0.7f, 0f), new Vector2(-0.75f, 0f), 1.4f, 1.5f, 1f, 1.6f,
            new Vector2[]{new Vector2(0.1f, 0.3f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.01f, 0.01f, 0.1f, 0.01f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * x travels from -0.6 to -1.0, a span of 0.4, compared with 0.05 in THUNDER_LEFT.
     */
    THUNDER_LEFT_SHELF("thunder/cloud_1.png", new Vector2(-0.6f, 0f), new Vector2(-1.0f, 0f), 1.4f, 1.5f, 1f, 1.6f,
            new Vector2[]{new Vector2(0.1f, 0.3f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.01f, 0.01f, 0.1f, 0.01f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * x travels from -0.5 to -1.30, a span of 0.8, and the strength grows from 1.7 to 1.9, the
     * largest strengths in the enum.
     */
    THUNDER_LEFT_SHELF_QHD("thunder/cloud_1.png", new Vector2(-0.5f, 0f), new Vector2(-1.30f, 0f), 1.7f, 1.9f, 1f, 1.6f,
            new Vector2[]{new Vector2(0.1f, 0.3f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.01f, 0.01f, 0.1f, 0.01f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * x falls from 0.255 to 0.105, a drop of 0.15, and all weights are 0.
     */
    THUNDER_RIGHT_SHELF("thunder/cloud_3.png", new Vector2(0.255f, 0f), new Vector2(0.105f, 0f), 1.0f, 1.2f, 1f, 1.6f,
            new Vector2[]{new Vector2(0.1f, 0.3f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.0f, 0f, 0f, 0f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * Here x rises from 0.1 to 0.40, whereas the two other right-side presets start at 0.255 and
     * end lower.
     */
    THUNDER_RIGHT_SHELF_QHD("thunder/cloud_3.png", new Vector2(0.1f, 0f), new Vector2(0.40f, 0f), 1.3f, 1.45f, 1f, 1.6f,
            new Vector2[]{new Vector2(0.1f, 0.3f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.0f, 0f, 0f, 0f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f),

    /**
     * x falls from 0.255 to 0.205, a drop of 0.05, and the strength goes from 1.0 to 1.2.
     */
    THUNDER_RIGHT("thunder/cloud_3.png", new Vector2(0.255f, 0f), new Vector2(0.205f, 0f), 1.0f, 1.2f, 1f, 1.6f,
            new Vector2[]{new Vector2(0.1f, 0.3f), new Vector2(0.15f, 0.8f), new Vector2(0.7f, 0.1f), new Vector2(0.75f, 0.7f)},
            new Vector2[]{new Vector2(0.4f, 0.49f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.75f, 0.99f)},
            new float[]{0.20f, 0.24f, 0.20f, 0.24f},
            new float[]{0.0f, 0f, 0f, 0f},
            new float[]{3.0f, 0f, 2.0f, 2.5f},
            1f);

    /**
     * One image backs many presets. cloudy01.png serves every CLOUDY_BASE, CLOUDY_DAY_BASE and
     * SUNNY preset, and thunder/cloud_2.png serves the thunder base and both overcast bases.
     */
    public final String mFilePath;
    /**
     * Start and end are equal in every base preset. They differ only in the floating, edge and
     * thunder side presets.
     */
    public final Vector2 mSunPositionStart;
    public final Vector2 mSunPositionEnd;
    /**
     * Start and end strengths differ only in the floating and thunder side presets. For example,
     * THUNDER_LEFT_SHELF_QHD goes from 1.7 to 1.9.
     */
    public final float mStrengthStart;
    public final float mStrengthEnd;
    /**
     * Set to 1 everywhere except SUNNY_BASE_SHELF_QHD and NIGHT_BASE_SHELF_QHD, which use 2.
     */
    public final float mChangeFactor;
    /**
     * Ranges from 0.8 to 1.6 across the presets. The day and cloudy bases use 0.8, the sunny
     * presets 0.97, the night presets 1 and the thunder side clouds 1.6.
     */
    public final float mAlpha;
    /**
     * Every constant passes exactly four from-points and four to-points. Reading index i, from 0
     * to 3, stays in range across this array, mSqueezeTo, mRadius, mWeight and mOffset.
     */
    public final Vector2[] mSqueezeFrom;
    public final Vector2[] mSqueezeTo;
    /**
     * Radii lie between 0.20 and 0.30 in every preset.
     */
    public final float[] mRadius;
    /**
     * Weights lie between 0 and 0.5. Several presets set all four to 0.
     */
    public final float[] mWeight;
    /**
     * Offsets are mostly 3.0, 0, 2.0 and 2.5. CLOUDY_BASE and its shelf variants start with 0 and
     * 1.3, and the night tables start with 1.2.
     */
    public final float[] mOffset;
    /**
     * Set to 1 in every preset except the two thunder shelf presets, which use 3.
     */
    public final float mAssetScale;

    /**
     * Stores each argument as given, with no copy, null check or length check. The four-entry
     * layout therefore rests entirely on the constant definitions above.
     */
    CloudConfig(String filePath, Vector2 sunPositionStart, Vector2 sunPositionEnd, float strengthStart, float strengthEnd,
                float changeFactor, float alpha, Vector2[] squeezeFrom, Vector2[] squeezeTo, float[] radius, float[] weight,
                float[] offset, float assetScale) {
        mFilePath = filePath;
        mSunPositionStart = sunPositionStart;
        mSunPositionEnd = sunPositionEnd;
        mStrengthStart = strengthStart;
        mStrengthEnd = strengthEnd;
        mChangeFactor = changeFactor;
        mAlpha = alpha;
        mSqueezeFrom = squeezeFrom;
        mSqueezeTo = squeezeTo;
        mRadius = radius;
        mWeight = weight;
        mOffset = offset;
        mAssetScale = assetScale;
    }

    /**
     * Values the static tables below hold, and every constant defined in this enum passes its own
     * copies of them. Java builds enum constants before any later static field, so a constant's
     * arguments cannot read these tables. The four tables list the same values as the squeeze
     * arguments of CLOUDY_DAY_BASE, CLOUDY_DAY_BASE_SHELF and SUNNY_BASE.
     */
    private static final Vector2[] SQUEEZE_CLOUDY_MAIN_FROM = {
            new Vector2(0.2f, 0.2f), new Vector2(0.15f, 0.8f), new Vector2(0.8f, 0.1f), new Vector2(0.75f, 0.6f)};

    private static final Vector2[] SQUEEZE_CLOUDY_MAIN_TO = {
            new Vector2(0.15f, 0.1f), new Vector2(0.35f, 0.6f), new Vector2(0.7f, 0.4f), new Vector2(0.99f, 0.6f)};

    private static final float[] SQUEEZE_CLOUDY_MAIN_RADIUS = {0.24f, 0.24f, 0.20f, 0.24f};

    private static final float[] SQUEEZE_CLOUDY_MAIN_WEIGHT = {0.05f, 0.1f, 0.2f, 0.05f};

    private static final float[] SQUEEZE_CLOUDY_MAIN_ANIM_OFFSET = {3.0f, 0f, 2.0f, 2.5f};

}
