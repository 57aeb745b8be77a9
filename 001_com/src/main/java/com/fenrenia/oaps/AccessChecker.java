package com.fenrenia.oaps;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import java.util.Map;

/**
 * Whether a request can go to a store's provider: a provider answers for its url's authority
 * (isAccessible), and that provider belongs to the store of the request's host (check).
 */
public class AccessChecker {
    public static boolean isAccessible(Context context, Map<String, Object> request) {
        return provider(context, request) != null;
    }

    /**
     * The host picks the store: "gc" must resolve to the game center, "mk_op" to the mk_op market,
     * and any other host to either market package.
     */
    public static boolean check(Context context, Map<String, Object> request) {
        ProviderInfo info = provider(context, request);
        if (info == null) {
            return false;
        }
        String host = OapsWrapper.wrapper(request).getHost();
        if ("gc".equals(host)) {
            return "com.nearme.gamecenter".equals(info.packageName);
        } else if ("mk_op".equals(host)) {
            return AppConfig.getMarketOpPkgName().equals(info.packageName);
        }
        return AppConfig.getMarketPkgName().equals(info.packageName) || "com.heytap.market".equals(info.packageName);
    }

    /**
     * The authority is the request's host, as UriBuilder writes it. The result is null when there
     * is none or no provider answers for it.
     */
    private static ProviderInfo provider(Context context, Map<String, Object> request) {
        String authority = Uri.parse(UriBuilder.build(request)).getAuthority();
        return authority == null ? null : context.getPackageManager().resolveContentProvider(authority, 0);
    }
}
