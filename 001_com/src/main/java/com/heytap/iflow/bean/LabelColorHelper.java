/*
 * Packs the four LabelColor ints into a binary table and reads them back. With no strings or
 * nested tables, packLabelColor opens the object at once and fills slots 0 to 3, which
 * unPackLabelColor reads at offsets 4, 6, 8 and 10. LabelHelper calls both methods when a Label
 * carries a color.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LabelColorHelper {

    static {
        checkPkg();
    }

    public static final byte[] toBytes(LabelColor data) {
        PackHelper pack = new PackHelper();
        pack.finish(packLabelColor(pack, data));
        return pack.sizedByteArray();
    }

    public static final LabelColor fromBytes(byte[] pack) {
        ByteBuffer packBuf = ByteBuffer.wrap(pack);
        packBuf.order(ByteOrder.LITTLE_ENDIAN);
        // The root position is the leading little-endian int plus the buffer position, which is 0
        // after wrap.
        int beginOffset = packBuf.getInt(packBuf.position()) + packBuf.position();
        UnpackHelper unpack = new UnpackHelper(packBuf, beginOffset);
        return unPackLabelColor(unpack);
    }

    public static final int packLabelColor(PackHelper fbb, LabelColor data) {
        if (data == null) {
            return 0;
        }

        fbb.startObject(4);

        fbb.addInt(0, data.mBackColorDefault, 0);

        fbb.addInt(1, data.mTextColorDefault, 0);

        fbb.addInt(2, data.mBackColorNightmd, 0);

        fbb.addInt(3, data.mTextColorNightmd, 0);

        return fbb.endObject();
    }

    public static final LabelColor unPackLabelColor(UnpackHelper unpack, LabelColor out) {
        // A null unpack returns out unchanged, and a null out gets a new LabelColor. All four
        // fields are then overwritten.
        if (unpack == null) {
            return out;
        }

        if (out == null) {
            out = new LabelColor();
        }

        out.mBackColorDefault = unpack.pickInt(4);

        out.mTextColorDefault = unpack.pickInt(6);

        out.mBackColorNightmd = unpack.pickInt(8);

        out.mTextColorNightmd = unpack.pickInt(10);

        return out;
    }

    public static final LabelColor unPackLabelColor(UnpackHelper unpack) {
        // An invalid unpack yields null, while a null unpack throws NullPointerException.
        if (unpack.invalid()) {
            return null;
        }
        return unPackLabelColor(unpack, new LabelColor());
    }

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . L a b e l C o l o r H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
