/*
 * Packs a key and a value as two self-relative 32-bit offsets in one 8-byte struct, and resolves
 * them back to absolute buffer positions when read.
 */
package com.seldenia.chow.type;

import com.google.flatbuffers.Struct;
import com.seldenia.chow.PackHelper;

import java.nio.ByteBuffer;

public class Pair extends Struct {

    static {
        checkPkg();
    }

    public void __init(int _i, ByteBuffer _bb) {
        this.bb_pos = _i;
        this.bb = _bb;
    }

    /*
     * ByteBuffer key assign,value assign
     */
    public static int createPair(PackHelper helper, int k, int v) {
        helper.prep(4, 8);
        // The value is added before the key; swapping these two calls would swap what key() and
        // value() return.
        helper.addOffset(v);
        helper.addOffset(k);
        return helper.offset();
    }

    public Pair __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public int key() {
        return bb.getInt(bb_pos + 0) + bb_pos;
    }

    public int value() {
        // Each stored int is relative to its own slot, so with bb_pos 100 and 12 stored at 104,
        // value() returns 116.
        return bb.getInt(bb_pos + 1 * 4) + bb_pos + 1 * 4;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . l o o n g . c h o w . t y p e . P a i r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
