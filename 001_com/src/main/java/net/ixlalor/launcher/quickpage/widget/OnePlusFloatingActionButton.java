package net.ixlalor.launcher.quickpage.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The round main button of the floating action menu: a disc in its normal colour, in its pressed
 * colour while pressed, raised by a shadow while shown.
 */
public class OnePlusFloatingActionButton extends ImageButton {

    private int mColorNormal;
    private int mColorPressed;
    private final float mElevation;

    public OnePlusFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels, for example 18 px at density 3.
        mElevation = 6 * context.getResources().getDisplayMetrics().density;
        setShadow(true);
    }

    public void setColorNormal(int color) {
        mColorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        mColorPressed = color;
        updateBackground();
    }

    public void setShadow(boolean shadow) {
        setElevation(shadow ? mElevation : 0f);
    }

    private void updateBackground() {
        // The whole list is rebuilt on each colour change, so both states use the latest pair.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, disc(mColorPressed));
        // The empty state set matches every state, and StateListDrawable takes the first match.
        // This entry must therefore follow the pressed one.
        background.addState(new int[0], disc(mColorNormal));
        setBackground(background);
    }

    private static GradientDrawable disc(int color) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(color);
        return disc;
    }
}
