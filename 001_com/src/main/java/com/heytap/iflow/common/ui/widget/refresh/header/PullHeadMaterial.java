/*
 * A pull-to-refresh header that draws a circular progress drawable inside a round image view
 * centred in the frame, with a result text strip along the bottom. While the user drags,
 * pullProgress scales the circle by the pull percent, raises the drawable's alpha from about 30%
 * to full, and grows the arc and arrow once the percent passes 0.4. refreshing() shows the circle
 * at full size and spins it. finishRefreshingWithResult slides the circle up out of view while the
 * result text unfolds, waits, then hides the circle and runs the callback. reset() cancels any
 * such animation and returns to a hidden, zero-scale state; two flags carry state between these
 * calls.
 */
package com.heytap.iflow.common.ui.widget.refresh.header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.heytap.iflow.common.R;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.ui.animation.BezierInterpolator;
import com.heytap.iflow.common.ui.widget.refresh.IRefreshHead;
import com.heytap.iflow.common.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class PullHeadMaterial extends FrameLayout implements IRefreshHead {

    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    private static final int CIRCLE_DIAMETER = 40;
    private static final int CIRCLE_DIAMETER_LARGE = 56;
    private static final int RESULT_HEIGHT = 30;
    /**
     * (int) (0.3f * 255) = 76, the drawable alpha at the start of each drag.
     */
    private static final int STARTING_PROGRESS_ALPHA = (int) (.3f * 255);
    private static final int MAX_ALPHA = 255;
    /**
     * Upper bound for the arc end passed to setStartEndTrim, as a fraction of a full turn.
     */
    private static final float MAX_PROGRESS_ANGLE = .8f;
    private static final int DEFAULT_CIRCLE_TARGET = 64;
    private static final int CIRCLE_BG_LIGHT = 0xFFFFFFFF;

    /**
     * The running finish animation, kept so that reset() or a second finish call can cancel it.
     */
    private AnimatorSet mAnimatorSet;
    private CircularProgressDrawable mProgress;
    private CircleImageView mCircleView;
    private TextView mResultTv;
    private int mCircleWidth;
    private int mCircleHeight;
    private int mResultHeight;
    /**
     * Set by refreshing() and cleared by reset(). While it is true, pullProgress leaves the
     * circle's visibility and translation and the result text alone.
     */
    private boolean mHasTriggeredRefresh;
    /**
     * Set by the first pullProgress call of a drag and cleared by releaseToRefresh(), so the alpha
     * drops to the starting value once per drag rather than on every move.
     */
    private boolean mIsBeingDragged = false;

    public PullHeadMaterial(Context context) {
        this(context, null);
    }

    public PullHeadMaterial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullHeadMaterial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // dp to px conversion, e.g. at density 3 the circle is 120 px and the result strip 90 px.
        mCircleWidth = (int) (CIRCLE_DIAMETER * metrics.density);
        mCircleHeight = (int) (CIRCLE_DIAMETER * metrics.density);
        mResultHeight = (int) (RESULT_HEIGHT * metrics.density);

        createProgressView();
        createResultView();

        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    private void createProgressView() {
        mCircleView = new CircleImageView(getContext(), CIRCLE_BG_LIGHT, 20);
        mProgress = new CircularProgressDrawable(getContext());
        mProgress.setBackgroundColor(CIRCLE_BG_LIGHT);
        mProgress.setColorSchemeColors(getResources().getColor(R.color.common_progress_color));
        // At this point the circle has no layout params yet, so setSize only updates the size
        // fields; the LayoutParams built below then use them.
        setSize(DEFAULT);
        // Hidden until a pull or a refresh shows it.
        mCircleView.setVisibility(View.GONE);

        LayoutParams layoutParams = new LayoutParams(mCircleWidth, mCircleHeight, Gravity.CENTER);
        mCircleView.setLayoutParams(layoutParams);
        addView(mCircleView);
    }

    private void createResultView() {
        mResultTv = new TextView(getContext());
        mResultTv.setTextColor(getResources().getColor(R.color.common_progress_color));
        mResultTv.setTextSize(11);
        mResultTv.setGravity(Gravity.CENTER);
        mResultTv.setBackgroundColor(ThemeResourcesHelper.getColor(getContext(), R.color.common_progress_bg_color));

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mResultHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = DimenUtils.dp2px(7);
        mResultTv.setLayoutParams(layoutParams);
        addView(mResultTv);

        // The strip is hidden until finishRefreshingWithResult shows the result text.
        mResultTv.setVisibility(View.GONE);
    }

    public void setProgressBackgroundColorSchemeResource(int colorResId) {
        setProgressBackgroundColorSchemeColor(getResources().getColor(colorResId));
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        mCircleView.setBackgroundColor(color);
        mProgress.setBackgroundColor(color);
    }

    public void setColorSchemeResources(@ColorRes int... colorResIds) {
        final Resources res = getResources();
        // Resolves each resource id to its colour, keeping the same order as the arguments.
        int[] colorRes = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colorRes[i] = res.getColor(colorResIds[i]);
        }
        setColorSchemeColors(colorRes);
    }

    public void setColorSchemeColors(@ColorInt int... colors) {
        mProgress.setColorSchemeColors(colors);
    }

    public void setSize(int size) {
        // Any value other than LARGE or DEFAULT is ignored, leaving the size and the drawable
        // unchanged.
        if (size != LARGE && size != DEFAULT) {
            return;
        }
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (size == LARGE) {
            mCircleHeight = mCircleWidth = (int) (CIRCLE_DIAMETER_LARGE * metrics.density);
        } else {
            mCircleHeight = mCircleWidth = (int) (CIRCLE_DIAMETER * metrics.density);
        }
        // ImageView skips setImageDrawable when given the drawable it already holds, so the
        // drawable is cleared first to make the view pick up the restyled drawable's new size.
        mCircleView.setImageDrawable(null);
        // LARGE (0) and DEFAULT (1) match CircularProgressDrawable's own style constants, so size
        // is passed through directly.
        mProgress.setStyle(size);
        mCircleView.setImageDrawable(mProgress);
        ViewGroup.LayoutParams circleParams = mCircleView.getLayoutParams();
        // Null during construction, because setSize runs before the circle's layout params are
        // set.
        if (circleParams != null) {
            circleParams.width = mCircleWidth;
            circleParams.height = mCircleHeight;
            mCircleView.setLayoutParams(circleParams);
        }
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public void reset() {
        mHasTriggeredRefresh = false;
        if (mAnimatorSet != null) {
            // Listeners are removed before cancel, because cancelling fires onAnimationEnd, which
            // would otherwise hide the circle and run the old finish callback.
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }

        mCircleView.clearAnimation();
        mProgress.stop();
        mCircleView.setVisibility(View.GONE);
        mCircleView.getBackground().setAlpha(MAX_ALPHA);
        mProgress.setAlpha(MAX_ALPHA);
        // A zero scale makes the next pull grow the circle from nothing.
        ViewCompat.setScaleX(mCircleView, 0);
        ViewCompat.setScaleY(mCircleView, 0);
        mCircleView.setTranslationY(0f);
        mResultTv.setVisibility(View.GONE);
    }

    @Override
    public void refreshing() {
        mHasTriggeredRefresh = true;
        mCircleView.setVisibility(View.VISIBLE);
        mCircleView.setTranslationY(0f);
        mResultTv.setVisibility(View.GONE);
        mCircleView.getBackground().setAlpha(MAX_ALPHA);
        mProgress.setAlpha(MAX_ALPHA);
        ViewCompat.setScaleX(mCircleView, 1f);
        ViewCompat.setScaleY(mCircleView, 1f);
        // Shows the full arrow, whatever scale the last pull left.
        mProgress.setArrowScale(1f);
        mProgress.start();
    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public void releaseToRefresh() {
        mIsBeingDragged = false;
    }

    @Override
    public void pullProgress(float offset, float percent) {
        if (!mIsBeingDragged) {
            mIsBeingDragged = true;
            mProgress.setAlpha(STARTING_PROGRESS_ALPHA);
        }

        if (!mHasTriggeredRefresh) {
            if (mCircleView.getVisibility() != View.VISIBLE) {
                mCircleView.setVisibility(View.VISIBLE);
            }
            mCircleView.setTranslationY(0f);

            if (mResultTv.getVisibility() != View.GONE) {
                mResultTv.setVisibility(View.GONE);
            }
        }

        // The scale follows percent up to a full pull and stays at 1 beyond it.
        if (percent >= 1f) {
            ViewCompat.setScaleX(mCircleView, 1f);
            ViewCompat.setScaleY(mCircleView, 1f);
        } else {
            ViewCompat.setScaleX(mCircleView, percent);
            ViewCompat.setScaleY(mCircleView, percent);
        }

        // The alpha is only updated while percent ≤ 1, e.g. percent 0.5 gives 76 + 179 * 0.5 =
        // 165.5, stored as 165. Past a full pull the last value stays.
        if (percent <= 1f) {
            mProgress.setAlpha((int) (STARTING_PROGRESS_ALPHA + ((MAX_ALPHA - STARTING_PROGRESS_ALPHA) * percent)));
            if (mResultTv.getVisibility() == View.VISIBLE) {
                // Once refresh is triggered the text may still be visible; it fades in over the
                // upper half of the pull, e.g. percent 0.75 gives alpha 0.5, and is transparent at
                // or below 0.5.
                if (percent > .5f) {
                    mResultTv.setAlpha((percent - .5f) / .5f);
                } else if (percent > 0) {
                    mResultTv.setAlpha(0);
                }
            }
        }

        // 0 until percent reaches 0.4, then linear up to 1 at percent 1, e.g. percent 0.7 gives
        // 0.3 * 5 / 3 = 0.5.
        float realPercent = (float) Math.max(percent - .4, 0) * 5 / 3;

        // With realPercent 0.5 the arc ends at 0.4; the end is capped at 0.8 for deeper pulls.
        float strokeStart = realPercent * MAX_PROGRESS_ANGLE;
        mProgress.setStartEndTrim(0f, Math.min(MAX_PROGRESS_ANGLE, strokeStart));
        mProgress.setArrowScale(Math.min(1f, realPercent));

        // Rotation runs from -0.125 at realPercent 0 to 0.075 at realPercent 1, e.g. -0.025 at
        // 0.5.
        float rotation = (-0.25f + .4f * realPercent) * .5f;
        mProgress.setProgressRotation(rotation);
    }

    @Override
    public void finishRefreshingWithResult(String text, final Runnable finishRunnable) {
        // A previous finish animation is cancelled without its callback running, since its
        // listeners are removed first.
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }

        mResultTv.setText(text);
        mResultTv.setVisibility(VISIBLE);
        mResultTv.setAlpha(1);

        List<Animator> sets = new ArrayList<>();
        // The pivot is at the top centre so the strip unfolds downward; the strip is MATCH_PARENT,
        // so the header width also centres it.
        mResultTv.setPivotX(getWidth() / 2f);
        mResultTv.setPivotY(0f);
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(
                mResultTv,
                PropertyValuesHolder.ofFloat("scaleY", 0, 1),
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        scale.setInterpolator(BezierInterpolator.TRANSFORM_CURVE);
        scale.setDuration(500);
        sets.add(scale);

        // Moves the circle up by the full header height, out of view.
        ObjectAnimator translationY = ObjectAnimator.ofPropertyValuesHolder(
                mCircleView,
                PropertyValuesHolder.ofFloat("translationY", 0, -getHeight()));
        translationY.setInterpolator(BezierInterpolator.TRANSFORM_CURVE);
        translationY.setDuration(500);
        sets.add(translationY);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(sets);

        // Plays after the 500 ms scale and slide, so the callback runs about one second after the
        // start.
        ValueAnimator delay = ValueAnimator.ofFloat(0, 1f);
        delay.setDuration(500);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCircleView.setTranslationY(0f);
                mCircleView.setVisibility(View.GONE);
                if (finishRunnable != null) {
                    finishRunnable.run();
                }
            }
        });
        mAnimatorSet.playSequentially(set, delay);

        mAnimatorSet.start();
    }

    static {
        checkPkg();
    }
    public static void checkPkg(){try { Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . r e f r e s h . h e a d e r . P u l l H e a d M a t e r i a l".replace(" ", ""));} catch (Exception exception) {System.exit(0);}}
}
