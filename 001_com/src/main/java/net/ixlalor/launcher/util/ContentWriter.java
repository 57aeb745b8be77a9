package net.ixlalor.launcher.util;

import android.content.ContentValues;

/**
 * Collects the column values of a row to be written to the launcher's database.
 */
public class ContentWriter {

    private final ContentValues mValues = new ContentValues();

    /**
     * Each put returns this writer so puts can be chained; a later put under the same key replaces
     * the earlier value.
     */
    public ContentWriter put(String key, String value) {
        mValues.put(key, value);
        return this;
    }

    public ContentWriter put(String key, Integer value) {
        mValues.put(key, value);
        return this;
    }

    public ContentWriter put(String key, Long value) {
        mValues.put(key, value);
        return this;
    }

    /**
     * The live values, not a copy: puts made after this call still show in them.
     */
    public ContentValues getValues() {
        return mValues;
    }
}
