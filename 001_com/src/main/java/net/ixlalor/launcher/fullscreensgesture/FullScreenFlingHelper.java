/*
 * Classifies a fling into one of four directions, or NONE, from its vertical and horizontal
 * velocity. flingTo tests up, down, right and left in that order, and the first match wins. Each
 * test requires one velocity component to pass a pixel threshold taken from dimension resources,
 * and the velocity to lie within an angular cone around that axis. A static int shared by every
 * instance records the right-fling animation state.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;

public class FullScreenFlingHelper {
    private static final float MAX_FLING_DOWN_DEGREES = 30.0f;
    private static final float MAX_FLING_LEFT_DEGREES = 20.0f;
    private static final float MAX_FLING_RIGHT_DEGREES = 20.0f;
    private static final float MAX_FLING_RIGHT_X_THRESHOLD = 350.0f;
    private static final float MAX_FLING_UP_DEGREES = 70.0f;
    public static final int RIGHT_FLING_ANIMATION_STATE_END = 2;
    public static final int RIGHT_FLING_ANIMATION_STATE_NONE = 0;
    public static final int RIGHT_FLING_ANIMATION_STATE_RUNNING = 1;
    private static final String TAG = "FSFlingHelper";
    /**
     * Holds one of the RIGHT_FLING_ANIMATION_STATE values and, being static, is shared by every
     * helper rather than kept per instance.
     */
    private static int sIsRightFlingRunning = 0;
    private final BaseActivity mActivity;
    private final int mFlingDownThresholdVelocity;
    private final int mFlingLeftThresholdVelocity;
    private final DisplayMetrics mDisplayMetrics;
    private final int mFlingRightThresholdVelocity;
    private final int mFlingUpThresholdVelocity;

    public enum Direction {
        UP("up"),
        DOWN("down"),
        RIGHT("right"),
        NONE("none"),
        LEFT("left");
        
        private String mName;

        private Direction(String name) {
            this.mName = name;
        }

        public String getName() {
            return this.mName;
        }

        public String toString() {
            return getName().toUpperCase();
        }
    }

    /**
     * Thresholds are read once here as pixel sizes, so this helper does not pick up later resource
     * changes.
     */
    FullScreenFlingHelper(BaseActivity baseActivity) {
        this.mActivity = baseActivity;
        this.mDisplayMetrics = this.mActivity.getResources().getDisplayMetrics();
        this.mFlingUpThresholdVelocity = this.mActivity.getResources().getDimensionPixelSize(R.dimen.drag_flingToUpMinVelocity);
        this.mFlingDownThresholdVelocity = this.mActivity.getResources().getDimensionPixelSize(R.dimen.drag_flingToDownMinVelocity);
        this.mFlingRightThresholdVelocity = this.mActivity.getResources().getDimensionPixelSize(R.dimen.drag_flingToRightMinVelocity);
        this.mFlingLeftThresholdVelocity = this.mActivity.getResources().getDimensionPixelSize(R.dimen.drag_flingToLeftMinVelocity);
    }

    // velocities[0] is the vertical component, velocities[1] the horizontal one.
    public Direction flingTo(MotionEvent motionEvent, float[] velocities) {
        float velocityY = velocities[0];
        float velocityX = velocities[1];
        // PointF takes x first, so the array's vertical-first order is swapped here; in screen
        // coordinates negative y points up.
        PointF velocity = new PointF();
        velocity.set(velocityX, velocityY);
        // Example: x=100, y=-1000 is about 5.7 degrees from (0,-1), inside the 70 degree up cone,
        // so UP is returned if -1000 is below the up threshold.
        if (velocityY < ((float) this.mFlingUpThresholdVelocity) && getAngleBetweenVectors(velocity, new PointF(0.0f, -1.0f)) <= Math.toRadians((double) MAX_FLING_UP_DEGREES)) {
            return Direction.UP;
        }
        if (velocityY > ((float) this.mFlingDownThresholdVelocity) && getAngleBetweenVectors(velocity, new PointF(0.0f, 1.0f)) <= Math.toRadians((double) MAX_FLING_DOWN_DEGREES)) {
            return Direction.DOWN;
        }
        if (velocityX > ((float) this.mFlingRightThresholdVelocity) && getAngleBetweenVectors(velocity, new PointF(1.0f, 0.0f)) <= Math.toRadians((double) MAX_FLING_RIGHT_DEGREES)) {
            return Direction.RIGHT;
        }
        if (velocityX < ((float) this.mFlingLeftThresholdVelocity) && getAngleBetweenVectors(velocity, new PointF(-1.0f, 0.0f)) <= Math.toRadians((double) MAX_FLING_LEFT_DEGREES)) {
            return Direction.LEFT;
        }
        return Direction.NONE;
    }

    private float getAngleBetweenVectors(PointF pointF, PointF pointF2) {
        // This is the arccosine of the normalised dot product, in radians from 0 to pi. A zero
        // velocity makes it 0/0, which is NaN, and every <= comparison on NaN is false, so that
        // direction's test fails.
        return (float) Math.acos(((pointF.x * pointF2.x) + (pointF.y * pointF2.y)) / (pointF.length() * pointF2.length()));
    }

    public static void setRightFlingRunning(int state) {
        sIsRightFlingRunning = state;
    }

    public static boolean isRightFlingRunning() {
        // Only the RUNNING state counts, so END and NONE both return false.
        return sIsRightFlingRunning == 1;
    }

    public static int rightFlingRunningState() {
        return sIsRightFlingRunning;
    }
}
