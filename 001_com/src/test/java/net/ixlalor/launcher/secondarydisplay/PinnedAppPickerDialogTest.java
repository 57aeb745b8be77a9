package net.ixlalor.launcher.secondarydisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker lists launchable apps in a grid, hands the tapped one to its callback and closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PinnedAppPickerDialogTest {

    @Test
    public void pickerListsTheLaunchableAppsAndHandsOnThePickedOne() throws Exception {
        Context context = LauncherMain.newProcess();
        ComponentName notes = LauncherMain.installApp(context, "com.example.notes", "Notes");
        LauncherMain.installApp(context, "com.example.camera", "Camera");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppListAdapter adapter = new AppListAdapter(activity, activity);
        List<AppEntry> picked = new ArrayList<>();
        PinnedAppPickerDialog dialog = PinnedAppPickerDialog.newInstance(adapter, picked::add);
        dialog.show(activity.getSupportFragmentManager(), "picker");
        // The apps are read from the package manager in the background.
        for (int i = 0; i < 250 && adapter.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        GridView grid = dialog.getView().findViewById(R.id.picker_app_grid);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((TextView) adapter.getView(i, null, grid)).getText().toString());
        }
        // The check uses contains rather than an exact list, since other launchable apps may be
        // listed too.
        assertTrue(labels.toString(), labels.contains("Notes") && labels.contains("Camera"));

        int position = labels.indexOf("Notes");
        // The position also serves as the item id.
        grid.performItemClick(adapter.getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notes, picked.get(0).getComponentName());
        // Picking an app dismisses the dialog.
        assertFalse(dialog.isAdded());
    }
}
