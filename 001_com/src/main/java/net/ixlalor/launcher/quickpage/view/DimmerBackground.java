package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

/**
 * Full-screen dimming overlay that reports touches outside a cut-out area to a Callback.
 */
public class DimmerBackground extends View {
    private static final boolean DEBUG = false;

    public static final int TYPE_LONG_PRESS = 1;
    public static final int TYPE_INPUT = 2;
    public static final int TYPE_NEWS = 3;

    public interface Callback {
        void onTouch(int type);
    }

    private Callback mCallback;
    private int mAnimDuration;
    /**
     * -1 means no type is set, so neither the long-press pass-through nor the news dimming
     * applies.
     */
    private int mType = -1;
    private Path mPath;
    private RectF mInnerPath;

    public DimmerBackground(Context context) {
        super(context);
        init();
    }

    public DimmerBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DimmerBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A hardware layer keeps the alpha fades in show and hide from redrawing the dimmed
        // content every frame.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        mPath = new Path();
        mInnerPath = new RectF(0, 0, 0, 0);

        setOnTouchListener((view, event) -> {
            if (!isEnabled()) {
                // When disabled (after hide), touches get default View handling and no callback.
                return super.onTouchEvent(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Cleared on down and restored on up so the view is not clickable during a
                    // gesture.
                    setClickable(false);
                    // Consume all touch event except click on mInnerPath
                    if (mType == TYPE_LONG_PRESS && mInnerPath.contains(event.getX(), event.getY())) {
                        // Do not intercept the touch
                        break;
                    }
                    if (mCallback != null) {
                        mCallback.onTouch(mType);
                        // A down with a callback set is consumed, so later events of that gesture
                        // come here too. Without a callback, false is returned and the touch goes
                        // through.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Can be clicked now
                    setClickable(true);
                    break;
            }
            return false;
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Set path parameters that do not needs to be dimmed.
     * @param left   x coordinate of the left top corner.
     * @param top    y coordinate of the left top corner.
     * @param right  x coordinate of the right bottom corner.
     * @param bottom y coordinate of the right bottom corner.
     */
    public void setInnerPath(int left, int top, int right, int bottom) {
        mInnerPath.set(left, top, right, bottom);
        // Only the news type needs the rounded path. Other types use the rectangle only for
        // long-press hit testing.
        if (mType == TYPE_NEWS) {
            int radius = Utilities.getDimensionPixelNormalized(getContext(), R.dimen.quick_page_content_switch_corner_radius);
            mPath.reset();
            mPath.rewind();
            mPath.addRoundRect(mInnerPath, radius, radius, Path.Direction.CW);
        }
        invalidate();
    }

    public void shiftInnerPath(int deltaY) {
        // Do not shift while the inner path has no top or bottom yet
        if (mInnerPath.top == 0 || mInnerPath.bottom == 0) {
            return;
        }
        // The rectangle and the news cut-out drawn in onDraw move together.
        mInnerPath.offset(0, deltaY);
        mPath.offset(0, deltaY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mType == TYPE_NEWS) {
            // Dim everything outside the rounded inner path
            canvas.clipOutPath(mPath);
            int color = getResources().getColor(R.color.quick_page_dimmer_background, getContext().getTheme());
            canvas.drawColor(color);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context appContext = getContext().getApplicationContext();
        Resources resources = appContext.getResources();
        // The fade duration is read at inflate time; views built in code keep 0 and fade
        // instantly.
        mAnimDuration = resources.getInteger(android.R.integer.config_shortAnimTime);
    }

    public void show() {
        animate()
                .alpha(1.0f)
                .setDuration(mAnimDuration);
        // Enabled immediately, not after the fade, so touches are handled while the overlay is
        // still fading in.
        setEnabled(true);
    }

    public void hide() {
        animate()
                .alpha(0.0f)
                .setDuration(mAnimDuration);
        setEnabled(false);
    }
}
