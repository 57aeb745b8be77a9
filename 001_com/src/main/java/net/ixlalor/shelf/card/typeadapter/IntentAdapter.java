package net.ixlalor.shelf.card.typeadapter;

import android.content.Intent;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Writes an Intent of a card as its intent: URI (Intent.URI_INTENT_SCHEME) and reads it back.
 */
public class IntentAdapter extends TypeAdapter<Intent> {

    @Override
    public void write(JsonWriter out, Intent intent) throws IOException {
        if (intent == null) {
            out.nullValue();
        } else {
            out.value(intent.toUri(Intent.URI_INTENT_SCHEME));
        }
    }

    @Override
    public Intent read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String uri = in.nextString();
        try {
            return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            throw new JsonParseException("bad intent uri: " + uri, e);
        }
    }
}
