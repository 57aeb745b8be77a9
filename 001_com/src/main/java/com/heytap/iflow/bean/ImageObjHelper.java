/*
 * Packs an ImageObj into a binary table and reads it back. packImageObj fills slots 0 to 5, and
 * unPackImageObj reads them at offsets 4 to 14, with slot n at 4 + 2n. toBytes finishes the table
 * at the root so that fromBytes can locate it through the leading little-endian offset.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageObjHelper {

    static {
        checkPkg();
    }

    public static final byte[] toBytes(ImageObj data) {
        PackHelper pack = new PackHelper();
        pack.finish(packImageObj(pack, data));
        return pack.sizedByteArray();
    }

    public static final ImageObj fromBytes(byte[] pack) {
        ByteBuffer packBuf = ByteBuffer.wrap(pack);
        packBuf.order(ByteOrder.LITTLE_ENDIAN);
        // For example, a leading int of 16 with position 0 puts the root table at byte 16.
        int beginOffset = packBuf.getInt(packBuf.position()) + packBuf.position();
        UnpackHelper unpack = new UnpackHelper(packBuf, beginOffset);
        return unPackImageObj(unpack);
    }

    public static final int packImageObj(PackHelper fbb, ImageObj data) {
        if (data == null) {
            return 0;
        }

        // The four strings are created first, and their offsets are held in i0, i1, i4 and i5,
        // named after their slots. Width and height need nothing prebuilt and are added directly.
        int i0 = fbb.createString(data.url);

        int i1 = fbb.createString(data.image);

        int i4 = fbb.createString(data.thirdpartyExposeUrl);

        int i5 = fbb.createString(data.name);

        fbb.startObject(6);

        fbb.addOffset(0, i0, 0);

        fbb.addOffset(1, i1, 0);

        // Slots 2 and 3 hold width and height, which are read back at offsets 8 and 10, so the
        // slot numbers here and the offsets below must change together.
        fbb.addInt(2, data.width, 0);

        fbb.addInt(3, data.height, 0);

        fbb.addOffset(4, i4, 0);

        fbb.addOffset(5, i5, 0);

        return fbb.endObject();
    }

    public static final ImageObj unPackImageObj(UnpackHelper unpack, ImageObj out) {
        if (unpack == null) {
            return out;
        }

        if (out == null) {
            out = new ImageObj();
        }

        out.url = unpack.pickString(4);

        out.image = unpack.pickString(6);

        out.width = unpack.pickInt(8);

        out.height = unpack.pickInt(10);

        out.thirdpartyExposeUrl = unpack.pickString(12);

        out.name = unpack.pickString(14);

        return out;
    }

    public static final ImageObj unPackImageObj(UnpackHelper unpack) {
        // A null unpack throws NullPointerException here, and an invalid one gives null.
        if (unpack.invalid()) {
            return null;
        }
        return unPackImageObj(unpack, new ImageObj());
    }

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . I m a g e O b j H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
