package net.ixlalor.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The options a widget is bound with.
 */
public class WidgetHostViewLoader {

    /**
     * The size a Shelf widget gets, in dp less the default widget padding: the width of the
     * screen and the provider's minimum height.
     */
    public static Bundle getDefaultOptionsForWidget(Context context, PendingAddWidgetInfo info) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, info.componentName, null);
        // Pixels to dp: 1080 px wide, with 16 px padding on each side at density 2.75, gives (1080
        // - 32) / 2.75 = 381 dp.
        int width = (int) ((dm.widthPixels - padding.left - padding.right) / dm.density);
        // Clamped at 0, so padding larger than minHeight never gives a negative height.
        int height = (int) (Math.max(info.info.minHeight - padding.top - padding.bottom, 0) / dm.density);
        Bundle options = new Bundle();
        // Min equals max for both width and height, so the widget is told one fixed size.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
        return options;
    }
}
