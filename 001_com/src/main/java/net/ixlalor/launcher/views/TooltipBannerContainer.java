package net.ixlalor.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.ixlalor.launcher.R;

/**
 * A banner that explains the view it is shown under, until the user dismisses it.
 */
public class TooltipBannerContainer extends FrameLayout {

    private TextView mText;
    private TextView mDismissButton;
    private View mBanner;
    private Runnable mDismissCallback;

    public TooltipBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must hold these three ids; a missing dismiss text fails at the next
        // line.
        mBanner = findViewById(R.id.tooltip_banner);
        mText = findViewById(R.id.tooltip_banner_text);
        mDismissButton = findViewById(R.id.tooltip_banner_dismiss_text);
        mDismissButton.setOnClickListener(v -> dismiss());
    }

    /**
     * resId is a string resource.
     */
    public void setText(int resId) {
        mText.setText(resId);
    }

    public void setDismissButton(int resId) {
        mDismissButton.setText(resId);
    }

    public void setVerticalPadding(int padding) {
        // Changes only the top and bottom padding; the side padding is kept.
        mBanner.setPadding(mBanner.getPaddingLeft(), padding, mBanner.getPaddingRight(), padding);
    }

    /** Runs when the banner is dismissed. */
    public void setDismissCallback(Runnable callback) {
        mDismissCallback = callback;
    }

    /** Places the banner just under the anchor. */
    public void show(View anchor) {
        int[] location = new int[2];
        // Window coordinates: the banner lands at the anchor's bottom edge (top 300, height 120
        // gives 420) while this container's top is at the window's top.
        anchor.getLocationInWindow(location);
        mBanner.setTranslationY(location[1] + anchor.getHeight());
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // The banner leaves its parent before the callback runs; the callback runs on every call,
        // attached or not.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mDismissCallback != null) {
            mDismissCallback.run();
        }
    }
}
