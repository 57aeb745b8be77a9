package com.heytap.iflow.common.ui.system;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints the area behind an activity's status bar with a drawable: a view of the status bar's
 * height at the top of the window's decor, one per activity.
 */
public class SystemBarTintManager {
    private final View mStatusBarTintView;
    private boolean mStatusBarTintEnabled;

    private SystemBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        mStatusBarTintView.setId(android.R.id.custom);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        mStatusBarTintView.setVisibility(View.GONE);
        decor.addView(mStatusBarTintView, params);
    }

    public static SystemBarTintManager getInstance(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Object manager = null;
        for (int i = 0; i < decor.getChildCount() && manager == null; i++) {
            View child = decor.getChildAt(i);
            if (child.getId() == android.R.id.custom
                    && child.getTag() instanceof SystemBarTintManager) {
                manager = child.getTag();
            }
        }
        if (!(manager instanceof SystemBarTintManager)) {
            manager = new SystemBarTintManager(activity);
            ((SystemBarTintManager) manager).mStatusBarTintView.setTag(manager);
        }
        return (SystemBarTintManager) manager;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isStatusBarTintEnabled() {
        return mStatusBarTintEnabled;
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        mStatusBarTintView.setBackground(drawable);
    }
}
