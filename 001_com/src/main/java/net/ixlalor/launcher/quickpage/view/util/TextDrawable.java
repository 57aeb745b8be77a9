package net.ixlalor.launcher.quickpage.view.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.util.Locale;

/**
 * A round drawable of one colour with a short text (a contact's initial) centred on it.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        mText = text;
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // With no text, only the coloured disc is drawn.
        if (mText == null) {
            return;
        }
        Rect r = getBounds();
        // The text size is half the shorter side, so 96x80 px bounds give 40 px text.
        mTextPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs'
        // height on centerY rather than putting the baseline there.
        float baseline = r.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, r.centerX(), baseline, mTextPaint);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    /** Builds the drawable. */
    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);
    }

    /** Options of the text. */
    public interface IConfigBuilder {
        IConfigBuilder toUpperCase();

        IShapeBuilder endConfig();
    }

    /**
     * One object serves both interfaces, so beginConfig and endConfig only switch views of the
     * same builder. Each builder() call starts with upper-casing off.
     */
    private static class Builder implements IShapeBuilder, IConfigBuilder {
        private boolean mToUpperCase;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder toUpperCase() {
            mToUpperCase = true;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            // Upper-casing follows the device's default locale.
            String shown = text != null && mToUpperCase ? text.toUpperCase(Locale.getDefault()) : text;
            return new TextDrawable(shown, color);
        }
    }
}
