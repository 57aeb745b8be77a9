/*
 * Shows one paired Bluetooth device as a preference row, with an icon from its Bluetooth class and
 * an add or remove image in the widget area. Each bind re-checks isCarKit to choose the image and
 * forwards image clicks to the listener the fragment sets. Only the two-argument constructor sets
 * the device, the widget layout and the icon.
 */
package net.ixlalor.launcher.quickpage.view.settings.carkit

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import net.ixlalor.launcher.R
import net.ixlalor.launcher.quickpage.util.BluetoothCarKitUtils

class CarKitDevicePreference : Preference {
    var device: BluetoothDevice? = null
    private var onImageButtonClickListener: OnImageButtonClickListener? = null

    constructor(context: Context?) : super(context)

    /**
     * The widget layout must contain iv_add_or_remove for onBindViewHolder to find the image.
     */
    constructor(context: Context?, device: BluetoothDevice) : this(context) {
        this.device = device
        widgetLayoutResource = R.layout.quick_page_preference_carkit_widgetlayout
        setIcon(BluetoothCarKitUtils.getDeviceIconResource(device.bluetoothClass))
    }

    interface OnImageButtonClickListener {
        fun onClick(view: View)
    }

    fun getOnImageButtonClickListener(): OnImageButtonClickListener? {
        return onImageButtonClickListener
    }

    fun setOnImageButtonClickListener(onImageButtonClickListener: OnImageButtonClickListener?) {
        this.onImageButtonClickListener = onImageButtonClickListener
    }

    /**
     * The image reflects isCarKit at bind time, not the flag the fragment used. With a null
     * device, the image keeps whatever resource the layout gives it.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        val itemView = holder?.itemView
        var imageView: ImageView? = null
        if (itemView != null) {
            imageView = itemView.findViewById(R.id.iv_add_or_remove)
        }
        if (imageView != null && device != null) {
            val carKit = BluetoothCarKitUtils.isCarKit(device!!)
            if (carKit) {
                imageView.setImageResource(R.drawable.ic_carkit_device_remove)
            } else {
                imageView.setImageResource(R.drawable.ic_carkit_device_add)
            }
        }
        imageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is read when the click happens, so one set after binding still
                // takes effect, and a null listener makes the click do nothing.
                if (onImageButtonClickListener != null) {
                    onImageButtonClickListener!!.onClick(v)
                }
            }
        })
    }
}
