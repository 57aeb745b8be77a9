/*
 * Converts a Group to and from a packed binary table. toBytes builds the table with PackHelper and
 * finishes it at the root; fromBytes finds the root and passes an UnpackHelper to unPackGroup.
 * packGroup writes slots 0 to 6, and unPackGroup reads them back at offsets 4 to 16, with slot n
 * at 4 + 2n. The nested Channel goes through ChannelHelper in both directions.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GroupHelper {

    static {
        checkPkg();
    }

    public static final byte[] toBytes(Group data) {
        PackHelper pack = new PackHelper();
        pack.finish(packGroup(pack, data));
        return pack.sizedByteArray();
    }

    public static final Group fromBytes(byte[] pack) {
        ByteBuffer packBuf = ByteBuffer.wrap(pack);
        packBuf.order(ByteOrder.LITTLE_ENDIAN);
        // The first little-endian int holds the distance to the root table, and adding the
        // position (0 after wrap) gives its offset. For example, a stored 12 puts the root at byte
        // 12.
        int beginOffset = packBuf.getInt(packBuf.position()) + packBuf.position();
        UnpackHelper unpack = new UnpackHelper(packBuf, beginOffset);
        return unPackGroup(unpack);
    }

    public static final int packGroup(PackHelper fbb, Group data) {
        if (data == null) {
            return 0;
        }

        // Every string and the Channel table are built first, with their offsets kept in locals,
        // so only add calls run between startObject and endObject.
        int i0 = fbb.createString(data.id);

        int i1 = fbb.createString(data.statisticsid);

        int i2 = fbb.createString(data.statisticsName);

        int i5 = fbb.createString(data.description);

        int i6 = ChannelHelper.packChannel(fbb, data.channel);

        fbb.startObject(7);

        fbb.addOffset(0, i0, 0);

        fbb.addOffset(1, i1, 0);

        fbb.addOffset(2, i2, 0);

        fbb.addInt(3, data.styleType, 0);

        fbb.addInt(4, data.handleType, 0);

        fbb.addOffset(5, i5, 0);

        fbb.addOffset(6, i6, 0);

        return fbb.endObject();
    }

    public static final Group unPackGroup(UnpackHelper unpack, Group out) {
        if (unpack == null) {
            return out;
        }

        if (out == null) {
            out = new Group();
        }

        out.id = unpack.pickString(4);

        out.statisticsid = unpack.pickString(6);

        out.statisticsName = unpack.pickString(8);

        out.styleType = unpack.pickInt(10);

        out.handleType = unpack.pickInt(12);

        out.description = unpack.pickString(14);

        // A positive indirect offset means a Channel table was stored. Otherwise channel is set to
        // null rather than keeping a value from a reused out object.
        int i6 = unpack.__indirect(16);
        out.channel = i6 > 0 ? ChannelHelper.unPackChannel(new UnpackHelper(unpack, i6)) : null;

        return out;
    }

    public static final Group unPackGroup(UnpackHelper unpack) {
        // Unlike the two-argument form, a null unpack here throws NullPointerException; an invalid
        // one yields null.
        if (unpack.invalid()) {
            return null;
        }
        return unPackGroup(unpack, new Group());
    }

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . G r o u p H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
