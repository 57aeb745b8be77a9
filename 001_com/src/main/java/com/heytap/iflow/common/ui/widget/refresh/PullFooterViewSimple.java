/*
 * A footer view for a list's load-more area, built from an inflated layout that shows one of three
 * states: loading with a spinning circular indicator, an idle prompt, or an error message with an
 * optional icon. Each state setter rewrites the text and its colour, toggles which of the two
 * images is visible, and starts or stops the single progress drawable, so at most one image shows
 * at a time.
 */
package com.heytap.iflow.common.ui.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.heytap.iflow.common.R;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.util.DimenUtils;

public class PullFooterViewSimple extends LinearLayout {

    private View mRoot;
    private ImageView mLoadingView;
    private ImageView mErrorIconView;
    private TextView mRefreshText;
    private CircularProgressDrawable mProgressDrawable;

    public PullFooterViewSimple(Context context) {
        this(context, null);
    }

    public PullFooterViewSimple(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullFooterViewSimple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout into this LinearLayout, so the findViewById calls below search that
        // subtree. The layout must contain these ids or the fields stay null and the setters fail.
        inflate(context, R.layout.pull_footer_view_impl_simple, this);

        mRoot = findViewById(R.id.root);
        mRefreshText = findViewById(R.id.refresh_text);
        mLoadingView = findViewById(R.id.refresh_loading);
        mErrorIconView = findViewById(R.id.refresh_error);

        // One drawable is created here and reused for every state change. Only start() and stop()
        // in the setters control its animation.
        mProgressDrawable = new CircularProgressDrawable(context);
        mProgressDrawable.setBackgroundColor(Color.TRANSPARENT);
        mProgressDrawable.setColorSchemeColors(getResources().getColor(R.color.common_progress_color));
        mLoadingView.setImageDrawable(mProgressDrawable);
        mProgressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        mProgressDrawable.setCenterRadius(DimenUtils.dp2px(6.5f));
        // The loading image starts visible but not spinning; the animation begins only on
        // setLoading(true).
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * true shows the loading text with a running spinner; false shows the idle prompt with both
     * images hidden and the spinner stopped.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            mRefreshText.setText(R.string.common_refresh_loading);
            mRefreshText.setTextColor(getResources().getColor(R.color.common_progress_color));
            mErrorIconView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mProgressDrawable.start();
        } else {
            mRefreshText.setText(R.string.common_refresh_load);
            mRefreshText.setTextColor(getResources().getColor(R.color.common_progress_color));
            mErrorIconView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mProgressDrawable.stop();
        }
    }

    public void setLoadingError(int iconId, String error) {
        // 0 and -1 mean no new icon, so the image already in the error view is kept; the error
        // view is still made visible below.
        if (iconId != 0 && iconId != -1) {
            mErrorIconView.setImageResource(iconId);
        }
        mRefreshText.setText(error);
        // The error colour goes through ThemeResourcesHelper, while the other text colours are
        // read straight from resources.
        mRefreshText.setTextColor(ThemeResourcesHelper.getColor(getContext(), R.color.common_error_text_color));
        mErrorIconView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mProgressDrawable.stop();
    }

    static {
        checkPkg();
    }
    public static void checkPkg(){try { Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . r e f r e s h . P u l l F o o t e r V i e w S i m p l e".replace(" ", ""));} catch (Exception exception) {System.exit(0);}}
}
