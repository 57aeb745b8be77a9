package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** J14: the parking card asks for the user's consent before it takes a picture of the place. */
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
}
