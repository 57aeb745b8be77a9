/*
 * Groups static helpers for the car-kit settings: reading the car-kit flag from an intent,
 * forwarding car-kit membership calls to OplusBluetoothAdapterNative, opening the system Bluetooth
 * pairing screen, and caching device details as Gson JSON in a private SharedPreferences file.
 * saveBluetoothDeviceCache resolves each device's icon once through
 * getDeviceIconResource(BluetoothClass). That method picks a framework drawable name from the
 * major class, or from doesClassMatch for other classes, and getSystemDrawableResourceId turns the
 * name into an id. getBluetoothDeviceCache reads the JSON back, and the cache-based
 * getDeviceIconResource overload swaps a stored id of 0 for the generic Bluetooth icon. The only
 * shared state is the stored list, and each save replaces it whole.
 */
package net.ixlalor.launcher.quickpage.util

import android.app.Activity
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixlalor.compat.bluetooth.OplusBluetoothAdapterNative
import com.oplus.compat.utils.util.VersionUtils
import net.ixlalor.launcher.LauncherApplication
import net.ixlalor.launcher.quickpage.view.settings.carkit.BluetoothDeviceCache

class BluetoothCarKitUtils {
    /**
     * Every member lives in the companion, so callers use them without an instance, and nothing is
     * held in memory between calls.
     */
    companion object {
        val TAG: String = BluetoothCarKitUtils::class.java.simpleName
        /**
         * saveBluetoothDeviceCache and getBluetoothDeviceCache must use the same file name and
         * list key; changing either leaves previously saved lists unreadable.
         */
        private const val SP_BLUETOOTH_DEVICE_CACHE = "bluetooth_device_cache"
        private const val KEY_BLUETOOTH_DEVICE_CACHE_LIST = "bluetooth_device_cache_list"
        // Hidden BluetoothClass profile defines
        const val PROFILE_HEADSET = 0
        /**
         * These values only select a branch in doesClassMatch, and getDeviceIconResource passes
         * only PROFILE_HEADSET and PROFILE_A2DP.
         */
        const val PROFILE_A2DP = 1
        const val PROFILE_OPP = 2
        const val PROFILE_HID = 3
        const val PROFILE_PANU = 4
        const val PROFILE_NAP = 5
        const val PROFILE_A2DP_SINK = 6

        // Bluetooth icon
        const val DRAWABLE_IC_SETTINGS_BLUETOOTH = "ic_settings_bluetooth"
        /**
         * Names of drawables looked up in the framework "android" package;
         * getSystemDrawableResourceId replaces a name it cannot find with
         * DRAWABLE_IC_SETTINGS_BLUETOOTH.
         */
        const val DRAWABLE_IC_BT_HEADSET_HFP = "ic_bt_headset_hfp"
        const val DRAWABLE_IC_BT_HEADPHONES_A2DP = "ic_bt_headphones_a2dp"
        const val DRAWABLE_IC_PHONE = "ic_phone"
        const val DRAWABLE_IC_BT_IMAGING = "ic_bt_imaging"
        const val DRAWABLE_IC_BT_MISC_HID = "ic_bt_misc_hid"
        const val DRAWABLE_IC_BT_LAPTOP = "ic_bt_laptop"

        /**
         * Check if the intent is added as CarKit
         */
        fun checkIsCarKitFromIntent(intent: Intent): Boolean {
            // The extra key depends on VersionUtils.isOsVersion11_3(); a missing extra, or one set
            // under the other key, reads as false.
            return if (VersionUtils.isOsVersion11_3()) {
                intent.getBooleanExtra("oplus.bluetooth.device.iscarkit", false)
            } else {
                intent.getBooleanExtra("oneplus.bluetooth.device.iscarkit", false)
            }
        }

        /**
         * Car-kit membership is kept by OplusBluetoothAdapterNative, not by this class or the
         * preference cache; these three methods only forward the device.
         */
        fun isCarKit(device: BluetoothDevice): Boolean {
            return OplusBluetoothAdapterNative.oplusIsCarkit(device)
        }

        fun addCarKit(device: BluetoothDevice) {
            OplusBluetoothAdapterNative.oplusAddCarkit(device)
        }

        fun removeCarKit(device: BluetoothDevice) {
            OplusBluetoothAdapterNative.oplusRemoveCarkit(device)
        }

        private fun getOplusBluetoothAdapter(): Any? {
            try {
                val clazz = Class.forName("android.bluetooth.OplusBluetoothAdapter")
                return clazz.getMethod("getOplusBluetoothAdapter").invoke(clazz)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, e.toString())
            }
            return null
        }

        fun openAddDevicesPage(activity: Activity) {
            // Both branches add FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK, so
            // any existing task for the target is cleared and Settings opens fresh in a new task.
            if (VersionUtils.isOsVersion11_3()) {
                val intent = Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } else {
                // This branch names SubSettings explicitly and picks the pairing fragment through
                // the ":settings:show_fragment" extra instead of using the generic Bluetooth
                // settings action.
                val intent = Intent()
                intent.component = ComponentName(
                    "com.android.settings",
                    "com.android.settings.SubSettings"
                )
                intent.putExtra(
                    ":settings:show_fragment",
                    "com.android.settings.bluetooth.BluetoothPairingDetail"
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }

        /**
         * Save bluetooth device cache information
         */
        fun saveBluetoothDeviceCache(plusDeviceSet: Set<BluetoothDevice>?) {
            // Each call overwrites the whole stored list; a null set stores an empty JSON array
            // rather than removing the key.
            val sp = LauncherApplication.getAppContext()
                .getSharedPreferences(SP_BLUETOOTH_DEVICE_CACHE, Context.MODE_PRIVATE)

            val newList: MutableList<BluetoothDeviceCache> = ArrayList()

            plusDeviceSet?.forEach { bluetoothDevice ->
                val bluetoothDeviceCache = BluetoothDeviceCache()
                bluetoothDeviceCache.name = bluetoothDevice.name
                bluetoothDeviceCache.address = bluetoothDevice.address
                // The icon is resolved now and stored as a framework resource id, so a later read
                // can show it without needing the device's BluetoothClass.
                bluetoothDeviceCache.deviceIconResource =
                    getDeviceIconResource(bluetoothDevice.bluetoothClass)
                newList.add(bluetoothDeviceCache)
            }

            val json = Gson().toJson(newList)
            // commit() writes synchronously and blocks the calling thread until the file is
            // written; its boolean result is ignored.
            sp.edit().putString(KEY_BLUETOOTH_DEVICE_CACHE_LIST, json).commit()
        }

        /**
         * Get the cached list of bluetooth device information
         */
        fun getBluetoothDeviceCache(): ArrayList<BluetoothDeviceCache> {
            val sp: SharedPreferences = LauncherApplication.getAppContext()
                .getSharedPreferences(SP_BLUETOOTH_DEVICE_CACHE, Context.MODE_PRIVATE)
            val json = sp.getString(KEY_BLUETOOTH_DEVICE_CACHE_LIST, "")
            // The TypeToken keeps the generic element type so Gson builds BluetoothDeviceCache
            // objects instead of maps; the type allows null elements, so the list holds nulls if
            // the JSON does.
            val type = object : TypeToken<ArrayList<BluetoothDeviceCache?>?>() {}.type
            val list = Gson().fromJson<ArrayList<BluetoothDeviceCache>>(json, type)
            // When Gson yields null, as it does when no list is stored, a fresh empty list is
            // returned, so callers never receive null.
            return list ?: ArrayList()
        }

        /**
         * Checks the major class first and falls back to profile matching for any other major
         * class; a null class gets the generic icon.
         */
        fun getDeviceIconResource(deviceClass: BluetoothClass?): Int {
            return if (deviceClass == null) {
                getSystemDrawableResourceId(DRAWABLE_IC_SETTINGS_BLUETOOTH)
            } else {
                when (deviceClass.majorDeviceClass) {
                    BluetoothClass.Device.Major.PHONE -> getSystemDrawableResourceId(
                        DRAWABLE_IC_PHONE
                    )
                    BluetoothClass.Device.Major.COMPUTER -> getSystemDrawableResourceId(
                        DRAWABLE_IC_BT_LAPTOP
                    )
                    BluetoothClass.Device.Major.IMAGING -> getSystemDrawableResourceId(
                        DRAWABLE_IC_BT_IMAGING
                    )
                    BluetoothClass.Device.Major.PERIPHERAL -> getSystemDrawableResourceId(
                        DRAWABLE_IC_BT_MISC_HID
                    )
                    else -> {
                        // Headset is tested before A2DP, so a class matching both, such as
                        // AUDIO_VIDEO_CAR_AUDIO or any class with the RENDER service, gets the
                        // headset icon. For example, AUDIO_VIDEO_HEADPHONES without RENDER fails
                        // the headset list, matches the A2DP list and gets the headphones icon.
                        if (doesClassMatch(deviceClass, PROFILE_HEADSET)) {
                            getSystemDrawableResourceId(DRAWABLE_IC_BT_HEADSET_HFP)
                        } else if (doesClassMatch(deviceClass, PROFILE_A2DP)) {
                            getSystemDrawableResourceId(DRAWABLE_IC_BT_HEADPHONES_A2DP)
                        } else {
                            getSystemDrawableResourceId(DRAWABLE_IC_SETTINGS_BLUETOOTH)
                        }
                    }
                }
            }
        }

        fun getDeviceIconResource(bluetoothDeviceCache: BluetoothDeviceCache): Int {
            // A stored id of 0, which getIdentifier returns for an unknown name, is replaced by
            // the generic Bluetooth icon.
            if (bluetoothDeviceCache.deviceIconResource == 0) {
                return getSystemDrawableResourceId(DRAWABLE_IC_SETTINGS_BLUETOOTH)
            }
            return bluetoothDeviceCache.deviceIconResource
        }

        /**
         * Returns false for any profile value not handled below. For A2DP, A2DP_SINK, HEADSET and
         * OPP, a matching service bit returns true first; otherwise the full device class must be
         * one of the listed constants.
         */
        private fun doesClassMatch(deviceClass: BluetoothClass, profile: Int): Boolean {
            if (profile == PROFILE_A2DP) {
                if (deviceClass.hasService(BluetoothClass.Service.RENDER)) {
                    return true
                }
                when (deviceClass.deviceClass) {
                    BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER,
                    BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES,
                    BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO,
                    BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO,
                    -> {
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
            if (profile == PROFILE_A2DP_SINK) {
                if (deviceClass.hasService(BluetoothClass.Service.CAPTURE)) {
                    return true
                }
                when (deviceClass.deviceClass) {
                    BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX,
                    BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO,
                    BluetoothClass.Device.AUDIO_VIDEO_VCR,
                    -> {
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
            if (profile == PROFILE_HEADSET) {
                if (deviceClass.hasService(BluetoothClass.Service.RENDER)) {
                    return true
                }
                when (deviceClass.deviceClass) {
                    BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET,
                    BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE,
                    BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO,
                    -> {
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
            if (profile == PROFILE_OPP) {
                if (deviceClass.hasService(BluetoothClass.Service.OBJECT_TRANSFER)) {
                    return true
                }
                when (deviceClass.deviceClass) {
                    BluetoothClass.Device.COMPUTER_DESKTOP,
                    BluetoothClass.Device.COMPUTER_SERVER,
                    BluetoothClass.Device.COMPUTER_LAPTOP,
                    BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA,
                    BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA,
                    BluetoothClass.Device.COMPUTER_WEARABLE,
                    BluetoothClass.Device.COMPUTER_UNCATEGORIZED,
                    BluetoothClass.Device.PHONE_CELLULAR,
                    BluetoothClass.Device.PHONE_CORDLESS,
                    BluetoothClass.Device.PHONE_SMART,
                    BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY,
                    BluetoothClass.Device.PHONE_ISDN,
                    BluetoothClass.Device.PHONE_UNCATEGORIZED,
                    -> {
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
            if (profile == PROFILE_HID) {
                // This is a bitmask test. It is true when every bit of the PERIPHERAL major value
                // is set in the device class, so minor-class bits do not affect the result.
                return (deviceClass.deviceClass and BluetoothClass.Device.Major.PERIPHERAL) ==
                        BluetoothClass.Device.Major.PERIPHERAL
            }
            if (profile == PROFILE_PANU || profile == PROFILE_NAP) {
                if (deviceClass.hasService(BluetoothClass.Service.NETWORKING)) {
                    return true
                }
                // This uses the same bitmask test against the NETWORKING major value, and it is
                // reached only when the NETWORKING service bit is absent.
                return (deviceClass.deviceClass and BluetoothClass.Device.Major.NETWORKING) ==
                        BluetoothClass.Device.Major.NETWORKING
            }
            return false
        }

        private fun getSystemDrawableResourceId(name: String): Int {
            // The lookup uses framework resources, not the app's. getIdentifier returns 0 for a
            // missing name, which falls back to the generic Bluetooth drawable, and that lookup
            // can itself return 0.
            val resource: Resources = Resources.getSystem()
            val id: Int = resource.getIdentifier(name, "drawable", "android")
            return if (id == 0) {
                resource.getIdentifier(
                    DRAWABLE_IC_SETTINGS_BLUETOOTH,
                    "drawable",
                    "android"
                )
            } else {
                id
            }
        }
    }
}
