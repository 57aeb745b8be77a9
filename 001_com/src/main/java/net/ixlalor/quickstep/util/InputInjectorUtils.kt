/*
 * Logs each injected touch or key event and forwards it unchanged to the SystemUiProxy singleton,
 * which is fetched with a null context on every call.
 */
package net.ixlalor.quickstep.util

import android.util.Log
import android.view.MotionEvent
import net.ixlalor.quickstep.SystemUiProxy

object InputInjectorUtils {
    private const val TAG = "InputInjectorUtils"

    @JvmStatic
    fun notifyInjectEvent(down: MotionEvent?, up: MotionEvent?) {
        Log.d(TAG, "notifyInjectEvent: down = " + down + ", up = " + up)
        SystemUiProxy.INSTANCE.get(null /* context */).notifyInjectEvent(down, up)
    }

    @JvmStatic
    fun notifyInjectAllEvent(down: MotionEvent?, up: MotionEvent?, events: List<MotionEvent>?) {
        Log.d(TAG, "notifyInjectAllEvent: down = $down, up = $up")
        // The events list is passed through as is and kept out of the log, which records only the
        // down and up events.
        SystemUiProxy.INSTANCE.get(null /* context */).notifyInjectAllEvent(down, up, events)
    }

    @JvmStatic
    fun notifyInjectKeyEvent(keycode: Int) {
        Log.d(TAG, "notifyInjectKeyEvent keycode = $keycode")
        SystemUiProxy.INSTANCE.get(null /* context */).notifyKeyEvent(keycode)
    }
}
