/*
 * Refreshes the weather card when the card service calls back. onUpdate fetches the posted card
 * and rebuilds its style from current preferences through the WeatherAssistantCard singleton. It
 * then reposts the card with an expiry and marks it bound on success; onDeleted clears that flag.
 */
package net.ixlalor.launcher.quickpage.weatherassistant;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import net.ixlalor.launcher.R;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.CardManager;
import net.ixlalor.shelf.card.CardProvider;
import net.ixlalor.shelf.card.CustomStyle;
import net.ixlalor.shelf.card.result.PostCardResult;

public class WeatherAssistantCardProvider extends CardProvider {
    /**
     * Uses the card class's name, so log lines from both classes share one tag.
     */
    private static final String TAG = WeatherAssistantCard.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, CardManager manager, String channelToken, int cardTag) {
        super.onUpdate(context, manager, channelToken, cardTag);

        String shelfApiKey = context.getApplicationContext().getResources().getString(R.string.weather_assistant_shelf_api_key);
        Card card = manager.get(shelfApiKey, channelToken).getCard(cardTag);
        // Cards that are missing or not built with a CustomStyle are left alone.
        if (card == null || !(card.style instanceof CustomStyle)) {
            Log.e(TAG, "cannot find the card with channel " + channelToken + " and tag " + cardTag);
            return;
        }

        Card.Style style = WeatherAssistantCard.getInstance(context).getCustomStyle(context);

        Instant now = Instant.ofEpochMilli(System.currentTimeMillis());
        // A positive existing expiry is kept. Zero or negative becomes now plus 30 minutes; for
        // example, 10:00 becomes 10:30.
        long expiresAt = card.expiresAt <= 0
                ? now.plus(WeatherAssistantCard.WEATHER_EXPIRES_IN_MINUTES, ChronoUnit.MINUTES).toEpochMilli()
                : card.expiresAt;

        // post the edited card
        PostCardResult ret = manager.post(shelfApiKey, channelToken, cardTag,
                new Card.Builder(style)
                .setTitle(card.title)
                .setPrimaryAction(card.primaryAction)
                .setExpiresAt(expiresAt)
                .build());
        // The repost keeps the original title and action with the new style. Success makes
        // setAutoExpiresIfNeeded return early afterwards.
        if (ret.isSuccess()) {
            WeatherAssistantCard.getInstance(context).setBound(true);
        } else {
            Log.e(TAG, "failed to set expiration on the weather notification card: " + ret.getMessage());
        }
    }

    @Override
    public void onDeleted(Context context, String channelToken, int cardTag) {
        super.onDeleted(context, channelToken, cardTag);
        // Clearing the flag lets setAutoExpiresIfNeeded post an expiring card again.
        WeatherAssistantCard.getInstance(context).setBound(false);
    }
}
