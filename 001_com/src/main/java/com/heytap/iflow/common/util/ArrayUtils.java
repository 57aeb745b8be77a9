package com.heytap.iflow.common.util;

public class ArrayUtils {

    /** The array length to allocate for at least need longs: need bytes rounded up to a power of two, less the array header. */
    public static int idealLongArraySize(int need) {
        // Example: 3 longs are 24 bytes, which round up to 64 - 12 = 52, giving 6.
        return idealByteArraySize(need * 8) / 8;
    }

    private static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }
}
