/*
 * Spawns snow particles around a fixed center, drawing a random x, depth, type, size and alpha for
 * each one before appending it to a SnowParticlesSystem.
 */
package com.ixlalor.weathereffect.snow

import com.valberen.gdxlite.math.MathUtils
import com.valberen.gdxlite.math.Vector3
import java.util.Random

class SnowParticleShooter(
    private val mCenter: Vector3,
    private val mShiftX: Float,
    private val mShiftZ: Float
) {

    private val mRandom = Random()

    fun addParticles(system: SnowParticlesSystem, currentTime: Float, count: Int) {
        for (i in count.downTo(1)) {
            // x is uniform within shiftX on either side of the center.
            val x = mCenter.x+ mShiftX*(2* mRandom.nextFloat()-1)
            // Depth is Gaussian around center.z: one particle in ten uses the full shiftZ spread,
            // the rest a seventh of it, so most cluster near the center.
            val z =
                mCenter.z +
                        mShiftZ* (
                    if (mRandom.nextFloat() < 0.1f) mRandom.nextGaussian()
                    else 1.0.div(7.0).times(mRandom.nextGaussian())
                ).toFloat()

            var type = 10
            // Particles beyond 0.611 shiftZ in front get a random type 0 to 12 and size 0.5 to 1.
            // A band behind the center gets type 3. All others keep type 10.
            if (z > mCenter.z + mShiftZ* 0.611111f) {
                type = mRandom.nextInt(13)
            }
            if (z < mCenter.z - mShiftZ* 0.169999 && z > mCenter.z - mShiftZ* 0.666666f) {
                type = 3
            }

            val size =
            if (z > mCenter.z + mShiftZ* 0.611111f)
                MathUtils.random(0.5f, 1f)
            else
                MathUtils.random(0.3f, 0.5f)

            // Particles in front of the center can reach full alpha; those behind it reach at most
            // half.
            val alpha =
            if (z > mCenter.z) mRandom.nextFloat() else 0.5f * mRandom.nextFloat()

            system.addParticle(
                x, mCenter.y, z,
                currentTime, size, alpha, type,
                mRandom.nextFloat())
        }
    }
}
