/*
 * Drives the slide-and-fade of the T9 input panel for the search box, extending
 * DefaultKeyboardController through its override hooks. The panel view is looked up from the
 * launcher on first use and then cached. showPanel and hidePanel each build a 300 ms AnimatorSet
 * that moves translationY between panelOffset and 0 and alpha between 0 and 1. Each of them first
 * cancels the other's running animator, and the animator listeners set the final view state,
 * switch the hardware layer on and off, and restyle the navigation bar. The panel's click listener
 * is set to the search input in setupViews and cleared in resetViews.
 */
package net.ixlalor.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.inputmethod.T9.T9Panel;
import net.ixlalor.launcher.datacollection.AnalyticHelper;

public class T9KeyboardController extends DefaultKeyboardController {
    /**
     * One shared cubic Bezier curve with control points (0.4, 0) and (0.2, 1), used by both the
     * show and hide sets so they ease the same way.
     */
    private static Interpolator animationInterpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
    /**
     * Both animator sets are kept in fields so a later call to showPanel or hidePanel can cancel
     * the opposite animation if it is still running.
     */
    private AnimatorSet hideAnimator;
    /**
     * Pixel distance below the rest position where the hidden panel sits, since a positive
     * translationY moves a view down.
     */
    private int panelOffset;
    private T9Panel t9Panel;
    private AnimatorSet showAnimator;

    @Override
    protected void setupViews() {
        super.setupViews();
        // Panel taps go to mInput, and resetViews sets the listener back to null, so these two
        // calls must stay paired.
        getT9Panel().setOnPanelClickListener(this.mInput);
    }

    @Override
    protected int getHintResourceId() {
        return R.string.t9_intro;
    }

    @Override
    protected void onKeyboardShown() {
        showPanel();
    }

    @Override
    protected void onKeyboardHidden() {
        hidePanel();
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        getT9Panel().setOnPanelClickListener(null);
    }

    @Override
    public void initialize(ExtendedEditText searchBox, Launcher launcher, DefaultKeyboardController.Callback handler) {
        super.initialize(searchBox, launcher, handler);
        // Both lines read mLauncher, so they run after the base initialization. The panel is
        // cached here, and the offset is read once rather than for each animation.
        this.t9Panel = getT9Panel();
        this.panelOffset = this.mLauncher.getResources().getDimensionPixelSize(R.dimen.t9_panel_offset);
    }

    @Override
    protected void putAnalytics() {
        AnalyticHelper.get().putAnalytics("launcher.actions", "d_search_T9", "1");
    }

    @Override
    protected boolean handleBackKey() {
        return true;
    }

    private T9Panel getT9Panel() {
        if (this.t9Panel == null) {
            // If the view is not found, t9Panel stays null and the lookup runs again on the next
            // call. A view of any other type would fail the cast.
            this.t9Panel = (T9Panel) this.mLauncher.findViewById(R.id.t9_panel);
        }
        return this.t9Panel;
    }

    private boolean isPanelVisible() {
        View panel = getT9Panel();
        // Only a fully opaque, VISIBLE panel counts as shown, so a panel caught mid-fade (alpha
        // 0.5, say) is treated as hidden.
        return panel.getAlpha() == 1.0f && panel.getVisibility() == View.VISIBLE;
    }

    private boolean showPanel() {
        // Cancelling an AnimatorSet also fires its onAnimationEnd. A stopped hide therefore leaves
        // the panel GONE with alpha 0, and the check below then starts a fresh show.
        if (this.hideAnimator != null && this.hideAnimator.isRunning()) {
            this.hideAnimator.cancel();
        }
        boolean needAnimation = false;
        if (!isPanelVisible()) {
            needAnimation = true;
            View panel = getT9Panel();
            List<Animator> animatorList = new ArrayList<>();
            // The start values are explicit, and onAnimationStart sets them as well, so even a
            // show that begins from a partly faded panel restarts from panelOffset and alpha 0.
            animatorList.add(ObjectAnimator.ofFloat(panel, "translationY", (float) this.panelOffset, 0.0f));
            animatorList.add(ObjectAnimator.ofFloat(panel, "alpha", 0.0f, 1.0f));
            this.showAnimator = new AnimatorSet();
            this.showAnimator.playTogether(animatorList);
            this.showAnimator.setInterpolator(animationInterpolator);
            this.showAnimator.setDuration(300L);
            this.showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    panel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    panel.setTranslationY((float) T9KeyboardController.this.panelOffset);
                    panel.setAlpha(0.0f);
                    panel.setVisibility(View.VISIBLE);
                    T9KeyboardController.this.applySystemBarStyle(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    panel.setLayerType(View.LAYER_TYPE_NONE, null);
                    panel.setTranslationY(0.0f);
                    panel.setAlpha(1.0f);
                    if (T9KeyboardController.this.mLauncher != null) {
                        // The soft input mode switches to adjust-pan only after the panel has
                        // fully appeared, and this step is skipped if mLauncher is null by then.
                        T9KeyboardController.this.mLauncher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                }
            });
            this.showAnimator.start();
        }
        // Returns whether a show animation was started. It is false when the panel was already
        // fully shown.
        return needAnimation;
    }

    private boolean hidePanel() {
        // A cancelled show runs its onAnimationEnd, which leaves translationY at 0 and alpha at 1,
        // so the visibility check below passes and the hide starts from the fully shown state.
        if (this.showAnimator != null && this.showAnimator.isRunning()) {
            this.showAnimator.cancel();
        }
        boolean needAnimation = false;
        if (isPanelVisible()) {
            needAnimation = true;
            View panel = getT9Panel();
            List<Animator> animatorList = new ArrayList<>();
            // Only end values are given, so the hide animates from wherever the panel currently
            // is.
            animatorList.add(ObjectAnimator.ofFloat(panel, "translationY", (float) this.panelOffset));
            animatorList.add(ObjectAnimator.ofFloat(panel, "alpha", 0.0f));
            this.hideAnimator = new AnimatorSet();
            this.hideAnimator.playTogether(animatorList);
            this.hideAnimator.setInterpolator(animationInterpolator);
            this.hideAnimator.setDuration(300L);
            this.hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    panel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    T9KeyboardController.this.applySystemBarStyle(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    panel.setLayerType(View.LAYER_TYPE_NONE, null);
                    panel.setTranslationY((float) T9KeyboardController.this.panelOffset);
                    panel.setAlpha(0.0f);
                    // GONE together with alpha 0 and the full offset is the state that showPanel's
                    // onAnimationStart also sets before it animates in.
                    panel.setVisibility(View.GONE);
                }
            });
            this.hideAnimator.start();
        }
        return needAnimation;
    }

    private void applySystemBarStyle(boolean enter) {
        Window window = this.mLauncher.getWindow();
        // On a light theme, entering sets the light navigation bar flag. Leaving does not clear
        // that flag here but calls onExtractedColorsChanged, so vis differs from oldVis only on
        // enter.
        if (!Utilities.isDarkModeTheme(this.mLauncher)) {
            int oldVis = window.getDecorView().getSystemUiVisibility();
            int vis = oldVis;
            if (enter) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                this.mLauncher.onExtractedColorsChanged();
            }
            if (vis != oldVis) {
                window.getDecorView().setSystemUiVisibility(vis);
            }
        }
        int oldColor = window.getNavigationBarColor();
        // Entering selects the T9 background color resource and leaving selects transparent, and
        // the chosen resource is resolved through getColor before it is applied.
        int newColor = enter ? R.color.navigation_bar_t9_bg : android.R.color.transparent;
        if (newColor != oldColor) {
            window.setNavigationBarColor(this.mLauncher.getResources().getColor(newColor, null));
        }
    }

    @Override
    public String toString() {
        // Short identity tag: for example, a hash code of 255 gives "t9@ff".
        return "t9@" + Integer.toHexString(hashCode());
    }
}
