/*
 * Lays out the hidden-apps header bar: a back button and a more-options button on opposite edges
 * (swapped when the layout is right-to-left), an add button beside the trailing edge, and a title
 * between them. Before each measure and layout pass the leading and trailing slots are re-picked,
 * so the parent layout positions the current pair. The add button and title are then measured and
 * placed around that pair. When private password is supported, the more-options button is hidden
 * and its width is not reserved. The save button shows its enabled state through alpha, and
 * touches on the bar are always consumed.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.anim.PropertySetter;

public class HiddenSpaceActionBar extends AppsActionBarLayout {
    private View mBtnAdd;
    private View mBtnSave;

    /**
     * Alpha for the save button when enabled or disabled. Both are read from float resources only
     * in the two-argument constructor, so the one-argument constructor leaves both alphas at 0 and
     * mIsRtl false.
     */
    private float mActiveAlpha;
    private float mInactiveAlpha;

    private boolean mIsRtl;

    public HiddenSpaceActionBar(Context context) {
        super(context);
    }

    public HiddenSpaceActionBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mIsRtl = Utilities.isRtl(getResources());
        Resources r = getResources();
        this.mActiveAlpha = r.getFloat(R.dimen.oneplus_contorl_icon_accent_active_alpha);
        this.mInactiveAlpha = r.getFloat(R.dimen.oneplus_contorl_icon_accent_inactive_alpha);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBtnAdd = findViewById(R.id.add_action);
        mBtnSave = findViewById(R.id.save_action);
        // Back sits on the start edge and more-options on the end edge, so in RTL the physical
        // left slot holds more-options.
        if (mIsRtl) {
            mBtnLeft = findViewById(R.id.more_action);
            mBtnRight = findViewById(R.id.back_icon_hidden);
        } else {
            mBtnLeft = findViewById(R.id.back_icon_hidden);
            mBtnRight = findViewById(R.id.more_action);
        }
        // Both branches hide the more-options button, whichever slot holds it for the current
        // direction.
        if (Utilities.isPrivatePasswordSupported()) {
            if (mIsRtl) {
                mBtnLeft.setVisibility(GONE);
            } else {
                mBtnRight.setVisibility(GONE);
            }
        }
        // Save starts hidden; decideBtnLeftAndRight puts it in the trailing slot only when
        // more-options is not visible.
        mBtnSave.setVisibility(GONE);
        mText = findViewById(R.id.hidden_apps_title);
        mDivider = findViewById(R.id.hidden_app_search_divider);
    }

    /**
     * Re-reads the slots on every pass so they follow the current visibility of more-options. For
     * example, left-to-right with more-options GONE gives mBtnLeft = back and mBtnRight = save.
     */
    private void decideBtnLeftAndRight() {
        if (mIsRtl) {
            mBtnLeft = findViewById(R.id.more_action);
            if (mBtnLeft.getVisibility() != VISIBLE) {
                mBtnLeft = mBtnSave;
            }
            mBtnRight = findViewById(R.id.back_icon_hidden);
        } else {
            mBtnLeft = findViewById(R.id.back_icon_hidden);
            mBtnRight = findViewById(R.id.more_action);
            if (mBtnRight.getVisibility() != VISIBLE) {
                mBtnRight = mBtnSave;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        decideBtnLeftAndRight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean visibilityGone = false;
        if (mBtnAdd != null) {
            measureChild(mBtnAdd, MeasureSpec.makeMeasureSpec(mIconSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(mIconSize, MeasureSpec.AT_MOST));
            visibilityGone = mBtnAdd.getVisibility() != VISIBLE;
        }
        if (mText != null) {
            // Title width is what is left after the margins, icons and both title margins.
            // Example: width 1080, margins 48 each, icon 96, title margins 24 each; with add
            // visible and no private password this gives 984 − (288 + 48) = 648, and with add gone
            // 984 − 240 = 744.
            int textMeasuredMaxWidth = getMeasuredWidth() - mMarginStart - mMarginEnd;
            if (visibilityGone) {
                textMeasuredMaxWidth -= mIconSize * 2 + mTextMarginStartWithButton + mTextMarginEndWithButton;
            } else {
                // Three icons (back, add, more) only when more-options stays visible; with private
                // password it is hidden, leaving two.
                if (!Utilities.isPrivatePasswordSupported()){
                    textMeasuredMaxWidth -= mIconSize * 3 + mTextMarginStartWithButton + mTextMarginEndWithButton;
                } else {
                    textMeasuredMaxWidth -= mIconSize * 2 + mTextMarginStartWithButton + mTextMarginEndWithButton;
                }
            }
            measureChild(mText, MeasureSpec.makeMeasureSpec(textMeasuredMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        decideBtnLeftAndRight();
        super.onLayout(changed, l, t, r, b);
        if (mBtnAdd != null && mBtnAdd.getVisibility() != GONE) {
            int iconTop = getMeasuredHeight() - mBtnAdd.getMeasuredWidth() - mIconPaddingBottom;
            int leftWidth = 0;
            int iconLeft = 0;
            // In RTL the add button is placed from the left, after the end margin and, when
            // more-options is shown, after its width. Left-to-right mirrors this from the right,
            // e.g. 1080 − 96 − 48 − 96 = 840.
            if (mIsRtl) {
                leftWidth += mMarginEnd;
                if (!Utilities.isPrivatePasswordSupported()) {
                    leftWidth += mBtnLeft.getMeasuredWidth();
                }
                iconLeft = leftWidth;
            } else {
                iconLeft = getMeasuredWidth() - mBtnAdd.getMeasuredWidth() - mMarginEnd;
                if (!Utilities.isPrivatePasswordSupported()) {
                    iconLeft -= mBtnRight.getMeasuredWidth();
                }
            }
            mBtnAdd.layout(iconLeft, iconTop, iconLeft + mBtnAdd.getMeasuredWidth(), iconTop + mBtnAdd.getMeasuredHeight());
        }
        if (mText != null) {
            int textTop = 0;
            int measuredHeight = getMeasuredHeight();
            int i = mBtnAdd != null ? mBtnAdd.getMeasuredHeight() : 0;
            // The title is shifted by how far the visible button's top sits below the centred
            // add-button offset. Example: height 200 and add height 96 give 52; a button top of 60
            // gives −8; title height 60 gives 70 − (−8) = 78.
            int topOffset = (measuredHeight - i) / 2;
            if (isIconViewVisible(mBtnLeft)) {
                textTop = topOffset - mBtnLeft.getTop();
            } else if (isIconViewVisible(mBtnRight)){
                textTop = topOffset - mBtnRight.getTop();
            }
            textTop = ((getMeasuredHeight() - mText.getMeasuredHeight()) / 2) - textTop;

            int textLeftMargin = 0;
            int textWidth = 0;
            // The span runs from just past the leading element to just before the trailing one,
            // and textWidth is passed to layout as the title's right edge.
            if (mIsRtl) {
                if (mBtnAdd.getVisibility() != GONE){
                    textLeftMargin = mBtnAdd.getRight() + mTextMarginStartWithButton;
                } else {
                    textLeftMargin = mBtnLeft.getRight() + mTextMarginStartWithButton;
                }
                textWidth = mBtnRight.getLeft() - mTextMarginStartWithButton;
            } else {
                textLeftMargin = mBtnLeft.getRight() + mTextMarginStartWithButton;
                if (mBtnAdd.getVisibility() != GONE){
                    textWidth = mBtnAdd.getLeft() - mTextMarginStartWithButton;
                } else {
                    textWidth = mBtnRight.getLeft() - mTextMarginStartWithButton;
                }
            }
            mText.layout(textLeftMargin, textTop, textWidth, textTop + mText.getMeasuredHeight());
        }
    }

    /**
     * Dims and disables together so a disabled save button also looks inactive.
     */
    public void setSaveButtonEnabled(boolean isEnabled) {
        mBtnSave.setAlpha(isEnabled ? this.mActiveAlpha : this.mInactiveAlpha);
        mBtnSave.setEnabled(isEnabled);
    }

    public void setContentVisibility(int allAppsVisFlags, PropertySetter setter, Interpolator interpolator) {
        // Fully opaque only when the bit with value 4 is set in the flags; the change goes through
        // the setter so it can follow the interpolator.
        float alphaValue = (allAppsVisFlags & 4) != 0 ? 1.0f : 0.0f;
        setter.setViewAlpha(this, alphaValue, interpolator);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true whatever the children return, so touches landing on the bar are not passed
        // on to views beneath it.
        boolean dispatchValue = super.dispatchTouchEvent(ev);
        if (!dispatchValue) {
            return true;
        }
        return dispatchValue;
    }
}
