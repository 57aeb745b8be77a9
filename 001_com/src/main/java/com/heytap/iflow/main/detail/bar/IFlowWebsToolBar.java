/*
 * A tool bar view with a single "previous" image button. Each constructor sets the same minimum
 * height from a dimension resource. The button is looked up only after inflation. Clicks on it are
 * forwarded to one optional listener.
 */
package com.heytap.iflow.main.detail.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;

public class IFlowWebsToolBar extends FrameLayout implements View.OnClickListener {
    private IFlowWebsToolBarListener listener;
    private ImageView prevButton;
    /**
     * No code here changes this value, so getType always returns 1.
     */
    private int mType = 1;

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped silently.
        if (listener == null) {
            return;
        }
        // The id check limits forwarding to the prev button, even if this view is later used as
        // the click listener for other children.
        if (view.getId() == R.id.prev) {
            listener.onPrevButtonClicked(this, view);
        }
    }

    public IFlowWebsToolBar(Context context) {
        super(context);
        initMinHeight(context);
    }

    public IFlowWebsToolBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initMinHeight(context);
    }

    public IFlowWebsToolBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initMinHeight(context);
    }

    /**
     * All three constructors call this, so the minimum height is applied whichever one the layout
     * inflater uses.
     */
    private void initMinHeight(Context context) {
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.iflow_toolbar_height));
    }

    public int getType() {
        return mType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // prevButton stays null until inflation finishes. Calling setPrevButtonEnabled before then
        // throws a NullPointerException.
        prevButton = Views.findViewById(this, R.id.prev);
        prevButton.setOnClickListener(this);
        // Applied after the lookup because the style sets the button's image.
        applyDefaultStyle();
    }

    public void setIFlowWebsToolBarListener(IFlowWebsToolBarListener iFlowWebsToolBarListener) {
        listener = iFlowWebsToolBarListener;
    }

    private void applyDefaultStyle() {
        setBackgroundResource(R.drawable.iflow_detail_bg_toolbar);
        prevButton.setImageResource(R.drawable.iflow_detail_prev_button_default_hard);
    }

    public void setPrevButtonEnabled(boolean enabled) {
        prevButton.setEnabled(enabled);
    }

    public interface IFlowWebsToolBarListener {
        void onPrevButtonClicked(IFlowWebsToolBar iFlowWebsToolBar, View view);
    }
}
