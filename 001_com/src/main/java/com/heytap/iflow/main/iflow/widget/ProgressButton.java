/*
 * Button that paints its own progress bar over the framework's drawing. Each onDraw fills the
 * rounded background and then draws the label, splitting both at the x position
 * progress/maxProgress. setProgress clamps the value into minProgress..maxProgress, can rewrite
 * the label as a percentage, and invalidates. setText and setTextId keep currentText equal to the
 * shown text so drawText can measure it. The color setters replace fields without redrawing, and
 * the text size is copied into textPaint once, in the two-argument constructor.
 */
package com.heytap.iflow.main.iflow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.Button;

import java.text.DecimalFormat;

/**
 * 带进度信息的button<br>
 * 设置进度调用setProgress(float progress)<br>
 * 设置文字用setText
 *
 */
public class ProgressButton extends Button{
    public static int accentBlue = Color.parseColor("#ff007aff");//蓝色
    public static int backgroundColor = Color.parseColor("#ffe7f3ff");//浅蓝色
    public static int gradientBlue = Color.parseColor("#ff007aff");//蓝色
    public static int white = Color.parseColor("#ffffffff");//白色
    public static int primaryTranslucentColor = Color.parseColor("#b3007aff");//70%不透明蓝色
    public static int faintBlue = Color.parseColor("#1a4f9eff");//10%不透明蓝色
    public static int secondaryTranslucentColor = Color.parseColor("#b3007aff");//70%不透明蓝色
    public static int translucentWhite = Color.parseColor("#b3ffffff");//70%不透明白色

    /**
     * Label that drawText paints itself; a null value is replaced by an empty string on the next
     * draw.
     */
    private String currentText;
    private RectF bounds;
    
    private volatile Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundTopColor = accentBlue;
    private int backgroundBottomColor = white;
    private int textCoverColor = gradientBlue;//被蓝色笔刷覆盖的字体颜色
    /**
     * Label color for the part not yet covered by progress, set only through the overridden
     * setTextColor.
     */
    private int mTextColor;

    /**
     * Kept within [minProgress, maxProgress] by setProgress.
     */
    private float progress;
    private int maxProgress = 100;
    private int minProgress = 0;
    private float cornerRadius;

    private LinearGradient backgroundGradient;
    private LinearGradient textGradient;

    private boolean showProgressNum;
    /**
     * Progress as a fraction of maxProgress, recomputed in each partial-progress draw; e.g.
     * progress 25 gives 0.25.
     */
    private float progressRatio;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // While enabled, a press scales the current alpha by 0.8 and any other state restores full
        // opacity; a disabled button keeps whatever alpha it already had.
        if (isEnabled()) {
            if (isPressed()) {
                setAlpha(getAlpha() * 0.8f);
            } else {
                setAlpha(1f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The framework draws first, so the custom background and label end up painted on top of
        // it.
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * 画内容
     */
    private void drawContent(Canvas canvas) {
        drawBackground(canvas);
        drawText(canvas);
    }

    /**
     * 背景画进度
     */
    private void drawBackground(Canvas canvas) {
        // Bounds cover the whole measured size and are rebuilt on every draw.
        bounds = new RectF();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getMeasuredWidth();
        bounds.bottom = getMeasuredHeight();

        if (progress <= minProgress) {
            fillPaint.setShader(null);
            fillPaint.setColor(backgroundBottomColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else if (progress >= maxProgress) {
            fillPaint.setShader(null);
            fillPaint.setColor(backgroundTopColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else {
            progressRatio = progress / maxProgress;
            // Two stops only 0.001 apart give a hard edge rather than a blend; with CLAMP
            // everything left of progressRatio takes backgroundTopColor and everything right takes
            // backgroundBottomColor, e.g. progress 40 on a 200px wide button fills x 0 to 80.
            backgroundGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                    new int[]{backgroundTopColor, backgroundBottomColor}, new float[]{progressRatio,
                    progressRatio + 0.001f}, Shader.TileMode.CLAMP);
            fillPaint.setShader(backgroundGradient);
            fillPaint.setColor(backgroundTopColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        }
    }

    /**
     * 字体画进度
     */
    private void drawText(Canvas canvas) {
        // Ascent is negative and descent positive, so subtracting their average from half the
        // canvas height puts the middle of the glyphs on the vertical center line.
        float baseline = canvas.getHeight() / 2f - ( textPaint.descent() / 2f + textPaint.ascent() / 2f);
        if (currentText == null) {
            currentText = "";//注意不能是null，否则下面 textPaint.measureText(currentText); 报指针异常
        }
        float textWidth = textPaint.measureText(currentText);
        if (progress <= minProgress) {
            textPaint.setShader(null);
            textPaint.setColor(mTextColor);
            canvas.drawText(currentText, (getMeasuredWidth() - textWidth)  / 2f, baseline, textPaint);
        } else if (progress >= maxProgress) {
            textPaint.setShader(null);
            textPaint.setColor(textCoverColor);
            canvas.drawText(currentText, (getMeasuredWidth() - textWidth)  / 2f, baseline, textPaint);
        } else {
            progressRatio = progress / maxProgress;
            float progressEndX = progressRatio * getMeasuredWidth();
            float textBeginX = getMeasuredWidth() / 2f - textWidth / 2f;
            float textEndX = getMeasuredWidth() / 2f + textWidth / 2f;

            // Where the progress edge falls inside the label, as a fraction of the label width;
            // e.g. button 200, text 60 wide, progress 50: progressEndX 100, textBeginX 70, so
            // (100-70)/60 = 0.5 and the left half of the label takes textCoverColor.
            float gradientProgress = (progressEndX - (getMeasuredWidth() / 2f - textWidth / 2f)) / textWidth;

            // Before the text starts the whole label uses mTextColor, past its end the whole label
            // uses textCoverColor, and only when the edge lies inside the text is a split gradient
            // needed.
            if (progressEndX <= textBeginX) {
                textPaint.setShader(null);
                textPaint.setColor(mTextColor);
            } else if (textBeginX < progressEndX && progressEndX <= textEndX) {
                // The gradient spans only the text's own x range, which is why its stops are
                // fractions of the text width rather than of the button width.
                textGradient = new LinearGradient((getMeasuredWidth() - textWidth)  / 2f, 0, (getMeasuredWidth() + textWidth)  / 2f, 0,
                        new int[]{textCoverColor, mTextColor}, new float[]{gradientProgress, gradientProgress + 0.001f}, Shader.TileMode.CLAMP);
                textPaint.setShader(textGradient);
            } else {
                textPaint.setShader(null);
                textPaint.setColor(textCoverColor);
            }
            canvas.drawText(currentText, (getMeasuredWidth() - textWidth)  / 2f, baseline, textPaint);
        }
    }

    /**
     * 设置进度
     * @param progress 0 - 100
     */
    public void setProgress(float progress) {
        // Out-of-range values are pinned to the ends, so 150 becomes 100 and -5 becomes 0.
        if (progress <= minProgress) {
            this.progress = minProgress;
        } else if (progress >= maxProgress) {
            this.progress = maxProgress;
        } else {
            this.progress = progress;
        }
        if(showProgressNum) {
            // The % pattern multiplies by 100, so progress 42.5 with max 100 shows 42.5%; this
            // goes through the overridden setText, which also refreshes currentText.
            setText(new DecimalFormat("##0.0%").format(this.progress /
                    this.maxProgress), BufferType.NORMAL);
        }
        invalidate();
    }

    /**
     * 设置底文字
     * @param text CharSequence
     */
    private void setCurrentText(CharSequence text) {
        currentText = text.toString();
    }

    /**
     * 修改底文字
     * @param text CharSequence
     * @param type BufferType
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Super runs first and then the copy, keeping the framework text and currentText
        // identical; text must be non-null because setCurrentText calls toString on it.
        super.setText(text, type);
        setCurrentText(text);
    }

    public void setTextId(int resId) {
        // setText(CharSequence) reaches the overridden setText above, which already updates
        // currentText.
        String text = getResources().getString(resId);
        setText(text);
        setCurrentText(text);
    }

    /**
     * 获取进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 有进度变化时需要设置按钮显示进度数字
     *
     * @param showProgressNum boolean
     */
    public void setShowProgressNum(boolean showProgressNum) {
        this.showProgressNum = showProgressNum;
    }

    /**
     * 背景底（未进度色）
     *
     * @param backgroundBottomColor color
     */
    public void setBackgroundBottomColor(int backgroundBottomColor) {
        this.backgroundBottomColor = backgroundBottomColor;
    }

    /**
     * 进度背景（已完成进度色）
     *
     * @param backgroundTopColor color
     */
    public void setBackgroundTopColor(int backgroundTopColor) {
        this.backgroundTopColor = backgroundTopColor;
    }

    /**
     * 未进度字体色
     *
     * @param textColor color
     */
    @Override
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    /**
     * 进度字体色(已完成进度色覆盖字体处)
     *
     * @param coverTextColor color
     */
    public void setTextCoverColor(int coverTextColor) {
        this.textCoverColor = coverTextColor;
    }

    protected ProgressButton() {
        super(null);
    }

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Copies the size resolved from the attributes into the paint drawText uses; later text
        // size changes are not copied over.
        textPaint.setTextSize(getTextSize());
    }
}
