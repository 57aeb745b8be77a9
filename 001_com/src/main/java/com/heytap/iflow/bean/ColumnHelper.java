/*
 * Converts a Column to and from a compact binary buffer, built with PackHelper and read back with
 * UnpackHelper. toBytes packs the column, its strings and its nested Corner and Group, then
 * finishes the buffer. fromBytes locates the root object and hands it to unPackColumn. Each field
 * goes into a numbered slot in packColumn, and unPackColumn reads that slot at offset 4 plus twice
 * its index.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ColumnHelper {

    public static final byte[] toBytes(Column internalInstance) {
        PackHelper _helper = new PackHelper();
        int _internalOffset = packColumn(_helper, internalInstance);
        _helper.finish(_internalOffset);
        return _helper.sizedByteArray();
    }

    public static final Column fromBytes(byte[] buffer) {
        ByteBuffer _bb = ByteBuffer.wrap(buffer);
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The first four bytes, read little-endian, give the root object's offset relative to the
        // buffer position, which is 0 for a freshly wrapped array.
        int _rootOffset = _bb.getInt(_bb.position()) + _bb.position();
        UnpackHelper _helper = new UnpackHelper(_bb, _rootOffset);
        return unPackColumn(_helper);
    }

    public static final int packColumn(PackHelper _helper, Column obj) {
        if (obj == null) {
            // Zero marks an absent object; unPackColumn turns a non-positive nested offset back
            // into null.
            return 0;
        }
        // Strings and nested objects are created before startObject because their offsets must
        // already exist when the slots are filled.
        int offset_title = _helper.createString(obj.title);
        int offset_icon = _helper.createString(obj.icon);
        int offset_titleBackgroundColor = _helper.createString(obj.titleBackgroundColor);
        int offset_describe = _helper.createString(obj.describe);
        int valueOffset_image = CornerHelper.packCorner(_helper, obj.image);
        int valueOffset_group = GroupHelper.packGroup(_helper, obj.group);
        _helper.startObject(8);
        _helper.addOffset(0, offset_title, 0);
        _helper.addOffset(1, offset_icon, 0);
        _helper.addOffset(2, offset_titleBackgroundColor, 0);
        _helper.addInt(3, obj.hypotenuse, 0);
        _helper.addOffset(4, offset_describe, 0);
        _helper.addInt(5, obj.type, 0);
        _helper.addOffset(6, valueOffset_image, 0);
        _helper.addOffset(7, valueOffset_group, 0);
        return _helper.endObject();
    }

    public static final Column unPackColumn(UnpackHelper _helper, Column obj) {
        if (_helper == null) {
            return obj;
        }
        if (obj == null) {
            obj = new Column();
        }
        obj.title = _helper.pickString(4);
        obj.icon = _helper.pickString(6);
        obj.titleBackgroundColor = _helper.pickString(8);
        // Slot 3 (hypotenuse) is read at 4 + 2 × 3 = 10, and every other slot follows the same
        // rule.
        obj.hypotenuse = _helper.pickInt(10);
        obj.describe = _helper.pickString(12);
        obj.type = _helper.pickInt(14);
        int valueOffset_image = _helper.__indirect(16);
        UnpackHelper _h_image = (valueOffset_image > 0) ? new UnpackHelper(_helper, valueOffset_image): null;
        obj.image = (_h_image != null) ? CornerHelper.unPackCorner(_h_image): null;
        int valueOffset_group = _helper.__indirect(18);
        UnpackHelper _h_group = (valueOffset_group > 0) ? new UnpackHelper(_helper, valueOffset_group): null;
        obj.group = (_h_group != null) ? GroupHelper.unPackGroup(_h_group): null;
        return obj;
    }

    public static final Column unPackColumn(UnpackHelper _helper) {
        if (_helper.invalid())
            return null;
        return unPackColumn(_helper, new Column());
    }
}
