package com.heytap.iflow.common.util;

import java.util.UUID;

public class NonceUtils {

    /** A random id: a UUID's 32 hex digits without dashes, first 16 kept. */
    public static String genShortUUID() {
        // Gives 16 lowercase hex digits. The 13th is always 4, the UUID version, so 60 bits are
        // random.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
