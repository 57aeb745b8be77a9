/*
 * Shows a fixed-size circular progress spinner as this image view's drawable, drawn in the common
 * progress colour on a transparent background. The spinner's animation is tied to the view's
 * state: the attach, detach and visibility callbacks each call one shared check that starts or
 * stops the drawable.
 */
package com.heytap.iflow.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.heytap.iflow.common.R;
import com.heytap.iflow.common.util.DimenUtils;

public class MaterialLoadingView extends ImageView {

    private final CircularProgressDrawable mProgressDrawable;
    private final int mHeight;
    private final int mWidth;

    public MaterialLoadingView(Context context) {
        this(context, null);
    }

    public MaterialLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same drawable instance is kept for the view's life so that updateProgress can start
        // and stop it later.
        mProgressDrawable = new CircularProgressDrawable(context);
        mProgressDrawable.setBackgroundColor(Color.TRANSPARENT);
        mProgressDrawable.setColorSchemeColors(getResources().getColor(R.color.common_progress_color));
        mProgressDrawable.setStyle(CircularProgressDrawable.LARGE);
        this.setImageDrawable(mProgressDrawable);
        // Width equals height, so the view is always a 30dp square.
        mHeight = DimenUtils.dp2px(30.0f);
        mWidth = mHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so parent constraints or layout sizes such as
        // match_parent never change the 30dp size.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateProgress();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateProgress();
    }

    private void updateProgress() {
        // Animates only when this view's own visibility is VISIBLE and it is attached; in any
        // other case the drawable is stopped.
        if (getVisibility() == View.VISIBLE && isAttachedToWindow()) {
            mProgressDrawable.start();
        } else {
            mProgressDrawable.stop();
        }
    }
    
    static {
    	checkPkg();
    }
    public static void checkPkg() {
    	try {
    		String pkg = "c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . M a t e r i a l L o a d i n g V i e w";
        	pkg = pkg.replace(" ", "");
			Class.forName(pkg);
		} catch (Exception e) {
			System.exit(0);
		}
    }
}
