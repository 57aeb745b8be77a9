/*
 * Pauses a Lottie illustration while this card sits below the bottom of the screen and resumes it
 * once the card comes back into range. The animation view is found by id after inflation or
 * supplied through setTipAnimo. changeAnimState runs that check whenever the view tree reports a
 * global layout or a scroll change. Detaching removes both view-tree listeners and cancels the
 * animation, and removeAnimo cancels it and drops the reference, after which the callbacks do
 * nothing.
 */
package com.ixlalor.searchplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

public class TipCard extends ConstraintLayout implements
        ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private LottieAnimationView mTipAnimo;

    public TipCard(@NonNull Context context) {
        super(context);
    }

    public TipCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TipCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTipAnimo = findViewById(R.id.animoIllustrate);
        LogUtil.d("tips", "SweetMoment", "onFinishInflate");
    }

    public void removeAnimo(){
        if(mTipAnimo != null){
            if(mTipAnimo.isAnimating()){
                mTipAnimo.cancelAnimation();
            }
        }
        mTipAnimo = null;
    }

    /**
     * Replaces the view found at inflation; the visibility checks then drive whichever view was
     * set last.
     */
    public void setTipAnimo(LottieAnimationView mTipAnimo) {
        this.mTipAnimo = mTipAnimo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().removeOnScrollChangedListener(this);
        if (mTipAnimo != null) {
            mTipAnimo.cancelAnimation();
        }
    }

    @Override
    public void onGlobalLayout() {
        LogUtil.d("tips", "SweetMoment", "onGlobalLayout");
        changeAnimState();
    }

    @Override
    public void onScrollChanged() {
        LogUtil.d("tips", "SweetMoment", "onScrollChanged");
        changeAnimState();
    }

    private void changeAnimState() {
        int[] location = new int[2];
        // The window y of the card's top edge is compared with the device height, and a larger
        // value means the card starts below the screen. Example: top at 2500 on a 2400 px device
        // pauses; top at 2000 resumes.
        this.getLocationInWindow(location);
        if (mTipAnimo != null) {
            LogUtil.d("tips", "SweetMoment", "Lottie State : " + mTipAnimo.isAnimating());
            if (location[1] > OPSystemUtil.Display.getDeviceHeight(getContext())) {
                if (mTipAnimo.isAnimating()) {
                    LogUtil.d("tips", "SweetMoment", "paused");
                    mTipAnimo.pauseAnimation();
                }
            } else {
                // Pausing and resuming are skipped when the animation is already in the wanted
                // state, so repeated scroll and layout callbacks do no extra work.
                if (!mTipAnimo.isAnimating()) {
                    LogUtil.d("tips", "SweetMoment", "resumed");
                    mTipAnimo.resumeAnimation();
                }
            }
        }
    }
}
