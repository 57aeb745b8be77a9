/*
 * Renders a clock icon into its own ARGB bitmap by drawing a background bitmap with minute and
 * hour hand bitmaps on top, each hand scaled to the background size and rotated to a time. Both
 * constructors size a fresh target bitmap and draw 0:00 through updateTime(0, 0). Each later
 * updateTime call redraws that same bitmap in place. The copy constructor reuses the source's
 * three bitmaps and its bounds, so several drawables can show different times from one set of
 * assets.
 */
package net.ixlalor.launcher.dynamicicon.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.icons.ColorExtractor;

public class ClockFastBitmapDrawable extends FastBitmapDrawable {

    private static final float CIRCLE_DEGREE = 360f;
    private static final int HOUR_MAX = 12;
    /**
     * Degrees the hour hand moves during one full hour (360 / 12), so the minutes can nudge it
     * between hour marks.
     */
    private static final float MINUTE_IN_HOUR_DEGREE_MAX = 30.0f;
    private static final int MINUTE_MAX = 60;
    private final Bitmap mHourHandBitmap;
    private final Bitmap mMinuteHandBitmap;
    private final Bitmap mBackgroundBitmap;
    private int mHour;
    private int mMinute;
    private Matrix mHourHandMatrix;
    private Matrix mMinuteHandMatrix;

    public ClockFastBitmapDrawable(Context context, BitmapInfo surfaceBitmapInfo,
                                   Bitmap hourHand, Bitmap minuteHand) {
        super(Bitmap.createBitmap(surfaceBitmapInfo.icon.getWidth(),
                surfaceBitmapInfo.icon.getHeight(),
                Bitmap.Config.ARGB_8888));

        mHourHandBitmap = hourHand;
        mMinuteHandBitmap = minuteHand;
        mBackgroundBitmap = surfaceBitmapInfo.icon;

        // Draws 0:00 right away so the target bitmap holds a clock face before any real time
        // arrives.
        updateTime(0, 0);

        mIconColor = new ColorExtractor().findDominantColorByHue(surfaceBitmapInfo.icon);

    }

    public ClockFastBitmapDrawable(Context context, ClockFastBitmapDrawable clockFastBitmapDrawable) {
        super(Bitmap.createBitmap(clockFastBitmapDrawable.mBitmap.getWidth(),
                clockFastBitmapDrawable.mBitmap.getHeight(),
                Bitmap.Config.ARGB_8888));

        mHourHandBitmap = clockFastBitmapDrawable.mHourHandBitmap;
        mMinuteHandBitmap = clockFastBitmapDrawable.mMinuteHandBitmap;
        mBackgroundBitmap = clockFastBitmapDrawable.mBackgroundBitmap;

        setBounds(clockFastBitmapDrawable.getBounds());

        updateTime(0, 0);
    }

    public void updateTime(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
        updateBitmap();
    }

    private void updateBitmap() {
        // If any source bitmap is missing, the target bitmap keeps whatever it already holds.
        if (mHourHandBitmap == null || mMinuteHandBitmap == null || mBackgroundBitmap == null) {
            return;
        }

        mHourHandMatrix = new Matrix();
        mMinuteHandMatrix = new Matrix();

        // Stretches each hand bitmap to the background's size; for example, a 48px hand on a 96px
        // background scales by 2.
        mHourHandMatrix.postScale((float) mBackgroundBitmap.getWidth() / (float) mHourHandBitmap.getWidth(),
                (float) mBackgroundBitmap.getHeight() / (float) mHourHandBitmap.getHeight());
        mMinuteHandMatrix.postScale((float) mBackgroundBitmap.getWidth() / (float) mMinuteHandBitmap.getWidth(),
                (float) mBackgroundBitmap.getHeight() / (float) mMinuteHandBitmap.getHeight());

        int hour = mHour;
        // Wraps values into range: hour 15 becomes 3 and minute 75 becomes 15.
        int minute = mMinute % MINUTE_MAX;
        if (hour >= HOUR_MAX) {
            hour = hour % HOUR_MAX;
        }

        // Minute 15 gives 15 / 60 = 0.25 of a turn, which is 90 degrees.
        float minuteHandRotate = minute / (float) MINUTE_MAX;
        float minuteRotateDegree = minuteHandRotate * CIRCLE_DEGREE;

        // The pivot is the hand's centre, rounded up for odd sizes: width 9 gives 4 + 1 = 5.
        int px = mMinuteHandBitmap.getWidth() / 2;
        int py = mMinuteHandBitmap.getHeight() / 2;

        if (mMinuteHandBitmap.getWidth() % 2 != 0) {
            px += 1;
        }

        if (mMinuteHandBitmap.getHeight() % 2 != 0) {
            py += 1;
        }

        // preRotate rotates before the scale, so the pivot is given in the hand's own unscaled
        // pixels.
        mMinuteHandMatrix.preRotate(minuteRotateDegree, px, py);

        // At 3:30 the hour hand sits at 3 * 30 + 0.5 * 30 = 105 degrees.
        float hourHandRotateDegree = ((float) hour * CIRCLE_DEGREE / (float) HOUR_MAX) + (minute / (float) MINUTE_MAX) * MINUTE_IN_HOUR_DEGREE_MAX;
        px = mHourHandBitmap.getWidth() / 2;
        py = mHourHandBitmap.getHeight() / 2;
        if (mHourHandBitmap.getWidth() % 2 != 0) {
            px += 1;
        }
        if (mHourHandBitmap.getHeight() % 2 != 0) {
            py += 1;
        }

        mHourHandMatrix.preRotate(hourHandRotateDegree, px, py);

        // Clears the previous frame so old hand positions do not show through the transparent
        // areas.
        mBitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas();
        canvas.setBitmap(mBitmap);
        // The draw order puts the background first, then the minute hand, with the hour hand on
        // top.
        canvas.drawBitmap(mBackgroundBitmap, new Matrix(), mPaint);
        canvas.drawBitmap(mMinuteHandBitmap, mMinuteHandMatrix, mPaint);
        canvas.drawBitmap(mHourHandBitmap, mHourHandMatrix, mPaint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

    }

    /**
     * Gives the delegate the bare face without hands, which it uses as the base layer of the icon.
     */
    protected Bitmap getBackgroundBitmap() {
        return mBackgroundBitmap;
    }
}
