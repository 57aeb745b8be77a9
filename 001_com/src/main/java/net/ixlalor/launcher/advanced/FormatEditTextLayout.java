/*
 * Wraps a FormatEditText in a material TextInputLayout with a hint, full width and the theme's
 * primary text color, and exposes the field through getFormatEditText.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

public class FormatEditTextLayout extends TextInputLayout {
    private FormatEditText mEditText;
    private int mTextColor;
    public FormatEditTextLayout(Context context, String defhint,String preftag,String defpref)
    {
        super(context);
        setHintEnabled(true);
        TypedArray textColorAttr = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // Falls back to 0, a fully transparent color, when the theme has no textColorPrimary.
        mTextColor = textColorAttr.getColor(0, 0);
        textColorAttr.recycle();
        // The field loads and checks its stored pattern inside its constructor, before the hint
        // and colors below are applied.
        mEditText = new FormatEditText(context, preftag, defpref);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(Params);
        setPadding(30, 10, 30, 0);
        LinearLayout.LayoutParams MemInfoFormatInputP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mEditText.setLayoutParams(MemInfoFormatInputP);
        // Clears any error raised during that load, so a stored pattern that fails starts with no
        // visible error until the next edit.
        mEditText.setError(null);
        mEditText.setSingleLine(true);
        mEditText.setHint(defhint);
        mEditText.setHintTextColor(mTextColor);
        mEditText.setTextColor(mTextColor);
        addView(mEditText);
    }

    public FormatEditText getFormatEditText()
    {
        return(mEditText);
    }
}
