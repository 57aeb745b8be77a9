package net.ixlalor.launcher.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import net.ixlalor.launcher.ItemInfoWithIcon;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.WorkspaceItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Model tasks: the icon of an app on an SD card that is not mounted stays, not available; when
 * the device has booted and the app is gone, RemoveWorkspaceItemsTask takes its icon off the
 * home screen and out of the database.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SdCardAvailableReceiverTest {

    private static final String PKG = "com.example.cards";

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    private static View findIcon(Launcher launcher, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        launcher.getWorkspace().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text matches, or null when none does.
        return found.isEmpty() ? null : found.get(0);
    }

    private int rowsOf(String packageName) {
        // LIKE with % on both sides counts every row whose intent contains the package name.
        try (Cursor c = mContext.getContentResolver().query(Favorites.CONTENT_URI, null,
                Favorites.INTENT + " LIKE ?", new String[]{"%" + packageName + "%"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void anAppOnAnUnmountedCardKeepsItsIconUntilItIsFoundGoneAfterBoot() throws Exception {
        ComponentName cn = LauncherMain.installApp(mContext, PKG, "Cards");
        // Set before home starts, so the loader sees the app as installed on external storage.
        shadowOf(mContext.getPackageManager()).getInternalMutablePackageInfo(PKG)
                .applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        Launcher launcher = LauncherMain.startHome(mContext);
        assertNotNull(findIcon(launcher, "Cards"));

        // The card is not mounted: the app's activity is not there, its package still is.
        shadowOf(mContext.getPackageManager()).removeActivity(cn);
        // Makes the model load the state without the activity again.
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        View icon = findIcon(launcher, "Cards");
        assertNotNull(icon);
        assertTrue((((WorkspaceItemInfo) icon.getTag()).runtimeStatusFlags
                & ItemInfoWithIcon.FLAG_DISABLED_NOT_AVAILABLE) != 0);
        // The row stays in the database while the app is only unavailable.
        assertEquals(1, rowsOf(PKG));

        // After boot the app is gone for good: its icon leaves the page and the database.
        shadowOf(mContext.getPackageManager()).removePackage(PKG);
        // With the package gone, boot completed starts the removal.
        mContext.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Polls for up to 10 s, every 20 ms, idling the main looper so the removal reaches the
        // page.
        long end = System.currentTimeMillis() + 10000;
        while (findIcon(launcher, "Cards") != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, findIcon(launcher, "Cards"));
        assertEquals(0, rowsOf(PKG));
        // Only the gone app's icon is removed; the other apps stay.
        assertNotNull(findIcon(launcher, "Notes"));
    }
}
