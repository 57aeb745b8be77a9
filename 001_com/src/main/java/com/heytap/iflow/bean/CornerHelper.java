/*
 * Converts a Corner to and from the same PackHelper/UnpackHelper binary form that ColumnHelper
 * uses. ColumnHelper calls packCorner and unPackCorner for a column's nested image.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CornerHelper {

    public static final byte[] toBytes(Corner internalInstance) {
        PackHelper _helper = new PackHelper();
        int _internalOffset = packCorner(_helper, internalInstance);
        _helper.finish(_internalOffset);
        return _helper.sizedByteArray();
    }

    public static final Corner fromBytes(byte[] buffer) {
        ByteBuffer _bb = ByteBuffer.wrap(buffer);
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        int _rootOffset = _bb.getInt(_bb.position()) + _bb.position();
        UnpackHelper _helper = new UnpackHelper(_bb, _rootOffset);
        return unPackCorner(_helper);
    }

    public static final int packCorner(PackHelper _helper, Corner obj) {
        if (obj == null) {
            return 0;
        }
        int offset_image = _helper.createString(obj.image);
        // There are three slots: 0 image, 1 width and 2 height. unPackCorner reads them at offsets
        // 4, 6 and 8.
        _helper.startObject(3);
        _helper.addOffset(0, offset_image, 0);
        _helper.addInt(1, obj.width, 0);
        _helper.addInt(2, obj.height, 0);
        return _helper.endObject();
    }

    /**
     * With a null helper the given object is returned untouched; otherwise all three fields are
     * overwritten, and a new Corner is created when none is passed.
     */
    public static final Corner unPackCorner(UnpackHelper _helper, Corner obj) {
        if (_helper == null) {
            return obj;
        }
        if (obj == null) {
            obj = new Corner();
        }
        obj.image = _helper.pickString(4);
        obj.width = _helper.pickInt(6);
        obj.height = _helper.pickInt(8);
        return obj;
    }

    public static final Corner unPackCorner(UnpackHelper _helper) {
        // An invalid helper yields null instead of a Corner with default values.
        if (_helper.invalid())
            return null;
        return unPackCorner(_helper, new Corner());
    }
}
