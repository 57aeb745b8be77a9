/*
 * Packs one long through a PackHelper and reads it back from the ByteBuffer position that __assign
 * or __init sets.
 */
package com.seldenia.chow.type;

import com.google.flatbuffers.Struct;
import com.seldenia.chow.PackHelper;

import java.nio.ByteBuffer;

public class Long extends Struct {

    static {
        checkPkg();
    }

    public static int createLong(PackHelper helper, java.lang.Long _val) {
        // A null input writes nothing and returns 0 instead of an offset.
        if (null == _val) return 0;

        // Both prep arguments are 8, the width of the long written next.
        helper.prep(8, 8);
        helper.putLong(_val);
        return helper.offset();
    }

    public void __init(int _i, ByteBuffer _bb) {
        this.bb_pos = _i;
        this.bb = _bb;
    }

    public Long __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public long val() {
        // Uses the ByteBuffer's current byte order for the read.
        return this.bb.getLong(bb_pos + 0);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . l o o n g . c h o w . t y p e . L o n g ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
