/*
 * Settings screen for parking features, built from its XML. PREFERENCES holds the single key that
 * the activity reports to the quick page when this fragment stops. When
 * VersionUtils.isOsVersion11_3 is true, the car kit entry opens an in-app device list activity
 * instead of using its XML intent.
 */
package net.ixlalor.launcher.quickpage.view.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.oplus.compat.utils.util.VersionUtils;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.view.settings.carkit.BluetoothCarKitDevicesSettingsActivity;

public class ParkingSettingsFragment extends BaseSettingsFragment {
    public static final String TAG = "ParkingSettingsFragment";

    public static final int[] PREFERENCES = new int[]{
            R.string.quick_page_settings_parking_preference_bluetooth_car_kit_enabled
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.quick_page_settings_parking_preferences);

        // When false, the preference keeps whatever intent its XML gives it and the base class's
        // intent handling applies.
        if (VersionUtils.isOsVersion11_3()) {
            Preference carKitSettings = findPreference(getString(
                    R.string.quick_page_settings_parking_preference_bluetooth_car_kit_settings));
            if (carKitSettings != null) {
                // With the intent cleared, only this listener starts an activity, and returning
                // true consumes the click.
                carKitSettings.setIntent(null);
                carKitSettings.setOnPreferenceClickListener(preference -> {
                    // Set before starting so the pause that follows does not finish the settings
                    // activity.
                    mAttachedActivity.setDoNotFinish(true);
                    Intent intent = new Intent(mAttachedActivity, BluetoothCarKitDevicesSettingsActivity.class);
                    Utilities.startActivitySafely(mAttachedActivity, intent);
                    mAttachedActivity.overridePendingTransition(R.anim.enter_scale_fade_in, R.anim.no_anim_225);
                    return true;
                });
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
