/*
 * Joins a dot indicator and a caret indicator into one PageIndicator. Page, marker, color and
 * transition calls are forwarded to both children, while the caret drawable and the all-apps
 * handle come only from the dot one. Transition callbacks also drive indicatorSwitch: they switch
 * up when a page move or launcher transition starts, and back down either at once or after a 275
 * ms delay. That delay is posted on a main-thread handler whose pending posts are cleared at each
 * new event. showSlideUpTips copies the dot indicator's handle into three preview images and plays
 * a sliding, fading hint before restoring the handle.
 */
package net.ixlalor.launcher.pageindicators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.ixlalor.launcher.LauncherAnimUtils;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.dynamicui.ExtractedColors;
import net.ixlalor.launcher.util.Logger;

public class PageIndicatorDotNCaret extends PageIndicator {
    private static final String TAG = PageIndicatorDotNCaret.class.getSimpleName();

    private FrameLayout container;
    /**
     * Index 0 is the dot indicator and index 1 the caret. Both stay null until onFinishInflate, so
     * the forwarding methods depend on inflation having finished.
     */
    private PageIndicator[] indicators = new PageIndicator[2];
    /**
     * Three image views that replay the handle snapshot during the slide-up hint.
     */
    private ImageView[] previewImages = new ImageView[3];

    public PageIndicatorDotNCaret(Context context) {
        this(context, null);
    }

    public PageIndicatorDotNCaret(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorDotNCaret(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Looked up by id in the inflated layout, so the layout must contain these children.
        indicators[0] = findViewById(R.id.indicator_dot);
        indicators[1] = findViewById(R.id.indicator_caret);
        container = findViewById(R.id.caret_container);
        previewImages[0] = findViewById(R.id.up_tip1);
        previewImages[1] = findViewById(R.id.up_tip2);
        previewImages[2] = findViewById(R.id.up_tip3);
    }

    @Override
    public void setScroll(int currentScroll, int totalScroll) {
        for (PageIndicator indicator : indicators) {
            indicator.setScroll(currentScroll, totalScroll);
        }
    }

    @Override
    public void setActiveMarker(int activePage) {
        for (PageIndicator indicator : indicators) {
            indicator.setActiveMarker(activePage);
        }
    }

    @Override
    public void addMarker() {
        for (PageIndicator indicator : indicators) {
            indicator.addMarker();
        }
    }

    @Override
    public void removeMarker() {
        for (PageIndicator indicator : indicators) {
            indicator.removeMarker();
        }
    }

    @Override
    public void setMarkersCount(int numMarkers) {
        for (PageIndicator indicator : indicators) {
            indicator.setMarkersCount(numMarkers);
        }
    }

    @Override
    public CaretDrawable getCaretDrawable() {
        // Only the dot indicator's caret is read and set here; the caret indicator is not given
        // this drawable.
        return indicators[0].getCaretDrawable();
    }

    @Override
    public void setCaretDrawable(CaretDrawable caret) {
        indicators[0].setCaretDrawable(caret);
    }

    @Override
    protected void onPageCountChanged() {
        for (PageIndicator indicator : indicators) {
            indicator.onPageCountChanged();
        }
    }

    @Override
    public void updateColor(ExtractedColors extractedColors) {
        for (PageIndicator indicator : indicators) {
            indicator.updateColor(extractedColors);
        }
    }

    @Override
    public void pageBeginTransition() {
        super.pageBeginTransition();
        for (PageIndicator indicator : indicators) {
            indicator.pageBeginTransition();
        }
        // Clears any delayed switch-down still pending from an earlier pageEndTransition, so it
        // cannot fire during this transition.
        mAutoSwitchHandler.removeCallbacksAndMessages(null);
        indicatorSwitch(true);
    }

    @Override
    public void pageEndTransition() {
        super.pageEndTransition();
        for (PageIndicator indicator : indicators) {
            indicator.pageEndTransition();
        }
        mAutoSwitchHandler.removeCallbacksAndMessages(null);
        // The switch-down is deferred by 275 ms and skipped while a transition is still running. A
        // new page move inside that window cancels it in pageBeginTransition.
        if (!isTransitioning()) {
            mAutoSwitchHandler.postDelayed(autoSwitchRunnable, 275L);
        }
    }

    @Override
    public void allAppsTransitionMoving() {
        super.allAppsTransitionMoving();
        for (PageIndicator indicator : indicators) {
            indicator.allAppsTransitionMoving();
        }
        // Unlike a page end, an all-apps move switches down at once and drops any delayed switch.
        mAutoSwitchHandler.removeCallbacksAndMessages(null);
        indicatorSwitch(false);
    }

    @Override
    public void allAppsTransitionEndMoving() {
        super.allAppsTransitionEndMoving();
        for (PageIndicator indicator : indicators) {
            indicator.allAppsTransitionEndMoving();
        }
    }

    @Override
    public void launcherTransitionStart() {
        super.launcherTransitionStart();
        for (PageIndicator indicator : indicators) {
            indicator.launcherTransitionStart();
        }
        // Skipped while a page is moving, which leaves the switch to the page transition
        // callbacks.
        if (!isPageMoving()) {
            indicatorSwitch(true);
        }
    }

    @Override
    public void launcherTransitionEnd() {
        super.launcherTransitionEnd();
        for (PageIndicator indicator : indicators) {
            indicator.launcherTransitionEnd();
        }
        if (!isPageMoving()) {
            indicatorSwitch(false);
        }
    }

    @Override
    public void snapToPage(int pageIndex, int transitionDuration) {
        for (PageIndicator indicator : indicators) {
            indicator.snapToPage(pageIndex, transitionDuration);
        }
    }

    /**
     * Bound to the main looper so the delayed switch runs on the UI thread.
     * removeCallbacksAndMessages(null) clears every pending post, so at most one scheduled switch
     * exists at a time.
     */
    protected final Handler mAutoSwitchHandler = new Handler(Looper.getMainLooper());
    private Runnable autoSwitchRunnable = new Runnable() {

        @Override
        public void run() {
            indicatorSwitch(false);
        }
    };

    @Override
    protected void indicatorSwitch(boolean toUp) {
        for (PageIndicator indicator : indicators) {
            indicator.indicatorSwitch(toUp);
        }
    }

    @Override
    public void showSlideUpTips() {
        // The hint needs the dot indicator's handle to snapshot; without it, the method only logs
        // a warning and returns.
        final ImageView allAppsHandle = indicators[0].getAllAppsHandle();
        if (allAppsHandle == null) {
            Logger.w(TAG, "showSlideUpTips: allAppsHandle is null.");
            return;
        }
        allAppsHandle.buildDrawingCache();
        // The drawing cache is copied into a new bitmap before destroyDrawingCache, so the
        // previews still hold an image after the cache is released.
        Bitmap handleBitmap = Bitmap.createBitmap(allAppsHandle.getDrawingCache());
        allAppsHandle.destroyDrawingCache();

        for (ImageView view : previewImages) {
            view.setImageBitmap(handleBitmap);
        }
        container.setVisibility(View.VISIBLE);
        // The real handle stays hidden for the whole hint. It becomes visible again only when
        // preview 2's fade-in ends.
        allAppsHandle.setVisibility(View.GONE);
        AnimatorSet set = LauncherAnimUtils.createAnimatorSet();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ImageView view = previewImages[index];
            // Timeline, all in one AnimatorSet: previews 0 and 1 each slide up 39 px over 1000 ms,
            // starting at 0 ms and 500 ms. Each is shown when it starts, preview 0 opaque and
            // preview 1 transparent, and hidden when it ends. Preview 2 does not move and waits
            // visible at alpha 0.
            if (index == 0 || index == 1) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -39f);
                oa.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                        view.setAlpha((index == 0) ? 1f : 0.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });
                oa.setDuration(1000);
                oa.setStartDelay(index * 500);
                set.play(oa);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0f);
            }
            // Every alpha animation runs 500 ms. It is built as 0 to 1 and reversed for preview 0,
            // which fades out from 500 ms to 1000 ms.
            ValueAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
            switch (index) {
                case 0:
                    animator.setFloatValues(1f, 0f);
                    animator.setStartDelay(500);
                    break;
                case 1:
                    animator.setStartDelay(500);
                    // For preview 1 the listener sets alpha to twice the value up to 0.5, then
                    // back down. For example, 0.25 gives 0.5, 0.5 gives 1 and 0.75 gives 0.5.
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (Float) animation.getAnimatedValue();
                            if (val <= 0.5) {
                                view.setAlpha(val * 2);
                            } else {
                                view.setAlpha(1 - (val - 0.5f) * 2);
                            }
                        }
                    });
                    break;
                case 2:
                    // Preview 2 fades in from 1000 ms to 1500 ms, the last animation in the set.
                    // Its end listener clears the image, hides the container and brings back the
                    // real handle.
                    animator.setStartDelay(1000);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setImageDrawable(null);
                            view.setVisibility(View.GONE);
                            allAppsHandle.setVisibility(View.VISIBLE);
                            container.setVisibility(View.GONE);
                        }
                    });
                    break;
            }
            animator.setDuration(500);
            set.play(animator);
        }
        set.start();
    }
}
