/*
 * Wraps the search bar so that, while the linked SearchPlusView reports first-time use, it takes
 * every touch away from its children and opens OnBoardingActivity on a single tap; otherwise
 * touches reach the children as usual. setSearchView must be called before any touch arrives,
 * because both touch handlers query that view. The gesture detector exists only after inflation
 * finishes.
 */
package com.ixlalor.searchplus.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ixlalor.searchplus.ui.activities.OnBoardingActivity;

public class SearchBar extends LinearLayout {

    private SearchPlusView mSearchPlusView;

    private GestureDetector gestureDetector;
    private Context mContext;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The detector is built from the context stored by the constructor; only onDown and
        // onSingleTapUp consume events, and scrolls and flings are declined.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A completed single tap starts onboarding from the stored context.
                mContext.startActivity(new Intent(mContext, OnBoardingActivity.class));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public void setSearchView(SearchPlusView mSearchPlusView) {
        this.mSearchPlusView = mSearchPlusView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting in first-time mode sends the whole gesture to this bar's onTouchEvent, so
        // no child view receives it.
        if(mSearchPlusView.isFirstTime()) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mSearchPlusView.isFirstTime()) {
            // Returning true keeps the event stream coming here, so the detector sees both the
            // down and the up it needs to recognize a tap.
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

}
