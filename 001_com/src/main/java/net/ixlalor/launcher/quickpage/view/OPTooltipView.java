package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tooltip with a message and up to two buttons, pointing with its arrow at the view it explains.
 */
public class OPTooltipView extends LinearLayout {

    private final TextView mMessage;
    private final Button mPositiveButton;
    private final Button mNegativeButton;
    private int mDirection;
    private float mArrowPosition;

    /**
     * The message sits above a row of buttons aligned to the end, with negative before positive.
     * Both buttons stay hidden until a setter gives them text.
     */
    public OPTooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMessage = new TextView(context);
        addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mNegativeButton = new Button(context);
        mPositiveButton = new Button(context);
        mNegativeButton.setVisibility(GONE);
        mPositiveButton.setVisibility(GONE);
        buttons.addView(mNegativeButton);
        buttons.addView(mPositiveButton);
        addView(buttons);
    }

    public void setmMessage(String message) {
        mMessage.setText(message);
    }

    /** Where the arrow points: the side (0 top, 1 bottom) and its place along it (0..1). */
    public void setDirection(int direction, float arrowPosition) {
        mDirection = direction;
        mArrowPosition = arrowPosition;
        // Only 0 lays the content out from the top; any other direction value lays it out from the
        // bottom.
        setGravity(direction == 0 ? Gravity.TOP : Gravity.BOTTOM);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegativeButton, text, listener);
    }

    /**
     * A button becomes visible once it is set, and nothing in this class hides it again.
     */
    private static void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }
}
