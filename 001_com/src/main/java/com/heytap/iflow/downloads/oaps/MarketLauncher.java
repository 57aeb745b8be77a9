package com.heytap.iflow.downloads.oaps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the host's app market.
 */
public class MarketLauncher {

    /**
     * Opens the market's search for word; from and enterId say where the search came from.
     * Returns false when no market app takes the request.
     */
    public static boolean jumpMarketSearch(Context context, String word, String from, String enterId) {
        // appendQueryParameter encodes each value, so spaces or & in word cannot break the query.
        Uri uri = Uri.parse("market://search").buildUpon()
                .appendQueryParameter("q", word)
                .appendQueryParameter("from", from)
                .appendQueryParameter("enterId", enterId)
                .build();
        // NEW_TASK lets a context that is not an activity start the market.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** True when some app takes market:// links. */
    public static boolean canJumpToMarket(Context context) {
        // Only checks that some handler exists. Unlike MarketHelper it names no package, so the
        // handler may be any market app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the market's detail page of pkgName; from says where the jump came from, goBack asks
     * the market to return here when done. Returns false when no market app takes the request.
     */
    public static boolean jumpMarketDetail(Context context, String pkgName, String from, boolean goBack) {
        // goback is sent as "1" or "0"; the values are encoded as in jumpMarketSearch.
        Uri uri = Uri.parse("market://details").buildUpon()
                .appendQueryParameter("id", pkgName)
                .appendQueryParameter("from", from)
                .appendQueryParameter("goback", goBack ? "1" : "0")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
