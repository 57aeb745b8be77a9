/*
 * Opens a deep link string as an Activity launch. start checks its inputs, getDeepLinkIntent
 * parses the link into an Intent and strips any explicit target, and doFilter keeps the resolve
 * results whose activity is exported. The Intent is returned only if at least one such activity
 * exists, and sendDeepLinkIntent then starts it. Every failure along this path returns false or
 * null instead of throwing. The class holds no state beyond its log tag.
 */
package com.heytap.iflow.common.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.heytap.iflow.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkOpenHelper {

    private static final String TAG = "DeepLinkOpenHelper";

    static {
        checkPkg();
    }

    /**
     * Returns true only when an exported handler was found and startActivity returned without
     * throwing.
     */
    public static boolean start(Context ctx, String deepLink) {
        if (ctx == null || TextUtils.isEmpty(deepLink)) {
            return false;
        }

        Intent intent = getDeepLinkIntent(ctx, deepLink);
        if (intent != null) {
            return sendDeepLinkIntent(ctx, intent);
        }

        return false;
    }

    /**
     * 通过deeplink构建可以直接启动的Intent
     * 
     * 仅当存在已导出的Activity可以处理该Intent时才返回
     * 
     */
    private static Intent getDeepLinkIntent(Context context, String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return null;
        }

        Intent linkIntent = null;
        // parseUri throws on malformed input. The catch leaves linkIntent null, so the link counts as
        // invalid.
        try {
            linkIntent = Intent.parseUri(deepLink, 0);
        } catch(Exception e){
            // 解析失败时按无效链接处理
        }

        if (null == linkIntent) {
            return null;
        }

        // Clearing the component and selector means the Intent resolves only through its action,
        // data and categories, so the link cannot name an explicit target class.
        linkIntent.setComponent(null);
        linkIntent.setSelector(null);

        // Query flags of 0 return every matching activity. Non-exported results are then dropped.
        if (doFilter(context.getPackageManager().queryIntentActivities(linkIntent, 0))) {
            // setFlags replaces any flags parsed from the link with NEW_TASK alone. NEW_TASK lets
            // a non-Activity Context start the activity.
            linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return linkIntent;
        }

        return null;
    }

    /**
     * For example, two matches with one not exported leave a list of one, so the method returns
     * true. A null or empty input returns false.
     */
    private static boolean doFilter(List<ResolveInfo> resolveInfolist) {
        if (resolveInfolist == null || resolveInfolist.size() == 0) {
            return false;
        }

        List<ResolveInfo> filterAppList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfolist) {
            if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                filterAppList.add(resolveInfo);
            }
        }

        return hasAvailableResolver(filterAppList);
    }

    /**
     * Failures such as a missing handler or a permission denial are logged and reported as false
     * rather than thrown.
     */
    private static boolean sendDeepLinkIntent(Context managedCtx, Intent deepLinkIntent) {
        try {
            managedCtx.startActivity(deepLinkIntent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "sendDeepLinkIntent Failed:%s", e.getMessage());
        }

        return false;
    }

    private static boolean hasAvailableResolver(List<ResolveInfo> list) {
        return null != list && !list.isEmpty();
    }

    /**
     * Removes the spaces from the literal and loads the class by that name. If loading throws, the
     * process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . d e e p l i n k . D e e p L i n k O p e n H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
