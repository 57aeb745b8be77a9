package net.ixlalor.launcher.pageindicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.Themes;

/**
 * A row of dots, one per page; the dot of the page shown is drawn in the active colour and slides
 * (stretching between two dots) as the pages scroll.
 */
public class PageIndicatorDots extends PageIndicator {

    private static final long ANIMATION_DURATION = 150;

    protected final Paint mDotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDotRadius;
    protected final float mDotsGap;
    protected final boolean mIsRtl;
    protected int mActiveColor;
    protected int mInActiveColor;
    protected int mActivePage;
    /** Radius factors of the dots while they first appear; null when they are shown. */
    protected float[] mEntryAnimationRadiusFactors;

    /** Position of the active dot: a whole number on a page, a half between two. */
    private float mCurrentPosition;
    private ValueAnimator mAnimator;
    private final RectF mTempRect = new RectF();

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mDotRadius = 3 * density;
        mDotsGap = 6 * density;
        mIsRtl = Utilities.isRtl(getResources());
        mDotsPaint.setStyle(Paint.Style.FILL);
        updateColor();
    }

    /** Takes the dot colours from the theme's accent colour. */
    public void updateColor() {
        mActiveColor = Themes.getColorAccent(getContext());
        mInActiveColor = (mActiveColor & 0x00ffffff) | 0x4d000000;
        invalidate();
    }

    @Override
    public void setScroll(int currentScroll, int totalScrollRange) {
        if (mNumPages > 1 && totalScrollRange > 0) {
            if (mIsRtl) {
                currentScroll = totalScrollRange - currentScroll;
            }
            animateToPosition((float) currentScroll * (mNumPages - 1) / totalScrollRange);
        }
    }

    @Override
    public void setActiveMarker(int activePage) {
        if (mActivePage != activePage) {
            mActivePage = activePage;
            animateToPosition(activePage);
        }
    }

    @Override
    protected void onPageCountChanged() {
        mActivePage = Math.min(mActivePage, Math.max(mNumPages - 1, 0));
        mCurrentPosition = Math.min(mCurrentPosition, mActivePage);
        requestLayout();
        invalidate();
    }

    /** Moves the active dot to {@code position}; on reaching a whole page it becomes the active page. */
    protected void animateToPosition(float position) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mCurrentPosition, position);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(a -> {
            mCurrentPosition = (float) a.getAnimatedValue();
            if (mCurrentPosition == Math.round(mCurrentPosition)) {
                mActivePage = Math.round(mCurrentPosition);
            }
            invalidate();
        });
        mAnimator.start();
    }

    protected void drawInactiveShape(Canvas canvas, float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, mDotsPaint);
    }

    /** Draws the active dot, stretched between two dots while it moves from one to the next. */
    protected void drawActiveShape(Canvas canvas, float radius, boolean drawShadow) {
        float spaceBetweenCentersOfDots = mDotsGap + radius * 2;
        float startX = (getWidth() - mNumPages * spaceBetweenCentersOfDots + mDotsGap) / 2;
        float startPosition = (float) Math.floor(mCurrentPosition);
        float endPosition = (float) Math.ceil(mCurrentPosition);
        float left = startX + startPosition * spaceBetweenCentersOfDots;
        float right = startX + endPosition * spaceBetweenCentersOfDots + radius * 2;
        if (mIsRtl) {
            float rtlLeft = getWidth() - right;
            right = getWidth() - left;
            left = rtlLeft;
        }
        float y = getHeight() / 2f;
        mTempRect.set(left, y - radius, right, y + radius);
        canvas.drawRoundRect(mTempRect, radius, radius, mDotsPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : (int) Math.ceil(Math.max((mNumPages * 3 + 2) * mDotRadius,
                        mNumPages * (mDotsGap + mDotRadius * 2) - mDotsGap));
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (4 * mDotRadius);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spaceBetweenCentersOfDots = mDotsGap + mDotRadius * 2;
        float x = (getWidth() - mNumPages * spaceBetweenCentersOfDots + mDotsGap) / 2 + mDotRadius;
        float y = getHeight() / 2f;
        mDotsPaint.setColor(mInActiveColor);
        for (int i = 0; i < mNumPages; i++, x += spaceBetweenCentersOfDots) {
            drawInactiveShape(canvas, x, y, mDotRadius);
        }
        mDotsPaint.setColor(mActiveColor);
        drawActiveShape(canvas, mDotRadius, false);
    }
}
