/*
 * Shows a row whose whole layout is replaced by the pair-new-device layout. Clicks on its
 * tv_pair_new_device text are forwarded to an AddButtonClickListener, which the fragment sets to
 * open the add-devices page. The layout is applied from the init block, so every constructor
 * overload gets it, including XML inflation through JvmOverloads.
 */
package net.ixlalor.launcher.quickpage.view.settings.carkit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import net.ixlalor.launcher.R

class CarKitPairDevicePreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    Preference(
        context, attrs, defStyleAttr
    ) {
    private var addButtonClickListener: AddButtonClickListener? = null
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        val itemView = holder?.itemView
        var addView: TextView? = null
        if (itemView != null) {
            // If the layout lacks tv_pair_new_device, no click handler is attached and the row
            // does nothing.
            addView = itemView.findViewById(R.id.tv_pair_new_device)
        }
        if (addView != null) {
            addView.setOnClickListener(object : View.OnClickListener {
                //拉起蓝牙系统界面
                override fun onClick(v: View) {
                    // The listener field is read at click time, so setting it after binding still
                    // works.
                    if (addButtonClickListener != null) {
                        addButtonClickListener!!.onClick(v)
                    }
                }
            })
        }
    }

    fun init() {
        // This sets layoutResource rather than widgetLayoutResource, so the whole row uses this
        // layout instead of the default preference layout.
        layoutResource = R.layout.quick_page_preference_carkit_pair_device_layout
    }

    fun getAddButtonClickListener(): AddButtonClickListener? {
        return addButtonClickListener
    }

    fun setAddButtonClickListener(addButtonClickListener: AddButtonClickListener?) {
        this.addButtonClickListener = addButtonClickListener
    }

    interface AddButtonClickListener {
        fun onClick(view: View)
    }

    init {
        init()
    }
}
