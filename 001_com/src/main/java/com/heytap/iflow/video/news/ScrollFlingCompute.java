package com.heytap.iflow.video.news;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewConfiguration;

/**
 * The fling physics of android.widget.OverScroller: how far a fling of a given velocity travels,
 * and the velocity that travels a given distance.
 */
public class ScrollFlingCompute {
    private static final float INFLEXION = 0.35f;
    private static final double DECELERATION_RATE = Math.log(0.78) / Math.log(0.9);

    private final double mFlingFriction = ViewConfiguration.getScrollFriction();
    private final double mPhysicalCoeff;

    public ScrollFlingCompute(Context context) {
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // Pixels per metre of deceleration: g × 39.37 inches per metre × pixels per inch × 0.84.
        // Example: density 2 gives 320 ppi.
        mPhysicalCoeff = SensorManager.GRAVITY_EARTH * 39.37f * ppi * 0.84f;
    }

    public float getSplineFlingDistance(int velocity) {
        // Only speed counts, since the sign of velocity is dropped. Velocity 0 gives distance 0.
        double l = Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff));
        return (float) (mFlingFriction * mPhysicalCoeff * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * l));
    }

    /**
     * Inverse of getSplineFlingDistance. The result is a positive speed whatever the sign of
     * distance.
     */
    public int getVelocityByDistance(double distance) {
        double l = Math.log(Math.abs(distance) / (mFlingFriction * mPhysicalCoeff)) * (DECELERATION_RATE - 1.0) / DECELERATION_RATE;
        return (int) Math.abs(Math.exp(l) * mFlingFriction * mPhysicalCoeff / INFLEXION);
    }
}
