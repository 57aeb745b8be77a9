package net.ixlalor.shelf.card.typeadapter;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

import net.ixlalor.shelf.card.Card;

/**
 * Writes the action operation (activity, service or broadcast) in lower case and reads it in any case.
 */
public class OperationAdapter extends TypeAdapter<Card.Action.Operation> {

    @Override
    public void write(JsonWriter out, Card.Action.Operation value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.name().toLowerCase(Locale.ROOT));
        }
    }

    @Override
    public Card.Action.Operation read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String name = in.nextString();
        try {
            return Card.Action.Operation.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("unknown value: " + name, e);
        }
    }
}
