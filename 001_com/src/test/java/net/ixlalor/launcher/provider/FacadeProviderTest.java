package net.ixlalor.launcher.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherSettings.Favorites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The carrier's app reads the home screen through the facade on a carrier device. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FacadeProviderTest {

    private static final String AUTHORITY = "net.ixlalor.launcher.provider.FacadeProvider";

    @Before
    public void setUp() throws Exception {
        // Only the fresh process matters here; the context comes from RuntimeEnvironment below.
        LauncherMain.newProcess();
    }

    @Test
    public void carrierAppQueriesFavoritesAndInfo() {
        Context context = RuntimeEnvironment.getApplication();
        // The feature that makes this device count as a carrier device.
        shadowOf(context.getPackageManager()).setSystemFeature(
                "oplus.software.carrier.ust_usku_device", true);
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        values.put(Favorites.SCREEN, 1);
        values.put(Favorites.TITLE, "Notes");
        // An installed app: the query reloads the launcher, whose loader drops icons of absent apps.
        values.put(Favorites.INTENT, AppInfo.makeLaunchIntent(
                LauncherMain.installApp(context, "com.example.notes", "Notes")).toUri(0));
        // Written through the launcher's own favorites provider, before the facade reads.
        cr.insert(Favorites.CONTENT_URI, values);

        FacadeProvider facade = Robolectric.setupContentProvider(FacadeProvider.class, AUTHORITY);
        // The carrier app's package, which may read.
        shadowOf(facade).setCallingPackage("com.tmobile.pr.adapt");
        Uri uri = Uri.parse("content://" + AUTHORITY + "/favorites");
        // Selects the desktop row inserted above.
        try (Cursor c = cr.query(uri, new String[]{"title"}, "container = -100", null, null)) {
            c.moveToFirst();
            assertEquals("Notes", c.getString(0));
        }
        // Keys with null values: the call fills in each key it is asked for.
        Bundle keys = new Bundle();
        keys.putString("homescreen_columns", null);
        keys.putString("active_home_screens", null);
        Bundle info = cr.call(uri, "FacadeInfo", null, keys);
        assertEquals(5, info.getInt("homescreen_columns"));
        assertEquals(1, info.getInt("active_home_screens"));

        // Any other package is refused.
        shadowOf(facade).setCallingPackage("com.example.other");
        try {
            cr.query(uri, null, null, null, null);
            fail("another app read the home screen");
        } catch (IllegalArgumentException expected) {
        }
    }
}
