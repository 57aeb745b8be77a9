package com.fenrenia.oaps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrenia.oaps.api.Oaps;

/**
 * Whether the game center installed here opens an OAPS path: one of its activities handles oaps://gc<path>.
 */
public class GameCenterSupport {
    private static final String[] PKGS = {"com.nearme.gamecenter"};

    public static boolean isSupported(Context context, String path) {
        for (String pkg : PKGS) {
            // Bound to the package, so a matching activity in another app does not count. The path
            // is appended as given, so it must start with "/".
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Oaps.SCHEME_OAPS + "://" + Oaps.HOST_GC + path)).setPackage(pkg);
            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
