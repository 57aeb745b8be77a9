package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.ixlalor.launcher.quickpage.assistantscreen.card.common.asyncicon.AsyncIconHelper;

/**
 * Drops the cached card icons when an app is added, replaced, changed or removed, so the cards
 * load its icon again.
 */
public class PackageUpdateReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as data. Without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any package event clears the whole cache, whatever the package.
        AsyncIconHelper.newInstance().clearCache();
    }
}
