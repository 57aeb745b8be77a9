/*
 * Holds paging metadata from a feed-list reply: offset, the clear flag, the transparent string and
 * the timeline, plus the channel and fromId of the Channel it belongs to.
 */
package com.heytap.iflow.business;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.bean.Channel;

public class ResponseItem{

    public int offset;
    public boolean clear;
    public String transparent;
    public String channel;
    public String fromId;
    /**
     * create never assigns id, so it stays 0 on objects built there.
     */
    public long id;
    public long timeLine;

    public static ResponseItem create(Channel channelItem,
                                      PbFeedList.FeedsList rawList) {
        // Returns null only for a null list; a null channelItem still builds an item, with channel
        // and fromId left null.
        if (null == rawList) {
            return null;
        }
        ResponseItem ret = new ResponseItem();
        if (null != channelItem) {
            ret.channel = channelItem.channel;
            ret.fromId = channelItem.fromId;
        }
        ret.offset = rawList.getOffset();
        // clear records whether the protobuf field is present (hasClear), not the field's value.
        ret.clear = rawList.hasClear();
        ret.transparent = rawList.getTransparent();
        ret.timeLine = rawList.getTimeline();
        return ret;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . R e s p o n s e I t e m "
                    .replace(" ", ""))));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
