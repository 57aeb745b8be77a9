package net.ixlalor.shelf.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * CardProvider is the base class to receive the card data updated broadcast.
 * <p>Usage</p>
 * <ol>
 * <li>Create an entrance Activity (e.g. MainActivity)</li>
 * <li>Create sub Activities to show card detail page.
 * e.g. WeatherOfTodayActivity, WeatherForecastActivity.</li>
 * <li>Create a BroadcastReceiver (e.g. WeatherCardProvider)
 * if you want to handle card data changed event.</li>
 * <li>As MainActivity, agree with user to upload card data by calling
 * {@link ChannelManager#registerChannel} or {@link ChannelManager#isChannelRegistered}.
 * More API documents can referred to {@link ChannelManager}</li>
 * <li>As BroadcastReceiver like WeatherCardProvider, update your card data by
 * calling {@link CardManager#updateCard}</li>
 * </ol>
 * <p>
 * Notice:
 * It's recommended that BroadcastReceiver should extend CardProvider.
 * To accept the data update broadcast, the BroadcastReceiver should be
 * declared in AndroidManifest.xml. Broadcast events should be got like below:
 * </p>
 * <pre>
 *     &lt;receiver
 *         android:name="&lt;BroadcastReceiver class, e.g. WeatherCardProvider&gt;"&gt;
 *         &lt;intent-filter&gt;
 *             &lt;action android:name="net.ixlalor.shelf.action.CARD_UPDATE" /&gt;
 *             &lt;action android:name="net.ixlalor.shelf.action.CARD_DELETED" /&gt;
 *         &lt;/intent-filter&gt;
 *     &lt;/receiver&gt;
 * </pre>
 */

public class CardProvider extends BroadcastReceiver {
    /**
     * Holds the value from the most recent CARD_UPDATE broadcast; delete broadcasts do not change
     * it.
     */
    private boolean atShelf = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are compared as literal strings, so they must match the intent-filter actions
        // declared in the manifest.
        if ("net.ixlalor.shelf.action.CARD_UPDATE".equals(action)) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is ignored, so neither callback runs.
            if (bundle != null) {
                String token = bundle.getString("channelToken");
                // A missing "tag" extra reads as 0.
                int tag = bundle.getInt("tag");
                // This is stored before onUpdate runs, so isAtShelf() inside onUpdate reflects the
                // current broadcast.
                atShelf = bundle.getBoolean("atShelf", false);

                onUpdate(context, CardManager.getInstance(context), token, tag);
            }
        } else if ("net.ixlalor.shelf.action.CARD_DELETED".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String token = bundle.getString("channelToken");
                int tag = bundle.getInt("tag");

                onDeleted(context, token, tag);
            }
        }
    }

    /**
     * Final, so subclasses read this flag but cannot override how it is reported.
     */
    public final boolean isAtShelf() {
        return atShelf;
    }

    /**
     * The method called when a card of the channel is deleted.
     * @param context Application context
     * @param token Card token
     * @param tag Card tag
     */
    public void onDeleted(Context context, String token, int tag) {
    }

    /**
     * The method called when a card of the channel is updated.
     *
     * @param context Application context
     * @param cardManager CardManager
     * @param token Card token
     * @param tag Card tag
     */
    public void onUpdate(Context context, CardManager cardManager, String token, int tag) {
    }
}
