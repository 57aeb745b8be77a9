/*
 * Toggles the on-screen fingerprint icon, with both public methods applying the same two checks on
 * the caller's thread before acting. A call proceeds only if the optical feature flag is present
 * or the sensor-type property reads "optical", and only if the state bit tested by
 * isKeyguardShowing is clear. The icon change itself is then queued on the background executor, so
 * it happens after the method returns.
 */
package net.ixlalor.quickstep.util

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.util.Log
import com.android.systemui.shared.system.BackgroundExecutor
import com.oplus.compat.fingerprint.FingerprintManagerNative
import com.oplus.content.OplusFeatureConfigManager
import net.ixlalor.launcher.Utilities

object FingerPrintUtils {
    private const val TAG = "FingerPrintUtil"
    private const val PROP_SENSOR_TPYE = "persist.vendor.fingerprint.sensor_type"
    private const val SENSOR_TYPE_UNKNOW = "unknow"
    private const val SENSOR_TYPE_OPTICAL = "optical"

    /**
     * True when bit 0x40 of state is set: 0x41 gives true, 0x01 gives false.
     */
    private fun isKeyguardShowing(state: Int): Boolean {
        return state and 0x40 != 0
    }

    @JvmStatic
    fun hideFingerPrintIcon(context: Context, state: Int) {
        // A missing property yields "unknow", which never matches "optical", so then only the
        // feature flag can let the call through.
        val sensorType = Utilities.getSystemProperty(PROP_SENSOR_TPYE, SENSOR_TYPE_UNKNOW)
        if (!OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.fingeprint_optical_enabled") &&
            SENSOR_TYPE_OPTICAL != sensorType) {
            Log.i(TAG, "hideFingerPrintIcon onScreen finger print not support, do nothing")
            return
        }
        if (isKeyguardShowing(state)) {
            Log.i(TAG, "hideFingerPrintIcon keyguard showing, do nothing")
            return
        }
        // The captured context is read only when the task runs, so the service lookup and the icon
        // call both happen off the caller's thread.
        BackgroundExecutor.get().submit(object : Runnable {
            override fun run() {
                Log.i(TAG, "hideFingerPrintIcon")
                val fingerprintManager =
                    context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                FingerprintManagerNative.hideFingerprintIcon(fingerprintManager)
            }
        })
    }

    @JvmStatic
    fun showFingerPrintIcon(context: Context, state: Int) {
        val sensorType = Utilities.getSystemProperty(PROP_SENSOR_TPYE, SENSOR_TYPE_UNKNOW)
        if (!OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.fingeprint_optical_enabled") &&
            SENSOR_TYPE_OPTICAL != sensorType) {
            Log.i(TAG, "showFingerPrintIcon onScreen finger print not support, do nothing")
            return
        }
        if (isKeyguardShowing(state)) {
            Log.i(TAG, "showFingerPrintIcon keyguard showing, do nothing")
            return
        }
        BackgroundExecutor.get().submit(object : Runnable {
            override fun run() {
                Log.i(TAG, "showFingerPrintIcon")
                val fingerprintManager =
                    context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                FingerprintManagerNative.showFingerprintIcon(fingerprintManager)
            }
        })
    }
}
