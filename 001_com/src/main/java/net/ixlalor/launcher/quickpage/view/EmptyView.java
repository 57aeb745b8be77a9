/*
 * Placeholder view for an empty quick page list. It inflates a layout holding an image and a
 * message, tints the image and colors the text, and callers then choose the drawable and string by
 * resource id. Every constructor runs init, so both child views exist before either setter is
 * called.
 */
package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixlalor.launcher.R;

public class EmptyView extends RelativeLayout {
    private ImageView mEmptyImage;

    private TextView mEmptyText;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Inflation uses the application context, while the colors below come from the view's own
        // context through getContext.
        inflate(appContext, R.layout.quick_page_empty_view, this);

        mEmptyImage = (ImageView) findViewById(R.id.empty_view_image);
        mEmptyImage.setImageTintList(ColorStateList.valueOf(
                getContext().getColor(R.color.oneplus_contorl_icon_color_active_default)));
        mEmptyText = (TextView) findViewById(R.id.empty_view_text);
        mEmptyText.setTextColor(getContext().getColor(
                R.color.oneplus_contorl_text_color_secondary_default));
    }

    /**
     * Takes a drawable resource id; the tint set in init also applies to the new image.
     */
    public void setEmptyImage(int drawableId) {
        mEmptyImage.setImageResource(drawableId);
    }

    public void setEmptyMessage(int strId) {
        mEmptyText.setText(strId);
    }
}
