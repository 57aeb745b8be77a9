package net.ixlalor.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message under it, shown over a screen while it works (e.g. "Saving wallpaper").
 */
public class ProgressView extends LinearLayout {

    private final TextView mMessage;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spinner above the message, both centred.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Takes the touches while shown, so the screen under it can't be used meanwhile.
        setClickable(true);
        // Added first, so the spinner sits above the message.
        addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        addView(mMessage);
    }

    /**
     * resId is a string resource.
     */
    public void setMessage(int resId) {
        mMessage.setText(resId);
    }
}
