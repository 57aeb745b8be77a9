package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherDialogFragment;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Shelf's settings dialog saves the title it edits and the Shelf's header shows it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfSettingDialogTest {

    @Test
    public void theTitleEditedInTheDialogIsSavedAndShown() throws Exception {
        Context context = LauncherMain.newProcess();
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        launcher.getShelfOverlay().onScrollChange(1f, false);
        shadowOf(Looper.getMainLooper()).idle();

        launcher.showDialog(LauncherDialogFragment.DIALOG_QUICK_PAGE_SETTING);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(LauncherDialogFragment.DIALOG_QUICK_PAGE_SETTING)).getDialog();
        ((EditText) dialog.findViewById(R.id.temp_settings_header_edit_text)).setText("My shelf");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("My shelf", PreferencesHelper.getWelcomeTitle(launcher));
        assertEquals("My shelf", launcher.getQuickPage().getWelcomePanel().getWelcomeTitleView()
                .getText().toString());
    }
}
