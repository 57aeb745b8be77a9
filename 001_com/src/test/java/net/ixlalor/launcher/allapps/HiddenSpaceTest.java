package net.ixlalor.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AppInfoHidden;
import net.ixlalor.launcher.AppProviderHidden;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.allapps.search.AppsSearchContainerLayout;
import net.ixlalor.launcher.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * An app the hidden space keeps (as its save stores it: the model writer and the apps store)
 * leaves the drawer and its search for the hidden list, stays hidden when the model loads again,
 * and the game apps read it from AppProviderHidden.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HiddenSpaceTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    private static List<String> titles(List<AppInfo> apps) {
        List<String> titles = new ArrayList<>();
        for (AppInfo app : apps) {
            titles.add(app.title.toString());
        }
        return titles;
    }

    @Test
    public void aHiddenAppLeavesTheDrawerAndItsSearchForTheHiddenSpace() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        AllAppsContainerView appsView = launcher.getAppsView();
        assertTrue(titles(appsView.getApps().getApps()).contains("Notes"));

        ComponentKey notes = new ComponentKey(new ComponentName("com.example.notes",
                "com.example.notes.MainActivity"), Process.myUserHandle());
        ArrayList<AppInfoHidden> hidden = new ArrayList<>();
        hidden.add(new AppInfoHidden(notes, true));
        launcher.getModelWriter().addHiddenAppsToDatabase(hidden);
        appsView.getAppsStore().addOrUpdateHiddenApps(hidden);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(titles(appsView.getApps().getApps()).contains("Notes"));
        assertEquals(List.of("Notes"), titles(appsView.getHiddenApps().getApps()));
        AppsSearchContainerLayout searchBox = appsView.findViewById(R.id.search_all_apps);
        searchBox.requestFocus();
        searchBox.setText("no");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appsView.getApps().getAdapterItems().isEmpty());
        searchBox.setText("");

        // Stored: the next load keeps it hidden.
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        assertFalse(titles(appsView.getApps().getApps()).contains("Notes"));
        assertEquals(List.of("Notes"), titles(appsView.getHiddenApps().getApps()));

        AppProviderHidden provider = Robolectric.setupContentProvider(AppProviderHidden.class,
                AppProviderHidden.HIDDEN_APP_AUTHORIY);
        shadowOf(provider).setCallingPackage("com.ixlalor.gamespace");
        try (Cursor c = provider.query(AppProviderHidden.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(notes, new ComponentKey(mContext, c.getString(
                    c.getColumnIndexOrThrow(AppProviderHidden.HiddenApp.COMPONENT_KEY))));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(AppProviderHidden.HiddenApp.HIDDEN)));
        }
    }
}
