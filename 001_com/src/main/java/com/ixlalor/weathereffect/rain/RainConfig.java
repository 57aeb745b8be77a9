/*
 * Fixed rain presets, each giving drop speed, drop size, drops emitted per frame, total drop slots
 * and horizontal drift, plus a hail flag that selects hail shaders and textures. The shorter
 * constructors chain to the full one, so LIGHT ends up with drift 0 and hail false.
 */
package com.ixlalor.weathereffect.rain;

public enum RainConfig {
    LIGHT(1.3f, 400f, 2, 500),
    MIDDLE(1.5f, 500f, 3, 500),
    HEAVY(1.6f, 550f, 4, 500, -0.2f),
    STORM(1.8f, 500f, 8, 700, -0.4f),
    SHOWER(1.5f, 550f, 3, 500),
    /**
     * Only HAIL sets the hail flag, and its positive drift tilts drops the opposite way from HEAVY
     * and STORM.
     */
    HAIL(2.0f, 550f, 8, 500, 0.2f, true),
    ;

    public final float mSpeed; // 速度
    public final float mParticleSize; // 雨滴大小
    public final int mDensity; // 密度，每帧生成的雨滴数量
    public final int mParticleCount; // 雨滴总数
    public final float mAxisXDiff; // 雨滴X轴差异
    public final boolean mHail; // 是否是雹

    RainConfig(float speed, float particleSize, int density, int particleCount) {
        this(speed, particleSize, density, particleCount, 0);
    }

    RainConfig(float speed, float particleSize, int density, int particleCount, float axisXDiff) {
        this(speed, particleSize, density, particleCount, axisXDiff, false);
    }

    RainConfig(float speed, float size, int density, int particleCount, float mXdiff, boolean hail) {
        this.mSpeed = speed;
        this.mParticleSize = size;
        this.mDensity = density;
        this.mParticleCount = particleCount;
        this.mAxisXDiff = mXdiff;
        this.mHail = hail;
    }
}
