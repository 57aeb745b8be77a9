/*
 * Icon view with a label, used in previews. A preview can set its own icon scale, and labels are
 * forced to one line. The label and its shadow are hidden when the view sits in the hotseat or
 * when labels are switched off. The hotseat and hide-label flags feed shouldTopOffset,
 * shouldTextBeVisible and updateTextVisibility, which all apply the same rule.
 */
package net.ixlalor.launcher.customization;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.ItemInfo;

public class PreviewBubbleTextView extends BubbleTextView implements IconSizePreviewable {
    private boolean mIsHideIconLabel = false;
    private boolean mIsHotseat = false;
    /**
     * A value of 0 means no preview override, so getCustomIconSizeScale falls back to the base
     * scale.
     */
    private float mPreviewIconSizeScale = 0.0f;

    public PreviewBubbleTextView(Context context) {
        this(context, null);
    }

    public PreviewBubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreviewIconSizeScale(float previewIconSizeScale) {
        this.mPreviewIconSizeScale = previewIconSizeScale;
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Ignores the requested count, so labels always stay on one line.
        super.setMaxLines(1);
    }

    public float getCustomIconSizeScale(Context context) {
        if (this.mPreviewIconSizeScale == 0.0f) {
            return super.getCustomIconSizeScale(context);
        }
        return this.mPreviewIconSizeScale;
    }

    public void setTextVisibility(boolean visible) {
        if (visible) {
            setTextAlpha(1.0f);
        } else {
            setTextAlpha(0.0f);
        }
        // The shadow follows the text: full alpha when shown, fully transparent when hidden.
        setShadowColor(visible, 1.0f);
    }

    public void setShadowColor(boolean showShadow, float alpha) {
        int defaultShadowColor;
        if (showShadow) {
            defaultShadowColor = getDefaultShadowColor();
        } else {
            defaultShadowColor = 0;
        }
        // Keeps the default shadow's RGB and replaces its alpha; for example, alpha 0.5 gives
        // round(127.5) = 128. When hidden the color is 0, which is transparent.
        int shadowColor = showShadow
                ? Color.argb(Math.round(alpha * 255), Color.red(defaultShadowColor), Color.green(defaultShadowColor),
                Color.blue(defaultShadowColor)) : defaultShadowColor;
        super.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), shadowColor);
    }

    public void setIsHotseat(boolean isHotseat) {
        this.mIsHotseat = isHotseat;
    }

    public boolean shouldTopOffset(ItemInfo info) {
        return !this.mIsHotseat && !this.mIsHideIconLabel;
    }

    public void setIsHideIconLabel(boolean hide) {
        this.mIsHideIconLabel = hide;
    }

    public void updateTextVisibility(boolean originText) {
        // originText is not used; visibility depends only on the hotseat and hide-label flags.
        setTextVisibility((this.mIsHotseat || this.mIsHideIconLabel) ? false : true);
    }

    public boolean shouldTextBeVisible() {
        return !this.mIsHotseat && !this.mIsHideIconLabel;
    }
}
