/*
 * Activity that hosts one full-screen IFlowWrapperFrame supplied by the subclass through
 * createFrame. Each safe lifecycle callback calls super and then forwards to the frame, so
 * createFrame must return non-null. Creation runs in a fixed order: window setup, theme, frame
 * creation and context, container, frame view, content view, navigation-bar padding, then swipe.
 * The activity is also the frame's context, so a frame can ask it to finish. The protected hooks
 * all default to false.
 */
package com.heytap.iflow.main.api;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.iflow.IFlowBaseActivity;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.ui.system.ImmersiveUtils;
import com.heytap.iflow.main.R;

public abstract class IFlowFrameWrapperActivity extends IFlowBaseActivity implements IFlowFrameContext {
    protected FrameLayout container;
    protected View contentView;
    protected IFlowWrapperFrame frame;

    static {
        checkPkg();
    }

    /**
     * Final, so subclasses cannot turn on the base immersive mode. Status-bar behaviour goes
     * through isStatusBarImmersive instead.
     */
    @Override
    protected final boolean isImmersiveEnabled() {
        return false;
    }

    protected boolean isStatusBarImmersive() {
        return false;
    }

    /**
     * 某些场景容器背景需要与Frame一致，容器盖掉了.内部View的背景
     */
    protected boolean hasFrameBackground() {
        return false;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void onSafelyCreate(Bundle savedInstanceState) {
        super.onSafelyCreate(savedInstanceState);

        ImmersiveUtils.enableImmersiveMode(this, 0, 0, isStatusBarImmersive());
        // The theme is applied before setContentView, so the frame's views are inflated with it.
        onThemeChanged(ThemeConfig.getInstance(this).getCurrentTheme());

        frame = createFrame();

        // The context is set before onCreate, so the frame can already call back into this
        // activity while it is created.
        frame.setFrameContext(this);
        frame.onCreate();

        container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Without this hook the container has no background, and the frame view alone decides what
        // shows.
        if (hasFrameBackground()) {
            container.setBackgroundColor(ThemeResourcesHelper.getColor(this, R.color.iflow_common_color_bg));
        }

        contentView = frame.onCreateView(container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(contentView, layoutParams);

        setContentView(container);
        // A frame that returns null gets its navigation-bar padding applied to the whole
        // container.
        View navigationBarPaddingView = frame.getNavigationBarPaddingView();
        if (navigationBarPaddingView == null) {
            navigationBarPaddingView = container;
        }

        ImmersiveUtils.enableNavigationBarPaddingDef(navigationBarPaddingView, this::applyNavigationBarPadding);
        // mSlidingLayout comes from the base activity, and swipe stays off unless isSwipeEnabled
        // is overridden.
        mSlidingLayout.setEnableSwipe(isSwipeEnabled());
    }

    /**
     * Receives the navigation-bar height from ImmersiveUtils. It hides the bar background and lets
     * the sliding layout pull the bottom up by that height.
     */
    private void applyNavigationBarPadding(int navigationBarHeight) {
        ImmersiveUtils.hideNavigationBarBg(getWindow());
        mSlidingLayout.enablePullBottomWithNavHeight(navigationBarHeight);
    }

    /**
     * Theme id 2 selects the ng styles; every other id selects the normal ones. Each pair also
     * depends on isSwipeEnabled.
     */
    protected void onThemeChanged(int themeId) {
        if(themeId != 2) {
            setTheme(getActivityTheme());
        } else {
            setTheme(getActivityNgTheme());
        }
    }

    protected int getActivityTheme() {
        return isSwipeEnabled()
                ? R.style.iflow_theme_activity_slide
                : R.style.iflow_theme_activity;
    }

    protected int getActivityNgTheme() {
        return isSwipeEnabled()
                ? R.style.iflow_theme_activity_slide_ng
                : R.style.iflow_theme_activity_ng;
    }

    @Override
    protected void onSafelyStart() {
        super.onSafelyStart();
        frame.onStart();
    }

    @Override
    protected void onSafelyResume() {
        super.onSafelyResume();
        frame.onResume();
    }

    @Override
    protected void onSafelyPause() {
        super.onSafelyPause();
        frame.onPause();
    }

    @Override
    protected void onSafelyStop() {
        super.onSafelyStop();
        frame.onStop();
    }

    @Override
    protected void onSafelyDestroy() {
        super.onSafelyDestroy();
        frame.onDestroy();
    }

    /**
     * The frame gets first refusal. Only an unconsumed press reaches the default handling.
     */
    @Override
    public void onBackPressed() {
        if (frame.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Called by the frame when it has no back handling of its own. It finishes the activity with
     * its animation and always reports the press as handled.
     */
    @Override
    public boolean onFrameBackPressed() {
        finishWithAnim();
        return true;
    }

    /**
     * 由子类实现创建具体的IFlowFrame
     */
    protected abstract IFlowWrapperFrame createFrame();

    /**
     * Looks up a class by the literal with its spaces stripped. If that throws, the process exits
     * with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w F r a m e W r a p p e r A c t i v i t y ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
