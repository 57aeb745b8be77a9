/*
 * Packs a Hyperlink into a binary table and reads it back; toBytes and fromBytes wrap
 * packHyperlink and unPackHyperlink. Slots 0 to 4 map to offsets 4 to 12, with slot n at 4 + 2n,
 * so categoryId in slot 3 is read at 10. Adding a field means adding a slot in both methods and
 * raising the count passed to startObject.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HyperlinkHelper {

    static {
        checkPkg();
    }

    public static final byte[] toBytes(Hyperlink data) {
        PackHelper pack = new PackHelper();
        pack.finish(packHyperlink(pack, data));
        return pack.sizedByteArray();
    }

    public static final Hyperlink fromBytes(byte[] pack) {
        ByteBuffer packBuf = ByteBuffer.wrap(pack);
        packBuf.order(ByteOrder.LITTLE_ENDIAN);
        // The root offset is the first little-endian int plus the buffer position, which is 0
        // after wrap.
        int beginOffset = packBuf.getInt(packBuf.position()) + packBuf.position();
        UnpackHelper unpack = new UnpackHelper(packBuf, beginOffset);
        return unPackHyperlink(unpack);
    }

    public static final int packHyperlink(PackHelper fbb, Hyperlink data) {
        if (data == null) {
            return 0;
        }

        // All four strings are created before startObject, so the open object receives only add
        // calls.
        int i0 = fbb.createString(data.url);

        int i1 = fbb.createString(data.title);

        int i2 = fbb.createString(data.icon);

        int i4 = fbb.createString(data.thirdpartyExposeUrl);

        fbb.startObject(5);

        fbb.addOffset(0, i0, 0);

        fbb.addOffset(1, i1, 0);

        fbb.addOffset(2, i2, 0);

        fbb.addInt(3, data.categoryId, 0);

        fbb.addOffset(4, i4, 0);

        return fbb.endObject();
    }

    public static final Hyperlink unPackHyperlink(UnpackHelper unpack, Hyperlink out) {
        // A null unpack returns out unchanged, which may be null, and a null out gets a fresh
        // Hyperlink. All five fields are then overwritten, so a reused object keeps nothing from
        // before.
        if (unpack == null) {
            return out;
        }

        if (out == null) {
            out = new Hyperlink();
        }

        out.url = unpack.pickString(4);

        out.title = unpack.pickString(6);

        out.icon = unpack.pickString(8);

        out.categoryId = unpack.pickInt(10);

        out.thirdpartyExposeUrl = unpack.pickString(12);

        return out;
    }

    public static final Hyperlink unPackHyperlink(UnpackHelper unpack) {
        // Here a null unpack throws NullPointerException, and an invalid one yields null.
        if (unpack.invalid()) {
            return null;
        }
        return unPackHyperlink(unpack, new Hyperlink());
    }

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . H y p e r l i n k H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
