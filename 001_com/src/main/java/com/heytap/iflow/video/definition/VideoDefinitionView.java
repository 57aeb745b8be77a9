/*
 * Shows a full-screen, semi-transparent overlay with a title, a row of quality buttons and a close
 * icon, laid out differently in portrait and landscape. updateDefinitionInfo sizes the fixed parts
 * for the current orientation and rebuilds the buttons only when the info or the orientation has
 * changed. One click listener serves the overlay, the close icon and every button: the first two
 * fade the overlay out, and a button also passes its key to the callback. After the fade the view
 * is hidden, removed from its parent, and the callback's onDefinitionDismiss is called.
 */
package com.heytap.iflow.video.definition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.video.R;

public class VideoDefinitionView extends RelativeLayout {
    private static final String TAG = "MediaEx.DefinitionView";
    private static final boolean DEBUG = false;

    /**
     * ARGB black with alpha 0xCC, that is 204 of 255, so the video stays faintly visible behind
     * the overlay.
     */
    private static final int BACKGROUND_COLOR = 0xCC000000;

    private final Context mContext;
    private final Resources mRes;

    public final TextView mTitleView;
    public final LinearLayout mListLayout;
    public final ImageView mCloseView;

    private DefinitionInfo mInfo;
    /**
     * Kept apart from the info's own callback; both selection and dismissal reports from this view
     * go here.
     */
    private IDefinitionCallback mCallback;

    /**
     * Orientation used to build the current buttons; a change forces a rebuild even for the same
     * info.
     */
    private boolean mPortrait = true;

    public VideoDefinitionView(Context context) {
        this(context, null);
    }

    public VideoDefinitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDefinitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mRes = context.getResources();

        // Must run before the findViewById calls below, which look up children of the inflated
        // layout.
        inflate(context, R.layout.video_view_definition, this);

        mTitleView = (TextView) findViewById(R.id.title);
        mListLayout = (LinearLayout) findViewById(R.id.definition_list);
        mCloseView = (ImageView) findViewById(R.id.close);
        mCloseView.setOnClickListener(mClickLtr);
        setBackgroundColor(BACKGROUND_COLOR);
        // A click on the backdrop itself, outside the buttons, closes the overlay.
        setOnClickListener(mClickLtr);
    }

    public void setDefinitionCallback(IDefinitionCallback callback) {
        mCallback = callback;
    }

    public void updateTheme(int theme) {
        boolean portrait = ScreenUtils.isPortrait(mContext);
        // Only the close icon depends on orientation here; the background is set back to the fixed
        // overlay colour.
        mCloseView.setImageResource(portrait ? R.drawable.player_icon_close_por
                : R.drawable.player_icon_close);
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public boolean isShowing() {
        // Alpha must be exactly 1, so once a fade-out has started this is false, and further
        // dismiss calls do nothing until alpha is set back to 1.
        return getParent() != null && getVisibility() == VISIBLE && getAlpha() == 1.0f;
    }

    public void dismiss() {
        if (isShowing()) {
            Log.d(TAG, "dismiss");
            animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() { // hide with anim
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Runs only when the 300 ms fade ends, so the callback sees the overlay
                        // already hidden and detached.
                        setVisibility(View.GONE);
                        Views.checkRemoveFromParent(VideoDefinitionView.this);
                        if (mCallback != null) {
                            mCallback.onDefinitionDismiss();
                        }
                    }
                });
        }
    }

    public boolean isValid() {
        return mInfo != null && mInfo.isValid();
    }

    public void updateDefinitionInfo(DefinitionInfo info) {
        Context context = mContext;
        boolean portrait = ScreenUtils.isPortrait(context);
        updateViewParams(context, portrait);
        // Skips the rebuild when the new info matches the old one and the orientation is
        // unchanged; sameAs returns false for the same instance, so passing the stored info again
        // always rebuilds.
        if (mInfo == null || !mInfo.sameAs(info) || portrait != mPortrait) {
            mListLayout.removeAllViews();

            if (info != null && info.mDataList != null && info.mDataList.size() > 0) {
                // 重新布局
                updateItems(context, portrait, info);
            }
        }

        // Stored even when the buttons were kept, so selection checks run against the latest info;
        // old buttons keep their old tagged beans, which pass contains only where Bean.equals
        // holds.
        mInfo = info;
        mPortrait = portrait;
    }

    private void updateViewParams(Context context, boolean portrait) {
        Resources res = getResources();
        LayoutParams titleParams = (LayoutParams) mTitleView.getLayoutParams();
        // Parameters from the inflated layout are reused; fresh ones centred below the
        // center_point view are made only when a child has none.
        if (titleParams == null) {
            titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(CENTER_HORIZONTAL);
            titleParams.addRule(BELOW, R.id.center_point);
        }
        LayoutParams listParams = (LayoutParams) mListLayout.getLayoutParams();
        if (listParams == null) {
            listParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listParams.addRule(CENTER_HORIZONTAL);
            listParams.addRule(BELOW, R.id.center_point);
        }
        LayoutParams closeParams = (LayoutParams) mCloseView.getLayoutParams();
        if (closeParams == null) {
            closeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Portrait places the close icon 30dp down and the title and list at 60dp and 95dp;
        // landscape uses 51dp, 125dp and 167dp.
        if (portrait) {
            int padding = DimenUtils.dp2px(context, 10);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.TD07));
            closeParams.setMargins(0, DimenUtils.dp2px(context, 30), 0, 0);
            closeParams.setMarginEnd(DimenUtils.dp2px(context, 24.5f));
            titleParams.setMargins(0, DimenUtils.dp2px(context, 60), 0, 0);
            listParams.setMargins(0, DimenUtils.dp2px(context, 95), 0, 0);
        } else {
            int padding = DimenUtils.dp2px(context, 13);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.TD09));
            closeParams.setMargins(0, DimenUtils.dp2px(context, 51), DimenUtils.dp2px(context, 11), 0);
            closeParams.setMarginEnd(DimenUtils.dp2px(context, 29));
            titleParams.setMargins(0, DimenUtils.dp2px(context, 125), 0, 0);
            listParams.setMargins(0, DimenUtils.dp2px(context, 167), 0, 0);
        }
        mTitleView.setLayoutParams(titleParams);
        //全屏模式字体颜色固定
        mTitleView.setTextColor(getResources().getColor(R.color.full_screen_play_text_color));
        mListLayout.setLayoutParams(listParams);
        mCloseView.setLayoutParams(closeParams);
    }

    private void updateItems(Context context, boolean portrait, DefinitionInfo info) {
        final int padding = DimenUtils.dp2px(context, 4);
        int minWidth;
        int minHeight;
        int textBtnMargin;
        float textSize;
        final int background;
        // Each button gets a fixed size: in portrait, three options take 3 × (78 + 12 + 12) =
        // 306dp of row width; in landscape, 3 × (128 + 25 + 25) = 534dp.
        if (portrait) {
            minWidth = DimenUtils.dp2px(context, 78);
            minHeight = DimenUtils.dp2px(context, 40);
            textBtnMargin = DimenUtils.dp2px(context,12);
            textSize = mRes.getDimensionPixelSize(R.dimen.TF07);
        } else {
            minWidth = DimenUtils.dp2px(context, 128);
            minHeight = DimenUtils.dp2px(context, 48);
            textBtnMargin = DimenUtils.dp2px(context, 25);
            textSize = mRes.getDimensionPixelSize(R.dimen.TF09);
        }
        background = R.drawable.video_view_shape_btn_bg_selector;
        for (DefinitionInfo.Bean data : info.mDataList) {
            TextView textView = createView(data);
            textView.setOnClickListener(mClickLtr);
            textView.setBackgroundResource(background);
            // The selected state drives the selector background, which marks the current option.
            textView.setSelected(info.isCurrDefinition(data.mKey));
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(minWidth, minHeight);
            lp.rightMargin = textBtnMargin;
            lp.leftMargin = textBtnMargin;
            lp.gravity = Gravity.CENTER_VERTICAL;
            mListLayout.addView(textView, lp);
        }
    }

    public TextView createView(DefinitionInfo.Bean data) {
        TextView textView = new TextView(mContext);
        textView.setTag(data);
        // Two lines let a long label wrap inside the fixed button size.
        textView.setLines(2);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        // 全屏模式下字体颜色固定
        textView.setTextColor(mRes.getColor(R.color.full_screen_play_text_color));
        textView.setText(data.mLabel);

        return textView;
    }

    private OnClickListener mClickLtr = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The overlay and the close icon only dismiss; any other view that reaches here is a
            // button whose tag is its Bean.
            if (v == VideoDefinitionView.this || v == mCloseView) {
                VideoDefinitionView.this.dismiss();
            } else {
                Object tag = v.getTag();
                if (tag instanceof DefinitionInfo.Bean) {
                    // 选择后主动dismiss
                    VideoDefinitionView.this.dismiss();
                    // The fade has only just started, so the callback gets the key before
                    // onDefinitionDismiss.
                    selectDefinition((DefinitionInfo.Bean) tag);
                }
            }
        }
    };

    private void selectDefinition(DefinitionInfo.Bean bean) {
        if (mCallback != null && mInfo != null && bean != null) {
            // Tapping the option that is already current sends nothing, and unlike
            // DefinitionAdapter this method does not change the current key, whatever the callback
            // returns.
            if (mInfo.contains(bean) && !mInfo.isCurrDefinition(bean.mKey)) {
                mCallback.onDefinitionSelect(bean.mKey);
            }
        }
    }

}
