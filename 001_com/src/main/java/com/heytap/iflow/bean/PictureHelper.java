/*
 * Converts a Picture to and from packed bytes. packPicture writes the url string and then a
 * three-slot table of url, width and height, and unPackPicture reads the slots back by position.
 * fromBytes follows the leading little-endian offset to the root table before unpacking.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PictureHelper {
    static {
        checkPkg();
    }

    public static final byte[] toBytes(Picture obj) {
        PackHelper packHelper = new PackHelper();
        packHelper.finish(PictureHelper.packPicture(packHelper, obj));
        return packHelper.sizedByteArray();
    }

    public static final Picture fromBytes(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        int position = bb.position() + bb.getInt(bb.position());
        return PictureHelper.unPackPicture(new UnpackHelper(bb, position));
    }

    public static final int packPicture(PackHelper h, Picture m) {
        if (m == null) {
            return 0;
        }

        // The url string is created before startObject, and the table stores only its offset.
        int urlOffset = h.createString(m.url);
        h.startObject(3);

        h.addOffset(0, urlOffset, 0);
        h.addInt(1, m.width, 0);
        h.addInt(2, m.height, 0);
        return h.endObject();
    }

    public static final Picture unPackPicture(UnpackHelper uh, Picture m) {
        if (uh == null) {
            return m;
        }

        if (m == null) {
            m = new Picture();
        }

        // Read positions follow 4 + 2 × slot: url at 4, width at 6, height at 8.
        m.url = uh.pickString(4);
        m.width = uh.pickInt(6);
        m.height = uh.pickInt(8);
        return m;
    }

    public static final Picture unPackPicture(UnpackHelper uh) {
        // An invalid table yields null, and a null uh throws here.
        if (uh.invalid()) {
            return null;
        }
        Picture val = new Picture();
        return unPackPicture(uh, val);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . P i c t u r e H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
