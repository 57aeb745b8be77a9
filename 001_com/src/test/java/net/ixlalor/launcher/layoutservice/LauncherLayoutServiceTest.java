package net.ixlalor.launcher.layoutservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherSettings.Favorites;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Another app reads, replaces and resets the home screen through the layout service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherLayoutServiceTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        // Each APPS entry is a package and a label.
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    /** The service's binder as another process holds it: calls go through transact. */
    private static ILauncherLayoutService remote(IBinder local) {
        // A plain outer Binder has no local interface attached, so asInterface returns a proxy.
        // The proxy writes each call into a Parcel and sends it through transact, as it would
        // across processes.
        return ILauncherLayoutService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                // The proxy's Parcel arrives positioned after what it wrote; rewinding lets the
                // stub read the call from the start.
                data.setDataPosition(0);
                return local.transact(code, data, reply, flags);
            }
        });
    }

    /**
     * Returns null when no icon has that title, and callers then fail on the null.
     */
    private static JSONObject icon(JSONObject layout, String title) throws Exception {
        JSONArray icons = layout.getJSONArray("icons");
        for (int i = 0; i < icons.length(); i++) {
            if (title.equals(icons.getJSONObject(i).getString("title"))) {
                return icons.getJSONObject(i);
            }
        }
        return null;
    }

    /** Puts a 2x2 widget row on the first page, as a restored or migrated layout holds it. */
    private void addWidget(int appWidgetId, ComponentName provider, int cellX, int cellY) {
        // The row is inserted through the content provider before home starts, so the loader reads
        // it.
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPWIDGET);
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        values.put(Favorites.SCREEN, 0);
        values.put(Favorites.CELLX, cellX);
        values.put(Favorites.CELLY, cellY);
        values.put(Favorites.SPANX, 2);
        values.put(Favorites.SPANY, 2);
        values.put(Favorites.APPWIDGET_ID, appWidgetId);
        values.put(Favorites.APPWIDGET_PROVIDER, provider.flattenToString());
        mContext.getContentResolver().insert(Favorites.CONTENT_URI, values);
    }

    @Test
    public void aSavedWidgetShowsOnItsPageAndInTheWidgetList() throws Exception {
        ComponentName provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        info.providerInfo.applicationInfo = mContext.getPackageManager()
                .getApplicationInfo(provider.getPackageName(), 0);
        AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
        shadowOf(manager).addInstalledProvider(info);
        // The device holds the launcher's widget 5 bound to the provider; widget 6's provider is gone.
        shadowOf(manager).addBoundWidget(5, info);
        addWidget(5, provider, 1, 0);
        addWidget(6, new ComponentName("com.example.gone", "com.example.gone.Widget"), 1, 2);

        Launcher launcher = LauncherMain.startHome(mContext);
        // Cell (1, 0) is where widget 5 was placed.
        View view = launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets().getChildAt(1, 0);
        assertEquals(5, ((AppWidgetHostView) view).getAppWidgetId());

        LauncherLayoutService service = Robolectric.setupService(LauncherLayoutService.class);
        JSONArray widgets = new JSONObject(remote(service.onBind(new Intent())).getHomeScreen())
                .getJSONArray("widgets");
        // Widget 6, whose provider is gone, is left out of the list.
        assertEquals(1, widgets.length());
        assertEquals(provider.flattenToString(), widgets.getJSONObject(0).getString("component"));
        // The width is the 2-cell span given in addWidget.
        assertEquals(2, widgets.getJSONObject(0).getInt("width"));
    }

    @Test
    public void getSetAndRestoreHomeScreen() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        LauncherLayoutService service = Robolectric.setupService(LauncherLayoutService.class);
        ILauncherLayoutService api = remote(service.onBind(new Intent()));

        JSONObject layout = new JSONObject(api.getHomeScreen());
        assertEquals(1, layout.getInt("numberOfPanels"));
        // The grid is 5 columns wide.
        assertEquals(5, layout.getJSONObject("dimensions").getInt("width"));
        JSONObject notes = icon(layout, "Notes");
        assertEquals(0, notes.getInt("panel"));

        // The same JSON is edited in place and sent back whole; only Notes moves, to cell (2, 3).
        notes.put("x", 2).put("y", 3);
        assertTrue(api.setHomeScreen(layout.toString()));
        // The layout is read back only after the main looper and the model have settled, so the
        // new positions are seen.
        shadowOf(Looper.getMainLooper()).idle();
        LauncherMain.waitForModel(launcher);
        notes = icon(new JSONObject(api.getHomeScreen()), "Notes");
        assertEquals(2, notes.getInt("x"));
        assertEquals(3, notes.getInt("y"));

        // Restore brings back the default layout, with Notes in row 0.
        assertTrue(api.restoreHomeScreen());
        shadowOf(Looper.getMainLooper()).idle();
        LauncherMain.waitForModel(launcher);
        notes = icon(new JSONObject(api.getHomeScreen()), "Notes");
        assertEquals(0, notes.getInt("y"));
    }
}
