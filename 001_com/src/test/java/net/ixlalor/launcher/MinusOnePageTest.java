package net.ixlalor.launcher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import java.lang.reflect.Field;

import net.ixlalor.launcher.customization.MinusOneScreen;
import net.ixlalor.launcher.googlenow.OverlayCallbackImpl;
import net.ixlalor.launcher.googlenow.SearchLauncherCallbacks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The page a swipe right on the first home page pulls in follows the -1 screen choice as the
 * settings saved it. The device is one whose settings offer both the Shelf and Discover (an older
 * model on the MEA ROM); the feature flags read it once per process, so this test runs in a JVM
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MinusOnePageTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // These are set before newProcess because the feature flags read them once per process.
        ShadowSystemProperties.override("ro.product.device", "SUM");
        ShadowSystemProperties.override("ro.oppo.regionmark", "MEA");
        mContext = LauncherMain.newProcess();
        // The search app that serves Discover, with its -1 screen overlay service.
        ComponentName overlay = new ComponentName(SearchLauncherCallbacks.PKG_GOOGLE_SEARCH,
                SearchLauncherCallbacks.PKG_GOOGLE_SEARCH + ".OverlayService");
        // Without this service and its WINDOW_OVERLAY filter, a lookup for the overlay action
        // resolves to nothing.
        shadowOf(mContext.getPackageManager()).addServiceIfNotPresent(overlay);
        shadowOf(mContext.getPackageManager()).addIntentFilterForService(overlay,
                new IntentFilter("com.android.launcher3.WINDOW_OVERLAY"));
    }

    /**
     * Reads Workspace's private field by reflection, so a rename fails here only at run time. The
     * value is null when no -1 page is attached.
     */
    private static Launcher.LauncherOverlay minusOnePage(Launcher launcher) throws Exception {
        Field overlay = Workspace.class.getDeclaredField("mLauncherOverlay");
        overlay.setAccessible(true);
        return (Launcher.LauncherOverlay) overlay.get(launcher.getWorkspace());
    }

    @Test
    public void theShelfChosen() throws Exception {
        // The choice is saved before startHome because the launcher reads it as the settings saved
        // it.
        PreferencesHelper.setMinusOneScreen(MinusOneScreen.SHELF);
        Launcher launcher = LauncherMain.startHome(mContext);
        assertSame(launcher.getShelfOverlay(), minusOnePage(launcher));
    }

    @Test
    public void discoverChosen() throws Exception {
        PreferencesHelper.setMinusOneScreen(MinusOneScreen.DISCOVER);
        assertTrue(minusOnePage(LauncherMain.startHome(mContext)) instanceof OverlayCallbackImpl);
    }

    @Test
    public void theMinusOneScreenOff() throws Exception {
        // Turning the -1 screen off wins even with the Shelf chosen.
        PreferencesHelper.setMinusOneScreenEnabled(false);
        PreferencesHelper.setMinusOneScreen(MinusOneScreen.SHELF);
        assertNull(minusOnePage(LauncherMain.startHome(mContext)));
    }
}
