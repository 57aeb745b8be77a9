/*
 * Converts Card objects to and from JSON with Gson, writing field names in lower case with
 * underscores. Custom adapters handle Intent, Card.Action.Operation and
 * ImageContentStyle.ImageStyle. When parsing, a "type" field picks which Card.Style subclass to
 * build, using the subtypes the static block registers when the class loads. Both methods return
 * null instead of throwing when Gson reports a JsonParseException.
 */
package net.ixlalor.shelf.card;

import android.content.Intent;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import net.ixlalor.shelf.card.typeadapter.ImageStyleAdapter;
import net.ixlalor.shelf.card.typeadapter.IntentAdapter;
import net.ixlalor.shelf.card.typeadapter.OperationAdapter;

class CardHelper {
    private static final String TAG = CardHelper.class.getSimpleName();
    private static final RuntimeTypeAdapterFactory<Card.Style> CARD_STYLE_ADAPTER_FACTORY =
            RuntimeTypeAdapterFactory.of(Card.Style.class, "type");
    private static final FieldNamingPolicy FIELD_NAMING_POLICY =
            FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;

    static {
        // Each subclass is registered under its simple class name, which is the value expected in
        // the "type" field. A style whose type is not registered fails to parse, and parseCard
        // returns null.
        CARD_STYLE_ADAPTER_FACTORY.registerSubtype(BlankStyle.class);
        CARD_STYLE_ADAPTER_FACTORY.registerSubtype(NotePanelStyle.class);
        CARD_STYLE_ADAPTER_FACTORY.registerSubtype(TextContentStyle.class);
        CARD_STYLE_ADAPTER_FACTORY.registerSubtype(ImageContentStyle.class);
        CARD_STYLE_ADAPTER_FACTORY.registerSubtype(ListViewStyle.class);
        CARD_STYLE_ADAPTER_FACTORY.registerSubtype(CustomStyle.class);
    }

    /**
     * Serializing with card.getClass() includes the fields of a Card subclass, not just those
     * declared on Card.
     */
    static String composeCard(Card card) {
        try {
            return new GsonBuilder()
                    .setFieldNamingPolicy(FIELD_NAMING_POLICY)
                    .registerTypeAdapter(Intent.class, new IntentAdapter())
                    .registerTypeAdapter(Card.Action.Operation.class, new OperationAdapter())
                    .registerTypeAdapter(ImageContentStyle.ImageStyle.class, new ImageStyleAdapter())
                    .create()
                    .toJson(card, card.getClass());
        } catch (JsonParseException e) {
            Log.e(TAG, "composing card failed: " + e.toString());
            return null;
        }
    }

    /**
     * Returns null on malformed JSON or an unknown style type. Gson's fromJson also returns null
     * for a null or empty string.
     */
    static Card parseCard(String data) {
        try {
            return new GsonBuilder()
                    .setFieldNamingPolicy(FIELD_NAMING_POLICY)
                    .registerTypeAdapterFactory(CARD_STYLE_ADAPTER_FACTORY)
                    .registerTypeAdapter(Intent.class, new IntentAdapter())
                    .registerTypeAdapter(Card.Action.Operation.class, new OperationAdapter())
                    .registerTypeAdapter(ImageContentStyle.ImageStyle.class, new ImageStyleAdapter())
                    .create()
                    .fromJson(data, Card.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "parsing card failed: " + e.toString());
            return null;
        }
    }
}
