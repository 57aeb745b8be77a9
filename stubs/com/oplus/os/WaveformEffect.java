// Stand-in for the OS vendor's framework class com.oplus.os.WaveformEffect (not in android-all): a
// linear-motor vibration effect: its type, strength and whether it plays asynchronously.
package com.oplus.os;

public class WaveformEffect {
    private final int mEffectType;
    private final int mEffectStrength;
    private final boolean mAsynchronous;

    private WaveformEffect(Builder builder) {
        mEffectType = builder.mEffectType;
        mEffectStrength = builder.mEffectStrength;
        mAsynchronous = builder.mAsynchronous;
    }

    public static class Builder {
        private int mEffectType;
        private int mEffectStrength;
        private boolean mAsynchronous;

        public Builder setEffectType(int effectType) {
            mEffectType = effectType;
            return this;
        }

        public Builder setEffectStrength(int effectStrength) {
            mEffectStrength = effectStrength;
            return this;
        }

        public Builder setAsynchronous(boolean asynchronous) {
            mAsynchronous = asynchronous;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(this);
        }
    }
}
