/*
 * Narrows the widget-provider lookup to one package and user: no user manager or a locked user
 * gives an empty list, otherwise the platform is asked for that package's providers, and a null
 * key falls back to the parent's full listing.
 */
package net.ixlalor.launcher.compat;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.util.PackageUserKey;

class AppWidgetManagerCompatVO extends AppWidgetManagerCompatVL {

    AppWidgetManagerCompatVO(Context context) {
        super(context);
    }

    @Override
    public List<AppWidgetProviderInfo> getAllProviders(PackageUserKey packageUser) {
        if (packageUser != null) {
            if (mUserManager == null || !mUserManager.isUserUnlocked(packageUser.mUser)) {
                return Collections.emptyList();
            }
            return mAppWidgetManager.getInstalledProvidersForPackage(packageUser.mPackageName,
                    packageUser.mUser);
        }
        return super.getAllProviders(null);
    }
}
