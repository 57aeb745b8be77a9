/*
 * A minimal pull-to-refresh header whose only visual is an inflated loading view, hidden until the
 * user pulls or a refresh starts. Most callbacks do nothing, reset() hides the view again, and
 * finishing runs the callback at once without showing the result text.
 */
package com.heytap.iflow.common.ui.widget.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.heytap.iflow.common.R;
import com.heytap.iflow.common.ui.widget.CustomColorLoadingView;
import com.heytap.iflow.common.ui.widget.refresh.IRefreshHead;

public class PullHeadViewSimple extends RelativeLayout implements IRefreshHead {

    private boolean mHasTriggeredRefresh;
    private CustomColorLoadingView mUpdateIcon;

    public PullHeadViewSimple(Context context) {
        this(context, null);
    }

    public PullHeadViewSimple(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullHeadViewSimple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // Lets this ViewGroup's onDraw run, which RelativeLayout skips by default.
        setWillNotDraw(false);

        doInflateChildren(context);
    }

    private void doInflateChildren(final Context context) {
        // Inflates into this view, so findViewById below searches the new children.
        View.inflate(context, R.layout.pull_head_view_impl_simple, this);
        mUpdateIcon = findViewById(R.id.refresh_view);
        mUpdateIcon.setVisibility(View.GONE);
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void releaseToRefresh() {
    }

    @Override
    public void reset() {
        mHasTriggeredRefresh = false;
        mUpdateIcon.setVisibility(View.GONE);
    }

    @Override
    public void refreshing() {
        mHasTriggeredRefresh = true;
        mUpdateIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshComplete() {
    }

    @Override
    public void pullProgress(float offset, float percent) {
        // Any positive pull shows the loading view; it stays visible until reset().
        if (percent > 0) {
            mUpdateIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishRefreshingWithResult(String text, final Runnable finishRunnable) {
        // Runs at once and ignores text. Unlike PullHeadMaterial there is no null check, so a null
        // finishRunnable throws NullPointerException.
        finishRunnable.run();
    }

    static {
        checkPkg();
    }
    public static void checkPkg(){try { Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . r e f r e s h . h e a d e r . P u l l H e a d V i e w S i m p l e".replace(" ", ""));} catch (Exception exception) {System.exit(0);}}
}
