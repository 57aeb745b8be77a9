/*
 * Plays launcher haptic effects on a dedicated worker thread. The lazily built instance caches the
 * haptic-feedback switch and tap-intensity settings, keeps them current through content observers,
 * and resolves the vibrator service. doVibration posts a Vibration value to a Handler on the
 * worker thread, replacing any still-queued one. Each Vibration pairs a scene id, effect type and
 * strength with a strategy that checks device support and picks the API: the linear-motor waveform
 * builder on OS 11.3, a platform waveform otherwise. Settings, vibrator and handler live in
 * companion fields shared by the instance and the strategies.
 */
package net.ixlalor.launcher

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import com.ixlalor.common.ReflectUtil
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import net.ixlalor.launcher.config.DeviceHelper

class VibrationHelper private constructor() {

    /**
     * Runs once, when instance is first read; the companion has already started workerThread, so
     * its looper is ready for the handler created at the end.
     */
    init {
        val context = LauncherApplication.getAppContext()
        val intensityUri = Settings.System.getUriFor(NAME_VIBRATION_INTENSITY_ON_TAP)
        val contentResolver = context?.contentResolver
        contentResolver?.registerContentObserver(
                intensityUri, false,
                object : ContentObserver(Handler()) {
                    override fun onChange(selfChange: Boolean) {
                        vibrationIntensityOnTap = getVibrationIntensityOnTap(context)
                        Log.d(TAG, "onChange# vibrationIntensityOnTap=$vibrationIntensityOnTap")
                    }
                }
        )
        val hapticFeedbackUri = Settings.System.getUriFor(NAME_HAPTIC_FEEDBACK_ENABLED)
        contentResolver?.registerContentObserver(
                hapticFeedbackUri, false,
                object : ContentObserver(Handler()) {
                    override fun onChange(selfChange: Boolean) {
                        hapticFeedbackEnabled = getHapticFeedbackEnabled(context)
                        Log.d(TAG, "onChange# hapticFeedbackEnabled=$hapticFeedbackEnabled")
                    }
                }
        )
        // Seeds both cached values now, since the observers fire only on later changes.
        vibrationIntensityOnTap = getVibrationIntensityOnTap(context)
        hapticFeedbackEnabled = getHapticFeedbackEnabled(context)
        if (context != null) {
            getVibrator(context)
        }
        handler = VibrationHandler(workerThread.looper)
    }

    private fun getVibrationIntensityOnTap(context: Context?): Int {
        // A missing context or resolver, or an unset setting, gives intensity 0, which selects the
        // first INTENSITIES entry.
        return if (context == null || context.contentResolver == null) {
            0
        } else {
            Settings.System.getInt(
                    context.contentResolver,
                    NAME_VIBRATION_INTENSITY_ON_TAP,
                    0
            )
        }
    }

    private fun getHapticFeedbackEnabled(context: Context?): Boolean {
        return if (context == null || context.contentResolver == null) {
            true
        } else {
            // An unset setting counts as enabled; only the stored value 1 enables feedback, so 0
            // or 2 disable it, while a missing context enables it.
            val defaultValue = 1
            val value = Settings.System.getInt(
                    context.contentResolver,
                    NAME_HAPTIC_FEEDBACK_ENABLED, defaultValue
            )
            1 == value
        }
    }

    private fun getVibrator(context: Context) {
        // On OS 11.3 the linear-motor service is cast safely and may leave vibrator null;
        // elsewhere the platform Vibrator service is cast directly.
        vibrator = if (Utilities.isOs11_3()) {
            context.getSystemService("linearmotor") as? LinearmotorVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    /**
     * Posts the vibration to the worker thread, replacing any pending one.
     */
    fun doVibration(vibration: Vibration) {
        // Re-resolves the vibrator on every call, refreshing the shared field before the worker
        // thread reads it.
        val appContext = LauncherApplication.getAppContext()
        if (appContext != null) {
            getVibrator(appContext)
        }
        // With haptic feedback off the request is dropped; otherwise a queued but unplayed request
        // is removed so a burst of calls plays only the latest, and handler is non-null because
        // init set it.
        if (hapticFeedbackEnabled) {
            if (handler!!.hasMessages(VibrationHandler.MSG_DO_VIBRATION)) {
                handler!!.removeMessages(VibrationHandler.MSG_DO_VIBRATION)
            }
            Message.obtain(handler, VibrationHandler.MSG_DO_VIBRATION, vibration).sendToTarget()
        }
    }

    /**
     * Enums for vibration effects.
     */
    enum class Vibration(
        private val sceneId: Int,
        private val vibrator: AbstractVibrator,
        private val effectType: Int,
        private val effectStrength: Int
    ) {
        /**
         * Entries list scene id, strategy, effect type and strength; the id feeds the reflective
         * effect lookup off OS 11.3, while type and strength feed the 11.3 waveform builder.
         */
        APP_DRAWER_SCROLL_TO_SECTION(
                1026,
                XLinearMotorVibrator(),
                1,
                0
        ),
        HIDDEN_SPACE_DRAWER_OPEN(1009, XLinearMotorVibrator(), 69, 1),
        NAV_GESTURE_ENTER_RECENT(1015, ShouldVibrateDevices(), 2, 1),
        NAV_GESTURE_GENERIC(1015, SimpleVibrator(), 1, 0),
        ;

        /**
         * Called on the worker thread by VibrationHandler; logs the entry when the debug check
         * passes, then delegates to the entry's strategy.
         */
        internal fun vibrate() {
            if (Utilities.isDebugOneplus()) {
                Log.d(TAG, "vibrate# vibration=$this")
            }
            vibrator.vibrate(this)
        }

        /**
         * Class for vibrators.
         */
        protected abstract class AbstractVibrator {
            internal abstract fun vibrate(vibration: Vibration)
        }

        private open class SimpleVibrator : AbstractVibrator() {

            override fun vibrate(vibration: Vibration) {
                if (Utilities.isOs11_3()) {
                    vibrateFor11_3(vibration)
                    return
                }
                // Off OS 11.3, nothing plays unless the resolved vibrator is a platform Vibrator.
                if (VibrationHelper.vibrator is Vibrator) {
                    // Timings are the intensity entry (setting 1 picks -2), a zero, and the scene
                    // effect value, or 1 without the linear motor; repeat index -1 plays the
                    // waveform once.
                    val vibrationEffectLongArray: LongArray = longArrayOf(
                        INTENSITIES[vibrationIntensityOnTap], 0L,
                        if (isXLinearVibrationMotorSupported()) {
                            setVibratorEffect(vibration.sceneId)
                        } else {
                            1
                        }
                    )

                        (VibrationHelper.vibrator as Vibrator)
                                .vibrate(VibrationEffect.createWaveform(vibrationEffectLongArray, -1))
                }
            }

            fun vibrateFor11_3(vibration: Vibration) {
                // Builds an asynchronous effect from the entry's type and strength, e.g.
                // HIDDEN_SPACE_DRAWER_OPEN gives type 69, strength 1; the safe cast skips playback
                // when no linear-motor vibrator was resolved.
                val vibrationBuilder = WaveformEffect.Builder()

                val effect = vibrationBuilder
                        .setEffectType(vibration.effectType).setAsynchronous(true)
                        .setEffectStrength(vibration.effectStrength).build()
                (VibrationHelper.vibrator as? LinearmotorVibrator)?.vibrate(effect)
            }

            /**
             * Invokes setVibratorEffect reflectively with the scene id and returns a positive
             * result as the timing; a null vibrator or method, a null or non-positive result, or
             * an access or invocation failure yields 1.
             */
            protected fun setVibratorEffect(sceneId: Int): Long {
                if (VibrationHelper.vibrator == null) {
                    Log.d(TAG, "setVibratorEffect# invalid vibrator: ${VibrationHelper.vibrator}")
                } else {
                    try {
                        val invoke: Int? = setVibratorEffect?.invoke(VibrationHelper.vibrator, sceneId) as Int?
                        if (invoke != null && invoke > 0) {
                            return invoke.toLong()
                        }
                    } catch (e: IllegalAccessException) {
                        Log.e(
                                TAG, "setVibratorEffect# failed to set vibration effect: error=$e"
                        )
                    } catch (e: InvocationTargetException) {
                        Log.e(
                                TAG, "setVibratorEffect# failed to set vibration effect: error=$e"
                        )
                    }
                }
                return 1
            }

            companion object {
                /**
                 * Indexed by the cached tap-intensity setting, so only settings 0 to 2 select an
                 * entry.
                 */
                protected val INTENSITIES = longArrayOf(-1, -2, -3)
                private var setVibratorEffect: Method? = null
                private const val NAME_SET_VIBRATOR_EFFECT = "setVibratorEffect"
            }
        }

        private class XLinearMotorVibrator : SimpleVibrator() {

            /**
             * Plays only when the X linear motor feature was detected at class load; otherwise the
             * call does nothing.
             */
            override fun vibrate(vibration: Vibration) {
                if (isXLinearVibrationMotorSupported()) {
                    super.vibrate(vibration)
                }
            }
        }

        private class ShouldVibrateDevices : SimpleVibrator() {

            override fun vibrate(vibration: Vibration) {
                if (isShouldVibrateDevices()) {
                    super.vibrate(vibration)
                }
            }
        }
    }

    private class VibrationHandler(
            looper: Looper
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The message object is cast to Vibration; other message codes are ignored.
                MSG_DO_VIBRATION -> (msg.obj as Vibration).vibrate()
            }
        }

        companion object {
            const val MSG_DO_VIBRATION = 1
        }
    }

    companion object {
        private const val TAG = "VibrationHelper"

        /**
         * lazy is synchronized by default, so the constructor and its observer registration run
         * once per process.
         */
        val instance: VibrationHelper by lazy {
            VibrationHelper()
        }
        private const val NAME_HAPTIC_FEEDBACK_ENABLED = "haptic_feedback_enabled"
        private const val NAME_VIBRATION_INTENSITY_ON_TAP = "vibrate_on_touch_intensity"

        private val isShouldVibrateDevices: Boolean =
                DeviceHelper.isShouldVibrateDevices()
        /**
         * Evaluated once at class load: the feature-config manager on OS 11.3, a ReflectUtil
         * feature check otherwise.
         */
        private val isXLinearVibrationMotorSupported: Boolean =
                if (Utilities.isOs11_3()) {
                    OplusFeatureConfigManager.getInstance()
                            .hasFeature("oplus.software.vibrator_lmvibrator")
                } else {
                    ReflectUtil.isFeatureSupported("OP_FEATURE_X_LINEAR_VIBRATION_MOTOR")
                }

        private var handler: Handler? = null
        private var hapticFeedbackEnabled = true
        private var vibrationIntensityOnTap = 0
        private var vibrator: Any? = null
        /**
         * Started in the companion init below, before any instance exists, so the handler gets a
         * running looper.
         */
        private val workerThread = HandlerThread("VibrationHelper")

        init {
            workerThread.start()
        }

        fun isShouldVibrateDevices(): Boolean {
            return isShouldVibrateDevices
        }

        fun isXLinearVibrationMotorSupported(): Boolean {
            return isXLinearVibrationMotorSupported
        }
    }
}
