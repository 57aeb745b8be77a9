/*
 * Two-layer drawable that fades its second layer in over the first, driven entirely from draw.
 * startTransition resets alpha to 0 and requests a start. The next draw records the start time,
 * and each later draw turns elapsed time over the duration into an alpha and calls invalidateSelf
 * to schedule another frame until the fraction reaches 1. Once finished, draw paints the final
 * state and notifies the AnimationStateCallback with the stored UpdateRunnable, while
 * cancelTransition reports a cancel instead. An optional base drawable is painted beneath the
 * layers during the fade and kept on the same bounds by the setBounds overrides.
 */
package net.ixlalor.launcher.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.dynamicicon.UpdateRunnable;

public class OneplusTransitionDrawable extends LayerDrawable implements Drawable.Callback {
    private UpdateRunnable finishUpdateRunnable;
    /**
     * Alpha of the second layer, 0 to 255, recomputed on each animating frame and kept after the
     * animation ends or is cancelled.
     */
    private int currentAlpha = 0;
    private Drawable baseDrawable;
    private int animationDuration = 1000;
    /**
     * Stays false until the first startTransition; until then draw shows only layer 0 at full
     * opacity.
     */
    private boolean played = false;
    private int endAlpha;
    private boolean crossFadeEnabled;
    private boolean started;
    private int animationState = STATE_NO_ANIMATION;
    private int duration;
    private int lastDuration;
    private long startTime;
    private boolean firstLayerHidden;
    private int startAlpha;
    private AnimationStateCallback animationDoneCallback;

    /**
     * START_REQUESTED becomes ANIMATING on the next draw. ANIMATING becomes NO_ANIMATION when
     * elapsed time reaches the duration or when cancelTransition runs.
     */
    private static final int STATE_NO_ANIMATION = 2;
    private static final int STATE_ANIMATING = 1;
    private static final int STATE_START_REQUESTED = 0;

    public OneplusTransitionDrawable(Drawable[] drawables) {
        super(drawables);
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void startTransition() {
        startTransition(animationDuration);
    }

    /**
     * Only arms the animation; the clock starts at the next draw, so time before the drawable is
     * drawn does not count against the duration.
     */
    public void startTransition(int durationMillis) {
        played = true;
        startAlpha = 0;
        endAlpha = 255;
        currentAlpha = 0;
        lastDuration = durationMillis;
        duration = durationMillis;
        started = false;
        animationState = STATE_START_REQUESTED;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Remains true in the NO_ANIMATION state, so a settled drawable goes through the
        // final-state branch below.
        boolean done = true;

        switch (animationState) {
        case STATE_START_REQUESTED:
            startTime = SystemClock.uptimeMillis();
            animationState = STATE_ANIMATING;
            done = false;
            break;

        case STATE_ANIMATING:
            if (startTime >= 0) {
                // For example, a duration of 1000 with 250 ms elapsed gives 0.25 and alpha 0 +
                // 0.25 * 255 = 63 after truncation. Past 1000 ms the fraction is clamped to 1, so
                // alpha ends at exactly 255.
                final float normalized = (float) (SystemClock.uptimeMillis() - startTime) / (float) duration;
                done = normalized >= 1.0f;
                if (done) {
                    animationState = STATE_NO_ANIMATION;
                }
                final float value = Math.min(normalized, 1.0f);
                currentAlpha = (int) (startAlpha + value * (endAlpha - startAlpha));
            }
            break;
        }

        final int alpha = currentAlpha;

        final boolean crossFade = crossFadeEnabled;

        if (played == false) {
            getDrawable(0).setAlpha(255);
            getDrawable(0).draw(canvas);
        } else if (done) {
            // A hidden first layer is made transparent and not drawn, leaving only the second
            // layer visible.
            if (firstLayerHidden) {
                getDrawable(0).setAlpha(0);
            } else {
                // Without cross-fade the first layer is drawn under the second here; with
                // cross-fade it is drawn only when the second layer's alpha is nonzero.
                if (!crossFade || alpha != 0) {
                    getDrawable(0).draw(canvas);
                }
            }
            if (alpha != 0) {
                getDrawable(1).draw(canvas);
            }
            // Restores full alpha on both layers so a later transition starts from opaque layers.
            if (crossFade) {
                getDrawable(0).setAlpha(255);
                getDrawable(1).setAlpha(255);
            }

            // Runs on every draw that reaches this branch, not only the first one after the fade.
            // It passes the runnable set through setAnimationFinishUpdateRunnable.
            if (animationDoneCallback != null) {
                animationDoneCallback.onAnimationDone(finishUpdateRunnable);
            }
        } else {
            if (baseDrawable != null) {
                baseDrawable.draw(canvas);
            }

            Drawable d;
            d = getDrawable(0);
            // Cross-fade dims the first layer by the amount the second gains, e.g. alpha 63 draws
            // layer 0 at 192, and its alpha is restored to 255 afterwards.
            if (crossFade) {
                d.setAlpha(255 - alpha);
            }
            d.draw(canvas);
            if (crossFade) {
                d.setAlpha(255);
            }
            if (alpha > 0) {
                d = getDrawable(1);
                // The second layer's alpha is set for this draw only and reset to 255 right after.
                d.setAlpha(alpha);
                d.draw(canvas);
                d.setAlpha(255);
            }
            if (!done) {
                invalidateSelf();
            }
        }
    }

    public void setCrossFadeEnabled(boolean enabled) {
        crossFadeEnabled = enabled;
    }

    public void setFirstLayerHidden(boolean firstLayerHidden) {
        this.firstLayerHidden = firstLayerHidden;
    }

    /**
     * True only while frames are being computed, not while a start is still pending.
     */
    public boolean isRunning() {
        return animationState == STATE_ANIMATING;
    }

    public void setAnimationDoneCallback(AnimationStateCallback callback) {
        animationDoneCallback = callback;
    }

    public void setBaseDrawable(Drawable drawable) {
        baseDrawable = drawable;
        if (baseDrawable != null) {
            // Bounds are copied when the base drawable is set; later bound changes reach it
            // through the setBounds overrides.
            baseDrawable.setBounds(getBounds());
        }
    }

    /**
     * A cancel is reported only if a transition was pending or running. The partial alpha is kept,
     * so the next draw takes the final-state branch with that alpha and also fires
     * onAnimationDone.
     */
    public void cancelTransition() {
        if (animationState != STATE_NO_ANIMATION) {
            animationState = STATE_NO_ANIMATION;
            if (animationDoneCallback != null) {
                animationDoneCallback.onAnimationCancel(finishUpdateRunnable);
            }
        }
    }

    /**
     * Pushes the state to the base drawable and both layers, skipping any that is null or not a
     * FastBitmapDrawable.
     */
    public void setState(FastBitmapDrawable.State flatAlpha) {
        applyState(baseDrawable, flatAlpha);
        applyState(getDrawable(0), flatAlpha);
        applyState(getDrawable(1), flatAlpha);
    }

    private void applyState(Drawable drawable, FastBitmapDrawable.State state) {
        if (drawable != null && drawable instanceof FastBitmapDrawable) {
            ((FastBitmapDrawable) drawable).setState(state);
        }
    }

    public boolean isPlayed() {
        return played;
    }

    @Override
    public OneplusTransitionDrawable clone() {
        // The clone is built from the same layer and base drawable instances and shares the
        // callback. It copies the settings and the played flag, but its alpha starts at 0 and it
        // starts in the no-animation state.
        OneplusTransitionDrawable clone = new OneplusTransitionDrawable(new Drawable[]{ getDrawable(0), getDrawable(1) });
        clone.setBaseDrawable(baseDrawable);
        clone.setBounds(getBounds());
        clone.setFirstLayerHidden(firstLayerHidden);
        clone.setCrossFadeEnabled(crossFadeEnabled);
        clone.setAnimationDoneCallback(animationDoneCallback);
        clone.setAnimationDuration(animationDuration);
        clone.played = played;
        clone.finishUpdateRunnable = finishUpdateRunnable;
        return clone;
    }

    public void setAnimationFinishUpdateRunnable(UpdateRunnable dynamicIconRunnable) {
        this.finishUpdateRunnable = dynamicIconRunnable;
    }

    @Override
    public void setBounds(Rect bounds) {
        // Keeps the base drawable and both layers on the same bounds as this drawable.
        super.setBounds(bounds);
        if (baseDrawable != null) {
            baseDrawable.setBounds(bounds);
        }
        getDrawable(0).setBounds(bounds);
        getDrawable(1).setBounds(bounds);
    }

    /**
     * onAnimationDone is called from draw and onAnimationCancel from cancelTransition. Both
     * receive the runnable set by setAnimationFinishUpdateRunnable, which may be null.
     */
    public interface AnimationStateCallback {
        void onAnimationDone(UpdateRunnable updateRunnable);

        void onAnimationCancel(UpdateRunnable updateRunnable);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Keeps the base drawable and both layers on the same bounds as this drawable.
        super.setBounds(left, top, right, bottom);
        if (baseDrawable != null) {
            baseDrawable.setBounds(left, top, right, bottom);
        }
        getDrawable(0).setBounds(left, top, right, bottom);
        getDrawable(1).setBounds(left, top, right, bottom);
    }
}
