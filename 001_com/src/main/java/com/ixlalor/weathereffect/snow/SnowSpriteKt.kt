/*
 * Rounds a float up with probability equal to its fractional part, so 2.3 becomes 3 about 30% of
 * the time.
 */
@file:JvmName("SnowSpriteKt")

package com.ixlalor.weathereffect.snow

import java.util.Random
import kotlin.math.ceil
import kotlin.math.floor

private fun Float.toProbabilityInt(random: Random): Int {
    return if (random.nextFloat() > (this - this.toInt())) {
        floor(this)
    } else {
        ceil(this)
    }.toInt()
}
