/*
 * Snow presets pairing a per-frame density multiplier with a particle capacity; with integer
 * division LIGHT gets 333 and MIDDLE 666.
 */
package com.ixlalor.weathereffect.snow

enum class SnowConfig(val mDensity: Int, val mParticleCount: Int) {
    LIGHT(1, 200 * 5 / 3),
    MIDDLE(2, 200 * 10 / 3),
    HEAVY(4, 1332),
    SLEET(3, 999)
}
