package net.ixlalor.launcher.layoutservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;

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
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    /** The service's binder as another process holds it: calls go through transact. */
    private static ILauncherLayoutService remote(IBinder local) {
        return ILauncherLayoutService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                data.setDataPosition(0);
                return local.transact(code, data, reply, flags);
            }
        });
    }

    private static JSONObject icon(JSONObject layout, String title) throws Exception {
        JSONArray icons = layout.getJSONArray("icons");
        for (int i = 0; i < icons.length(); i++) {
            if (title.equals(icons.getJSONObject(i).getString("title"))) {
                return icons.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void getSetAndRestoreHomeScreen() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        LauncherLayoutService service = Robolectric.setupService(LauncherLayoutService.class);
        ILauncherLayoutService api = remote(service.onBind(new Intent()));

        JSONObject layout = new JSONObject(api.getHomeScreen());
        assertEquals(1, layout.getInt("numberOfPanels"));
        assertEquals(5, layout.getJSONObject("dimensions").getInt("width"));
        JSONObject notes = icon(layout, "Notes");
        assertEquals(0, notes.getInt("panel"));

        notes.put("x", 2).put("y", 3);
        assertTrue(api.setHomeScreen(layout.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        LauncherMain.waitForModel(launcher);
        notes = icon(new JSONObject(api.getHomeScreen()), "Notes");
        assertEquals(2, notes.getInt("x"));
        assertEquals(3, notes.getInt("y"));

        assertTrue(api.restoreHomeScreen());
        shadowOf(Looper.getMainLooper()).idle();
        LauncherMain.waitForModel(launcher);
        notes = icon(new JSONObject(api.getHomeScreen()), "Notes");
        assertEquals(0, notes.getInt("y"));
    }
}
