package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.view.settings.QuickPageSettingsActivity;
import net.ixlalor.launcher.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The parking card asks for the user's consent before it takes a picture of the place; in the
 * Shelf's settings its row opens the parking page and only its switch turns the card on, which asks
 * for the consent on a Shelf another app's broadcast opened.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfParkingConsentTest {

    private static final String CONSENT_DIALOG = "dialog_user_data_consent_parking_card";

    @Test
    public void parkingAsksForConsentAndKeepsTheAnswer() throws Exception {
        Context context = LauncherMain.newProcess();
        // The step counter's permissions are granted, so its own request does not come first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.PEDOMETER_CARD_PERMISSIONS);
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        launcher.getShelfOverlay().onScrollChange(1f, false);

        ParkingCardAction.takePicture(launcher, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(launcher.areDialogsShowing(CONSENT_DIALOG));
        assertFalse(PreferencesHelper.getUserDataConsent(launcher, "user_data_consent_key_parking"));
        DialogFragment consent = (DialogFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(CONSENT_DIALOG);
        ((AlertDialog) consent.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferencesHelper.getUserDataConsent(launcher, "user_data_consent_key_parking"));
        assertTrue(PreferencesHelper.getDefaultPrefs(launcher).getBoolean(
                launcher.getString(R.string.quick_page_settings_preference_parking), false));
        assertFalse(launcher.areDialogsShowing(CONSENT_DIALOG));
    }

    @Test
    public void theParkingRowOpensItsPageAndOnlyItsSwitchTurnsTheCardOn() throws Exception {
        Context context = LauncherMain.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.PEDOMETER_CARD_PERMISSIONS);
        // The device's settings app holds the car-kit screen, so the entry keeps its page.
        ComponentName carKit = LauncherMain.installApp(context, context.getString(
                R.string.quick_page_settings_parking_preference_bluetooth_car_kit_settings_package), "Settings");
        IntentFilter filter = new IntentFilter(context.getString(
                R.string.quick_page_settings_parking_preference_bluetooth_car_kit_settings_action));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(carKit, filter);
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).setComponent(new ComponentName(context, Launcher.class))).setup();
        Launcher launcher = home.get();
        LauncherMain.waitForModel(launcher);
        LauncherMain.waitForShelf(launcher);
        // Another app's broadcast opens the Shelf, through the HOME intent it starts.
        context.sendBroadcast(new Intent(QuickPageBroadcastReceiver.OPEN_QUICK_PAGE));
        shadowOf(Looper.getMainLooper()).idle();
        home.pause().newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).resume();
        assertTrue(launcher.isOnShelf());
        String key = context.getString(R.string.quick_page_settings_preference_parking);

        ActivityController<QuickPageSettingsActivity> controller =
                Robolectric.buildActivity(QuickPageSettingsActivity.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        PreferenceFragmentCompat main =
                (PreferenceFragmentCompat) fragments.findFragmentByTag("QuickPageSettingsFragment");
        row(main, key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragments.findFragmentByTag("ParkingSettingsFragment"));
        assertFalse(PreferencesHelper.getDefaultPrefs(launcher).getBoolean(key, false));
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        row(main, key).findViewById(androidx.preference.R.id.switchWidget).performClick();
        assertTrue(PreferencesHelper.getDefaultPrefs(launcher).getBoolean(key, false));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.areDialogsShowing(CONSENT_DIALOG));
    }

    /** The row of the preference in the settings' list, scrolled into view. */
    private static View row(PreferenceFragmentCompat fragment, String key) {
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
