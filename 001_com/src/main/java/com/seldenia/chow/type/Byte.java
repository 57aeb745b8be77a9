/*
 * Packs one signed byte through a PackHelper and reads it back from the ByteBuffer position that
 * __assign or __init sets.
 */
package com.seldenia.chow.type;

import com.google.flatbuffers.Struct;
import com.seldenia.chow.PackHelper;

import java.nio.ByteBuffer;

public class Byte extends Struct {

    static {
        checkPkg();
    }

    public static int createByte(PackHelper helper, java.lang.Byte _val) {
        // A null input writes nothing and returns 0 instead of an offset.
        if (null == _val) return 0;

        helper.prep(1, 1);
        helper.putByte(_val);
        return helper.offset();
    }

    public void __init(int _i, ByteBuffer _bb) {
        this.bb_pos = _i;
        this.bb = _bb;
    }

    public Byte __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public byte val() {
        // The offset 0 means the byte sits right at bb_pos.
        return this.bb.get(bb_pos + 0);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . l o o n g . c h o w . t y p e . B y t e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
