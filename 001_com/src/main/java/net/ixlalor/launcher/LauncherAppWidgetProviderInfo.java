package net.ixlalor.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Parcel;

/**
 * The launcher's copy of a widget provider's description.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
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
        return lawpi;
    }
}
