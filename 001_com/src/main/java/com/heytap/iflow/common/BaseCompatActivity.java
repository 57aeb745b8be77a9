/*
 * Base activity that pins the font scale at 1.0, attaches a swipe-back layout and enables
 * immersive mode unless a subclass opts out. When the window is in multi-window mode it also moves
 * the status bar tint view up out of sight, depending on where the window sits. Creation, focus,
 * configuration and multi-window callbacks all call checkUpdateStatusBarTranslationY, which
 * debounces through the main handler so the tint view is measured after layout. The multi-window
 * state is cached in an int flag: -1 unknown, 0 no, 1 yes. Back presses and the home menu item
 * both go through finishWithAnim.
 */
package com.heytap.iflow.common;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.heytap.iflow.common.ui.system.ImmersiveUtils;
import com.heytap.iflow.common.ui.widget.swipe.SwipeBackLayout;
import com.heytap.iflow.common.util.Utils;

public class BaseCompatActivity extends FragmentActivity {
    /**
     * Delay in milliseconds before the tint view is re-checked, which gives layout time to assign
     * it a height.
     */
    private static final long DELAY_UPDATE_STATUS_BAR = 200;

    protected ViewGroup mDecorView;
    protected SwipeBackLayout mSlidingLayout;

    /**
     * -1 means not yet known. isInMultiWindowMode fills it lazily, and both multi-window callbacks
     * overwrite it.
     */
    private int mIsMultiWindowModeFlag = -1;
    private final Runnable mUpdateStatusCallback = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            doUpdateStatusBarTranslationY();
        }

        // Same class-lookup check as the outer checkPkg, run when the anonymous Runnable class is
        // initialized.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . B a s e C o m p a t A c t i v i t y $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        checkPkg();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不随系统的字体大小改变而改变
        Configuration configuration = getResources().getConfiguration();
        // This runs before any view is inflated, so every text size is resolved with scale 1.0.
        // updateConfiguration applies the edited configuration to the resources.
        configuration.fontScale = 1.0f;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called after the no-title request and before super.onCreate. A subclass override that
        // skips the swipe layout leaves mSlidingLayout null, and finishWithAnim then falls back to
        // a plain finish.
        initBaseActivity();
        mDecorView = (ViewGroup) getWindow().getDecorView();
        if (isImmersiveEnabled()) {
            ImmersiveUtils.enableImmersiveMode(this);
        }
        // The intent is replaced with the result of Utils.filterIntent before super.onCreate, so
        // later getIntent calls see that result.
        setIntent(Utils.filterIntent(getIntent()));
        super.onCreate(savedInstanceState);
        checkUpdateStatusBarTranslationY();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithAnim();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void finishWithAnim() {
        // The swipe-out animation is used only when a swipe layout exists and swiping is enabled;
        // otherwise the activity finishes directly.
        if (mSlidingLayout != null && mSlidingLayout.isEnableSwipe()) {
            mSlidingLayout.finishAfterScrollRight();
        } else {
            super.finish();
        }
    }

    protected void initBaseActivity() {
        mSlidingLayout =
                (SwipeBackLayout) View.inflate(this, R.layout.common_swipe_linearlayout, null);
        mSlidingLayout.attachToActivity(this);
    }

    protected boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        finishWithAnim();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        checkUpdateStatusBarTranslationY();
    }

    public void setStatusBarTintViewVisible(boolean visible) {
        View statusBarTint = findViewById(R.id.status_bar_tint_view);
        if (statusBarTint != null) {
            // Shifting the view up by its own height hides it above the window, and 0 restores it.
            // Before layout the height is 0, so hiding has no visible effect.
            statusBarTint.setTranslationY(visible ? 0 : -statusBarTint.getHeight());
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode,
                                         Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
        // Storing the new state keeps isInMultiWindowMode from querying the system again.
        mIsMultiWindowModeFlag = isInMultiWindowMode ? 1 : 0;
        checkUpdateStatusBarTranslationY();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        mIsMultiWindowModeFlag = isInMultiWindowMode ? 1 : 0;
        checkUpdateStatusBarTranslationY();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 不随系统的字体大小改变而改变
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1.0f;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        checkUpdateStatusBarTranslationY();
    }

    protected final void checkUpdateStatusBarTranslationY() {
        // The pending callback is removed first, so a burst of events gives one update 200 ms
        // after the last one.
        ThreadPool.getMainHandler().removeCallbacks(mUpdateStatusCallback);
        ThreadPool.getMainHandler().postDelayed(mUpdateStatusCallback,
                DELAY_UPDATE_STATUS_BAR);
    }

    private void doUpdateStatusBarTranslationY() {
        final View statusBarTintView = findViewById(R.id.status_bar_tint_view);
        if (statusBarTintView == null) {
            return;
        }
        final int statusBarHeight = statusBarTintView.getHeight();
        // A height of 0 means the view is not measured yet. The update is skipped, and a later
        // check can apply it.
        if (statusBarHeight <= 0) {
            return;
        }
        if (shouldHideStatusBar()) {
            statusBarTintView.setTranslationY(-statusBarHeight);
        } else {
            statusBarTintView.setTranslationY(0);
        }
    }

    private boolean shouldHideStatusBar() {
        // Outside multi-window mode the tint view is always shown.
        if (!isInMultiWindowMode()) {
            return false;
        }
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return false;
        }
        int[] loc = new int[2];
        decorView.getLocationOnScreen(loc);
        // Example: a decor view whose screen top is at y=1200 gives loc[1]=1200, so this returns
        // true and the tint view is hidden.
        if (loc[1] != 0) {
            // 窗口不在屏幕顶部
            return true;
        }
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        if (vg == null) {
            return false;
        }
        vg.getLocationInWindow(loc);
        if (loc[1] != 0) {
            // 内容区域不在窗口顶部时，不隐藏状态栏
            return false;
        }
        // Starting from MAX_VALUE means an empty content view keeps top at MAX_VALUE and returns
        // false. Otherwise the tint is hidden only when the highest child starts at or above the
        // content top.
        int top = Integer.MAX_VALUE;
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            top = Math.min(top, vg.getChildAt(i).getTop());
        }
        return top <= 0;
    }

    @Override
    public boolean isInMultiWindowMode() {
        if (mIsMultiWindowModeFlag < 0) {
            // Before API 24 the platform has no multi-window mode, so the flag is set to 0 without
            // calling super.
            if (Build.VERSION.SDK_INT < 24) {
                mIsMultiWindowModeFlag = 0;
            } else {
                mIsMultiWindowModeFlag = super.isInMultiWindowMode() ? 1 : 0;
            }
        }
        return mIsMultiWindowModeFlag == 1;
    }

    protected ViewGroup getDecorView() {
        return mDecorView;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . B a s e C o m p a t A c t i v i t y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
