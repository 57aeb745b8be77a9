package net.ixlalor.shelf.card.typeadapter;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

import net.ixlalor.shelf.card.ImageContentStyle;

/**
 * Writes the image style of an image card (small, medium or huge) in lower case and reads it in any case.
 */
public class ImageStyleAdapter extends TypeAdapter<ImageContentStyle.ImageStyle> {

    @Override
    public void write(JsonWriter out, ImageContentStyle.ImageStyle value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.name().toLowerCase(Locale.ROOT));
        }
    }

    @Override
    public ImageContentStyle.ImageStyle read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String name = in.nextString();
        try {
            return ImageContentStyle.ImageStyle.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("unknown value: " + name, e);
        }
    }
}
