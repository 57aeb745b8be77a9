/*
 * A ListView that measures tall enough to lay out all its rows, for use inside a parent that
 * scrolls. After each of its own draws, it notifies an optional draw listener.
 */
package com.heytap.iflow.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    private ViewTreeObserver.OnDrawListener mOnDrawListener;

    static {
        checkPkg();
    }

    public NoScrollListView(Context context) {
        this(context, null);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to
        // fit; with AT_MOST, the ListView measures the summed height of every row instead of
        // clipping to the parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The listener runs after the list has drawn itself, and only if one was set.
        if (mOnDrawListener != null) {
            mOnDrawListener.onDraw();
        }
    }

    public void setOnDrawListener(ViewTreeObserver.OnDrawListener onDrawListener) {
        this.mOnDrawListener = onDrawListener;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . v i e w . N o S c r o l l L i s t V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
