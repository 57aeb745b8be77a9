package com.seldenia.chow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads one table of a buffer written by {@link PackHelper}. The pick methods take the field's
 * vtable offset (4 + 2 * slot) and give the type's default when the field is absent; locations
 * are absolute positions in the buffer.
 */
public class UnpackHelper {
    private final ByteBuffer bb;
    private final int bb_pos;

    public UnpackHelper(ByteBuffer bb, int position) {
        if (bb != null) {
            // FlatBuffers data is little-endian. The order is set on the passed buffer itself,
            // which other readers share.
            bb.order(ByteOrder.LITTLE_ENDIAN);
        }
        this.bb = bb;
        this.bb_pos = position;
    }

    public UnpackHelper(UnpackHelper parent, int position) {
        this(parent.bb, position);
    }

    public boolean invalid() {
        return bb == null || invalid(bb_pos);
    }

    public boolean invalid(int location) {
        // Position 0 is the absent marker, and a location needs 4 readable bytes for its offset.
        return bb == null || location <= 0 || location + 4 > bb.limit();
    }

    private int field(int vtableOffset) {
        // A table starts with a signed offset back to its vtable, whose first short is the
        // vtable's size in bytes.
        int vtable = bb_pos - bb.getInt(bb_pos);
        // A field beyond the vtable's size reads as absent. Example: slot 2 has vtable offset 8.
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }

    public int pickInt(int vtableOffset) {
        int o = field(vtableOffset);
        return o != 0 ? bb.getInt(bb_pos + o) : 0;
    }

    public long pickLong(int vtableOffset) {
        int o = field(vtableOffset);
        return o != 0 ? bb.getLong(bb_pos + o) : 0L;
    }

    public boolean pickBoolean(int vtableOffset) {
        int o = field(vtableOffset);
        return o != 0 && bb.get(bb_pos + o) != 0;
    }

    /** Absolute position of the table or string the field refers to, 0 when absent. */
    public int __indirect(int vtableOffset) {
        int o = field(vtableOffset);
        if (o == 0) {
            return 0;
        }
        int at = bb_pos + o;
        // A stored offset is relative to the place it is stored.
        return at + bb.getInt(at);
    }

    public String pickString(int vtableOffset) {
        int at = __indirect(vtableOffset);
        return at == 0 ? null : pickStringByLocation(at);
    }

    public String pickStringByLocation(int location) {
        // A string is a 4-byte length followed by that many UTF-8 bytes.
        int len = bb.getInt(location);
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = bb.get(location + 4 + i);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Absolute positions of the elements of a vector of offsets, null when absent. */
    public int[] pickOffsetArray(int vtableOffset) {
        int vector = __indirect(vtableOffset);
        if (vector == 0) {
            return null;
        }
        int n = bb.getInt(vector);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each element's offset is relative to its own slot in the vector.
            int at = vector + 4 + 4 * i;
            out[i] = at + bb.getInt(at);
        }
        return out;
    }
}
