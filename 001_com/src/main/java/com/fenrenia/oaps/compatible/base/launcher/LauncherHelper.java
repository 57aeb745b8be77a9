package com.fenrenia.oaps.compatible.base.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fenrenia.oaps.UriBuilder;

import java.util.List;
import java.util.Map;

/**
 * The compatible way to reach a store: its OAPS url as a VIEW intent, to the activity or the
 * service that handles it.
 */
public class LauncherHelper {
    public static boolean launchActivity(Context context, Map<String, Object> params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UriBuilder.build(params)));
        // Needed when the context is not an activity; the store opens in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked first because startActivity throws when nothing handles the url.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean launchService(Context context, Map<String, Object> params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UriBuilder.build(params)));
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return false;
        }
        // Made explicit with the first match, since newer Android refuses to start a service from
        // an implicit intent.
        intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName,
                services.get(0).serviceInfo.name));
        // A null result means no service was found to start.
        return context.startService(intent) != null;
    }
}
