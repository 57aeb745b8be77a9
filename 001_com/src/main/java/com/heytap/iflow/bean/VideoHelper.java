/*
 * Converts a Video to a byte buffer and back through PackHelper and UnpackHelper. The video is
 * stored as a 17-slot table, with nested tables for tracks (through TrackHelper) and video URLs
 * (through VideoUrlHelper). toBytes and fromBytes are the whole-buffer entry points, while
 * packVideo and unPackVideo work inside a packer or unpacker the caller already holds. The slot
 * numbers used in packVideo must match the read offsets in unPackVideo.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class VideoHelper {
    static {
        checkPkg();
    }

    /**
     * The table offset returned by packVideo is passed to finish before the bytes are taken, so
     * finish must come before sizedByteArray.
     */
    public static final byte[] toBytes(Video video) {
        PackHelper packer = new PackHelper();
        packer.finish(packVideo(packer, video));
        return packer.sizedByteArray();
    }

    /**
     * Reads a little-endian int at the buffer position (0 right after wrap) and adds that
     * position, which gives the root table location that UnpackHelper starts from.
     */
    public static final Video fromBytes(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return unPackVideo(new UnpackHelper(buffer, buffer.getInt(buffer.position()) + buffer.position()));
    }

    /**
     * A null video yields offset 0. All strings and both vectors are created before startObject,
     * because nested data has to be written before the table is opened.
     */
    public static final int packVideo(PackHelper packer, Video vo) {
        if (vo == null) {
            return 0;
        }
        int i;
        int url_url = packer.createString(vo.url);
        int url_image = packer.createString(vo.image);
        int url_third_url = packer.createString(vo.thirdpartyExposeUrl);
        int trackings = 0;
        if (vo.trackings != null) {
            int t_trackings = vo.trackings.size();
            int[] a_trackings = new int[t_trackings];
            // Packing from the last element down, each offset is still stored at its own index, so
            // the vector keeps the list order.
            for (i = t_trackings - 1; i >= 0; i--) {
                a_trackings[i] = TrackHelper.packTrack(packer, vo.trackings.get(i));
            }
            trackings = packer.createVectorOfTables(a_trackings);
        }
        int videoUrl = 0;
        if (vo.videoUrls != null) {
            int t_urls = vo.videoUrls.size();
            int[] a_videoUrl = new int[t_urls];
            for (i = t_urls - 1; i >= 0; i--) {
                a_videoUrl[i] = VideoUrlHelper.packVideoUrl(packer, vo.videoUrls.get(i));
            }
            videoUrl = packer.createVectorOfTables(a_videoUrl);
        }
        int videoFatory = packer.createString(vo.factor);
        int videoTitle = packer.createString(vo.fullVideoTitle);
        int videoDesc = packer.createString(vo.fullVideoDesc);
        int videoWebUrl = packer.createString(vo.fullVideoWebUrl);
        int videoAppLink = packer.createString(vo.fullVideoAppLink);
        // Slot n is read back by unPackVideo at offset 4 + 2n. For example, slot 7 (trackings) is
        // read at 18, and slot 16 (videoHeight) at 36.
        packer.startObject(17);
        packer.addOffset(0, url_url, 0);
        packer.addInt(1, vo.length, 0);
        packer.addOffset(2, url_image, 0);
        packer.addInt(3, vo.viewCnt, 0);
        packer.addOffset(4, url_third_url, 0);
        packer.addInt(5, vo.wide, 0);
        packer.addInt(6, vo.autoPlay, 0);
        packer.addOffset(7, trackings, 0);
        packer.addInt(8, vo.webOpen, 0);
        packer.addOffset(9, videoUrl, 0);
        packer.addOffset(10, videoFatory, 0);
        packer.addOffset(11, videoTitle, 0);
        packer.addOffset(12, videoDesc, 0);
        packer.addOffset(13, videoWebUrl, 0);
        packer.addOffset(14, videoAppLink, 0);
        packer.addInt(15, vo.videoWidth, 0);
        packer.addInt(16, vo.videoHeight, 0);
        return packer.endObject();
    }

    /**
     * Fills the given Video, or a new one when vo is null. A null unpacker returns vo unchanged,
     * which may still be null.
     */
    public static final Video unPackVideo(UnpackHelper unpacker, Video vo) {
        if (unpacker == null) {
            return vo;
        }
        if (vo == null) {
            vo = new Video();
        }
        vo.url = unpacker.pickString(4);
        vo.length = unpacker.pickInt(6);
        vo.image = unpacker.pickString(8);
        vo.viewCnt = unpacker.pickInt(10);
        vo.thirdpartyExposeUrl = unpacker.pickString(12);
        vo.wide = unpacker.pickInt(14);
        vo.autoPlay = unpacker.pickInt(16);
        int[] url = unpacker.pickOffsetArray(18);
        if (url != null) {
            vo.trackings = new ArrayList(url.length);
            for (int offset : url) {
                Track track = null;
                // An offset that is invalid or not positive adds a null element instead of being
                // skipped, so the list length always equals the vector length.
                if (!unpacker.invalid(offset) && offset > 0) {
                    track = TrackHelper.unPackTrack(new UnpackHelper(unpacker, offset));
                }
                vo.trackings.add(track);
            }
        }
        vo.webOpen = unpacker.pickInt(20);
        int[] videoUrl = unpacker.pickOffsetArray(22);
        if (videoUrl != null) {
            vo.videoUrls = new ArrayList(videoUrl.length);
            for (int offset2 : videoUrl) {
                VideoUrl url2 = null;
                if (!unpacker.invalid(offset2) && offset2 > 0) {
                    url2 = VideoUrlHelper.unPackVideoUrl(new UnpackHelper(unpacker, offset2));
                }
                vo.videoUrls.add(url2);
            }
        }
        vo.factor = unpacker.pickString(24);
        vo.fullVideoTitle = unpacker.pickString(26);
        vo.fullVideoDesc = unpacker.pickString(28);
        vo.fullVideoWebUrl = unpacker.pickString(30);
        vo.fullVideoAppLink = unpacker.pickString(32);
        vo.videoWidth = unpacker.pickInt(34);
        vo.videoHeight = unpacker.pickInt(36);
        return vo;
    }

    /**
     * Returns null when the unpacker reports itself invalid; otherwise it decodes into a fresh
     * Video.
     */
    public static final Video unPackVideo(UnpackHelper unpacker) {
        return unpacker.invalid() ? null : unPackVideo(unpacker, new Video());
    }

    // Exits the process if this class can no longer be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . V i d e o H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
