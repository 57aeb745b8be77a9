package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import net.ixlalor.launcher.LauncherSettings.Favorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetsRestoredReceiverTest {

    @Test
    public void restoredWidgetItemsMoveToTheirNewIds() {
        Application app = RuntimeEnvironment.getApplication();
        Uri first = addWidget(app, 1);
        // These are rows with widget ids 1 and 2.
        Uri second = addWidget(app, 2);

        // Old ids {1, 2} become {2, 7}. New id 2 is also an old id, so each row must be mapped
        // once from its original id; mapping 1 to 2 and then every 2 to 7 would send both rows to
        // 7.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_HOST_RESTORED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, new int[] {1, 2})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {2, 7}));
        // The broadcast is delivered on the main looper, and idling runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, widgetId(app, first));
        assertEquals(7, widgetId(app, second));
    }

    private static Uri addWidget(Application app, int widgetId) {
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPWIDGET);
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        values.put(Favorites.APPWIDGET_ID, widgetId);
        return app.getContentResolver().insert(Favorites.CONTENT_URI, values);
    }

    private static int widgetId(Application app, Uri item) {
        try (Cursor c = app.getContentResolver().query(item, new String[] {Favorites.APPWIDGET_ID}, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
