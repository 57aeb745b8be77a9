package net.ixlalor.launcher.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.Launcher;

/**
 * A floating panel whose content slides in from the bottom: the translation shift is 0 when it
 * is fully shown and 1 when it is out of sight.
 */
public abstract class AbstractSlideInView extends AbstractFloatingView {

    /**
     * Lets mOpenCloseAnimator drive setTranslationShift, so the content moves with every animated
     * value.
     */
    protected static final Property<AbstractSlideInView, Float> TRANSLATION_SHIFT =
            new Property<AbstractSlideInView, Float>(Float.class, "translationShift") {

                @Override
                public Float get(AbstractSlideInView view) {
                    return view.mTranslationShift;
                }

                @Override
                public void set(AbstractSlideInView view, Float value) {
                    view.setTranslationShift(value);
                }
            };
    protected static final float TRANSLATION_SHIFT_CLOSED = 1f;
    protected static final float TRANSLATION_SHIFT_OPENED = 0f;

    /** The running launcher, null when the panel is shown by another activity without one. */
    protected final Launcher mLauncher;
    /**
     * One animator serves both opening and closing; its values, listener and interpolator are set
     * again for each run.
     */
    protected final ObjectAnimator mOpenCloseAnimator;

    protected View mContent;
    /**
     * Starts closed: the content sits one full height below its place until opened.
     */
    protected float mTranslationShift = TRANSLATION_SHIFT_CLOSED;

    public AbstractSlideInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        mOpenCloseAnimator = ObjectAnimator.ofPropertyValuesHolder(this);
    }

    /**
     * Example: a shift of 0.25 on content 800 px tall moves it 200 px down. Before mContent is
     * set, only the value is stored.
     */
    protected void setTranslationShift(float translationShift) {
        mTranslationShift = translationShift;
        if (mContent != null) {
            mContent.setTranslationY(mTranslationShift * mContent.getHeight());
        }
    }

    protected void handleClose(boolean animate, long duration, Interpolator interpolator) {
        // A closed panel is left as it is.
        if (!mIsOpen) {
            return;
        }
        if (!animate) {
            // Stops a running open or close animation before the shift jumps to closed.
            mOpenCloseAnimator.cancel();
            setTranslationShift(TRANSLATION_SHIFT_CLOSED);
            onCloseComplete();
            return;
        }
        mOpenCloseAnimator.setValues(
                PropertyValuesHolder.ofFloat(TRANSLATION_SHIFT, TRANSLATION_SHIFT_CLOSED));
        mOpenCloseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself so later runs of the shared animator do not call
                // onCloseComplete again.
                mOpenCloseAnimator.removeListener(this);
                // Also reached when the animation is cancelled, as onAnimationEnd follows a
                // cancel.
                onCloseComplete();
            }
        });
        mOpenCloseAnimator.setInterpolator(interpolator);
        mOpenCloseAnimator.setDuration(duration).start();
    }

    /** The panel takes no touch from the launcher's touch controllers. */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /** Closed: the panel leaves its parent. */
    protected void onCloseComplete() {
        mIsOpen = false;
        // Only a ViewGroup parent removes it; without one the panel is just marked closed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
