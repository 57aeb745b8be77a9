/*
 * Lists paired Bluetooth devices in two preference groups, recognized car kits and other devices,
 * and lets the user move each device between them. Each onStart posts queryAndShowPairedDevices to
 * the shelf task worker. That method reads the bonded set when the adapter is enabled, or rebuilds
 * it from cached addresses when it is not, then hands the set to showDevices through postUI.
 * showDevices rebuilds both groups from scratch, and each row's button calls addCarKit or
 * removeCarKit. The categories are looked up in onCreatePreferences, so that must run before any
 * result is shown.
 */
package net.ixlalor.launcher.quickpage.view.settings.carkit

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import net.ixlalor.launcher.R
import net.ixlalor.launcher.quickpage.util.BluetoothCarKitUtils
import net.ixlalor.launcher.util.TaskWorkerManager

class BluetoothCarKitDevicesSettingsFragment : PreferenceFragmentCompat() {
    /**
     * Holds the last set passed to showDevices. checkRecognizedCategory scans it, so it must be
     * assigned before that call, and it stays null when no devices were found.
     */
    private var mPairedDevices: Set<BluetoothDevice?>? = null
    private var recognizedCategory: PreferenceCategory? = null
    private var otherCategory: PreferenceCategory? = null
    private var noDevicesPreference: Preference? = null
    private var mTitle: String? = null
    /**
     * Created once in onStart and reused, so onDestroy can cancel the same instance that was
     * posted.
     */
    var queryPairedDevicesRunnable: Runnable? = null

    /**
     * Holds cached name and address entries that findNameFromCacheList uses to title devices whose
     * live name is empty. It is cleared and refilled on every query.
     */
    var deviceCacheList = ArrayList<BluetoothDeviceCache>()
    /**
     * Assigned once in the init block from getDefaultAdapter, and null where the hardware has no
     * Bluetooth adapter.
     */
    private val bluetoothAdapter: BluetoothAdapter?
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(
            R.xml.quick_page_settings_bluetooth_car_kit_preferences
        )
        recognizedCategory = findPreference("recognized_bluetooth_car_kits")
        otherCategory = findPreference("other_paired_bluetooth_devices")
        noDevicesPreference = findPreference("recognized_bluetooth_car_kits_no_devices")
        // The cast throws if the "add_bt_devices" key maps to another Preference type in the XML.
        // If the key is absent, the result is null and no listener is set.
        val addPreference: CarKitPairDevicePreference? = findPreference<Preference>("add_bt_devices") as CarKitPairDevicePreference?
        addPreference?.setAddButtonClickListener(object : CarKitPairDevicePreference.AddButtonClickListener {
            override fun onClick(view: View) {
                BluetoothCarKitUtils.openAddDevicesPage(activity!!)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a still-queued query from running after the fragment is gone.
        if (queryPairedDevicesRunnable != null) {
            TaskWorkerManager.get().shelfTaskWorker.cancelTask(queryPairedDevicesRunnable)
        }
        queryPairedDevicesRunnable = null
    }

    override fun onStart() {
        super.onStart()

        // disable item animations
        if (listView != null && listView.getItemAnimator() != null) {
            listView.getItemAnimator()!!.setAddDuration(0)
        }
        if (listView != null && listView.getItemAnimator() != null) {
            listView.getItemAnimator()!!.setRemoveDuration(0)
        }
        if (listView != null && listView.getItemAnimator() != null) {
            listView.getItemAnimator()!!.setMoveDuration(0)
        }
        if (listView != null && listView.getItemAnimator() != null) {
            listView.getItemAnimator()!!.setChangeDuration(0)
        }
        // Each onStart posts a fresh query with the same runnable, so returning to this screen
        // refreshes the list.
        if (queryPairedDevicesRunnable == null) {
            queryPairedDevicesRunnable = Runnable { queryAndShowPairedDevices() }
        }
        TaskWorkerManager.get().shelfTaskWorker.post(queryPairedDevicesRunnable)
    }

    private fun queryAndShowPairedDevices() {
        var bondedDevices: MutableSet<BluetoothDevice>? = null
        var cacheList: ArrayList<BluetoothDeviceCache>? = null
        // When the adapter is enabled, the live bonded set is used and saved to the cache.
        // cacheList stays null here, so the cache is read again further down.
        if (bluetoothAdapter?.isEnabled == true) {
            bondedDevices = bluetoothAdapter?.bondedDevices
            BluetoothCarKitUtils.saveBluetoothDeviceCache(bondedDevices)
        } else {
            // bluetooth is off, rebuild the device set from the cached addresses
            cacheList = BluetoothCarKitUtils.getBluetoothDeviceCache()
            // With Bluetooth off and a null or empty cache, bondedDevices stays null and
            // showDevices adds no rows. LinkedHashSet keeps the cached order.
            if (cacheList != null && cacheList.size > 0) {
                bondedDevices = LinkedHashSet()
                for (deviceCache in cacheList!!) {
                    val bluetoothDevice = bluetoothAdapter!!.getRemoteDevice(
                        deviceCache.getAddress()
                    )
                    bondedDevices.add(bluetoothDevice)
                }
            }
        }
        // Reuses the list already read in the Bluetooth-off branch. Otherwise it reads the cache
        // again after saving it.
        deviceCacheList.clear()
        if (cacheList != null) {
            deviceCacheList.addAll(cacheList)
        } else {
            deviceCacheList.addAll(BluetoothCarKitUtils.getBluetoothDeviceCache())
        }

        // Copies the set into a val, so the postUI lambda captures a fixed reference.
        val pairedDevices: Set<BluetoothDevice?>? = bondedDevices
        TaskWorkerManager.get().shelfTaskWorker.postUI(Runnable { showDevices(pairedDevices) })
    }

    /**
     * Clears both groups and adds one row per device, choosing the group with isCarKit. For
     * example, three devices with one car kit give one recognized row, two other rows, and a
     * hidden placeholder.
     */
    private fun showDevices(pairedDevices: Set<BluetoothDevice?>?) {
        mPairedDevices = pairedDevices
        recognizedCategory?.removeAll()
        otherCategory?.removeAll()
        // A null set leaves both groups empty and does not call checkRecognizedCategory, so the
        // placeholder keeps its previous visibility.
        if (mPairedDevices != null) {
            checkRecognizedCategory()
            for (device in pairedDevices!!) {
                val btClass = device!!.bluetoothClass
                if (BluetoothCarKitUtils.isCarKit(device)) {
                    val recognizedPreference = createCarKitPreference(true, device)
                    recognizedCategory?.addPreference(recognizedPreference)
                } else {
                    val unrecognizedPreference = createCarKitPreference(false, device)
                    otherCategory?.addPreference(unrecognizedPreference)
                }
            }
        }
    }

    /**
     * Creates a new row instead of moving the old one. The button listener is bound at creation
     * from the isCarKit flag, so a reused row would still call addCarKit.
     */
    private fun addCarKit(carKitDevicePreference: CarKitDevicePreference) {
        val device = carKitDevicePreference.device
        BluetoothCarKitUtils.addCarKit(device!!)
        otherCategory?.removePreference(carKitDevicePreference)
        recognizedCategory?.addPreference(
            createCarKitPreference(
                true,
                carKitDevicePreference.device!!
            )
        )
        checkRecognizedCategory()
    }

    /**
     * Mirrors addCarKit. The new row's listener calls addCarKit, so repeated clicks toggle the
     * device back and forth.
     */
    private fun removeCarKit(carKitDevicePreference: CarKitDevicePreference) {
        val device = carKitDevicePreference.device
        BluetoothCarKitUtils.removeCarKit(device!!)
        recognizedCategory?.removePreference(carKitDevicePreference)
        otherCategory?.addPreference(
            createCarKitPreference(
                false,
                carKitDevicePreference.device!!
            )
        )
        checkRecognizedCategory()
    }

    /**
     * The placeholder is visible only when no device in mPairedDevices passes isCarKit, and the
     * scan stops at the first match.
     */
    private fun checkRecognizedCategory() {
        var itemRecognized = false
        if (mPairedDevices != null) {
            for (device in mPairedDevices!!) {
                if (BluetoothCarKitUtils.isCarKit(device!!)) {
                    itemRecognized = true
                    break
                }
            }
        }
        if (noDevicesPreference != null) {
            noDevicesPreference!!.setVisible(!itemRecognized)
        }
    }

    /**
     * The title is device.name when it is non-empty. Otherwise it is the cached name for the same
     * address, or null if none matches. The isCarKit flag only picks which click action the row
     * gets. Its add or remove image is chosen separately when the row is bound.
     */
    private fun createCarKitPreference(
        isCarKit: Boolean,
        device: BluetoothDevice
    ): CarKitDevicePreference {
        val carKitDevicePreference =
            CarKitDevicePreference(activity, device)
        if (!TextUtils.isEmpty(device.name)) {
            carKitDevicePreference.setTitle(device.name)
        } else {
            val address = device.address
            val nameFromCacheList = findNameFromCacheList(address)
            carKitDevicePreference.setTitle(nameFromCacheList)
        }
        if (isCarKit) {
            // recognized car kit
            carKitDevicePreference.setOnImageButtonClickListener(object :
                CarKitDevicePreference.OnImageButtonClickListener {
                override fun onClick(view: View) {
                    removeCarKit(carKitDevicePreference)
                }
            })
        } else {
            // unrecognized car kit
            carKitDevicePreference.setOnImageButtonClickListener(object :
                CarKitDevicePreference.OnImageButtonClickListener {
                override fun onClick(view: View) {
                    addCarKit(carKitDevicePreference)
                }
            })
        }
        return carKitDevicePreference
    }

    /**
     * Scans the list linearly and returns the name of the first entry whose address matches, or
     * null if none does.
     */
    private fun findNameFromCacheList(address: String): String? {
        var returnName: String? = null
        if (deviceCacheList != null) {
            for (deviceCache in deviceCacheList) {
                val cacheAddress = deviceCache.getAddress()
                if (cacheAddress != null && cacheAddress == address) {
                    returnName = deviceCache.getName()
                    break
                }
            }
        }
        return returnName
    }

    fun setTitle(title: String) {
        mTitle = title
    }

    val fragmentTag: String
        get() = TAG

    companion object {
        val TAG = BluetoothCarKitDevicesSettingsFragment::class.java
            .simpleName
    }

    init {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    }
}
