package com.google.android.material.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.R;

/**
 * The vendor's banner: an icon and a title, with a left and a right action button below, all in
 * the banner_layout container. A button shows only once it has a name and a click listener.
 */
public class BannerView extends LinearLayout {
    private final ImageView mIconView;
    private final TextView mTitleView;
    private final Button mMultiLeftButton;
    private final Button mMultiRightButton;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inner container with the banner_layout id; the outer layout holds it at full width.
        LinearLayout bannerLayout = new LinearLayout(context);
        bannerLayout.setId(R.id.banner_layout);
        bannerLayout.setOrientation(VERTICAL);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mIconView = new ImageView(context);
        // Hidden until setIcon gets a drawable, so a missing icon takes no room.
        mIconView.setVisibility(GONE);
        mTitleView = new TextView(context);
        top.addView(mIconView);
        // Width 0 with weight 1 lets the title take all the width the icon leaves.
        top.addView(mTitleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout buttons = new LinearLayout(context);
        // Buttons line up at the end, left one before right.
        buttons.setGravity(Gravity.END);
        mMultiLeftButton = newActionButton(context, R.id.multi_action_button_left);
        mMultiRightButton = newActionButton(context, R.id.multi_action_button_right);
        buttons.addView(mMultiLeftButton);
        buttons.addView(mMultiRightButton);

        bannerLayout.addView(top);
        bannerLayout.addView(buttons);
        addView(bannerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static Button newActionButton(Context context, int id) {
        // The borderless style goes in as the default style attribute, so the buttons look like
        // text actions.
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setId(id);
        // Hidden until setAction gives both a name and a listener.
        button.setVisibility(GONE);
        return button;
    }

    public TextView getTiTleView() {
        return mTitleView;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        // A null drawable hides the icon and frees its space.
        mIconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public Button getMultiLeftButton() {
        return mMultiLeftButton;
    }

    public Button getMultiRightButton() {
        return mMultiRightButton;
    }

    public void setMultiLeftActionClickListener(CharSequence name, View.OnClickListener listener) {
        setAction(mMultiLeftButton, name, listener);
    }

    public void setMultiRightActionClickListener(CharSequence name, View.OnClickListener listener) {
        setAction(mMultiRightButton, name, listener);
    }

    private static void setAction(Button button, CharSequence name, View.OnClickListener listener) {
        button.setText(name);
        button.setOnClickListener(listener);
        // A null or empty name, or a null listener, hides the button again. The text and listener
        // are still stored.
        button.setVisibility(name == null || name.length() == 0 || listener == null ? GONE : VISIBLE);
    }
}
