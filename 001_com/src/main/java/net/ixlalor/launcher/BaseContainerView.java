package net.ixlalor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A full-screen container of the launcher (all folders, wallpapers) around its content view
 * ({@code R.id.main_content}), which its transitions move and fade.
 */
public abstract class BaseContainerView extends FrameLayout {

    private View mContent;

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Null until inflation finishes, and still null when the layout has no main_content view.
        mContent = findViewById(R.id.main_content);
    }

    public final View getContentView() {
        return mContent;
    }

    /** The view that touches beside the content go to; null when none does. */
    public abstract View getTouchDelegateTargetView();
}
