/*
 * Lays out a search action bar with up to three icon buttons pinned near the bottom corners, a
 * search text view sized to fit the space between them, a rounded background behind the buttons
 * and a divider along the bottom edge. onFinishInflate finds the children by id and puts the back
 * button on the start side and the action and voice buttons on the end side, following the layout
 * direction. onMeasure sizes the buttons first and then works out the text width from how many of
 * them are visible. onLayout places the buttons, then lines the text up with them vertically, then
 * fits the background and the divider. switchLayout reloads the dimensions and changes button and
 * background visibility for row mode and orientation.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.allapps.search.AppsSearchContainerLayout;
import net.ixlalor.launcher.util.Themes;

/**
 * Children are found by id and positioned by hand here, so the order of child views in the
 * inflated XML has no effect on where they end up.
 */
public class AppsActionBarLayout extends ViewGroup {
    public ImageView mRoundBackground;
    protected View mDivider;
    protected View mText;
    protected boolean mAppDrawerEnabled;
    protected boolean mRTL;
    protected int mIconSize;
    protected int mIconSizeWithoutPadding;
    protected int mIconPaddingBottom;
    protected int mIconMarginStart;
    protected int mIconMarginEnd;
    protected int mMarginStart;
    protected int mMarginEnd;
    /**
     * These four fields refer to physical left and right positions, not to roles. onFinishInflate
     * fills them differently depending on mRTL, and in each direction one of the two "2" slots is
     * null.
     */
    protected View mBtnLeft;
    protected View mBtnLeft2;
    protected View mBtnRight;
    protected View mBtnRight2;
    protected int mTextMarginStartWithButton;
    protected int mTextMarginEndWithButton;
    private static final String TAG = AppsActionBarLayout.class.getSimpleName();
    Paint mPaint;

    public AppsActionBarLayout(Context context) {
        this(context, (AttributeSet)null);
    }

    public AppsActionBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppsActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The flag Paint and setWillNotDraw(false) together allow this ViewGroup to receive onDraw
        // calls. A ViewGroup normally skips drawing itself.
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.mPaint.setColor(this.getContext().getColor(android.R.color.white));
        this.setWillNotDraw(false);
        this.initLayout();
    }

    /**
     * This also runs again from switchLayout, so every cached size and the RTL and drawer flags
     * are read fresh from the current resources each time switchLayout is called.
     */
    private void initLayout() {
        this.mRTL = Utilities.isRtl(this.getResources());
        this.mAppDrawerEnabled = LauncherAppState.getInstance(this.getContext()).getDynamicFeatureManager().isAppDrawerEnable();
        this.mTextMarginStartWithButton = this.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_padding_space2);
        this.mTextMarginEndWithButton = this.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_padding_space2);
        this.mIconSize = this.getResources().getDimensionPixelSize(R.dimen.all_apps_actionbar_icon_size_with_padding);
        this.mIconSizeWithoutPadding = this.getResources().getDimensionPixelSize(R.dimen.all_apps_actionbar_icon_size_without_padding);
        this.mIconPaddingBottom = this.getResources().getDimensionPixelSize(R.dimen.all_apps_actionbar_icon_margin_bottom);
        this.mIconMarginStart = this.getResources().getDimensionPixelSize(R.dimen.all_apps_actionbar_icon_margin_start);
        this.mIconMarginEnd = this.getResources().getDimensionPixelSize(R.dimen.all_apps_actionbar_icon_margin_end);
        this.mMarginStart = this.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_layout_margin_left2);
        this.mMarginEnd = this.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_layout_margin_right2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In RTL the back button goes to the physical right and the action and voice buttons go to
        // the left. In LTR this is mirrored. In both cases the back button ends up on the start
        // side.
        if (this.mRTL) {
            this.mBtnLeft = this.findViewById(R.id.search_action);
            this.mBtnLeft2 = this.findViewById(R.id.search_voice);
            this.mBtnRight = this.findViewById(R.id.search_back);
            this.mBtnRight2 = null;
        } else {
            this.mBtnLeft = this.findViewById(R.id.search_back);
            this.mBtnLeft2 = null;
            this.mBtnRight = this.findViewById(R.id.search_action);
            this.mBtnRight2 = this.findViewById(R.id.search_voice);
        }

        this.mText = this.findViewById(R.id.search_all_apps);
        this.mRoundBackground = (ImageView)this.findViewById(R.id.search_bg);
        if (this.mRoundBackground != null) {
            if (Themes.isDarkTheme(this.getContext())) {
                this.mRoundBackground.setImageResource(R.drawable.all_apps_search_bg_dark);
            } else {
                this.mRoundBackground.setImageResource(R.drawable.all_apps_search_bg_light);
            }
        }

        this.mDivider = this.findViewById(R.id.app_search_divider);
    }

    /**
     * A view set to INVISIBLE still counts as visible here. It is measured, counted and keeps its
     * slot, and only a GONE or null view frees its space.
     */
    protected final boolean isIconViewVisible(View view) {
        return view != null && view.getVisibility() != View.GONE;
    }

    private void measureIconViews() {
        if (this.isIconViewVisible(this.mBtnLeft)) {
            // AT_MOST: a button may be smaller than mIconSize but never larger in either direction.
            this.measureChild(this.mBtnLeft, MeasureSpec.makeMeasureSpec(this.mIconSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.mIconSize, MeasureSpec.AT_MOST));
        }

        if (this.isIconViewVisible(this.mBtnLeft2)) {
            this.measureChild(this.mBtnLeft2, MeasureSpec.makeMeasureSpec(this.mIconSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.mIconSize, MeasureSpec.AT_MOST));
        }

        if (this.isIconViewVisible(this.mBtnRight)) {
            this.measureChild(this.mBtnRight, MeasureSpec.makeMeasureSpec(this.mIconSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.mIconSize, MeasureSpec.AT_MOST));
        }

        if (this.isIconViewVisible(this.mBtnRight2)) {
            this.measureChild(this.mBtnRight2, MeasureSpec.makeMeasureSpec(this.mIconSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.mIconSize, MeasureSpec.AT_MOST));
        }

    }

    /**
     * The result is 0 to 3 in practice, because onFinishInflate always leaves one of the four
     * slots null.
     */
    private int getIconViewVisibleCount() {
        int count = 0;
        if (this.isIconViewVisible(this.mBtnLeft)) {
            ++count;
        }

        if (this.isIconViewVisible(this.mBtnLeft2)) {
            ++count;
        }

        if (this.isIconViewVisible(this.mBtnRight)) {
            ++count;
        }

        if (this.isIconViewVisible(this.mBtnRight2)) {
            ++count;
        }

        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ViewGroup default sets this bar's own measured size from the specs it receives.
        // Every width calculation below relies on getMeasuredWidth having been set by this call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The buttons are measured before the text width is computed, although the text width uses
        // the fixed mIconSize and not each button's measured width.
        this.measureIconViews();
        if (this.mText != null) {
            int iconCount = this.getIconViewVisibleCount();
            int fixTitle;
            // With two or more buttons, the text width is what remains after both outer margins,
            // both text margins and one mIconSize per button. The mAppDrawerEnabled flag makes no
            // difference to this. For example, with width 1080, margins 48 each, text margins 16
            // each, iconSize 120 and two icons, the width is 1080 - 96 - 32 - 240 = 712.
            if (iconCount > 1) {
                fixTitle = this.mAppDrawerEnabled ? this.getMeasuredWidth() - this.mMarginStart - this.mMarginEnd - this.mTextMarginStartWithButton - this.mTextMarginEndWithButton - this.mIconSize * iconCount : this.getMeasuredWidth() - this.mMarginStart - this.mMarginEnd - this.mTextMarginStartWithButton - this.mTextMarginEndWithButton - this.mIconSize * iconCount;
            } else if (iconCount == 1) {
                // When the drawer is enabled and the search container centers its hint, the text
                // takes the full inner width and overlaps the single button. Otherwise one icon
                // and the end text margin are subtracted.
                if (this.mAppDrawerEnabled && this.mText instanceof AppsSearchContainerLayout && ((AppsSearchContainerLayout) this.mText).isHintInCenter()) {
                    fixTitle = this.getMeasuredWidth() - this.mMarginStart - this.mMarginEnd;
                } else {
                    fixTitle = this.getMeasuredWidth() - this.mMarginStart - this.mMarginEnd - this.mIconSize - this.mTextMarginEndWithButton;
                }
            } else {
                fixTitle = this.getMeasuredWidth() - this.mMarginStart - this.mMarginEnd;
            }

            // A negative result on a very narrow bar is passed through unchecked.
            this.measureChild(this.mText, MeasureSpec.makeMeasureSpec(fixTitle, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        if (this.mRoundBackground != null) {
            this.measureChild(this.mRoundBackground, widthMeasureSpec, heightMeasureSpec);
        }

        if (this.mDivider != null) {
            this.measureChild(this.mDivider, widthMeasureSpec, heightMeasureSpec);
        }

        // This sets the same size that super.onMeasure already set. Measuring the children does
        // not change this bar's own size.
        this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parameters l, t and b are reused as scratch coordinates from here on. Their incoming
        // values are never read.
        int t_off;
        if (this.isIconViewVisible(this.mBtnLeft)) {
            // Each button is aligned to the bottom of the bar, with its bottom edge
            // mIconPaddingBottom above the bar's bottom.
            t_off = this.getMeasuredHeight() - this.mBtnLeft.getMeasuredHeight() - this.mIconPaddingBottom;
            l = this.mMarginStart;
            this.mBtnLeft.layout(l, t_off, l + this.mBtnLeft.getMeasuredWidth(), t_off + this.mBtnLeft.getMeasuredHeight());
            if (this.isIconViewVisible(this.mBtnLeft2)) {
                // The variable l holds a top coordinate here. mBtnLeft2 sits directly right of
                // mBtnLeft and shares its top.
                l = this.mBtnLeft.getTop();
                int r_off = this.mMarginStart + this.mBtnLeft.getMeasuredWidth();
                this.mBtnLeft2.layout(r_off, l, r_off + this.mBtnLeft2.getMeasuredWidth(), l + this.mBtnLeft2.getMeasuredHeight());
            }
        }

        if (this.isIconViewVisible(this.mBtnRight)) {
            t_off = this.getMeasuredHeight() - this.mBtnRight.getMeasuredHeight() - this.mIconPaddingBottom;
            l = this.getMeasuredWidth() - this.mBtnRight.getMeasuredWidth() - this.mMarginEnd;
            this.mBtnRight.layout(l, t_off, l + this.mBtnRight.getMeasuredWidth(), t_off + this.mBtnRight.getMeasuredHeight());
            if (this.isIconViewVisible(this.mBtnRight2)) {
                t = this.mBtnRight.getTop();
                // mBtnRight2 sits directly left of mBtnRight, with no gap, and shares its top.
                int r_off = this.getMeasuredWidth() - this.mBtnRight.getMeasuredWidth() - this.mBtnRight2.getMeasuredWidth() - this.mMarginEnd;
                this.mBtnRight2.layout(r_off, t, r_off + this.mBtnRight2.getMeasuredWidth(), t + this.mBtnRight2.getMeasuredHeight());
            }
        }

        if (this.mText != null) {
            // The chosen view is the action button in both directions. Its measured height is used
            // even when it is GONE.
            View validView = this.mRTL ? this.mBtnLeft : this.mBtnRight;
            // This is the top a button would have if it were centered vertically. The offset is
            // how far the real button has been moved from that position, and the text is moved by
            // the same amount. For example, with height 200, button height 120 and bottom padding
            // 20, the button top is 60 and the centered top is 40, so the offset is -20. Text 80
            // tall then gets a top of 60 + 20 = 80, which puts its center at 120, the same as the
            // button's center.
            int top_offset_for_adjust = (this.getMeasuredHeight() - (validView != null ? validView.getMeasuredHeight() : 0)) / 2;
            int offset = 0;
            if (this.isIconViewVisible(this.mBtnLeft)) {
                offset = top_offset_for_adjust - this.mBtnLeft.getTop();
            } else if (this.isIconViewVisible(this.mBtnRight)) {
                offset = top_offset_for_adjust - this.mBtnRight.getTop();
            }

            t = (this.getMeasuredHeight() - this.mText.getMeasuredHeight()) / 2 - offset;
            // The condition checks the back button. If the back button is visible, the text starts
            // after the rightmost visible left-side button plus the start text margin. In RTL,
            // with the action and voice buttons GONE, only the margin is used.
            if (this.isIconViewVisible(this.mRTL ? this.mBtnRight : this.mBtnLeft)) {
                l = this.mTextMarginStartWithButton;
                if (this.isIconViewVisible(this.mBtnLeft2)) {
                    l += this.mBtnLeft2.getRight();
                } else if (this.isIconViewVisible(this.mBtnLeft)) {
                    l += this.mBtnLeft.getRight();
                }
            } else {
                l = this.mMarginStart;
            }

            this.mText.layout(l, t, l + this.mText.getMeasuredWidth(), t + this.mText.getMeasuredHeight());
        }

        // The background is made larger than the buttons by paddingH on every side.
        int paddingH = this.getResources().getDimensionPixelSize(R.dimen.all_apps_searchbar_padding);
        // When the left button is visible, the background runs from the left button's outer left
        // edge to the right button's outer right edge, taking its height from the left button.
        if (this.isIconViewVisible(this.mBtnLeft)) {
            t = this.mBtnLeft.getTop() - paddingH;
            b = this.mBtnLeft.getBottom() + paddingH;
            l = this.mBtnLeft.getLeft() - paddingH;
            r = this.mBtnRight.getRight() + paddingH;
        } else {
            // With no left button, the background covers a band one icon tall, lined up with where
            // the icons sit. For example, with height 200, iconSize 120, bottom padding 20 and
            // paddingH 8, it runs from 52 to 188.
            t = this.getMeasuredHeight() - this.mIconSize - this.mIconPaddingBottom - paddingH;
            b = this.getMeasuredHeight() - this.mIconPaddingBottom + paddingH;
            l = this.mMarginStart - paddingH;
            r = this.getMeasuredWidth() - this.mMarginEnd + paddingH;
        }

        if (this.mRoundBackground != null) {
            this.mRoundBackground.layout(l, t, r, b);
        }

        if (this.mDivider != null) {
            // The divider is pinned to the bottom edge at x 0, with its measured width and height.
            this.mDivider.layout(0, this.getMeasuredHeight() - this.mDivider.getMeasuredHeight(), this.mDivider.getMeasuredWidth(), this.getMeasuredHeight());
        }

    }

    /**
     * This changes visibility but does not remeasure here. Setting views to GONE or INVISIBLE
     * affects the next measure and layout pass through isIconViewVisible.
     */
    public void switchLayout(boolean isThreeRow, boolean isPortrait) {
        this.initLayout();
        if (this.mRoundBackground != null) {
            this.mRoundBackground.setVisibility(isThreeRow ? View.GONE : View.VISIBLE);
        }

        View backBtn = this.mRTL ? this.mBtnRight : this.mBtnLeft;
        if (backBtn != null) {
            // In landscape the back button becomes INVISIBLE rather than GONE, so it keeps its
            // slot and the text width and position stay the same.
            backBtn.setVisibility(isPortrait ? View.VISIBLE : View.INVISIBLE);
            // The oval ripple is set only in three-row landscape. In every other case the
            // background is set to null, which removes any earlier ripple.
            backBtn.setBackground(isThreeRow && !isPortrait ? this.getResources().getDrawable(R.drawable.button_ripple_black_with_oval_mask, null) : null);
        }

        // The backBtn variable is reused for the voice button, which is mBtnLeft2 in RTL and
        // mBtnRight2 in LTR. Setting it to GONE drops it from the count and frees its width for
        // the text.
        backBtn = this.mRTL ? this.mBtnLeft2 : this.mBtnRight2;
        if (backBtn != null) {
            backBtn.setVisibility(SearchViewController.canDisplayVoiceBtn(this.getContext()) ? View.VISIBLE : View.GONE);
        }

    }
}
