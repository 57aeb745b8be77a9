/*
 * Pins a filter bar and an app bar to the top of a spring-style nested scroll view, and reports
 * how much of the app bar should be shown. On each scroll, onScrollChange measures how far the
 * filter row has been scrolled past its resting top. It translates both bars down by that amount
 * and turns the remaining distance into an offset for AppBarStateChangeListener. onMeasure decides
 * whether collapsing is possible, onLayout reapplies the translation when the filter row moves,
 * and each scroll is then passed on to listeners added through addScrollListener.
 */
package com.ixlalor.searchplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.ui.widget.spring.SpringNestScrollView;
import com.ixlalor.searchplus.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPlusScrollView extends SpringNestScrollView implements View.OnScrollChangeListener {

    private static final String LOG_TAG = SearchPlusScrollView.class.getSimpleName();

    /**
     * These states only record which offset was last reported: collapsed and expanded are sent
     * once per transition, while dragging reports on every scroll.
     */
    private static final int STATE_COLLAPSED = 1;

    private static final int STATE_EXPANDED = 2;

    private static final int STATE_DRAGGING = 3;

    /**
     * Tool bar state
     */
    private int mToolBarState = STATE_DRAGGING;

    /**
     * View references
     */
    private RecyclerView rvMinusOneResults, rvFilters;
    private RelativeLayout llFilters;

    /**
     * App Bar state change Listener
     */
    private AppBarStateChangeListener mAppBarStateChangeListener;

    /**
     * True when the filter row is visible and the filter row plus search results are at least as
     * tall as this view, so the content can scroll far enough to collapse; recomputed on every
     * measure.
     */
    private boolean mCanCollapse;

    private RecyclerView rvSearchResults;

    private View vAppBar;
    /**
     * Scroll position at which pinning starts: 0 when the minus-one results are gone, otherwise
     * the filter row's layout top; onLayout compares it with the current top to detect layout
     * shifts.
     */
    private int mConsumedTop;

    /**
     * A View keeps only one OnScrollChangeListener and this view registers itself, so other
     * observers are kept here and called at the end of onScrollChange.
     */
    private List<OnScrollChangeListener> mScrollChangeListeners = new ArrayList<>();

    public SearchPlusScrollView(Context context) {
        super(context);
    }

    public SearchPlusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchPlusScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up once here and later dereferenced without null checks in onMeasure,
        // onLayout and onScrollChange, so the inflated layout must contain every one of these ids.
        rvMinusOneResults = findViewById(R.id.rvMinusOneResults);
        rvFilters = findViewById(R.id.rvFilters);
        llFilters = findViewById(R.id.llFilters);
        vAppBar = findViewById(R.id.vAppBar);
        rvSearchResults = findViewById(R.id.rvSearchResults);
        setOnScrollChangeListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super so the measured heights are current. Example: view 1000 px, filters 120
        // px, results 900 px gives 1000 <= 1020, so collapse is allowed.
        mCanCollapse = rvFilters.getVisibility() != View.GONE
                && getMeasuredHeight() <= llFilters.getMeasuredHeight()
                        + rvSearchResults.getMeasuredHeight();
        LogUtil.d("collapse_bar", LOG_TAG, "onMeasure - CanCollapse = " + mCanCollapse);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil.d("collapse_bar", LOG_TAG, "onLayout");
        LogUtil.d("collapse_bar", LOG_TAG, "onLayout - llFilters Top = " + llFilters.getTop());
        LogUtil.d("collapse_bar", LOG_TAG, "onLayout - llFilters translate = " + llFilters.getTranslationY());
        LogUtil.d("collapse_bar", LOG_TAG, "onLayout - scrollY = " + getScrollY());
        // With no minus-one results above the filters there is nothing to expand, so each layout
        // forces the collapsed state and reports offset 0.
        if (rvMinusOneResults.getVisibility() == View.GONE
                && rvFilters.getVisibility() != View.GONE) {
            LogUtil.d("collapse_bar", LOG_TAG, "onLayout - set collapse");
            mToolBarState = STATE_COLLAPSED;
            if (mAppBarStateChangeListener != null) {
                mAppBarStateChangeListener.onOffsetChanged(0f);
            }
        }
        // If layout moved the filter row away from the top used for the last translation, replay
        // the current scroll position so the pinned translation fits the new layout.
        if((llFilters.getTop() != mConsumedTop)){
            LogUtil.d("collapse_bar", LOG_TAG, "onLayout - Filter Top does not match");
            onScrollChange(this, getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
    }

    public void setAppBarStateChangeListener(AppBarStateChangeListener mAppBarStateChangeListener) {
        this.mAppBarStateChangeListener = mAppBarStateChangeListener;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        mConsumedTop = rvMinusOneResults.getVisibility() == View.GONE ? 0 : llFilters.getTop();
        // Positive diff means the filter row is still below the top edge; zero or negative means
        // it has reached or passed it.
        float diff = mConsumedTop - scrollY;
        if (diff <= 0) {
            // Translating by -diff cancels the scroll past the resting top, keeping the row at the
            // top edge, and raising Z draws it above the scrolled content. Example: top 300,
            // scrollY 350 gives diff -50 and translation 50.
            llFilters.setTranslationY(-1 * (diff));
            llFilters.setTranslationZ(1);
        } else {
            llFilters.setTranslationY(0);
            llFilters.setTranslationZ(0);
        }
        // The app bar copies the filter row's translation so both stay pinned together.
        vAppBar.setTranslationY(llFilters.getTranslationY());
        LogUtil.d("collapse_bar", LOG_TAG, "Actual diff = " + (llFilters.getTop() - scrollY));
        LogUtil.d("collapse_bar", LOG_TAG, "diff = " + diff);
        LogUtil.d("collapse_bar", LOG_TAG, "mCanCollapse = " + mCanCollapse);
        LogUtil.d("collapse_bar", LOG_TAG, "Top = " + llFilters.getTop());
        LogUtil.d("collapse_bar", LOG_TAG, "scrollY = " + scrollY);
        LogUtil.d("collapse_bar", LOG_TAG, "TranslationY = " + llFilters.getTranslationY());
        if (mCanCollapse) {
            if (rvMinusOneResults.getVisibility() == View.GONE) {
                LogUtil.d("collapse_bar", LOG_TAG, "no minus results");
                LogUtil.d("collapse_bar", LOG_TAG, "ToolBarState = " + mToolBarState);
                if (mToolBarState != STATE_COLLAPSED) {
                    mToolBarState = STATE_COLLAPSED;
                    if (mAppBarStateChangeListener != null) {
                        mAppBarStateChangeListener.onOffsetChanged(0f);
                    }
                }
            } else if (diff < 0) {
                if (mToolBarState != STATE_COLLAPSED) {
                    mToolBarState = STATE_COLLAPSED;
                    if (mAppBarStateChangeListener != null) {
                        mAppBarStateChangeListener.onOffsetChanged(0f);
                    }
                }
            } else {
                mToolBarState = STATE_DRAGGING;
                // Offset is diff divided by the minus-one results height. Example: top 300,
                // scrollY 150, height 300 gives diff 150 and offset 0.5; a diff of exactly 0 lands
                // here and reports 0.
                float offset = (float) diff / (float) rvMinusOneResults.getMeasuredHeight();
                if (mAppBarStateChangeListener != null) {
                    mAppBarStateChangeListener.onOffsetChanged(offset);
                }
            }
        } else {
            // Content too short to collapse, so the app bar is reported fully shown, once per
            // change into this state.
            if (mToolBarState != STATE_EXPANDED) {
                mToolBarState = STATE_EXPANDED;
                if (mAppBarStateChangeListener != null) {
                    mAppBarStateChangeListener.onOffsetChanged(1.0f);
                }
            }
        }

        for (OnScrollChangeListener scrollChangeListener : mScrollChangeListeners) {
            scrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    public void addScrollListener(OnScrollChangeListener changeListener) {
        mScrollChangeListeners.add(changeListener);
    }

    public void removeScrollListener(OnScrollChangeListener changeListener) {
        mScrollChangeListeners.remove(changeListener);
    }

    /**
     * Receives 0 when collapsed, 1 when expanded, and diff divided by the minus-one results height
     * while dragging.
     */
    public interface AppBarStateChangeListener {
        void onOffsetChanged(float offset);
    }

}
