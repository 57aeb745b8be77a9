package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;

import net.ixlalor.launcher.keyguardservice.KeyGuardDismissedService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    private View findIcon(Launcher launcher, String label) {
        for (CellLayout layout : new CellLayout[]{launcher.getHotseat(),
                launcher.getWorkspace().getScreenWithId(launcher.getWorkspace().getScreenOrder().get(0))}) {
            ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
            for (int i = 0; i < c.getChildCount(); i++) {
                if (label.contentEquals(((BubbleTextView) c.getChildAt(i)).getText())) {
                    return c.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void homeScreenShowsDefaultLayoutAndInstalledApps() {
        Launcher launcher = LauncherMain.startHome(mContext);
        String home = LauncherMain.describeHome(launcher);
        // The hotseat comes from the default layout, the other apps fill the first page.
        assertTrue(home, home.contains("Hotseat:\n  (0,0) Phone\n  (1,0) Messages"));
        assertTrue(home, home.contains("Page 1:\n  (0,0) Settings\n"));
        assertTrue(home, home.contains("Notes"));
    }

    @Test
    public void tapStartsTheApp() {
        Launcher launcher = LauncherMain.startHome(mContext);
        findIcon(launcher, "Notes").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"),
                started.getComponent());
    }

    @Test
    public void installedAndRemovedAppsComeAndGo() {
        Launcher launcher = LauncherMain.startHome(mContext);
        LauncherMain.installApp(mContext, "com.example.maps", "Maps");
        mContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        LauncherMain.waitForModel(launcher);
        assertTrue(findIcon(launcher, "Maps") != null);

        LauncherMain.removeApp(mContext, "com.example.notes");
        mContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        LauncherMain.waitForModel(launcher);
        assertTrue(findIcon(launcher, "Notes") == null);
        assertFalse(LauncherMain.describeHome(launcher).contains("Notes"));
    }

    @Test
    public void keyguardDismissedReturnsTheLauncherToRest() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        Messenger keyguard = new Messenger(Robolectric.buildService(KeyGuardDismissedService.class)
                .create().get().onBind(new Intent()));

        launcher.getStateManager().goToState(LauncherState.OPTIONS, false);
        keyguard.send(Message.obtain(null, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isInState(LauncherState.NORMAL));

        // All apps is a state the launcher rests in: it stays.
        launcher.getStateManager().goToState(LauncherState.ALL_APPS, false);
        keyguard.send(Message.obtain(null, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    }
}
