package com.heytap.iflow.common;

/**
 * Timing of the feed's network requests.
 */
public class HttpUtil {

    /**
     * A gap between requests. In the debug fast-gap mode ({@link ServerEnv#isFastGap()}) a lower
     * gap shrinks to a sixtieth (an hour becomes a minute), so timed requests can be watched; an
     * upper bound (upper true) stays as it is.
     */
    public static long qDelta(long delta, boolean upper) {
        // Upper bounds stay as they are, so a fast-gap minimum cannot rise above its maximum.
        if (upper || !ServerEnv.isFastGap()) {
            return delta;
        }
        // Integer division: 3600000 becomes 60000, and anything under 60 becomes 0.
        return delta / 60;
    }
}
