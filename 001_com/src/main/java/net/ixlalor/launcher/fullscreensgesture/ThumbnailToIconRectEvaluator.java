/*
 * Animates a rectangle from a full-screen thumbnail to a home-screen icon, for use as a
 * RectEvaluator in a ValueAnimator. The constructor captures the fling velocity and builds a
 * four-point curve from the thumbnail centre to the icon centre; the curve bends along the
 * velocity, more strongly for drop targets in the upper half of the grid. It also decides whether
 * a fast fling gets a shrink-then-grow scale. Each evaluate call interpolates the bounds linearly,
 * then reshapes the aspect ratio, moves the centre onto the curve and applies that scale, in that
 * order.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.animation.RectEvaluator;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.util.BezierCurve;

public class ThumbnailToIconRectEvaluator extends RectEvaluator {
    private static final String TAG = ThumbnailToIconRectEvaluator.class.getSimpleName();

    // use 60 frames per seconds
    private static final int VELOCITY_STIFFNESS_THRESHOLD = 60;
    // maximum offscreen distance allowed for control points
    private static final int OUT_OF_SCREEN_THRESHOLD = 25;
    private static final float REACH_TO_ASPECT_RATIO_THRESHOLD = 1.0f;

    private final BaseActivity mActivity;

    private final ItemInfo mDropViewInfo;
    private List<Point> mBezierCurvePoints;
    private List<Point> mBezierCurveControlPoints;
    private BezierCurve mBezierCurve;

    private float mVelocity;
    private PointF mVelocityVec;
    private Rect mRect;

    private float mMinimalScaleFraction;

    private float mMinOvershootingScale;
    private float mOvershootingScale;

    private boolean mOvershootingEnabled;

    private static final int OVERSHOOTING_SCALE_MIN_VELOCITY_THRESHOLD = 13000;
    private static final int OVERSHOOTING_SCALE_MAX_VELOCITY_THRESHOLD = 20000;
    private static final float OVERSHOOTING_MIN_SCALE = 0.25f;

    /**
     * velocity must hold at least two entries, and a non-null dropView must carry an ItemInfo tag;
     * the overshoot scale is only considered when a drop view exists.
     */
    ThumbnailToIconRectEvaluator(BaseActivity activity, View dropView, float[] velocity,
            Rect startRect, Rect endRect) {
        mActivity = activity;
        mDropViewInfo = (dropView != null) ? (ItemInfo) dropView.getTag() : null;
        mRect = new Rect();
        mVelocityVec = new PointF(velocity[1], velocity[0]);
        mVelocity = Utilities.getLength(mVelocityVec);

        mBezierCurvePoints = new ArrayList<>();
        mBezierCurveControlPoints = createControlPoints(startRect, endRect,
                determineControlPointCount());
        mBezierCurve = new BezierCurve(mBezierCurveControlPoints);
        mMinimalScaleFraction = 0f;
        determineMinimalScaleFraction(dropView != null);
    }

    /**
     * Builds the start point, two clamped control points, and the end point. The per-frame offset
     * is velocity divided by 60, with the y offset also divided by the screen's height/width
     * ratio: x velocity 3000 gives 50, and y velocity -2400 on a 2.0 screen gives -20.
     */
    private List<Point> createControlPoints(Rect pinchOutRect, Rect iconRect, int controlPointCount) {
        DeviceProfile dp = mActivity.getDeviceProfile();
        boolean topItem = dropViewAtTopLocation(dp, mDropViewInfo);
        float screenRatio = (float) dp.heightPx / dp.widthPx;

        // use 60fps to calculate stiffness
        int offsetX = (int) (mVelocityVec.x / (float) VELOCITY_STIFFNESS_THRESHOLD);
        int offsetY =  (int) (mVelocityVec.y /
                ((float) VELOCITY_STIFFNESS_THRESHOLD * screenRatio));
        Point singleVelocity = new Point(offsetX, offsetY);
        List<Point> pointList = new ArrayList<>();
        // pinch out center point
        pointList.add(new Point(pinchOutRect.centerX(), pinchOutRect.centerY()));

        // Any count other than 4 leaves only the start and end points.
        if (controlPointCount == 4) {
            int pinchOutCenterX = pinchOutRect.centerX();
            int pinchOutCenterY = pinchOutRect.centerY();
            int firstControlX;
            int firstControlY;
            Point firstControlPoint;
            // Only top items bend vertically with the fling; bottom items keep the first control
            // point's y at the pinch centre.
            if (topItem) {//top drop
                firstControlX =  pinchOutCenterX + singleVelocity.x * 2;
                firstControlY =  pinchOutCenterY + singleVelocity.y * 2;
                firstControlPoint = new Point(firstControlX, firstControlY);
            } else {//bottom drop
                firstControlX = pinchOutCenterX + singleVelocity.x * 2;
                firstControlY = pinchOutCenterY;
                firstControlPoint = new Point(firstControlX, firstControlY);
            }
            firstControlPoint = adjustControlPoint(dp, firstControlPoint);
            pointList.add(firstControlPoint);
            int secondControlX;
            int secondControlY;
            Point secondControlPoint;
            // Biases the second control point three quarters toward the icon, with each term
            // divided separately: first x 600 and icon x 200 give 150 + 150 = 300.
            int centerX = firstControlPoint.x/4 + 3 * iconRect.centerX()/4;
            int centerY = firstControlPoint.y/4 + 3 * iconRect.centerY()/4;
            if (topItem) {//top drop
                secondControlX = centerX + Math.round(singleVelocity.x * 1.5f);
                secondControlY = centerY + Math.round(singleVelocity.y * 1.5f);
                secondControlPoint = new Point(secondControlX, secondControlY);
            } else {//bottom drop
                secondControlX =  centerX + Math.round(singleVelocity.x * 1.5f);
                secondControlY = centerY;
                secondControlPoint = new Point(secondControlX, secondControlY);
            }

            secondControlPoint = adjustControlPoint(dp, secondControlPoint);
            pointList.add(secondControlPoint);
        }
        // icon center point
        pointList.add(new Point(iconRect.centerX(), iconRect.centerY()));

        return pointList;
    }

    /**
     * With no item info the drop is treated as top. Otherwise a row at or above half the row count
     * is top: with 5 rows the limit is 2, so cellY 2 is top and cellY 3 is bottom.
     */
    private boolean dropViewAtTopLocation(DeviceProfile deviceProfile, ItemInfo dropViewInfo) {
        if (dropViewInfo == null) {
            return true;
        }
        // -101 is the hotseat container
        if (dropViewInfo.container == -101L) {
            return false;
        } else {
            return !(dropViewInfo.cellY > (deviceProfile.inv.numRows / 2));
        }
    }

    /**
     * Return true if rect crosses the screen center, or velocity.x points toward the side
     * of the screen the rect is on.
     */
    private boolean isSameDirection(DeviceProfile deviceProfile, Rect rect, PointF velocityVec) {
        boolean isCrossScreenCenter = (rect.left <= (deviceProfile.widthPx / 2)) &&
                ((deviceProfile.widthPx / 2) <= rect.right);
        boolean isLeftOfScreen = (rect.centerX() < (deviceProfile.widthPx / 2));
        boolean isRightOfScreen = (rect.centerX() > (deviceProfile.widthPx / 2));
        return isCrossScreenCenter ||
                (isLeftOfScreen && velocityVec.x < 0) ||
                (isRightOfScreen && velocityVec.x > 0);
    }

    /**
     * Make control point position in the suitable range. above a certain value will be truncated.
     * */
    private Point adjustControlPoint(DeviceProfile deviceProfile, Point cp) {
        int oldX = cp.x;
        int oldY = cp.y;
        cp.x = Math.max(-OUT_OF_SCREEN_THRESHOLD,
                Math.min(deviceProfile.widthPx + OUT_OF_SCREEN_THRESHOLD, oldX));
        cp.y = Math.max(-OUT_OF_SCREEN_THRESHOLD,
                Math.min(deviceProfile.heightPx + OUT_OF_SCREEN_THRESHOLD, oldY));
        if (oldX != cp.x || oldY != cp.y) {
            Log.d(TAG, "adjustControlPoint# Point(" + oldX + ", " + oldY + ") -> " + cp);
        }
        return cp;
    }

    /**
     * With overshoot on, 0.7 becomes both the fraction where the aspect ratio reaches the icon's
     * and the fraction where the scale turns back up; with it off the value stays 0.
     */
    private void determineMinimalScaleFraction(boolean enableAdjustOvershootingScale) {
        mOvershootingEnabled = enableAdjustOvershootingScale && isOvershootingScaleEnabled();
        mMinimalScaleFraction = mOvershootingEnabled ? 0.7f : 0f;
    }

    /**
     * Maps velocity to the smallest scale as a side effect. 13000 or below gives 1 and returns
     * false, 20000 or above gives 0.25, and 16500 gives 1 - 0.75 * 0.5 = 0.625.
     */
    private boolean isOvershootingScaleEnabled() {
        mMinOvershootingScale = 1f
                - 0.75f * Math.min(Math.max(
                        (mVelocity - OVERSHOOTING_SCALE_MIN_VELOCITY_THRESHOLD)
                                / (OVERSHOOTING_SCALE_MAX_VELOCITY_THRESHOLD
                                        - OVERSHOOTING_SCALE_MIN_VELOCITY_THRESHOLD),
                        0f), 1f);
        return Float.compare(mMinOvershootingScale, 1f) != 0;
    }

    /**
     * Returns the same mRect instance on every call, so a caller that keeps a result must copy it
     * before the next frame. The bounds are reshaped before recentring so the curve positions the
     * final size, and the scale comes last so it acts about the curve point.
     */
    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);

        mRect.set(left, top, right, bottom);
        adjustBounds(fraction, startValue, mRect, endValue);
        applyBezierCurve(fraction, mRect);
        applyOvershootingScale(fraction, mRect);

        return mRect;
    }

    /** Adjust the height to make the aspect ratio change slowly */
    private void adjustBounds(float fraction, Rect startValue, Rect interpolatedRect, Rect endValue) {
        // A zero width would divide by zero in either ratio, so the linear bounds are kept
        // unchanged.
        if (startValue.width() == 0 || endValue.width() == 0) {
            return;
        }

        float interpolateRatio;
        float your = (float) startValue.height() / startValue.width();
        float icon = (float) endValue.height() / endValue.width();
        // Without overshoot the ratio blends over the whole animation. With start height/width 2,
        // icon ratio 1 and a 0.7 transition, fraction 0.35 gives 2 + (1 - 2) * 0.5 = 1.5.
        float transitionFraction = isOvershootingEnabled() ? determineMinimalScaleFraction() : 1f;
        if (fraction >= transitionFraction) {
            interpolateRatio = icon;
        } else {
            interpolateRatio = your
                    + (icon - your) * (fraction / transitionFraction);
        }

        // adjust bottom from icon info to match height aspect ratio
        interpolatedRect.bottom = interpolatedRect.top +
                (int) (interpolatedRect.width() * interpolateRatio);
    }

    /**
     * Shifts the rect so its centre lands on the curve point for this fraction, keeping its size.
     */
    private void applyBezierCurve(float fraction, Rect interpolatedRect) {
        Point interpolatedPoint = mBezierCurve.evaluate(fraction);
        int offsetX = interpolatedPoint.x - interpolatedRect.centerX();
        int offsetY = interpolatedPoint.y - interpolatedRect.centerY();
        interpolatedRect.offset(offsetX, offsetY);
    }

    private void applyOvershootingScale(float fraction, Rect interpolatedRect) {
        if (!isOvershootingEnabled()) {
            return;
        }

        final float overshootingStartFraction = determineMinimalScaleFraction();
        // Before the turning point the scale runs from 1 toward mMinOvershootingScale; after it,
        // the fraction is renormalised over the remaining range and the scale runs back toward 1.
        // Fraction 0.85 becomes (0.85 - 0.7) / 0.3 = 0.5.
        if (fraction <= overshootingStartFraction) {
            fraction /= overshootingStartFraction;
            float scale = Interpolators.PATH_0_0_4_1.getInterpolation(fraction);
            mOvershootingScale = 1f + (mMinOvershootingScale - 1f) * scale;
        } else {
            fraction = (fraction - overshootingStartFraction)
                    / (1f - overshootingStartFraction);
            float scale = Interpolators.ACCEL_1_5.getInterpolation(fraction);
            mOvershootingScale = mMinOvershootingScale
                    + (1f - mMinOvershootingScale) * scale;
        }
        Utilities.scaleRectAboutCenter(interpolatedRect, mOvershootingScale);
    }

    public List<Point> getBezierCurveControlPoints() {
        return mBezierCurveControlPoints;
    }

    public List<Point> getBezierCurvePoints() {
        return mBezierCurvePoints;
    }

    public boolean isOvershootingEnabled() {
        return mOvershootingEnabled;
    }

    public float determineMinimalScaleFraction() {
        return mMinimalScaleFraction;
    }

    /**
     * Return current overshooting scale.
     */
    public float getOvershootingScale() {
        return mOvershootingScale;
    }

    /**
     * Four points give the start, two control points and the end in createControlPoints.
     */
    private int determineControlPointCount() {
        return 2 + 2;
    }
}
