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
        Uri uri = Uri.parse("market://search").buildUpon()
                .appendQueryParameter("q", word)
                .appendQueryParameter("from", from)
                .appendQueryParameter("enterId", enterId)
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
