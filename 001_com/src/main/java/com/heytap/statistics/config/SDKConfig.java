package com.heytap.statistics.config;

/** Options an app gives NearMeStatistics.initStatistics. */
public class SDKConfig {
    private final boolean mDebug;
    private final boolean mSwitchOn;

    private SDKConfig(Builder builder) {
        mDebug = builder.mDebug;
        mSwitchOn = builder.mSwitchOn;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isSwitchOn() {
        return mSwitchOn;
    }

    /**
     * Both options default to false. build() copies them, so later builder changes do not reach a
     * built config.
     */
    public static class Builder {
        private boolean mDebug;
        private boolean mSwitchOn;

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setSwitchOn(boolean switchOn) {
            mSwitchOn = switchOn;
            return this;
        }

        public SDKConfig build() {
            return new SDKConfig(this);
        }
    }
}
