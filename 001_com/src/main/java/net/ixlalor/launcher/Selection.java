package net.ixlalor.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring drawn around the chosen entry of the icon-pack picker; it fades in over the given time
 * when the entry becomes the chosen one.
 */
public class Selection extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Selection(Context context) {
        this(context, null);
    }

    public Selection(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // 2dp wide, which is 6 px at density 3.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.icon_pack_selection_color, null));
    }

    /** Marks the entry chosen or not; a chosen entry's ring fades in over {@code duration} ms. */
    public void setSelected(boolean selected, int duration) {
        setSelected(selected);
        // Stops a fade still running, so it cannot leave the ring partly faded.
        animate().cancel();
        if (selected && duration > 0) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(duration).start();
        } else {
            // No fade: full alpha at once. An entry that is not chosen draws no ring anyway.
            setAlpha(1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {
            // Half the stroke lies outside the oval's bounds, so insetting by it keeps the ring
            // inside the view: a 6 px stroke gets a 3 px inset.
            float inset = mPaint.getStrokeWidth() / 2;
            canvas.drawOval(inset, inset, getWidth() - inset, getHeight() - inset, mPaint);
        }
    }
}
