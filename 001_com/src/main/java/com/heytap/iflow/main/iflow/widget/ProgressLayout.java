/*
 * Layout whose background shows progress. setProgress stores the value and replaces the background
 * with whatever createProgressDrawable builds. Progress at or below zero, or above maxProgress,
 * gets the plain panel drawable; exactly maxProgress gets the filled one. Anything in between is
 * drawn into a new bitmap of the measured size with a hard-edged two-color gradient. Colors,
 * corner radius and paint are set up in init, which every constructor calls.
 */
package com.heytap.iflow.main.iflow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.main.R;

/**
 * 带进度的layout<br>
 * 设置进度{@link #setProgress(float)}
 *
 */
public class ProgressLayout extends RelativeLayout {
    public static int highlightColor = Color.parseColor("#0affffff");//highlight 4%透明白色 更浅
    public static int shadowColorFaint = Color.parseColor("#06000000");//shadow 2.4%透明黑色 更浅
    public static int highlightColorStrong = Color.parseColor("#18ffffff");//highlight 9.4%透明白色
    public static int shadowColorDark = Color.parseColor("#14000000");//shadow 7.8%透明黑色

    /**
     * One fill paint reused for every bitmap; its shader is replaced on each build.
     */
    private Paint paint;
    private LinearGradient backgroundGradient;
    private int backgroundTopColor;
    private int backgroundBottomColor;

    private float progress;
    private int maxProgress = 100;
    private int minProgress = 0;
    private float cornerRadius;
    private float progressRatio;

    public ProgressLayout(Context context) {
        super(context);
        init(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        // Colors come from the theme at construction; later theme changes reach this view only
        // through the two color setters.
        setBackgroundTopColor(ThemeResourcesHelper.getColor(context,
                R.color.news_advert_panel_bg_fill_color));
        setBackgroundBottomColor(ThemeResourcesHelper.getColor(context,
                R.color.news_advert_panel_bg_color));
        cornerRadius = getResources().getDimension(R.dimen.news_item_advert_panel_radius);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    private Drawable createProgressDrawable() {
        if(progress <= minProgress || progress > maxProgress) {
            return ThemeResourcesHelper.getDrawable(getContext(),R.drawable.shape_news_advert_panel_bg);
        } else if(progress == maxProgress) {
            return ThemeResourcesHelper.getDrawable(getContext(),R.drawable.shape_news_advert_panel_fill_bg);
        } else {
            // Before the first measure the size is zero and Bitmap.createBitmap rejects a zero
            // size, so the unfilled drawable is used; the background is not rebuilt after layout
            // unless setProgress is called again.
            if(getMeasuredHeight() <= 0 || getMeasuredWidth() <= 0) {
                return ThemeResourcesHelper.getDrawable(getContext(),R.drawable.shape_news_advert_panel_bg);
            }

            RectF bounds = new RectF(0,0,getMeasuredWidth(),getMeasuredHeight());
            // A new ARGB_8888 bitmap is allocated on each partial-progress call; e.g. 300 x 100 px
            // takes 120,000 bytes.
            Bitmap progressBitmap = Bitmap.createBitmap(getMeasuredWidth(),getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas progressCanvas = new Canvas(progressBitmap);
            progressRatio = progress / maxProgress;
            // Stops 0.001 apart make a sharp boundary at progressRatio; e.g. progress 30 on a
            // 300px width puts the edge at x 90, top color to its left and bottom color to its
            // right.
            backgroundGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                    new int[]{backgroundTopColor, backgroundBottomColor}, new float[]{progressRatio,
                    progressRatio + 0.001f}, Shader.TileMode.CLAMP);
            paint.setShader(backgroundGradient);
            paint.setColor(Color.WHITE);
            progressCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            return new BitmapDrawable(progressBitmap);
        }
    }

    /**
     * 设置进度
     * @param progress 0 - 100
     */
    public void setProgress(float progress) {
        // The value is stored unclamped; the range checks live in createProgressDrawable.
        this.progress = progress;
        setBackground(createProgressDrawable());
    }

    /**
     * 获取进度
     */
    public float getProgress() {
        return progress;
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
}
