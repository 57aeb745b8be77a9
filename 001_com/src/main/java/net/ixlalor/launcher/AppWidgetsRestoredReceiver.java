package net.ixlalor.launcher;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import net.ixlalor.launcher.LauncherSettings.Favorites;

/**
 * After a restore the widgets of the launcher's host get new ids (the system's
 * ACTION_APPWIDGET_HOST_RESTORED carries the old and the new ids, same order); the saved widget
 * items are moved to the new ids. The cloud restore sends the launcher's own action here too.
 */
public class AppWidgetsRestoredReceiver extends BroadcastReceiver {
    private static final String TAG = "AppWidgetsRestoredReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        int[] oldIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS);
        int[] newIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        // The two arrays are paired index by index. When either is missing or their lengths
        // differ, nothing is moved.
        if (oldIds == null || newIds == null || oldIds.length != newIds.length) {
            Log.d(TAG, "no widget ids to map for " + intent.getAction());
            return;
        }
        restoreAppWidgetIds(context, oldIds, newIds);
    }

    /** Rows are picked before any is changed, so an old id that is also a new id is moved once. */
    private static void restoreAppWidgetIds(Context context, int[] oldIds, int[] newIds) {
        ContentResolver cr = context.getContentResolver();
        // rows[i] holds the ids of the items that had oldIds[i].
        long[][] rows = new long[oldIds.length][];
        for (int i = 0; i < oldIds.length; i++) {
            try (Cursor c = cr.query(Favorites.CONTENT_URI, new String[] {Favorites._ID},
                    Favorites.APPWIDGET_ID + "=? AND " + Favorites.ITEM_TYPE + "=?",
                    new String[] {String.valueOf(oldIds[i]), String.valueOf(Favorites.ITEM_TYPE_APPWIDGET)}, null)) {
                // A null cursor counts as no rows. The array is sized to the exact count.
                rows[i] = new long[c == null ? 0 : c.getCount()];
                for (int r = 0; c != null && c.moveToNext(); r++) {
                    rows[i][r] = c.getLong(0);
                }
            }
        }
        // E.g. old {5, 7} and new {7, 9}: the item of 5 goes to 7 and the item of 7 goes to 9. Had
        // the rows for 7 been picked after that update, the moved item would go on to 9.
        for (int i = 0; i < oldIds.length; i++) {
            ContentValues values = new ContentValues();
            values.put(Favorites.APPWIDGET_ID, newIds[i]);
            for (long id : rows[i]) {
                // Each item is updated through its own URI, so only the rows picked above change.
                cr.update(Favorites.getContentUri(id), values, null, null);
            }
            Log.d(TAG, "widget " + oldIds[i] + " -> " + newIds[i] + ": " + rows[i].length + " item(s)");
        }
    }
}
