/*
 * Turns the time elapsed since a start moment into an eased progress value from 0 to 1. skipFrames
 * pushes that start moment forward for the first frames, so the easing only begins once those
 * frames are past.
 */
package com.ixlalor.weathereffect.sunny

import android.os.SystemClock
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

class MoonEmergeRetarder @JvmOverloads constructor(
    private val duration: Long = DEFAULT_EMERGE_DURATION,
    private val interpolator: Interpolator = AccelerateDecelerateInterpolator()
) {
    private var mStartTime = SystemClock.elapsedRealtime()
    private var mFrameCount: Long = 0

    fun getInterpolation(): Float {
        val elapsedTime = SystemClock.elapsedRealtime() - mStartTime
        // Once the duration has passed, progress is held at 1. Before that, the fraction goes
        // through the interpolator: with the default 500 and 250 elapsed, it gets 0.5.
        if (elapsedTime > duration) {
            return 1f
        }
        return interpolator.getInterpolation(elapsedTime / duration.toFloat())
    }

    fun skipFrames(count: Int, block: MoonEmergeRetarder.() -> Unit) {
        // With a count of 3, calls one to three restart the clock and skip the block. From the
        // fourth call on, the block runs every time.
        if (++mFrameCount > count) {
            block()
        } else {
            mStartTime = SystemClock.elapsedRealtime()
        }
    }

    companion object {
        private const val DEFAULT_EMERGE_DURATION = 500L

        @JvmField
        val EASE_OUT_QUINT_INTERPOLATOR = PathInterpolator(0.22f, 1.0f, 0.36f, 1.0f)
    }
}
