/*
 * Removes an expired shelf card when it receives the SHELF_SET_CARD_EXPIRATION broadcast with a
 * positive shelf_card_id extra. The id is passed to GeneralCardManager.deleteCard. Null or
 * wrong-action intents and unsupported devices are dropped before the id is read.
 */
package net.ixlalor.launcher.quickpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.ixlalor.launcher.util.DeviceCompatible;

/**
 * receiver for Shelf Card
 */
public class ShelfCardReceiver extends BroadcastReceiver {

    private static final String TAG = ShelfCardReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !("SHELF_SET_CARD_EXPIRATION".equals(intent.getAction()))) {
            Log.e(TAG, "received invalid intent");
            return;
        }

        if (!DeviceCompatible.compatible(context)) {
            return;
        }

        // A missing extra defaults to -1, so it fails the positive check just as zero does.
        long cardId = intent.getLongExtra("shelf_card_id", -1L);
        if (cardId <= 0) {
            Log.e(TAG, "received invalid card id: " + cardId);
            return;
        }

        Log.d(TAG, "shelf card (id=" + cardId + ") is expired, removing...");
        GeneralCardManager.getInstance(context).deleteCard(context, cardId);
    }
}
