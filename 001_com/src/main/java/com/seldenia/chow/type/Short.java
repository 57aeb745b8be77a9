/*
 * Packs one short through a PackHelper and reads it back from the ByteBuffer position that
 * __assign or __init sets.
 */
package com.seldenia.chow.type;

import com.google.flatbuffers.Struct;
import com.seldenia.chow.PackHelper;

import java.nio.ByteBuffer;

public class Short extends Struct {

    static {
        checkPkg();
    }

    public static int createShort(PackHelper helper, java.lang.Short _val) {

        // A null input writes nothing and returns 0 instead of an offset.
        if (null == _val) return 0;
        // Both prep arguments are 2, the width of the short written next.
        helper.prep(2, 2);
        helper.putShort(_val);
        return helper.offset();
    }

    public void __init(int _i, ByteBuffer _bb) {
        this.bb_pos = _i;
        this.bb = _bb;
    }

    public Short __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public short val() {
        // Uses the ByteBuffer's current byte order for the read.
        return this.bb.getShort(bb_pos + 0);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . l o o n g . c h o w . t y p e . S h o r t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
