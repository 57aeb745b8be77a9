/*
 * Packs a VideoUrl into a 3-slot table and reads it back. VideoHelper calls packVideoUrl and
 * unPackVideoUrl for each element of a video's URL list, and toBytes and fromBytes do the same for
 * a standalone buffer.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoUrlHelper {
    static {
        checkPkg();
    }

    public static final byte[] toBytes(VideoUrl videoUrl) {
        PackHelper packer = new PackHelper();
        packer.finish(packVideoUrl(packer, videoUrl));
        return packer.sizedByteArray();
    }

    public static final VideoUrl fromBytes(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Finds the root table the same way as VideoHelper.fromBytes: a little-endian int at the
        // position, plus the position.
        return unPackVideoUrl(new UnpackHelper(buffer, buffer.getInt(buffer.position()) + buffer.position()));
    }

    public static final int packVideoUrl(PackHelper packer, VideoUrl vo) {
        if (vo == null) {
            return 0;
        }
        // The string must be written before the table is started.
        int url = packer.createString(vo.url);
        // Slot n is read at offset 4 + 2n: url at 4, totalBytes at 6, quality at 8.
        packer.startObject(3);
        packer.addOffset(0, url, 0);
        packer.addInt(1, vo.totalBytes, 0);
        packer.addInt(2, vo.quality, 0);
        return packer.endObject();
    }

    /**
     * A null unpacker returns vo as passed; a null vo is replaced with a new VideoUrl before
     * filling.
     */
    public static final VideoUrl unPackVideoUrl(UnpackHelper unpacker, VideoUrl vo) {
        if (unpacker == null) {
            return vo;
        }
        if (vo == null) {
            vo = new VideoUrl();
        }
        vo.url = unpacker.pickString(4);
        vo.totalBytes = unpacker.pickInt(6);
        vo.quality = unpacker.pickInt(8);
        return vo;
    }

    public static final VideoUrl unPackVideoUrl(UnpackHelper unpacker) {
        // Returns null for an invalid unpacker; otherwise it decodes into a fresh VideoUrl.
        return unpacker.invalid() ? null : unPackVideoUrl(unpacker, new VideoUrl());
    }

    // Exits the process if this class can no longer be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . V i d e o U r l H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
