package net.ixlalor.launcher.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppWidgetInfo;
import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;

/**
 * Asks the user to allow a widget to be bound, and starts its configuration; the results come back
 * to the Launcher with the request code.
 */
public class WidgetAddFlowHandler {

    private final LauncherAppWidgetProviderInfo mProviderInfo;

    public WidgetAddFlowHandler(LauncherAppWidgetProviderInfo providerInfo) {
        mProviderInfo = providerInfo;
    }

    public void startBindFlow(Launcher launcher, int appWidgetId, LauncherAppWidgetInfo info,
            int requestCode) {
        // The system bind screen gets the widget id, the provider and the provider's user profile,
        // so a widget from another profile binds to the right user.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, mProviderInfo.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, mProviderInfo.getProfile());
        // The user's answer comes back to the Launcher's activity result under requestCode.
        launcher.startActivityForResult(intent, requestCode);
    }

    /** Starts the provider's configuration activity; false when it has none. */
    public boolean startConfigActivity(Launcher launcher, LauncherAppWidgetInfo info, int requestCode) {
        // false tells the caller that no configuration activity was started.
        if (mProviderInfo.configure == null) {
            return false;
        }
        launcher.getAppWidgetHost().startConfigActivity(launcher, info.appWidgetId, requestCode);
        return true;
    }
}
