/*
 * Builds one horizontal row of the related-video list by inflating a layout and holding its title,
 * label, source, view count, preview image and duration views for a caller to fill. Padding, focus
 * and the preview's corner and size are fixed in onInitialize, and onRecycle clears the preview
 * image when the row is reused.
 */
package com.heytap.iflow.video.suggest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.image.KeepRatioImageView;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.view.LabelView;
import com.heytap.iflow.video.view.Recycler;

public class VideoSuggestListItemView extends LinearLayout implements Recycler {

    static {
        checkPkg();
    }

    /**
     * Package-private, so code in this package can bind data straight into the child views.
     */
    final TextView mTitle;
    final LabelView mLabel;
    final TextView mSource;
    final TextView mViewCount;
    final KeepRatioImageView mPreview;
    final TextView mVideoDuration;

    public VideoSuggestListItemView(Context context) {
        this(context, null);
    }

    public VideoSuggestListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSuggestListItemView(Context context, AttributeSet attrs,
    		int defStyle) {
        super(context, attrs, defStyle);
        
        // The layout must be inflated into this view before the lookups below, or each
        // findViewById returns null.
        inflate(context, R.layout.video_detail_recommend_list_item, this);

        mTitle = (TextView) findViewById(R.id.recommend_item_title);
        mLabel = (LabelView) findViewById(R.id.recommend_item_label);
        mSource = (TextView) findViewById(R.id.recommend_item_source);
        mViewCount = (TextView) findViewById(R.id.recommend_item_view_count);
        mPreview = (KeepRatioImageView) findViewById(R.id.recommend_preview);
        mVideoDuration = (TextView) findViewById(R.id.video_duration);

        // Runs after the child lookups because it configures mPreview.
        onInitialize();
    }

    private void onInitialize(){
        // Blocks focus from the children so that focus lands on the row as a whole.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        // 24 dp at start and end and 20 dp at top and bottom; relative padding mirrors start and
        // end in right-to-left layouts.
        int paddingStart = DimenUtils.dp2px(getContext(), 24);
        int paddingTop = DimenUtils.dp2px(getContext(), 20);
        setPaddingRelative(paddingStart, paddingTop, paddingStart, paddingTop);

        mPreview.setCorner(DimenUtils.dp2px(getContext(), 8));
        // These two values are passed as plain numbers, not converted from dp as the padding and
        // corner above are.
        mPreview.setDimen(100, 66);
    }

    @Override
    public void onRecycle() {
        mPreview.setImageDrawable(null);
    }

    /**
     * Exits the process with status 0 if the class named by the string, spaces removed, cannot be
     * loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . V i d e o S u g g e s t L i s t I t e m V i e w ".replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
