package com.fenrenia.oaps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrenia.oaps.api.Oaps;

/**
 * Whether the market installed here opens an OAPS path: one of its activities handles oaps://mk<path>.
 */
public class MarketSupport {
    /**
     * Both market packages count. They are tried in this order, and the first with a matching
     * activity wins.
     */
    private static final String[] PKGS = {AppConfig.getMarketPkgName(), "com.heytap.market"};

    public static boolean isSupported(Context context, String path) {
        for (String pkg : PKGS) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Oaps.SCHEME_OAPS + "://" + Oaps.HOST_MK + path)).setPackage(pkg);
            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
