/*
 * Displays a hint as a text label with an optional icon, filled from a Bundle through HintUtil.
 * The child views are looked up in onFinishInflate, so setHint may only be called on an inflated
 * view.
 */
package net.ixlalor.quickstep.hints;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.branch.search.R;

public class HintView extends LinearLayout {

    private ImageView mIconView;
    private TextView mLabelView;

    public HintView(Context context) {
        super(context);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHint(Bundle data) {
        mLabelView.setText(HintUtil.getText(data));
        Icon icon = HintUtil.getIcon(data);
        // With no icon the view is set to GONE, so the label takes its space. A later hint with an
        // icon makes it visible again.
        if (icon == null) {
            mIconView.setVisibility(GONE);
        } else {
            mIconView.setImageIcon(icon);
            mIconView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconView = findViewById(R.id.icon);
        // The label id comes from the launcher's resource class, while the icon id comes from the
        // other imported R.
        mLabelView = findViewById(net.ixlalor.launcher.R.id.label);
    }
}
