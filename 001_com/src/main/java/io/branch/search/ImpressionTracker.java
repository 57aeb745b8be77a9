/*
 * Tracks when a view bound to an analytics entity is seen on screen and reports each encounter to
 * an ImpressionManager. The constructor hooks the view's attach state, so a draw listener is added
 * while the view is attached and removed on detach. Each draw runs checkImpression through a
 * weakly held listener. impressionSent holds the state: null means no impression, false means an
 * impression not yet reported fully visible, and true means it has been, after which area updates
 * stop.
 */
package io.branch.search;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

/**
 * An impression starts the first time more than 50% of the view is visible.
 * While there is an impression, visibility is checked again on every draw:
 * if the view is no longer more than 50% visible, the impression ends,
 * otherwise the visible area is reported to the tracker.
 */
public class ImpressionTracker {
    public final ImpressionManager impressionManager;
    public Boolean impressionSent;
    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            registerDrawListener();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            detach();
        }
    };
    @VisibleForTesting
    public final WeakDrawListener drawListener;
    @Nullable
    public final View view;
    @NonNull
    public AnalyticsEntity entity;
    public boolean drawListenerAttached = false;
    public ImpressionTracker(@Nullable View view, @NonNull AnalyticsEntity entity, ImpressionManager impressionManager) {
        this.impressionManager = impressionManager;
        this.view = view;
        this.entity = entity;
        drawListener = new WeakDrawListener(this);
        // Registers at once when the view is already attached, since the attach callback fires
        // only for later attachments.
        view.addOnAttachStateChangeListener(attachListener);
        if (ViewCompat.isAttachedToWindow(view)) {
            registerDrawListener();
        }
    }


    public final Rect globalVisibleRect = new Rect();

    @SuppressLint("NewApi")
    @UiThread
    public void checkImpression() {
        // With analytics off, returns before touching any state, so an open impression stays open.
        if (!impressionManager.manager.analytics.isEnabled()) return;
        if (view == null || !view.isShown() || !ViewCompat.isLaidOut(view)) {
            endImpression();
            return;
        }
        // A view with no visible part returns here without ending the impression.
        if (!view.getGlobalVisibleRect(globalVisibleRect)) {
            return;
        }

        // shift the visible rect by the window's offset on screen and intersect it with the window frame
        view.getWindowVisibleDisplayFrame(windowFrame);
        view.getLocationInWindow(locationInWindow);
        view.getLocationOnScreen(locationOnScreen);
        // Converts window coordinates to screen coordinates: a view at y 100 in its window that
        // sits at screen y 172 gives an offset of 72.
        int windowOffsetX = locationOnScreen[0] - (locationInWindow[0]);
        int windowOffsetY = locationOnScreen[1] - (locationInWindow[1]);
        globalVisibleRect.offset(windowOffsetX, windowOffsetY);

        if (!globalVisibleRect.intersect(windowFrame)) {
            endImpression();
            return;
        }

        float viewArea = view.getWidth() * (float) view.getHeight();
        float visibleArea = globalVisibleRect.width() * (float) globalVisibleRect.height();
        final float areaVisiblePercentage = visibleArea / viewArea;

        // The negated test also ends the impression when the share is NaN, which a zero-sized view
        // gives as 0/0. Exactly 50% does not count. A 200×100 view showing 200×60 gives
        // 12000/20000 = 0.6, which starts or keeps the impression.
        if (!(areaVisiblePercentage > 0.5f)) {
            endImpression();
            return;
        }

        if (!hasImpression()) {
            AnalyticsUtil.noOp("start impression encounter for result: " + entity.getImpressionJson());
            impressionManager.addEncounter(entity, areaVisiblePercentage);
            // A view fully visible on its first check is marked sent at once and gets no area
            // updates.
            this.impressionSent = Float.compare(areaVisiblePercentage, 1f) == 0;
        } else if (hasImpression() && impressionSent != null && !impressionSent) {
            // Keeps sending the visible share until the manager reports the impression as
            // complete.
            this.impressionSent = impressionManager.updateArea(entity.getImpressionId(), areaVisiblePercentage);
        }
    }

    /**
     * Scratch buffers reused on every draw instead of being allocated on each call.
     */
    public final Rect windowFrame = new Rect();
    public final int[] locationInWindow = new int[2];
    public final int[] locationOnScreen = new int[2];

    public void startImpression(@NonNull AnalyticsEntity entity) {
        endImpression();
        this.entity = entity;
        // Reopens at once with the manager's fully-visible state for the new entity, so
        // hasImpression is true before the next draw.
        this.impressionSent = impressionManager.isFullyVisible(entity.getImpressionId());
    }

    public boolean hasImpression() {
        return this.impressionSent != null;
    }

    public void endImpression() {
        if (hasImpression()) {
            AnalyticsUtil.noOp("complete impression encounter for result: " + entity.getImpressionJson());
            impressionManager.endEncounter(entity.getImpressionId(), System.currentTimeMillis());
            impressionSent = null;
        }
    }


    public final void registerDrawListener() {
        if (!drawListenerAttached) {
            view.getViewTreeObserver().addOnDrawListener(drawListener);
            drawListenerAttached = true;
        }
    }

    public void detach() {
        // The attach listener is removed only together with the draw listener.
        if (drawListenerAttached) {
            view.getViewTreeObserver().removeOnDrawListener(drawListener);
            view.removeOnAttachStateChangeListener(attachListener);
            drawListenerAttached = false;
        }
        endImpression();
        // Runs whether or not a listener was attached.
        impressionManager.removeView(view);
    }


    public static class WeakDrawListener implements ViewTreeObserver.OnDrawListener {

        /**
         * The reference is weak so the view tree observer does not keep the tracker alive; once
         * the tracker is collected, draws do nothing.
         */
        public final WeakReference<ImpressionTracker> viewRef;

        public WeakDrawListener(@NonNull ImpressionTracker view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onDraw() {
            final ImpressionTracker view = viewRef.get();
            if (view != null) {
                view.checkImpression();
            }
        }
    }
}
