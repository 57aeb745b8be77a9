package net.ixlalor.launcher.graphics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.ItemInfoWithIcon;

/**
 * An icon drawn smaller inside a ring that fills as its app installs: the level (0 to 100) is the
 * progress. At 100 the ring can fade out and the icon grow back to full size.
 */
public class PreloadIconDrawable extends FastBitmapDrawable {

    private static final int MAX_LEVEL = 100;
    private static final float ICON_SCALE = 0.75f;
    private static final long PROGRESS_DURATION = 150;
    private static final long FINISH_DURATION = 300;

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    /** Drawn progress, 0 to 1. */
    private float mProgress;
    /** 0 while installing, 1 once the finished animation has run. */
    private float mFinished;
    private boolean mSupportsLevelChangeAnimations = true;
    private ValueAnimator mAnimator;

    public PreloadIconDrawable(ItemInfoWithIcon info, Context context) {
        super(info);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(info.iconColor != 0 ? info.iconColor : Color.WHITE);
        mProgressPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setSupportsLevelChangeAnimations(boolean supports) {
        mSupportsLevelChangeAnimations = supports;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // The level is clamped to 0..100 and scaled, e.g. level 40 gives 0.4.
        float progress = Math.max(0, Math.min(level, MAX_LEVEL)) / (float) MAX_LEVEL;
        // Only forward progress animates. Going back, while invisible, or with animations off, the
        // ring jumps to the value and any running animation is stopped.
        if (mSupportsLevelChangeAnimations && isVisible() && progress > mProgress) {
            animate(mProgress, progress, PROGRESS_DURATION, false);
        } else {
            cancelAnimation();
            mProgress = progress;
            invalidateSelf();
        }
        return true;
    }

    /**
     * Fades the ring out and grows the icon back once the install has completed.
     */
    public void maybePerformFinishedAnimation() {
        // Starts only at level 100 and while mFinished is still 0.
        if (getLevel() >= MAX_LEVEL && mFinished == 0) {
            // The ring is held full while it fades.
            mProgress = 1;
            animate(0, 1, FINISH_DURATION, true);
        }
    }

    private void animate(float from, float to, long duration, boolean finishing) {
        cancelAnimation();
        // Each animation replaces the one before it, so only one drives the fields at a time.
        mAnimator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        mAnimator.addUpdateListener(a -> {
            if (finishing) {
                mFinished = (float) a.getAnimatedValue();
            } else {
                mProgress = (float) a.getAnimatedValue();
            }
            invalidateSelf();
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The icon grows from 0.75 to 1 as mFinished goes from 0 to 1.
        float scale = ICON_SCALE + (1 - ICON_SCALE) * mFinished;
        int save = canvas.save();
        // Scaled about the centre so the icon shrinks in place.
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        super.draw(canvas);
        canvas.restoreToCount(save);

        if (mFinished < 1) {
            // Inset by the stroke width so the stroke stays inside the bounds.
            float inset = mProgressPaint.getStrokeWidth();
            mRingRect.set(bounds);
            mRingRect.inset(inset, inset);
            // The ring fades from alpha 255 to 0 as mFinished rises.
            mProgressPaint.setAlpha((int) (255 * (1 - mFinished)));
            // Starts at the top and runs clockwise, e.g. progress 0.4 sweeps 144 degrees.
            canvas.drawArc(mRingRect, -90, 360 * mProgress, false, mProgressPaint);
        }
    }
}
