package net.ixlalor.launcher.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The global search's history of opened apps and contacts, as it keeps, orders and clears it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GlobalSearchHistoryTest {

    @Test
    public void historyIsOrderedByCountThenTimeKeptAndCleared() throws Exception {
        Context context = LauncherMain.newProcess();
        ComponentName notes = LauncherMain.installApp(context, "com.example.notes", "Notes");
        ComponentName maps = LauncherMain.installApp(context, "com.example.maps", "Maps");
        ComponentName music = LauncherMain.installApp(context, "com.example.music", "Music");
        Launcher launcher = LauncherMain.startHome(context);

        GlobalSearchModel model = launcher.getGlobalSearchModel();
        model.loadAppsHistory(false);
        model.recordAppHistory(notes, 1);
        model.recordAppHistory(maps, 2);
        model.recordAppHistory(notes, 3);
        model.recordAppHistory(music, 4);
        // Opened more often first; among equals, the latest first.
        assertEquals("[" + notes + ", " + music + ", " + maps + "]",
                model.getOrderedAppList().toString());

        model.loadContactsHistory();
        model.recordContactHistory("7", "Ann", null, 1);
        model.recordContactHistory("8", "Bob", null, 2);
        assertEquals("[Bob, Ann]", model.getOrderedContactList().toString());

        // The history is kept in its database: a new process reads it back.
        GlobalSearchModel reread = new GlobalSearchModel(context);
        assertTrue(reread.loadAppsHistory(false));
        assertEquals(model.getOrderedAppList(), reread.getOrderedAppList());

        // A row of the older layout (a bare package) counts as one launch, whatever it stored.
        model.clearAppHistory();
        model.recordAppHistory(notes, 1);
        model.recordAppHistory(notes, 2);
        ContentValues legacy = new ContentValues();
        legacy.put("component_name", "com.example.music");
        legacy.put("package_name", "com.example.music");
        legacy.put("launch_count", 7);
        legacy.put("history_time", 9);
        model.getGlobalSearchDbHelper().getWritableDatabase().insert("global_search_apps", null, legacy);
        model.loadAppsHistory(false);
        assertEquals("[" + notes + ", " + music + "]", model.getOrderedAppList().toString());

        model.clearAppHistory();
        model.clearContactHistory();
        assertTrue(model.getOrderedAppList().isEmpty());
        assertTrue(model.getOrderedContactList().isEmpty());
        assertTrue(!new GlobalSearchModel(context).loadAppsHistory(false));
    }

    @Test
    public void olderRowOfAnUninstalledAppKeepsTheRestOfTheHistory() throws Exception {
        Context context = LauncherMain.newProcess();
        ComponentName notes = LauncherMain.installApp(context, "com.example.notes", "Notes");
        GlobalSearchModel model = LauncherMain.startHome(context).getGlobalSearchModel();
        model.loadAppsHistory(false);
        model.recordAppHistory(notes, 1);
        ContentValues gone = new ContentValues();
        gone.put("component_name", "com.example.gone");
        gone.put("package_name", "com.example.gone");
        gone.put("launch_count", 3);
        gone.put("history_time", 2);
        model.getGlobalSearchDbHelper().getWritableDatabase().insert("global_search_apps", null, gone);
        assertTrue(model.loadAppsHistory(false));
        assertEquals("[" + notes + "]", model.getOrderedAppList().toString());
    }

    @Test
    public void contactHistoryRowShowsFirstNameAndLetterAvatar() throws Exception {
        Context context = LauncherMain.newProcess();
        ContactSearchHistoryAdapter adapter = new ContactSearchHistoryAdapter(context,
                Collections.singletonList(new ContactData("5", "Ann Lee", null, null)));
        View row = adapter.getView(0, null, null);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());

        // With no photo, the round letter avatar is drawn off the main thread and then shown.
        ImageView photo = row.findViewById(R.id.contact_photo);
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertTrue(photo.getDrawable() != null && ContactImageCache.getImage("5") != null);
    }
}
