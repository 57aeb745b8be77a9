package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.view.settings.QuickPageSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Parking and the other cards: the Shelf's settings open the parking page, whose car-kit entry opens
 * the device's car-kit settings, and the other cards' page, which turns a card off on the Shelf.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfSettingsPagesTest {

    @Test
    public void theParkingAndOtherCardsEntriesOpenTheirPages() throws Exception {
        Context context = LauncherMain.newProcess();
        // The device's settings app holds the car-kit screen.
        String carKitAction = context.getString(
                R.string.quick_page_settings_parking_preference_bluetooth_car_kit_settings_action);
        ComponentName carKit = LauncherMain.installApp(context, context.getString(
                R.string.quick_page_settings_parking_preference_bluetooth_car_kit_settings_package), "Settings");
        IntentFilter filter = new IntentFilter(carKitAction);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(carKit, filter);
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        launcher.getShelfOverlay().onScrollChange(1f, false);
        assertNotNull("the Shelf shows the frequent apps", launcher.getQuickPage().getDataProvider().get(0));

        QuickPageSettingsActivity settings =
                Robolectric.buildActivity(QuickPageSettingsActivity.class).setup().get();
        FragmentManager fragments = settings.getSupportFragmentManager();
        PreferenceFragmentCompat main =
                (PreferenceFragmentCompat) fragments.findFragmentByTag("QuickPageSettingsFragment");
        main.findPreference(context.getString(R.string.quick_page_settings_preference_parking)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat parking =
                (PreferenceFragmentCompat) fragments.findFragmentByTag("ParkingSettingsFragment");
        parking.findPreference(context.getString(
                R.string.quick_page_settings_parking_preference_bluetooth_car_kit_settings)).performClick();
        assertEquals(carKitAction, shadowOf((Application) context).getNextStartedActivity().getAction());
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        main.findPreference("quick_page_settings_others").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat others =
                (PreferenceFragmentCompat) fragments.findFragmentByTag("OtherSettingsFragment");
        others.findPreference(context.getString(R.string.quick_page_settings_preference_frequent_apps)).performClick();
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the frequent apps are off the Shelf", launcher.getQuickPage().getDataProvider().get(0));
    }
}
