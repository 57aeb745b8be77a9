package net.ixlalor.quickstep.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import net.ixlalor.launcher.R;

/**
 * The overview panel: the views of the recent tasks and the button that clears them all.
 */
public class RecentsView extends FrameLayout {

    private final Button mClearAllButton;

    public RecentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearAllButton = new Button(context);
        mClearAllButton.setText(R.string.recents_clear_all);
        mClearAllButton.setOnClickListener(v -> dismissAllTasks());
        addView(mClearAllButton);
    }

    public View getClearAllButton() {
        return mClearAllButton;
    }

    /** Removes the view of every task, leaving the clear-all button. */
    public void dismissAllTasks() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != mClearAllButton) {
                removeViewAt(i);
            }
        }
    }
}
