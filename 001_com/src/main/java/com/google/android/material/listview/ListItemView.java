package com.google.android.material.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A list row of the vendor's settings screens: a title with an optional summary below it, and at
 * the end a frame for a custom view such as a switch or a radio button. A divider can be drawn
 * along the bottom.
 */
public class ListItemView extends LinearLayout {
    private final TextView mTitleView;
    private final TextView mSummaryView;
    private final RelativeLayout mCustomViewFrame;
    private Drawable mDivider;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Minimum row height is 56 dp; at density 3.0 that is 168 px.
        setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        mSummaryView = new TextView(context);
        mSummaryView.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
        mSummaryView.setVisibility(GONE);
        texts.addView(mTitleView);
        texts.addView(mSummaryView);
        // Zero width with weight 1 gives the texts only the space the custom frame leaves, so the
        // frame keeps its wrap-content width.
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        // The frame is added after the texts, so it sits at the end of the horizontal row.
        mCustomViewFrame = new RelativeLayout(context);
        addView(mCustomViewFrame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getSummaryView() {
        return mSummaryView;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * An empty summary hides the summary line.
     */
    public void setSummary(CharSequence summary) {
        mSummaryView.setText(summary);
        // A null summary also counts as empty and hides the line.
        mSummaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    /**
     * Puts the view into the frame at the end of the row, after any view added before.
     */
    public void addCustomView(View view) {
        mCustomViewFrame.addView(view);
    }

    /**
     * The frame holding the custom views.
     */
    public View getCustomView() {
        return mCustomViewFrame;
    }

    public void setDivider(boolean showDivider) {
        if (showDivider) {
            // The drawable is read from the theme again on every call that turns the divider on.
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = a.getDrawable(0);
            a.recycle();
        } else {
            mDivider = null;
        }
        // This keeps the will-not-draw flag in step with whether a divider exists.
        setWillNotDraw(mDivider == null);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider != null) {
            // A divider with no intrinsic height still gets 1 px. For a 120 px row and a 2 px
            // divider, the bounds run from y 118 to 120, inset by the start and end padding.
            int height = Math.max(1, mDivider.getIntrinsicHeight());
            mDivider.setBounds(getPaddingStart(), getHeight() - height, getWidth() - getPaddingEnd(), getHeight());
            mDivider.draw(canvas);
        }
    }
}
