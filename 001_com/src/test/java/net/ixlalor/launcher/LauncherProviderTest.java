package net.ixlalor.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The calls the home layout service makes on the launcher's database. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherProviderTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    @Test
    public void setHomeScreenReplacesPagesAndEmptyDbRestoresDefault() {
        Launcher launcher = LauncherMain.startHome(mContext);
        ContentResolver cr = mContext.getContentResolver();
        Bundle extras = new Bundle();
        // One icon, Notes, at cell (2,3) of panel 0, named by its launch intent in URI form.
        extras.putString("layout", "{\"icons\":[{\"panel\":0,\"x\":2,\"y\":3,\"title\":\"Notes\","
                + "\"intent\":\"" + AppInfo.makeLaunchIntent(new android.content.ComponentName(
                "com.example.notes", "com.example.notes.MainActivity")).toUri(0) + "\"}]}");
        cr.call(LauncherSettings.Settings.CONTENT_URI, "set_home_screen", null, extras);
        LauncherMain.waitForModel(launcher);
        String home = LauncherMain.describeHome(launcher);
        // The given icon keeps its cell; the apps it leaves out are placed again after it.
        assertTrue(home, home.contains("Page 1:\n  (0,0) Settings\n  (1,0) Music\n  (2,0) Weather\n  (2,3) Notes\n"));
        assertTrue(home, home.contains("Hotseat:\n  (0,0) Phone"));

        // The model sees the empty database only after forceReload; the default layout then
        // returns and Notes loses its given cell.
        LauncherSettings.Settings.call(cr, "create_empty_db");
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        home = LauncherMain.describeHome(launcher);
        assertTrue(home, home.contains("Page 1:\n  (0,0) Settings\n"));
        assertFalse(home, home.contains("(2,3) Notes"));
    }
}
