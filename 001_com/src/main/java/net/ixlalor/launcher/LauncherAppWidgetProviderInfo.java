package net.ixlalor.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Parcel;

/**
 * The launcher's copy of a widget provider's description.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {

    /** The cells the widget takes by default and at least, in a 70dp grid. */
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    private void initSpans(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        spanX = spanFor(minWidth, density);
        spanY = spanFor(minHeight, density);
        minSpanX = spanFor(minResizeWidth > 0 ? minResizeWidth : minWidth, density);
        minSpanY = spanFor(minResizeHeight > 0 ? minResizeHeight : minHeight, density);
    }

    /** A widget of n cells is n * 70 - 30 dp wide. */
    private static int spanFor(int px, float density) {
        return Math.max(1, (int) Math.ceil((px / density + 30) / 70));
    }

    /** The provider info as the launcher's, copied through a parcel. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(Context context,
            AppWidgetProviderInfo info) {
        if (info instanceof LauncherAppWidgetProviderInfo) {
            return (LauncherAppWidgetProviderInfo) info;
        }
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo lawpi = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        lawpi.initSpans(context);
        return lawpi;
    }
}
