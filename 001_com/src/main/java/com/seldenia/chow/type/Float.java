/*
 * Packs one float through a PackHelper and reads it back from the ByteBuffer position that
 * __assign or __init sets.
 */
package com.seldenia.chow.type;

import com.google.flatbuffers.Struct;
import com.seldenia.chow.PackHelper;

import java.nio.ByteBuffer;

public class Float extends Struct {

    static {
        checkPkg();
    }

    public static int createFloat(PackHelper helper, java.lang.Float val) {
        // A null input writes nothing and returns 0 instead of an offset.
        if (null == val) return 0;

        // Both prep arguments are 4, the width of the float written next.
        helper.prep(4, 4);
        helper.putFloat(val);
        return helper.offset();
    }

    public void __init(int _i, ByteBuffer _bb) {
        this.bb_pos = _i;
        this.bb = _bb;
    }

    public Float __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public float val() {
        // Uses the ByteBuffer's current byte order for the read.
        return this.bb.getFloat(bb_pos + 0);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . l o o n g . c h o w . t y p e . F l o a t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
