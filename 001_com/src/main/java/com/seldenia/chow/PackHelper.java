package com.seldenia.chow;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Packs beans into a flat buffer; a table is an "object" here.
 */
public class PackHelper extends FlatBufferBuilder {

    /**
     * Object wording over the builder's table calls.
     */
    public void startObject(int numFields) {
        startTable(numFields);
    }

    public int endObject() {
        return endTable();
    }

    /** A null string is not written; its offset 0 leaves the field absent. */
    @Override
    public int createString(CharSequence s) {
        return s == null ? 0 : super.createString(s);
    }
}
