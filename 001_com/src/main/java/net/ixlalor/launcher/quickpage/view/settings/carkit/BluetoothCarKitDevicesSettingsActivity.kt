/*
 * Hosts the car-kit device settings screen. onCreate inflates the shared quickpage settings
 * layout, wires the app bar's up button to back navigation, and places a
 * BluetoothCarKitDevicesSettingsFragment into R.id.content.
 */
package net.ixlalor.launcher.quickpage.view.settings.carkit

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.google.android.material.appbar.Appbar
import net.ixlalor.launcher.BaseActivity
import net.ixlalor.launcher.R
import net.ixlalor.launcher.views.BaseDragLayer

class BluetoothCarKitDevicesSettingsActivity : BaseActivity() {
    var mAppbar: Appbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quickpage_settings_layout)
        // findViewById returns null when the layout has no action_bar, so every use of mAppbar is
        // null-guarded.
        mAppbar = findViewById(R.id.action_bar)
        if (mAppbar != null) {
            mAppbar!!.setDisplayHomeAsUpEnabled(true)
        }
        mAppbar?.setNavigationOnClickListener { view: View? -> onBackPressed() }
        setAppbarTitle(getString(R.string.oneplus_add_bluetooth_car_kit))
        val fm = supportFragmentManager
        val entry = BluetoothCarKitDevicesSettingsFragment()
        // title here is the activity's own title, not the string just set on the app bar, because
        // setAppbarTitle changes only the app bar.
        entry.setTitle(title.toString())
        val fragTransaction = fm.beginTransaction()
        // replace removes any fragment already in R.id.content, and the tag lets the fragment be
        // located later with findFragmentByTag.
        fragTransaction.replace(R.id.content, entry, entry.fragmentTag)
        fragTransaction.commit()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing FLAG_TRANSLUCENT_NAVIGATION once the window is attached keeps content from
        // being drawn under the navigation bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    fun setAppbarTitle(title: String?) {
        if (mAppbar != null) {
            mAppbar!!.setTitle(title)
        }
    }

    override fun getDragLayer(): BaseDragLayer<*> {
        TODO("Not yet implemented")
    }
}
