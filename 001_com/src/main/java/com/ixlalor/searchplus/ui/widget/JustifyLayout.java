/*
 * Lays out exactly as a LinearLayout: each of its three constructors only forwards to the matching
 * parent constructor, and nothing else is overridden.
 */
package com.ixlalor.searchplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class JustifyLayout extends LinearLayout {

    private int mOrientation;

    public JustifyLayout(Context context) {
        super(context);
    }

    public JustifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
