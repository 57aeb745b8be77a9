/*
 * Container that sets the heights of three image children before each measure pass. It takes the
 * width the parent offers, subtracts image1View's horizontal margins, splits the rest into thirds,
 * and gives each child a height from the recommended width and height read from integer resources.
 * The children are looked up by id once inflation finishes.
 */
package com.heytap.iflow.main.iflow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.heytap.iflow.main.R;

public class ThreeImageContainer extends LinearLayout {

    private View firstImage;//第一个图片
    private View image1View;//第二个图片
    private View image2View;//第三个图片

    private int imageRecommendWidth;
    private int imageRecommendHeight;

    public ThreeImageContainer(Context context) {
        this(context, null);
    }

    public ThreeImageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();
        imageRecommendWidth = res.getInteger(R.integer.iflow_small_image_recommend_width);
        imageRecommendHeight = res.getInteger(R.integer.iflow_small_image_recommend_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If an id is missing the field stays null and setViewHeight skips that child.
        firstImage = findViewById(R.id.image0);
        image1View = findViewById(R.id.image1);
        image2View = findViewById(R.id.image2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Heights go into the layout params before super.onMeasure, so the same pass measures the
        // children with them.
        setChildrenHeightFromWidth(widthSize);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setChildrenHeightFromWidth(int widthTotal) {
        if(image1View != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) image1View.getLayoutParams();
            if (lp != null) {
                // Only image1View's left and right margins are subtracted from the total.
                widthTotal -= (lp.leftMargin + lp.rightMargin);
            }
        }
        widthTotal = widthTotal < 0 ? 0 : widthTotal;
        int childWidth = widthTotal / 3;
        // Integer math, multiplying before dividing; e.g. width 330, no margins and a recommended
        // width 3 and height 2 give childWidth 110 and childHeight 110*2/3 = 73.
        int childHeight = childWidth * imageRecommendHeight / imageRecommendWidth;
        setViewHeight(firstImage, childHeight);
        setViewHeight(image1View, childHeight);
        setViewHeight(image2View, childHeight);
    }

    private void setViewHeight(View view, int h) {
        if (view != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The existing params object is changed in place; the measure pass already running
            // picks up the new height.
            lp.height = h;
        }
    }
}
