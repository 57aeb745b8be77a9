/*
 * Converts a Channel to and from a binary table written by PackHelper and read by UnpackHelper.
 * toBytes packs the fields and finishes the buffer. fromBytes reads a little-endian offset at the
 * buffer start and unpacks from there. Packing creates every string first, then fills nine
 * numbered slots.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChannelHelper {

    public static final byte[] toBytes(Channel data) {
        PackHelper packHelper = new PackHelper();
        packHelper.finish(packChannel(packHelper, data));
        return packHelper.sizedByteArray();
    }

    public static final Channel fromBytes(byte[] bytes) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The int stored at the current position is an offset from that position, so position 0
        // holding 12 starts unpacking at 12.
        return unPackChannel(new UnpackHelper(byteBuffer, byteBuffer.position() + byteBuffer.getInt(byteBuffer.position())));
    }

    public static final int packChannel(PackHelper helper, Channel instance) {
        if (instance == null)
            return 0;

        // Each string is created before startObject so its offset already exists when the slots
        // are added.
        final int offset0 = helper.createString(instance.fromId);

        final int offset1 = helper.createString(instance.channel);

        final int offset2 = helper.createString(instance.name);

        final int offset3 = helper.createString(instance.type);

        final int offset4 = helper.createString(instance.icon);

        final int offset5 = helper.createString(instance.source);

        final int offset6 = helper.createString(instance.thirdpartyExposeUrl);

        // Nine slots: seven string offsets in slots 0–6 and the two booleans in slots 7 and 8.
        helper.startObject(9);

        helper.addOffset(0, offset0, 0);

        helper.addOffset(1, offset1, 0);

        helper.addOffset(2, offset2, 0);

        helper.addOffset(3, offset3, 0);

        helper.addOffset(4, offset4, 0);

        helper.addOffset(5, offset5, 0);

        helper.addOffset(6, offset6, 0);

        helper.addBoolean(7, instance.isSubscribed, false);

        helper.addBoolean(8, instance.needChannel, false);

        return helper.endObject();
    }

    public static final Channel unPackChannel(UnpackHelper theUnpackHelper, Channel instance) {
        // With no helper, the given instance is returned untouched, even if it is null.
        if (theUnpackHelper == null)
            return instance;

        if (instance == null) {
            instance = new Channel();
        }

        // Each read position is 4 plus twice the write slot, so slot 0 is read at 4 and slot 8 at
        // 20; both sides must change together.
        instance.fromId = theUnpackHelper.pickString(4);

        instance.channel = theUnpackHelper.pickString(6);

        instance.name = theUnpackHelper.pickString(8);

        instance.type = theUnpackHelper.pickString(10);

        instance.icon = theUnpackHelper.pickString(12);

        instance.source = theUnpackHelper.pickString(14);

        instance.thirdpartyExposeUrl = theUnpackHelper.pickString(16);

        instance.isSubscribed = theUnpackHelper.pickBoolean(18);

        instance.needChannel = theUnpackHelper.pickBoolean(20);

        return instance;
    }

    public static final Channel unPackChannel(UnpackHelper theUnpackHelper) {
        // An invalid helper gives null rather than an empty Channel.
        return theUnpackHelper.invalid() ? null : unPackChannel(theUnpackHelper, new Channel());
    }

}
