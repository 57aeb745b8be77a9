/*
 * Drawable that draws a stroked circle in the primary color and places a drawable resource either
 * centered inside it at icon size or scaled to fill it. Instances are cached per resource id in a
 * static SparseArray, so every caller asking for the same id shares one object, including its
 * padding flag. All sizes come from dimension resources read on each draw, not from the bounds the
 * caller set.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixlalor.searchplus.R;

/**
 * Placeholder drawable: a circle outline with an icon inside, cached per icon resource
 */
public class PlaceholderIcon extends Drawable {

    private Context mContext;
    private Paint mPaint;
    private int icon;
    /**
     * Keyed by drawable resource id. The context of the first request for an id stays attached to
     * the cached instance.
     */
    private static SparseArray<PlaceholderIcon> sCache = new SparseArray<>();
    private boolean hasPadding = true;

    private PlaceholderIcon(Context context, int icon) {
        mContext = context;
        this.icon = icon;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke width is the divider height, the same value draw uses to inset the circle.
        mPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.opsp_divider_height));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ContextCompat.getColor(context, R.color.op_sp_colorPrimary));
    }

    /**
     * Returns the cached instance when one exists, so a setHasPadding call on it also affects
     * every other holder of that id.
     */
    public static PlaceholderIcon get(Context context, int icon) {
        PlaceholderIcon glyphIcon = sCache.get(icon);
        if (glyphIcon == null) {
            glyphIcon = new PlaceholderIcon(context, icon);
            sCache.put(icon, glyphIcon);
        }
        return glyphIcon;
    }

    public void setHasPadding(boolean hasPadding) {
        this.hasPadding = hasPadding;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int defaultSize = mContext.getResources().getDimensionPixelOffset(R.dimen.opsp_list_avatar);
        // Bounds are reset to the avatar size on every draw, overriding whatever the caller set.
        setBounds(0, 0, defaultSize, defaultSize);
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.opsp_list_icon);
        int strokeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.opsp_divider_height);
        float center = defaultSize / 2f;
        // Pulling the radius in by the stroke width keeps the stroke inside the square. For a 40px
        // avatar and a 2px stroke, center is 20 and radius 18, so the stroke reaches at most 19px
        // from center.
        canvas.drawCircle(center, center, center - strokeWidth, mPaint);
        Drawable icon = mContext.getDrawable(this.icon);
        if (hasPadding) {
            canvas.save();
            // The subtraction and division are integer math before widening to float. A 40px
            // avatar with a 24px icon gives an offset of 8, and a 41px avatar gives 8 as well, not
            // 8.5.
            float offset = (defaultSize - padding) / 2;
            icon.setBounds(0, 0, padding, padding);
            canvas.translate(offset, offset);
            icon.draw(canvas);
            canvas.restore();
        } else {
            // Without padding, the resource is stretched over the whole avatar square and drawn on
            // top of the circle.
            icon.setBounds(0, 0, defaultSize, defaultSize);
            icon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // ignore
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // ignore
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

}
