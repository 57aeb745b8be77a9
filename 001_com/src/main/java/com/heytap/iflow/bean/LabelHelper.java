/*
 * Packs a Label into a binary table, with its text in slot 0 and its LabelColor as a nested table
 * in slot 1, and reads them back at offsets 4 and 6. The nested colour is delegated to
 * LabelColorHelper in both directions.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LabelHelper {

    static {
        checkPkg();
    }

    public static final byte[] toBytes(Label data) {
        PackHelper pack = new PackHelper();
        pack.finish(packLabel(pack, data));
        return pack.sizedByteArray();
    }

    public static final Label fromBytes(byte[] pack) {
        ByteBuffer packBuf = ByteBuffer.wrap(pack);
        packBuf.order(ByteOrder.LITTLE_ENDIAN);
        int beginOffset = packBuf.getInt(packBuf.position()) + packBuf.position();
        UnpackHelper unpack = new UnpackHelper(packBuf, beginOffset);
        return unPackLabel(unpack);
    }

    public static final int packLabel(PackHelper fbb, Label data) {
        if (data == null) {
            return 0;
        }

        // The text and the color table are built before startObject(2). A null color makes
        // packLabelColor return 0, which is then passed as slot 1's offset.
        int i0 = fbb.createString(data.text);

        int i1 = LabelColorHelper.packLabelColor(fbb, data.color);

        fbb.startObject(2);

        fbb.addOffset(0, i0, 0);

        fbb.addOffset(1, i1, 0);

        return fbb.endObject();
    }

    public static final Label unPackLabel(UnpackHelper unpack, Label out) {
        if (unpack == null) {
            return out;
        }

        if (out == null) {
            out = new Label();
        }

        out.text = unpack.pickString(4);

        // An indirect offset above 0 means a colour table is present, and it is read through a
        // child UnpackHelper. Otherwise color becomes null, matching a Label whose colours failed
        // to parse.
        int i2 = unpack.__indirect(6);
        out.color = i2 > 0 ? LabelColorHelper.unPackLabelColor(new UnpackHelper(unpack, i2)) : null;

        return out;
    }

    public static final Label unPackLabel(UnpackHelper unpack) {
        if (unpack.invalid()) {
            return null;
        }
        return unPackLabel(unpack, new Label());
    }

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . L a b e l H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
