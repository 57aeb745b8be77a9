/*
 * Colors a root view's background with the quick-page background color at an alpha derived from a
 * scroll progress. setScrimProgress resets the color to that background and recomputes the alpha
 * only when progress changes. setScrimColor applies a caller's color, whose alpha is overwritten
 * using the current progress. release drops the view and launcher references, after which the
 * other methods can't be used.
 */
package net.ixlalor.launcher.quickpage.swipedowntoaccess;

import android.content.Context;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;

public class ShelfWindowScrim {
    public static final int MAX_MINUS_ONE_PAGE_SCRIM_ALPHA = 240;
    public static final int MAX_MINUS_ONE_PAGE_SCRIM_EDIT_ALPHA = 245;
    public static final int ALPHA_DEFAULT_VALUE = 48;
    private static final String TAG = ShelfWindowScrim.class.getSimpleName();
    private View mRoot;
    private float mScrimProgress;
    private int mScrimColor;
    private int mQuickPageBackgroundColor;
    private Launcher mLauncher;

    public ShelfWindowScrim(View root) {
        Context context = root.getContext();
        this.mRoot = root;
        this.mLauncher = Launcher.getLauncher(context);
        this.mQuickPageBackgroundColor = mLauncher.getColor(R.color.quick_page_background_color);
    }

    public void setScrimProgress(float progress) {
        if (mScrimProgress != progress) {
            mScrimProgress = progress;
            mScrimColor = mQuickPageBackgroundColor;
            updateBackground();
        }
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        updateBackground();

    }

    /**
     * 设置蒙版保底透明度
     */
    public void updateBackground() {
        mLauncher.getQuickPage().isEditingQuickPageItem();
        // Alpha starts at 48 and rises 1200 per unit of progress before clamping to 0..240:
        // progress 0 gives 48, 0.1 gives 168, 0.2 already reaches the 240 cap, and -0.1 gives -72,
        // clamped to 0.
        int alpha = (int) (5 * mScrimProgress * MAX_MINUS_ONE_PAGE_SCRIM_ALPHA)+ALPHA_DEFAULT_VALUE;
        if (alpha > MAX_MINUS_ONE_PAGE_SCRIM_ALPHA) {
            alpha = MAX_MINUS_ONE_PAGE_SCRIM_ALPHA;
        } else if (alpha < 0) {
            alpha = 0;
        }
        mScrimColor = ColorUtils.setAlphaComponent(mScrimColor, alpha);
        mRoot.setBackgroundColor(mScrimColor);
    }

    public void release() {
        mLauncher = null;
        mRoot = null;
    }


}
