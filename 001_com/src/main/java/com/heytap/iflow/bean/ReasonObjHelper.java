/*
 * Packs a ReasonObj into bytes as a three-slot table of id, name and selected, and unpacks it by
 * reading those slots back by position. toBytes and fromBytes wrap the table with PackHelper's
 * finish step and the leading little-endian root offset.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReasonObjHelper {
    static {
        checkPkg();
    }

    public static final byte[] toBytes(ReasonObj obj) {
        PackHelper packHelper = new PackHelper();
        packHelper.finish(ReasonObjHelper.packReasonObj(packHelper, obj));
        return packHelper.sizedByteArray();
    }

    public static final ReasonObj fromBytes(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        int position = bb.position() + bb.getInt(bb.position());
        return ReasonObjHelper.unPackReasonObj(new UnpackHelper(bb, position));
    }

    public static final int packReasonObj(PackHelper h, ReasonObj m) {
        if (m == null) {
            return 0;
        }

        // Both strings are created before startObject, and the table stores only their offsets.
        int idOffset = h.createString(m.id);
        int nameOffset = h.createString(m.name);
        h.startObject(3);

        h.addOffset(0, idOffset, 0);
        h.addOffset(1, nameOffset, 0);
        h.addBoolean(2, m.selected, false);
        return h.endObject();
    }

    /**
     * A null uh returns m as given, even when m is null; otherwise m is filled in place, or
     * created first when it is null.
     */
    public static final ReasonObj unPackReasonObj(UnpackHelper uh, ReasonObj m) {
        if (uh == null) {
            return m;
        }

        if (m == null) {
            m = new ReasonObj();
        }

        // Positions are 4 + 2 × slot: id at 4, name at 6, selected at 8.
        m.id = uh.pickString(4);
        m.name = uh.pickString(6);
        m.selected = uh.pickBoolean(8);
        return m;
    }

    public static final ReasonObj unPackReasonObj(UnpackHelper uh) {
        // Yields null for an invalid table; unlike the overload above, uh must not be null.
        if (uh.invalid()) {
            return null;
        }
        ReasonObj val = new ReasonObj();
        return unPackReasonObj(uh, val);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . R e a s o n O b j H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
