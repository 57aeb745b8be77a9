/*
 * Requests GPU boost scenes from the platform resource manager for launcher animations. It returns
 * a handle that closeGpuBoost later passes back to clear the scene. A package stored in
 * startAppPackage goes with the next OPEN_APP request only.
 */
package net.ixlalor.launcher.util

import android.util.Log
import com.oplus.orms.OplusResourceManager
import com.oplus.orms.info.OrmsSaParam
import net.ixlalor.quickstep.util.SingletonHolder

class GpuBoostHelper private constructor() {
    companion object INSTANCE : SingletonHolder<GpuBoostHelper>(::GpuBoostHelper) {
        private const val TAG = "GpuBoostHelper"
    }

    enum class GpuBoostType(val action: String, val timeout: Int) {
        OPEN_APP("ORMS_ACTION_LAUNCHER_OPEN_APP_ANIMATION", 1 * 1000),
        CLOSE_APP("ORMS_ACTION_LAUNCHER_CLOSE_APP_ANIMATION", 1 * 1000),
        GESTURE("ORMS_ACTION_GESTURE_ANIMATION", 20 * 1000)
    }

    private val mOrmsManager: OplusResourceManager? = OplusResourceManager.getInstance(GpuBoostHelper::class.java)

    var startAppPackage: String? = null

    /**
     * Returns -1 when no manager was obtained, otherwise the result of ormsSetSceneAction. For
     * example, OPEN_APP with startAppPackage "a" sends "a" and resets it to null, while any other
     * type sends an empty package.
     */
    fun openGpuBoost(type: GpuBoostType): Long {
        Log.d(TAG, "openGpuBoost: type = $type, mOrmsManager = $mOrmsManager, startAppPackage = $startAppPackage")
        return mOrmsManager?.run {
            val app = startAppPackage
            if (type != GpuBoostType.OPEN_APP || app == null) {
                ormsSetSceneAction(OrmsSaParam("", type.action, type.timeout))
            } else {
                startAppPackage = null
                ormsSetSceneAction(OrmsSaParam(app, type.action, type.timeout))
            }
        } ?: -1
    }

    fun closeGpuBoost(fd: Long) {
        Log.d(TAG, "closeGpuBoost: fd = $fd, mOrmsManager = $mOrmsManager")
        // Does nothing when no manager exists.
        mOrmsManager?.ormsClrSceneAction(fd) ?: return
    }
}
