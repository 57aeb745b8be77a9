package net.ixlalor.launcher.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.AttributionSource;
import android.content.ContentValues;
import android.content.Context;
import android.content.IContentProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;

import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The canvas provider takes the canvas AOD state from the live wallpaper app, keeps the enabled
 * flag only once the AOD image and JSON are there, and tells it to SystemUI and the live
 * wallpaper app alone.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CanvasProviderTest {

    /** A caller of the given package; the host's package manager knows it under this uid. */
    private static AttributionSource from(String packageName) {
        // The package is installed under the test's own uid, so the provider can resolve the
        // caller's uid to this package name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = Process.myUid();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return new AttributionSource.Builder(Process.myUid()).setPackageName(packageName).build();
    }

    /**
     * The state is enabled with order 2. Passing a null json gives an incomplete state.
     */
    private static ContentValues aodState(String uri, String json) {
        ContentValues values = new ContentValues();
        values.put(CanvasProvider.CANVAS_AOD_ENABLED, true);
        values.put(CanvasProvider.CANVAS_AOD_ORDER, 2);
        values.put(CanvasProvider.CANVAS_AOD_URI, uri);
        values.put(CanvasProvider.CANVAS_AOD_JSON_OBJECT, json);
        return values;
    }

    @Test
    public void answersTheAodStateToTheAllowedCallersOnly() throws Exception {
        Context context = LauncherMain.newProcess();
        // The IContentProvider calls take an AttributionSource, so each call below can come from a
        // different package.
        IContentProvider provider = Robolectric.setupContentProvider(CanvasProvider.class,
                CanvasProvider.AUTHORITY).getIContentProvider();
        String liveWallpaper = CanvasProvider.OP_LIVE_WALLPAPER_PACKAGE_NAME;

        // A package that is not allowed is ignored.
        provider.update(from("com.example.notes"), CanvasProvider.CONTENT_URI,
                aodState("content://aod", "content://json"), null);
        // The live wallpaper app without a JSON is not enough to keep the flag.
        provider.update(from(liveWallpaper), CanvasProvider.CONTENT_URI,
                aodState("content://aod", null), null);
        assertFalse(PreferencesHelper.isCanvasAODEnabled(context));
        provider.update(from(liveWallpaper), CanvasProvider.CONTENT_URI,
                aodState("content://aod", "content://json"), null);
        assertTrue(PreferencesHelper.isCanvasAODEnabled(context));

        // Other callers get no answer. SystemUI gets the stored order and URI.
        assertNull(provider.call(from("com.example.notes"), CanvasProvider.AUTHORITY,
                CanvasProvider.CANVAS_AOD_ENABLED, null, null));
        Bundle state = provider.call(from(CanvasProvider.OPSYSTEMUI_PACKAGE_NAME),
                CanvasProvider.AUTHORITY, CanvasProvider.CANVAS_AOD_ENABLED, null, null);
        assertTrue(state.getBoolean(CanvasProvider.CANVAS_AOD_ENABLED));
        assertEquals(2, state.getInt(CanvasProvider.CANVAS_AOD_ORDER));
        assertEquals("content://aod", state.getString(CanvasProvider.CANVAS_AOD_URI));
    }
}
