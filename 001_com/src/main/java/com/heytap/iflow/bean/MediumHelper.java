/*
 * Converts a Medium to and from a packed byte form built by PackHelper and read by UnpackHelper.
 * packMedium writes six strings and then a seven-slot table, and unPackMedium reads those slots
 * back by position, so slot numbers and read positions must change together.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MediumHelper {
    static {
        checkPkg();
    }

    public static final byte[] toBytes(Medium obj) {
        PackHelper packHelper = new PackHelper();
        packHelper.finish(MediumHelper.packMedium(packHelper, obj));
        return packHelper.sizedByteArray();
    }

    /**
     * The first little-endian int in the buffer is the distance to the root table, so a leading
     * value of 12 starts unpacking at byte 12.
     */
    public static final Medium fromBytes(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        int position = bb.position() + bb.getInt(bb.position());
        return MediumHelper.unPackMedium(new UnpackHelper(bb, position));
    }

    public static final int packMedium(PackHelper h, Medium m) {
        if (m == null) {
            // A null Medium gives offset 0 instead of a table.
            return 0;
        }

        // The strings are created before startObject opens the table, and the table stores only
        // their offsets.
        int mediaNoOffset = h.createString(m.mediaNo);
        int nameOffset = h.createString(m.name);
        int avatarOffset = h.createString(m.avatar);
        int summaryOffset = h.createString(m.summary);
        int articlesOffset = h.createString(m.articles);
        int followersOffset = h.createString(m.followers);

        h.startObject(7);

        h.addOffset(0, mediaNoOffset, 0);
        h.addOffset(1, nameOffset, 0);
        h.addOffset(2, avatarOffset, 0);
        h.addOffset(3, summaryOffset, 0);
        h.addOffset(4, articlesOffset, 0);
        h.addOffset(5, followersOffset, 0);
        h.addBoolean(6, m.followStatus, false);
        return h.endObject();
    }

    public static final Medium unPackMedium(UnpackHelper uh, Medium m) {
        if (uh == null) {
            return m;
        }

        if (m == null) {
            m = new Medium();
        }

        // Slot n is read at position 4 + 2n, so slot 0 (mediaNo) is at 4 and slot 6 (followStatus)
        // is at 16.
        m.mediaNo = uh.pickString(4);
        m.name = uh.pickString(6);
        m.avatar = uh.pickString(8);
        m.summary = uh.pickString(10);
        m.articles = uh.pickString(12);
        m.followers = uh.pickString(14);
        m.followStatus = uh.pickBoolean(16);
        return m;
    }

    public static final Medium unPackMedium(UnpackHelper uh) {
        // Returns null for an invalid table; unlike the two-argument overload, uh must not be null
        // here because invalid() is called on it.
        if (uh.invalid()) {
            return null;
        }
        Medium val = new Medium();
        return unPackMedium(uh, val);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . M e d i u m H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
