package com.ixlalor.compat.os;

/**
 * Compat holder for android.os.BatteryStats types.
 */
public class BatteryStatsNative {
    /**
     * Holds the platform BatteryStats.Uid (or the wrapper's object for it) of one battery consumer.
     */
    public static class UidNative {
        /**
         * Typed as Object so either the platform Uid or the wrapper's object fits.
         */
        private final Object mUid;

        public UidNative(Object uid) {
            mUid = uid;
        }
    }
}
