/*
 * Builds a thunder vibration pattern from the touch-vibration intensity setting and an effect id
 * fetched by reflection, plays it, and reports whether system haptic feedback is on.
 */
package com.ixlalor.weathereffect.thunder

import android.content.Context
import android.os.Vibrator
import android.provider.Settings

import com.ixlalor.weathereffect.Debugger

const val TAG = "VibratorSceneUtils"

val INTENSITY = intArrayOf(-1, -2, -3)

const val VIBRATE_ON_TOUCH_INTENSITY = "vibrate_on_touch_intensity"
const val VIBRATOR_SCENE_WEATHER_THUNDER = 10527
const val METHOD_SET_VIBRATOR_EFFECT = "setVibratorEffect"

fun getVibratorScenePattern(context: Context, vibrator: Vibrator): LongArray? {
    val vibrationIntensity = Settings.System.getInt(context.contentResolver, VIBRATE_ON_TOUCH_INTENSITY, 0)
    // The setting value indexes INTENSITY directly, so 0, 1 and 2 select its three entries; a
    // missing setting reads as 0.
    val intensityValue = INTENSITY[vibrationIntensity]

    try {
        // getDeclaredMethod searches only the runtime class of vibrator, and any reflection
        // failure lands in the catch and yields null.
        val setVibratorEffect = vibrator.javaClass.getDeclaredMethod(METHOD_SET_VIBRATOR_EFFECT, Int::class.javaPrimitiveType)
        setVibratorEffect.isAccessible = true
        val vibratoreEffectId = setVibratorEffect.invoke(vibrator, VIBRATOR_SCENE_WEATHER_THUNDER) as Int
        val pattern = longArrayOf(intensityValue.toLong(), 0, vibratoreEffectId.toLong())
        return pattern
    } catch (e: Exception) {
        e.printStackTrace()
        Debugger.e(TAG, "getVibratorScenePattern -> has exception: $e")
        return null
    }
}

fun vibrateIfNeeded(pattern: LongArray, vibrator: Vibrator) {
    try {
        // A repeat index of -1 plays the pattern once without looping.
        vibrator.vibrate(pattern, -1)
        Debugger.i(TAG, "vibrateIfNeeded")
    } catch (e: Exception) {
        e.printStackTrace()
        Debugger.e(TAG, "getVibratorScenePattern -> has exception: $e")
    }
}

fun systemVibrateEnabled(context: Context): Boolean {
    val hasFeedback: Int = Settings.System.getInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0)
    return hasFeedback == 1
}
