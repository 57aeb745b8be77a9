/*
 * Shows text that can be cut to a set number of lines with a custom-width ellipsis, and picks a
 * headline or subheading size whenever the text changes. onTextChanged posts a task to the UI
 * worker. That task measures the text with a throwaway TextView at headline size and shrinks it to
 * subheading if it would wrap or overflow. setText(text, ellipsisWidth) relies on mMaxLines, which
 * init and setMaxLines keep equal to the TextView limit.
 */
package net.ixlalor.launcher.quickpage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class EllipsizedTextView extends AppCompatTextView {
    private static final int ALL_AVAILABLE = -1;

    private int mMaxLines;

    /**
     * Skips init, so mMaxLines stays 0 until setMaxLines is called.
     */
    public EllipsizedTextView(Context context) {
        super(context);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads android:maxLines from the attributes, defaulting to 2.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        setMaxLines(styledAttributes.getInt(0, 2));
        styledAttributes.recycle();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.mMaxLines = maxlines;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every text change, including both setText calls in setText(text, ellipsisWidth),
        // schedules a size check.
        updateTextSize(text != null ? text.toString() : null);
    }

    public CharSequence setText(CharSequence text, int ellipsisWidth) {
        if (text == null || text.length() == 0) {
            return text;
        }
        setEllipsize(null);
        setText(text);
        // -1, the value of ALL_AVAILABLE, means no custom ellipsis, so the full text stays as set.
        if (ellipsisWidth == -1) {
            return text;
        }
        Layout layout = getLayout();
        if (layout == null) {
            // Before the first layout pass getLayout is null, so a StaticLayout is built at the
            // content width, clamped at 0 for an unmeasured view.
            layout = new StaticLayout(text, 0, text.length(), getPaint(), Math.max(0, (getWidth() - getCompoundPaddingLeft()) - getCompoundPaddingRight()), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }
        // Offset where the last allowed line starts: with mMaxLines 2 and lines starting at 0 and
        // 18, characters 0-17 are kept and the rest is ellipsized to ellipsisWidth pixels.
        int lineStart = layout.getLineStart(this.mMaxLines - 1);
        CharSequence ellipsizeString = TextUtils.ellipsize(text.subSequence(lineStart, text.length()), getPaint(), ellipsisWidth, TextUtils.TruncateAt.END);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Appending a String drops the original spans; the loop below copies them back.
        spannableStringBuilder.append(text.toString(), 0, lineStart);
        if (!TextUtils.isEmpty(ellipsizeString)) {
            spannableStringBuilder.append(ellipsizeString.toString());
        }
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (Object span : spanned.getSpans(0, spanned.length(), Object.class)) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                int spanFlags = spanned.getSpanFlags(span);
                // Spans keep their original offsets and are clipped to the new length; a span
                // starting beyond the end is dropped.
                if (spanStart <= spannableStringBuilder.length()) {
                    spannableStringBuilder.setSpan(span, spanStart, Math.min(spanEnd, spannableStringBuilder.length()), spanFlags);
                }
            }
        }
        setText(spannableStringBuilder);
        return spannableStringBuilder;
    }

    public void updateTextSize() {
        if (isAttachedToWindow()) {
            updateTextSize(null);
        }
    }

    private void updateTextSize(String text) {
        final String str;
        if (text == null) {
            str = getText() != null ? getText().toString() : null;
        } else {
            str = text;
        }
        // Measuring and resizing run later on the UI thread, using the text captured in str at
        // this point.
        TaskWorkerManager.get().getShelfTaskWorker().postUI(new Runnable() {
            @Override
            public void run() {
                // Measured at headline size within the current width. Two or more lines pick
                // subheading. Exactly one line gets headline, then drops to subheading if it is
                // wider than the view. Zero lines or null text leave the size unchanged.
                int measureTextViewLineCount = EllipsizedTextView.this.measureTextViewLineCount(str, EllipsizedTextView.this.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_text_size_headline), EllipsizedTextView.this.getWidth());
                if (measureTextViewLineCount > 0 && str != null) {
                    if (measureTextViewLineCount > 1) {
                        EllipsizedTextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, EllipsizedTextView.this.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_text_size_subheading));
                        return;
                    }
                    EllipsizedTextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, EllipsizedTextView.this.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_text_size_headline));
                    if (EllipsizedTextView.this.getPaint().measureText(str) > EllipsizedTextView.this.getWidth()) {
                        EllipsizedTextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, EllipsizedTextView.this.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_text_size_subheading));
                    }
                }
            }
        });
    }

    private int measureTextViewLineCount(String text, int textSizePx, int textViewWidthPx) {
        // A fresh TextView per call, so measuring never changes this view's own size or layout.
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // Width is capped at the given pixels and height is unbounded, so the line count reflects
        // wrapping at that width alone.
        textView.measure(View.MeasureSpec.makeMeasureSpec(textViewWidthPx, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getLineCount();
    }
}
