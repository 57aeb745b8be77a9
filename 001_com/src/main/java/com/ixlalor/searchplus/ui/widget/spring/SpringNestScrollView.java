package com.ixlalor.searchplus.ui.widget.spring;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The scroll view of the search results inside a SpringRelativeLayout.
 */
public class SpringNestScrollView extends NestedScrollView {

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
