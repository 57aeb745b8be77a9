package net.ixlalor.launcher.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.WidgetCache;
import net.ixlalor.launcher.model.WidgetItem;

/**
 * One widget in a list of widgets: its preview over its label. Its tag is the widget to add.
 */
public class WidgetCell extends TextView {

    public WidgetCell(Context context) {
        this(context, null);
    }

    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void applyFromWidgetItem(WidgetItem item, WidgetCache cache) {
        setText(item.label);
        Drawable preview = cache.getPreview(item);
        // Preview above the label, sized by its own intrinsic bounds; with no preview only the
        // label shows.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, preview, null, null);
        // The tag is what the click and long-press listeners receive; every bind gives it a new
        // PendingAddWidgetInfo.
        setTag(new PendingAddWidgetInfo(item.widgetInfo));
    }
}
