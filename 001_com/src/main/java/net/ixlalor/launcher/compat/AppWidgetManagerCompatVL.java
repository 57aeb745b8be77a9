package net.ixlalor.launcher.compat;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.PackageUserKey;

/**
 * Looks the widget providers up per profile of the user.
 */
class AppWidgetManagerCompatVL extends AppWidgetManagerCompat {

    final UserManager mUserManager;

    AppWidgetManagerCompatVL(Context context) {
        super(context);
        mUserManager = context.getSystemService(UserManager.class);
    }

    @Override
    public List<AppWidgetProviderInfo> getAllProviders(PackageUserKey packageUser) {
        // Null asks for the providers of every profile of the user.
        if (packageUser == null) {
            ArrayList<AppWidgetProviderInfo> providers = new ArrayList<>();
            for (UserHandle user : mUserManager.getUserProfiles()) {
                providers.addAll(mAppWidgetManager.getInstalledProvidersForProfile(user));
            }
            return providers;
        }
        ArrayList<AppWidgetProviderInfo> providers = new ArrayList<>();
        for (AppWidgetProviderInfo info
                : mAppWidgetManager.getInstalledProvidersForProfile(packageUser.mUser)) {
            // Providers of other packages in the same profile are dropped.
            if (info.provider.getPackageName().equals(packageUser.mPackageName)) {
                providers.add(info);
            }
        }
        return providers;
    }

    @Override
    public LauncherAppWidgetProviderInfo findProvider(ComponentName provider, UserHandle user) {
        // Only the providers of the component's own package and user are searched. No exact
        // component match gives null.
        for (AppWidgetProviderInfo info
                : getAllProviders(new PackageUserKey(provider.getPackageName(), user))) {
            if (info.provider.equals(provider)) {
                return LauncherAppWidgetProviderInfo.fromProviderInfo(mContext, info);
            }
        }
        return null;
    }

    @Override
    public HashMap<ComponentKey, AppWidgetProviderInfo> getAllProvidersMap() {
        HashMap<ComponentKey, AppWidgetProviderInfo> result = new HashMap<>();
        for (UserHandle user : mUserManager.getUserProfiles()) {
            for (AppWidgetProviderInfo info : mAppWidgetManager.getInstalledProvidersForProfile(user)) {
                // Keyed by component and profile, so the same provider in a work profile is its
                // own entry.
                result.put(new ComponentKey(info.provider, user), info);
            }
        }
        return result;
    }
}
