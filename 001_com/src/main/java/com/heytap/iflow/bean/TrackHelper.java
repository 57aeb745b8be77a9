/*
 * Packs a Track into bytes as a two-slot table holding type and a vector of URL strings, and
 * unpacks it back by slot position. fromBytes finds the root table from the leading little-endian
 * offset before unPackTrack reads it.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TrackHelper {
    static {
        checkPkg();
    }

    public static final byte[] toBytes(Track obj) {
        PackHelper packHelper = new PackHelper();
        packHelper.finish(TrackHelper.packTrack(packHelper, obj));
        return packHelper.sizedByteArray();
    }

    public static final Track fromBytes(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        int position = bb.position() + bb.getInt(bb.position());
        return TrackHelper.unPackTrack(new UnpackHelper(bb, position));
    }

    public static final int packTrack(PackHelper h, Track m) {
        if (m == null) {
            return 0;
        }

        // Offset 0 stands for no vector when urls is null.
        int urlsOffset = 0;
        if (m.urls != null) {
            int[] stringOffsets = new int[m.urls.length];
            // The strings are created last to first, but each offset is stored at its own index,
            // so the vector keeps the original URL order.
            for (int i = stringOffsets.length - 1; i >= 0; i--) {
                stringOffsets[i] = h.createString(m.urls[i]);
            }
            // All string and vector offsets are built before startObject opens the table.
            urlsOffset = h.createVectorOfTables(stringOffsets);
        }
        h.startObject(2);

        h.addInt(0, m.type, 0);
        h.addOffset(1, urlsOffset, 0);
        return h.endObject();
    }

    public static final Track unPackTrack(UnpackHelper uh, Track m) {
        if (uh == null) {
            return m;
        }

        if (m == null) {
            m = new Track();
        }

        m.type = uh.pickInt(4);
        // Slot 1 is read at position 6 and slot 0 (type) at 4. A null offset array leaves urls as
        // it was, which is null on a fresh Track.
        int[] offset = uh.pickOffsetArray(6);
        if (offset != null) {
            m.urls = new String[offset.length];
            int i = 0;
            for (int j : offset) {
                // An invalid entry becomes a null element instead of ending the loop.
                m.urls[i] = uh.invalid(j) ? null : uh.pickStringByLocation(j);
                i++;
            }
        }
        return m;
    }

    public static final Track unPackTrack(UnpackHelper uh) {
        if (uh.invalid()) {
            return null;
        }
        Track val = new Track();
        return unPackTrack(uh, val);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . T r a c k H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
