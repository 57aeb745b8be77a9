package com.fenrenia.oaps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrenia.oaps.api.Oaps;

/**
 * Whether the "mk_op" market installed here opens an OAPS path: one of its activities handles oaps://mk_op<path>.
 */
public class MarketOpSupport {
    private static final String[] PKGS = {AppConfig.getMarketOpPkgName()};

    public static boolean isSupported(Context context, String path) {
        for (String pkg : PKGS) {
            // Bound to the mk_op package only, so a match in another app does not count. The path
            // must start with "/".
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Oaps.SCHEME_OAPS + "://mk_op" + path)).setPackage(pkg);
            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
