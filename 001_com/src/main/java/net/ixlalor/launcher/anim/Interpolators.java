package net.ixlalor.launcher.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Common interpolators of the launcher's animations. PATH_a_b_c_d is the cubic Bezier curve with
 * control points (0.a, 0.b) and (0.c, d).
 */
public class Interpolators {

    public static final Interpolator LINEAR = new LinearInterpolator();

    public static final Interpolator ACCEL = new AccelerateInterpolator();
    public static final Interpolator ACCEL_1_5 = new AccelerateInterpolator(1.5f);

    public static final Interpolator DEACCEL = new DecelerateInterpolator();
    public static final Interpolator DEACCEL_1_5 = new DecelerateInterpolator(1.5f);
    public static final Interpolator DEACCEL_2 = new DecelerateInterpolator(2f);
    public static final Interpolator DEACCEL_2_5 = new DecelerateInterpolator(2.5f);
    public static final Interpolator DEACCEL_3 = new DecelerateInterpolator(3f);

    public static final Interpolator FAST_OUT_SLOW_IN = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    public static final Interpolator OVERSHOOT_1_2 = new OvershootInterpolator(1.2f);

    public static final Interpolator PATH_0_0_2_1 = new PathInterpolator(0f, 0f, 0.2f, 1f);
    public static final Interpolator PATH_0_0_3_1 = new PathInterpolator(0f, 0f, 0.3f, 1f);
    public static final Interpolator PATH_0_0_4_1 = new PathInterpolator(0f, 0f, 0.4f, 1f);
    public static final Interpolator PATH_0_12_0_1 = new PathInterpolator(0f, 0.12f, 0f, 1f);
    public static final Interpolator PATH_3_0_2_1 = new PathInterpolator(0.3f, 0f, 0.2f, 1f);
    public static final Interpolator PATH_4_0_3_1 = new PathInterpolator(0.4f, 0f, 0.3f, 1f);
    public static final Interpolator PATH_4_0_6_1 = new PathInterpolator(0.4f, 0f, 0.6f, 1f);

    public static final Interpolator TOUCH_RESPONSE_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.1f, 1f);

    /** Zooms in slowly at first: decelerating in the square of its input. */
    public static final Interpolator ZOOM_IN = t -> DEACCEL_3.getInterpolation(t * t);
    /**
     * Mirror of ZOOM_IN about (0.5, 0.5). ZOOM_IN(0.5) = 1 - 0.75^6, about 0.82, so ZOOM_OUT(0.5)
     * is about 0.18. Both still map 0 to 0 and 1 to 1.
     */
    public static final Interpolator ZOOM_OUT = t -> 1f - ZOOM_IN.getInterpolation(1f - t);

    /** An ease out whose strength grows with the velocity of the fling that starts it. */
    public static Interpolator scrollInterpolatorForVelocity(float velocity) {
        // The factor never drops below 1, and the sign of the velocity is dropped. A fling of -3
        // gives DecelerateInterpolator(3), the same as +3, and 0.4 gives 1.
        return new DecelerateInterpolator(Math.max(1f, Math.abs(velocity)));
    }

    /** Runs the interpolator over [lowerBound, upperBound] of the input: 0 before, 1 after. */
    public static Interpolator mapToProgress(Interpolator interpolator, float lowerBound, float upperBound) {
        // Equal bounds never divide by zero, because every t is then at or below lowerBound or at
        // or above upperBound.
        return t -> {
            if (t <= lowerBound) {
                return 0f;
            } else if (t >= upperBound) {
                return 1f;
            }
            // Example: with bounds 0.2 and 0.6, t = 0.5 feeds 0.75 to the interpolator.
            return interpolator.getInterpolation((t - lowerBound) / (upperBound - lowerBound));
        };
    }
}
