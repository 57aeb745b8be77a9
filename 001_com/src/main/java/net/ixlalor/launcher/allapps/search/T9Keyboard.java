/*
 * Replaces the system IME with an in-app T9Panel that slides up from the bottom of the launcher's
 * root view. The panel is inflated on first use and sized to the keyboard height plus the
 * navigation bar. It is shown and hidden by animator sets rather than through InputMethodManager.
 * setupViews and resetViews connect and disconnect the panel's key presses to the input field.
 * While the panel shows, the back key is consumed, and market search is turned off. The show and
 * dismiss animations cancel each other so only one runs. free removes the panel, so the next use
 * inflates a new one.
 */
package net.ixlalor.launcher.allapps.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.InsettableFrameLayout;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.inputmethod.T9.T9Panel;

public class T9Keyboard extends SystemKeyboard {

    private AnimatorSet mKeyboardShowAnimatorSet;
    private AnimatorSet mKeyboardDismissAnimatorSet;

    private static final long EXIT_ANIMATION_DURATION = 300;
    private static final long T9_KEYBOARD_ENTER_ANIMATION_DURATION = 300;
    /**
     * One interpolator shared by every instance for both the show and dismiss curves.
     */
    private static Interpolator sKeyboardInterpolator =
            new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    /**
     * Distance in pixels the panel slides in both animations. The navigation bar height is added
     * only to the panel's layout height.
     */
    private int mKeyboardHeight;
    private T9Panel mKeyboard;

    @Override
    public void initialize(ExtendedEditText input, Launcher l,
            Callbacks callbacks) {
        super.initialize(input, l, callbacks);

        Resources res = mLauncher.getResources();
        mKeyboardHeight = res.getDimensionPixelSize(R.dimen.result_keyboard_height);
    }

    private T9Panel getKeyboard() {
        if (mKeyboard == null) {
            // Layout height is the keyboard height plus the navigation bar height, for example 600
            // + 126 = 726 px, anchored to the bottom.
            InsettableFrameLayout.LayoutParams lp = new InsettableFrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mKeyboardHeight + Utilities.getNavigationBarHeight(mLauncher));
            lp.gravity = Gravity.BOTTOM;
            lp.ignoreInsets = true;
            mKeyboard = (T9Panel) mLauncher.getLayoutInflater().inflate(R.layout.t9_panel_view, null);
            mLauncher.getRootView().addView(mKeyboard, lp);
        }
        return mKeyboard;
    }

    @Override
    public void free() {
        super.free();

        if (mKeyboard != null) {
            mLauncher.getRootView().removeView(mKeyboard);
        }
        // Cleared even when nothing was attached, so getKeyboard inflates a new panel on the next
        // show.
        mKeyboard = null;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // setupViews runs on every show, so the first show is what creates and attaches the panel.
        getKeyboard().setOnPanelClickListener(mInput);
    }

    @Override
    protected void onKeyboardShown() {
        // showKeyboard calls this before setting mKeyboardShowing to true, so the check in
        // runKeyboardAnimation still sees false and the animation runs.
        runKeyboardAnimation();
    }

    @Override
    protected void onKeyboardHidden() {
        // hideKeyboard calls this before clearing mKeyboardShowing, so runKeyboardDismissAnimation
        // still sees true and proceeds.
        runKeyboardDismissAnimation();
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        getKeyboard().setOnPanelClickListener(null);
    }

    @Override
    protected void putAnalytics() {
        AnalyticHelper.get().putAnalytics(
                "launcher.actions", "d_search_T9", "1");
    }

    private boolean runKeyboardAnimation() {
        // Cancelling fires the dismiss listener's end callback, which snaps the panel to hidden
        // and GONE. The new show's start callback then resets it.
        if (mKeyboardDismissAnimatorSet != null && mKeyboardDismissAnimatorSet.isRunning()) {
            mKeyboardDismissAnimatorSet.cancel();
        }

        if (mKeyboardShowing) {
            return false;
        }

        final View keyboard = getKeyboard();
        List<Animator> animatorList = new ArrayList<>();
        // Slides up from one keyboard height below its final place to zero while fading from
        // transparent to opaque.
        animatorList.add(ObjectAnimator.ofFloat(keyboard, "translationY", mKeyboardHeight, 0));
        animatorList.add(ObjectAnimator.ofFloat(keyboard, "alpha", 0, 1));

        mKeyboardShowAnimatorSet = new AnimatorSet();
        mKeyboardShowAnimatorSet.playTogether(animatorList);
        mKeyboardShowAnimatorSet.setInterpolator(sKeyboardInterpolator);
        mKeyboardShowAnimatorSet.setDuration(T9_KEYBOARD_ENTER_ANIMATION_DURATION);
        mKeyboardShowAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The start values are set explicitly, so the panel begins fully below and
                // invisible even after a cancelled dismiss.
                keyboard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                keyboard.setTranslationY(mKeyboardHeight);
                keyboard.setAlpha(0);
                keyboard.setVisibility(View.VISIBLE);
                updateNavigationBar(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                keyboard.setLayerType(View.LAYER_TYPE_NONE, null);
                keyboard.setTranslationY(0);
                keyboard.setAlpha(1);
                if (mLauncher != null) {
                    // Done only once the panel is fully shown, after translation and alpha are
                    // settled.
                    mLauncher.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });
        mKeyboardShowAnimatorSet.start();
        return true;
    }

    private boolean runKeyboardDismissAnimation() {
        if (mKeyboardShowAnimatorSet != null && mKeyboardShowAnimatorSet.isRunning()) {
            mKeyboardShowAnimatorSet.cancel();
        }

        if (!mKeyboardShowing) {
            return false;
        }

        final View keyboard = getKeyboard();
        List<Animator> animatorList = new ArrayList<>();
        // Single-value animators start from the current property values, so a dismiss that
        // interrupts a show continues from the panel's present position.
        animatorList.add(ObjectAnimator.ofFloat(keyboard, "translationY", mKeyboardHeight));
        animatorList.add(ObjectAnimator.ofFloat(keyboard, "alpha", 0));

        mKeyboardDismissAnimatorSet = new AnimatorSet();
        mKeyboardDismissAnimatorSet.playTogether(animatorList);
        mKeyboardDismissAnimatorSet.setInterpolator(sKeyboardInterpolator);
        mKeyboardDismissAnimatorSet.setDuration(EXIT_ANIMATION_DURATION);
        mKeyboardDismissAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                keyboard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                updateNavigationBar(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                keyboard.setLayerType(View.LAYER_TYPE_NONE, null);
                keyboard.setTranslationY(mKeyboardHeight);
                keyboard.setAlpha(0);
                // GONE only after the slide finishes, so the panel stays visible while it animates
                // out.
                keyboard.setVisibility(View.GONE);
            }
        });
        mKeyboardDismissAnimatorSet.start();
        return true;
    }

    private void updateNavigationBar(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // navigation bar color is left unchanged on Android R and later
            return;
        }
        Window window = mLauncher.getWindow();
        int oldColor = window.getNavigationBarColor();
        // Showing uses the navigation background color and hiding uses transparent. The window is
        // updated only when the values differ.
        int newColor = show ? R.color.navi_background_color : android.R.color.transparent;
        if (newColor != oldColor) {
            window.setNavigationBarColor(mLauncher.getResources().getColor(newColor, null));
        }
    }

    @Override
    public String toString() {
        return "t9@" + Integer.toHexString(hashCode());
    }

    @Override
    protected int getHintResourceId() {
        // Used only when no custom hint has been set.
        return R.string.all_apps_second_hint_for_t9;
    }

    @Override
    public int getKeyboardSwitchStringResourceId() {
        return R.string.all_apps_popup_menu_item_switch_to_default_keyboard;
    }

    @Override
    protected boolean handleBackKey() {
        // Always consumes the key, and consumeBackKey calls this only while the panel is marked
        // showing.
        return true;
    }

    @Override
    public boolean showMarketSearch() {
        // The T9 keyboard never offers market search, whatever packages are installed.
        return false;
    }
}
