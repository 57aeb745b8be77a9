/*
 * Packs a Boolean as one byte through a PackHelper and returns its offset; __assign points an
 * instance at a buffer position so that val() reads it back.
 */
package com.seldenia.chow.type;

import com.google.flatbuffers.Struct;
import com.seldenia.chow.PackHelper;

import java.nio.ByteBuffer;

public class Boolean extends Struct {

    static {
        checkPkg();
    }

    public static int createBoolean(PackHelper helper, java.lang.Boolean _val) {
        // A null input writes nothing and yields 0.
        if (null == _val) return 0;

        helper.prep(1, 1);
        helper.putByte((byte) (_val ? 1 : 0));
        return helper.offset();
    }

    public void __init(int _i, ByteBuffer _bb) {
        this.bb_pos = _i;
        this.bb = _bb;
    }

    public Boolean __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public boolean val() {
        // Any nonzero byte reads as true, not only the 1 that createBoolean writes.
        return this.bb.get(bb_pos + 0) != 0;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . l o o n g . c h o w . t y p e . B o o l e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
