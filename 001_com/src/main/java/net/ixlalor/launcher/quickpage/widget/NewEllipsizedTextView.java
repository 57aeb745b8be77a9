/*
 * A text view for a welcome slogan that keeps at most mMaxLines newline-separated lines and picks
 * its own pixel text size. Each text change cuts extra lines by calling setText again. It also
 * posts a UI task that measures the first one or two lines at two preset sizes and takes the
 * smaller result. That size is capped by a limit chosen from screen height and whether the text
 * has Chinese characters, and large two-line text gets extra line spacing. The screen height is
 * read once and cached for both limits.
 */
package net.ixlalor.launcher.quickpage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Pattern;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class NewEllipsizedTextView extends AppCompatTextView {
    private static final String C_ENTER = "\n";
    /**
     * Pixel caps compared across screen-height bands; names with ZH apply when the text contains
     * Chinese characters.
     */
    private static final int MAX_SLOGAN_TEXT_SIZE = 129;
    private static final int MAX_SLOGAN_TEXT_SIZE_2400 = 129;
    private static final int MAX_SLOGAN_TEXT_SIZE_3168 = 172;
    private static final int MAX_SLOGAN_TEXT_ZH_SIZE = 114;
    private static final int MAX_SLOGAN_TEXT_ZH_SIZE_2400 = 114;
    private static final int MAX_SLOGAN_TEXT_ZH_SIZE_3168 = 152;
    private static final int MAX_NEED_LINE_SPACE_TEXT_SIZE = 108;
    private static final int MAX_NEED_LINE_SPACE_TEXT_SIZE_3168 = 144;
    private static final int SCREEN_HEIGHT_3168 = 3168;
    private static final int SCREEN_HEIGHT_2400 = 2400;
    /**
     * Copy of the max-lines value for checkAndResetText; it stays 0 when only the one-argument
     * constructor runs, which turns truncation off.
     */
    private int mMaxLines;
    /**
     * 0 means not yet read; filled on first use by the size limits.
     */
    private int screenHeight = 0;

    public NewEllipsizedTextView(Context context) {
        super(context);
    }

    public NewEllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NewEllipsizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads android:maxLines with a default of 2. Text applied from XML in the superclass
     * constructor was checked while mMaxLines was still 0, so it is checked again here.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        setMaxLines(ta.getInt(0, 2));
        ta.recycle();
        checkAndResetText(getText() != null ? getText().toString() : null);
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.mMaxLines = maxLines;
    }

    /**
     * Every change, including the one made by checkAndResetText, is resized and checked for extra
     * lines.
     */
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        String newText;
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text != null) {
            newText = text.toString();
        } else {
            newText = null;
        }
        updateTextSize(newText);
        checkAndResetText(text.toString());
    }

    /**
     * Keeps only the first mMaxLines lines; for example, text with lines A, B and C at a limit of
     * 2 becomes A and B. That setText re-enters through onTextChanged, finds 2 parts and stops.
     * String.split drops trailing empty parts, so a trailing newline alone never triggers a cut.
     */
    private void checkAndResetText(String newText) {
        if (mMaxLines > 0 && !TextUtils.isEmpty(newText) && newText.contains(C_ENTER)) {
            String[] splitString = newText.split(C_ENTER);
            if (splitString != null && splitString.length > mMaxLines) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < mMaxLines; i = i + 1) {
                    if (i != 0) {
                        stringBuffer.append(C_ENTER);
                    }
                    stringBuffer.append(splitString[i]);
                }
                setText(stringBuffer.toString());
            }
        }
    }

    /**
     * Does nothing while detached; it resizes from the current text.
     */
    public void updateTextSize() {
        if (isAttachedToWindow()) {
            updateTextSize(null);
        }
    }

    /**
     * The text is fixed at call time, but sizing runs later as a UI task through the shelf task
     * worker, so width and paint are read when it runs.
     */
    private void updateTextSize(String newText) {
        if (newText == null) {
            newText = getText() != null ? getText().toString() : null;
        }
        final String text = newText;
        TaskWorkerManager.get().getShelfTaskWorker().postUI(new Runnable() {
            @Override
            public void run() {
                // Resets spacing first so extra spacing from an earlier two-line text does not
                // carry over.
                setLineSpacing(0.0f, 1.0f);
                if (text.contains(C_ENTER)) {
                    String[] splitString = text.split(C_ENTER);
                    if (splitString != null && splitString.length > 0) {
                        float line1Size = measureTextSize(splitString[0]);
                        float textSize;
                        if (splitString.length > 1) {
                            // Only the first two lines are measured, and the smaller size is used
                            // for both; for example, with Latin text on a 2400-high screen, sizes
                            // 120 and 140 give 120, which stays under the 129 cap and exceeds 108,
                            // so extra spacing is added.
                            textSize = getMaxTextSizeByScreen(Math.min(line1Size, measureTextSize(splitString[1])), isContainChinese(text));
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            if (textSize > getNeedLineSpacingMaxTextSize()) {
                                setLineSpacing(getResources()
                                        .getDimensionPixelSize(R.dimen.quick_page_new_welcome_text_line_spacing_extra), 1.0f);
                                return;
                            }
                            return;
                        }
                        // Reached when split leaves one part, as with a newline only at the end,
                        // so it is sized like a single line.
                        textSize = getMaxTextSizeByScreen(line1Size, isContainChinese(text));
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        return;
                    }
                    return;
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getMaxTextSizeByScreen(measureTextSize(text), isContainChinese(text)));
            }
        });
    }

    /**
     * Measures wrapping on a throwaway TextView in the h2 style at the given size, so this view's
     * own size and text are left alone.
     */
    private int measureTextViewLineCount(String text, int textSize, int width) {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(R.style.op_control_text_style_h2);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // AT_MOST wraps at the width and UNSPECIFIED lets the height grow, so the line count shows
        // wrapping.
        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getLineCount();
    }

    private float measureTextSize(String text) {
        float textSize;
        boolean isContainChinese = isContainChinese(text);
        int lineCount = isContainChinese ?
                measureTextViewLineCount(text,
                        getResources().getDimensionPixelSize(R.dimen.quick_page_new_welcome_zh_text_size_line1),
                        getWidth()) :
                measureTextViewLineCount(text,
                        getResources().getDimensionPixelSize(R.dimen.quick_page_new_welcome_text_size_line1),
                        getWidth());
        if (lineCount <= 0 || text == null) {
            return 0.0f;
        }
        if (lineCount > 1) {
            textSize = isContainChinese ?
                    getResources().getDimensionPixelSize(R.dimen.quick_page_new_welcome_zh_text_size_line2) :
                    getResources().getDimensionPixelSize(R.dimen.quick_page_new_welcome_text_size_line2);
        } else {
            textSize = isContainChinese ?
                    getResources().getDimensionPixelSize(R.dimen.quick_page_new_welcome_zh_text_size_line1) :
                    getResources().getDimensionPixelSize(R.dimen.quick_page_new_welcome_text_size_line1);
            if (getPaint().measureText(text) > getWidth()) {
                return isContainChinese ?
                        getResources().getDimensionPixelSize(R.dimen.quick_page_new_welcome_zh_text_size_line2) :
                        getResources().getDimensionPixelSize(R.dimen.quick_page_new_welcome_text_size_line2);
            }
        }
        return textSize;
    }

    private float getMaxTextSizeByScreen(float measureTextSize) {
        return getMaxTextSizeByScreen(measureTextSize, false);
    }

    /**
     * Returns the smaller of the measured size and the cap for the screen's height band; for
     * example, at height 3168 with Chinese text the cap is 152, so 160 becomes 152 and 140 stays
     * 140.
     */
    private float getMaxTextSizeByScreen(float measureTextSize, boolean isZh) {
        if (screenHeight == 0 && getContext() != null) {
            screenHeight = Utilities.getScreenDimensions(getContext().getApplicationContext(), true).y;
        }
        float maxSize;
        if (screenHeight >= SCREEN_HEIGHT_3168) {
            if (isZh) {
                maxSize = MAX_SLOGAN_TEXT_ZH_SIZE_3168;
            } else {
                maxSize = MAX_SLOGAN_TEXT_SIZE_3168;
            }
            if (measureTextSize <= maxSize) {
                return measureTextSize;
            }
            return maxSize;
        } else if (screenHeight >= SCREEN_HEIGHT_2400) {
            if (isZh) {
                maxSize = MAX_SLOGAN_TEXT_ZH_SIZE_2400;
            } else {
                maxSize = MAX_SLOGAN_TEXT_SIZE_2400;
            }
            if (measureTextSize <= maxSize) {
                return measureTextSize;
            }
            return maxSize;
        } else {
            if (isZh) {
                maxSize = MAX_SLOGAN_TEXT_ZH_SIZE;
            } else {
                maxSize = MAX_SLOGAN_TEXT_SIZE;
            }
            if (measureTextSize <= maxSize) {
                return measureTextSize;
            }
            return maxSize;
        }
    }

    /**
     * Threshold above which two-line text gets extra spacing: 144 on screens at least 3168 high,
     * else 108, using the same cached height.
     */
    private float getNeedLineSpacingMaxTextSize() {
        if (screenHeight == 0 && getContext() != null) {
            screenHeight = Utilities.getScreenDimensions(getContext().getApplicationContext(), true).y;
        }
        return screenHeight >= SCREEN_HEIGHT_3168 ?
                MAX_NEED_LINE_SPACE_TEXT_SIZE_3168 :
                MAX_NEED_LINE_SPACE_TEXT_SIZE;
    }

    /**
     * True when any character falls in U+4E00 to U+9FA5; empty or null text counts as not Chinese.
     */
    private static boolean isContainChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find()) {
            return true;
        }
        return false;
    }
}
