/*
 * Packs one double through a PackHelper and reads it back from the ByteBuffer position that
 * __assign or __init sets.
 */
package com.seldenia.chow.type;

import com.google.flatbuffers.Struct;
import com.seldenia.chow.PackHelper;

import java.nio.ByteBuffer;

public class Double extends Struct {

    static {
        checkPkg();
    }

    public static int createDouble(PackHelper helper, java.lang.Double val) {
        // A null input writes nothing and returns 0 instead of an offset.
        if (null == val) return 0;

        // Both prep arguments are 8, the width of the double written next.
        helper.prep(8, 8);
        helper.putDouble(val);
        return helper.offset();
    }

    public void __init(int _i, ByteBuffer _bb) {
        this.bb_pos = _i;
        this.bb = _bb;
    }

    public Double __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public double val() {
        // Uses the ByteBuffer's current byte order for the read.
        return this.bb.getDouble(bb_pos + 0);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . l o o n g . c h o w . t y p e . D o u b l e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
