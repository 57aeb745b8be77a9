/*
 * An ImageView that overlays a "new" badge drawable, shown or hidden through setNewFlagShowing.
 * After each layout the badge margins are recomputed from the view size and the adjustable X and Y
 * offsets. dispatchDraw then paints the badge on top of the image while it is visible.
 */
package com.heytap.iflow.video.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.video.view.NewFlagDrawable;

public class NewFlagImageView extends ImageView{

    private final NewFlagDrawable mFlagDrawable;
    private int mFlagDrawableYOffset;
    private int mFlagDrawableXOffset = 0;

    static {
        checkPkg();
    }

    public NewFlagImageView(Context context) {
        this(context, null, 0);
    }

    public NewFlagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFlagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFlagDrawable = new NewFlagDrawable(context);
        // The default horizontal offset is 1dp in pixels; setFlagDrawableXOffset replaces it.
        mFlagDrawableXOffset = DimenUtils.dp2px(context, 1.0F);
    }

    public void setNewFlagShowing(boolean newFlagShowing) {
        mFlagDrawable.setVisible(newFlagShowing);
        invalidate();
    }

    /**
     * Takes effect at the next layout, when checkLayoutFlagDrawable reads the offset; nothing here
     * requests a layout.
     */
    public void setFlagDrawableXOffset(int flagDrawableXOffset) {
        mFlagDrawableXOffset = flagDrawableXOffset;
    }

    /**
     * Like the X offset, it is read only during the next layout.
     */
    public void setFlagDrawableYOffset(int flagDrawableYOffset) {
        mFlagDrawableYOffset = flagDrawableYOffset;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkLayoutFlagDrawable();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // dispatchDraw runs after onDraw has drawn the image, so the badge ends up on top of it.
        if(mFlagDrawable.isVisible()) {
            mFlagDrawable.draw(canvas);
        }
    }

    private void checkLayoutFlagDrawable() {
        int iconRight = getWidth();
        final NewFlagDrawable drawable = mFlagDrawable;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Example: width 90, height 60, X offset 3, Y offset 0 and a 12x12 badge give outOffset
        // 63, so setMargin receives 60/4 - 12/2 = 9 and 90 - 63 - 12 = 15.
        int outOffset = iconRight * 2 / 3 + mFlagDrawableXOffset;
        drawable.setMargin(getHeight() / 4 - height / 2 + mFlagDrawableYOffset, iconRight
                - outOffset - width);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change the parent, cast to ViewGroup, is asked to redraw as well.
        super.onConfigurationChanged(newConfig);
        ((ViewGroup)getParent()).invalidate();
    }

    /**
     * Loads the class named by the space-stripped string at class initialisation and exits the
     * process if that throws.
     */
    public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . v i d e o . w i d g e t . N e w F l a g I m a g e V i e w".replace(" ", ""));
    } catch (Exception e) {
        System.exit(0);
    }
}
}
