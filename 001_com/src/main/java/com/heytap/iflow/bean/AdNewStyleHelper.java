/*
 * Converts an AdNewStyle to and from a compact byte array with PackHelper and UnpackHelper.
 * toBytes writes the two strings, opens a three-slot object, stores type, number and content, and
 * finishes the buffer at that object's offset. fromBytes reads a little-endian root offset and
 * unpacks the same three fields from it. Slots 0, 1 and 2 in packAdNewStyle pair in order with the
 * offsets 4, 6 and 8 in unPackAdNewStyle, so both sides must change together.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdNewStyleHelper {

    static {
        checkPkg();
    }

    public static final byte[] toBytes(AdNewStyle object) {
        PackHelper pack = new PackHelper();
        // For a null object, packAdNewStyle returns 0 and that offset is passed to finish.
        int offset =  packAdNewStyle(pack, object);
        pack.finish(offset);
        return pack.sizedByteArray();
    }


    public static final AdNewStyle fromBytes(byte[] processContent) {
        ByteBuffer dataBuffer  = ByteBuffer.wrap(processContent);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The leading int is the root offset, counted from the current position, which is 0 right
        // after wrap. Example: if the first four bytes decode to 12, start is 12.
        int start = dataBuffer.getInt(dataBuffer.position()) + dataBuffer.position();
        return unPackAdNewStyle(new UnpackHelper(dataBuffer, start));
    }

    public static final int packAdNewStyle(PackHelper pack , AdNewStyle object) {
        if (object == null) {
            return 0;
        }
        // The strings are created before startObject so their offsets are ready to be stored in
        // slots 1 and 2.
        int offsetForNumberArr = pack.createString(object.number);
        int offsetForContentArr = pack.createString(object.content);
        pack.startObject(3);
        pack.addInt(0 , object.type, 0);
        pack.addOffset(1 , offsetForNumberArr, 0);
        pack.addOffset(2 , offsetForContentArr, 0);
        return pack.endObject();
    }

    public static final  AdNewStyle unPackAdNewStyle(UnpackHelper unpack, AdNewStyle object) {
        // A null helper returns the passed object unchanged, including null.
        if (unpack == null) {
            return object;
        }
        if (object == null) {
            object = new AdNewStyle();
        }

        // vtable offsets of the type, number and content fields
        object.type = unpack.pickInt(4);
        // Offsets 4, 6 and 8 line up, in that order, with slots 0, 1 and 2 used in packAdNewStyle.
        object.number = unpack.pickString(6);
        object.content = unpack.pickString(8);
        return object;
    }

    public static final AdNewStyle unPackAdNewStyle(UnpackHelper unpack){
        // An invalid helper yields null rather than an empty AdNewStyle, so callers of fromBytes
        // must handle null.
        if(unpack.invalid()){
            return null;
        }
        return unPackAdNewStyle(unpack, new AdNewStyle());
    }

    /**
     * Resolves a class by name after stripping spaces from the literal. If the lookup throws, the
     * process exits through System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . A d N e w S t y l e H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
