package net.ixlalor.launcher;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's host of app widgets, under the host id 1024 the quick page's card manager also
 * opens it with.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

    public LauncherAppWidgetHost(Context context) {
        super(context, 1024);
    }
}
