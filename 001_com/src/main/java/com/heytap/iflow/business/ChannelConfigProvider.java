/*
 * Holds one shared Channel, filled in once by the static initializer with a fixed source, type,
 * name, channel and fromId, and hands that same object to every caller.
 */
package com.heytap.iflow.business;

import com.heytap.iflow.bean.Channel;

public class ChannelConfigProvider {
    private static final Channel assitantScreenChannel = new Channel();

    static {
        assitantScreenChannel.source = "oppo";
        assitantScreenChannel.type = "rec";
        assitantScreenChannel.name = "推荐";
        assitantScreenChannel.channel = "5o6o6I2Q";
        assitantScreenChannel.fromId = "5o6o6I2Q";
        checkPkg();
    }

    /**
     * Returns the same mutable instance on every call, so a caller that changes its fields changes
     * them for all later callers too.
     */
    public static Channel getAssitantScreenChannel() {
        return assitantScreenChannel;
    }

    /**
     * Builds a class name char by char from the byte array and loads it; any exception exits the
     * process.
     */
    public static void checkPkg() {
        try {
            StringBuilder className = new StringBuilder();
            for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 67, 104, 97, 110, 110, 101, 108, 67, 111, 110, 102, 105, 103, 80, 114, 111, 118, 105, 100, 101, 114})
                className.append((char) b);
            Class.forName(className.toString());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
