package com.ixlalor.searchplus.ui.widget.spring;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ScrollView;

/**
 * The scroll view of the search results inside a SpringRelativeLayout.
 */
public class SpringNestScrollView extends ScrollView {

    /**
     * A plain ScrollView. The three constructors let it be built in code or inflated from XML,
     * with or without a default style.
     */
    public SpringNestScrollView(Context context) {
        super(context);
    }

    public SpringNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
