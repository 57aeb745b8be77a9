package net.ixlalor.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.ixlalor.launcher.graphics.BitmapInfo;

/**
 * Draws an icon bitmap into its bounds.
 */
public class FastBitmapDrawable extends Drawable {

    /** How the icon is shown: its desaturation (0 = full colour) and added brightness. */
    public enum State {
        /**
         * Brightness is the share of the way each channel moves toward white; PRESSED moves it
         * 100/255, about 39%.
         */
        NORMAL(0f, 0f),
        PRESSED(0f, 100f / 255f),
        /**
         * Fully grey, then halfway to white.
         */
        DISABLED(1f, 0.5f);

        public final float desaturation;
        public final float brightness;

        State(float desaturation, float brightness) {
            this.desaturation = desaturation;
            this.brightness = brightness;
        }
    }

    /**
     * Bitmap filtering smooths the icon when its bounds differ from the bitmap's size.
     */
    protected final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    protected Bitmap mBitmap;
    /** The dominant colour of the icon. */
    protected int mIconColor;
    private State mState = State.NORMAL;

    public FastBitmapDrawable(Bitmap b) {
        mBitmap = b;
        // The bitmap must not be null. The bounds start at the bitmap's size, so drawing before
        // setBounds shows it unscaled.
        setBounds(0, 0, b.getWidth(), b.getHeight());
    }

    public FastBitmapDrawable(ItemInfoWithIcon info) {
        this(info.iconBitmap);
    }

    public FastBitmapDrawable(BitmapInfo info) {
        this(info.icon);
        mIconColor = info.color;
    }

    /** Draws the same bitmap as the given drawable. */
    public FastBitmapDrawable(FastBitmapDrawable drawable) {
        // The copy shares the same bitmap object and colour, but not the state, alpha or filter.
        this(drawable.mBitmap);
        mIconColor = drawable.mIconColor;
    }

    @Override
    public void draw(Canvas canvas) {
        drawInternal(canvas, getBounds());
    }

    /** Draws the icon into the bounds; subclasses draw their layers over it. */
    protected void drawInternal(Canvas canvas, Rect bounds) {
        // With a null source rect, the whole bitmap is scaled into the bounds.
        canvas.drawBitmap(mBitmap, null, bounds, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setFilterBitmap(boolean filterBitmap) {
        mPaint.setFilterBitmap(filterBitmap);
    }

    /** Shows the icon desaturated and brightened as the state asks; returns whether it changed. */
    public boolean setState(State state) {
        // With no change there is no new filter and no redraw. A new drawable is already NORMAL,
        // so setIsDisabled(false) does nothing.
        if (mState == state) {
            return false;
        }
        mState = state;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1f - state.desaturation);
        float shift = state.brightness * 255f;
        // Each channel c becomes c * (1 - b) + 255 * b. For DISABLED, grey 0 goes to 127.5 and 255
        // stays 255. For PRESSED, 0 goes to 100 and 255 stays 255.
        matrix.postConcat(new ColorMatrix(new float[] {
                1 - state.brightness, 0, 0, 0, shift,
                0, 1 - state.brightness, 0, 0, shift,
                0, 0, 1 - state.brightness, 0, shift,
                0, 0, 0, 1, 0}));
        // State and setColorFilter share the paint's one filter slot. Any state change replaces a
        // filter set from outside, and NORMAL clears it.
        mPaint.setColorFilter(state == State.NORMAL ? null : new ColorMatrixColorFilter(matrix));
        invalidateSelf();
        return true;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // mState is not changed here, so a later setState with the same state will not bring its
        // filter back.
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's, whatever the bounds are.
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    /** Draws the icon without colour while it is disabled. */
    public void setIsDisabled(boolean isDisabled) {
        setState(isDisabled ? State.DISABLED : State.NORMAL);
    }

    /**
     * This is the drawable's own bitmap, the same object it draws.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
