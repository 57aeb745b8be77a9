package net.ixlalor.launcher.compat;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.PackageUserKey;

/**
 * The widget providers installed for the profiles of the user, and the widgets bound to ids.
 */
public abstract class AppWidgetManagerCompat {

    private static final Object sInstanceLock = new Object();
    private static AppWidgetManagerCompat sInstance;

    public static AppWidgetManagerCompat getInstance(Context context) {
        // The lock makes concurrent first calls build only one instance.
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                // Built from the application context, so the shared instance holds no activity.
                // Every caller gets this subclass.
                sInstance = new AppWidgetManagerCompatVO(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    final AppWidgetManager mAppWidgetManager;
    final Context mContext;

    AppWidgetManagerCompat(Context context) {
        mContext = context;
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    /** The provider of the widget bound to the id, null when none is. */
    public LauncherAppWidgetProviderInfo getLauncherAppWidgetInfo(int appWidgetId) {
        AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        // Null covers both an unbound id and one whose provider is gone.
        return info == null ? null : LauncherAppWidgetProviderInfo.fromProviderInfo(mContext, info);
    }

    /** The providers of the package and user, or of every package of every profile for null. */
    public abstract List<AppWidgetProviderInfo> getAllProviders(PackageUserKey packageUser);

    public abstract LauncherAppWidgetProviderInfo findProvider(ComponentName provider, UserHandle user);

    public abstract HashMap<ComponentKey, AppWidgetProviderInfo> getAllProvidersMap();
}
