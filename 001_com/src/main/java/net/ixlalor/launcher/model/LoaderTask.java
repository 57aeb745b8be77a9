package net.ixlalor.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.quickpage.configurable.ConfigurableCardItemFactory;
import net.ixlalor.launcher.quickpage.data.BoardPanel;
import net.ixlalor.launcher.quickpage.data.FavoriteContactsGrid;
import net.ixlalor.launcher.quickpage.data.FooterItem;
import net.ixlalor.launcher.quickpage.data.FrequentAppsGrid;
import net.ixlalor.launcher.quickpage.data.HeaderItem;
import net.ixlalor.launcher.quickpage.data.NotePanel;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.data.QuickPageItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;
import net.ixlalor.launcher.quickpage.data.WidgetPanel;
import net.ixlalor.launcher.quickpage.expressage.ExpressCardItemFactory;
import net.ixlalor.launcher.quickpage.pedometer.PedometerCardItem;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * Loads the items of the Shelf (the page left of home) from the launcher database, filling it
 * with the default cards of the build the first time, and binds them to the Launcher's Shelf.
 */
public class LoaderTask {

    private static final String TAG = "LoaderTask";

    /**
     * Once this is true the defaults are never written again, even if the Shelf is emptied later.
     */
    static final String KEY_DEFAULTS_LOADED = "HAS_LOADED_QUICK_PAGE_DEFAULT_VALUES";

    /** Loads the Shelf again and binds it, if a Launcher shows one. */
    public static void reloadMinusOneScreenIfNeeded(Context context) {
        Launcher launcher = Launcher.getLauncher(context);
        if (launcher == null || launcher.getQuickPage() == null
                || !launcher.getQuickPage().isInflated()) {
            Log.d(TAG, "no Shelf to load");
            return;
        }
        final QuickPage quickPage = launcher.getQuickPage();
        final Context app = context.getApplicationContext();
        // The database work runs on the Shelf worker and binding is posted back to the UI. The
        // defaults are written before the rows are read, so the first load already shows them.
        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
            loadDefaultQuickPageIfNecessary(app);
            final List<QuickPageItem> items = loadQuickPageItems(launcher);
            TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                // The items are bound before the Shelf is activated.
                quickPage.bindQuickPageItem(items);
                quickPage.activate();
            });
        });
    }

    /** Writes the default cards of this build into an empty Shelf, once. */
    static void loadDefaultQuickPageIfNecessary(Context context) {
        SharedPreferences prefs = PreferencesHelper.getPrefs(context);
        if (prefs.getBoolean(KEY_DEFAULTS_LOADED, false)) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        // An earlier run that failed partway leaves the flag unset and some rows behind. Clearing
        // first stops the explicit _ids below from clashing with those rows.
        cr.delete(LauncherSettings.QuickPage.CONTENT_URI, null, null);
        // Position 0 is the header's.
        int position = 1;
        try (XmlResourceParser parser = context.getResources().getXml(
                SkuHelper.getQuickPageDefaultTiles(context))) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Only "item" start tags make rows. Other tags, end tags and text are skipped.
                if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // Rows get ids 1, 2, 3… in file order, so the third item is stored at _id 3.
                values.put("_id", position++);
                // A missing type becomes -1, which newItem does not know, so such a row is skipped
                // on load. A missing size also becomes -1.
                values.put("type", parser.getAttributeIntValue(null, "type", -1));
                values.put("size", parser.getAttributeIntValue(null, "size", -1));
                values.put("component", parser.getAttributeValue(null, "component"));
                values.put("modified", System.currentTimeMillis());
                cr.insert(LauncherSettings.QuickPage.CONTENT_URI, values);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot load the default Shelf", e);
            return;
        }
        // The flag is set only after every row has been inserted. apply writes it asynchronously.
        prefs.edit().putBoolean(KEY_DEFAULTS_LOADED, true).apply();
    }

    static List<QuickPageItem> loadQuickPageItems(Context context) {
        List<QuickPageItem> items = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(LauncherSettings.QuickPage.CONTENT_URI,
                null, null, null, "_id ASC")) {
            // A null cursor gives an empty Shelf.
            if (c == null) {
                return items;
            }
            while (c.moveToNext()) {
                QuickPageItemInfo info = new QuickPageItemInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
                // column from the addQuickPageTable schema.
                info.id = c.getInt(c.getColumnIndexOrThrow("_id"));
                info.type = c.getInt(c.getColumnIndexOrThrow("type"));
                info.size = c.getInt(c.getColumnIndexOrThrow("size"));
                info.content = c.getString(c.getColumnIndexOrThrow("content"));
                info.modified = c.getLong(c.getColumnIndexOrThrow("modified"));
                info.widgetId = c.getInt(c.getColumnIndexOrThrow("widgetId"));
                info.component = c.getString(c.getColumnIndexOrThrow("component"));
                info.reminderTime = c.getLong(c.getColumnIndexOrThrow("reminderTime"));
                info.reminderId = c.getLong(c.getColumnIndexOrThrow("reminderId"));
                info.cardId = c.getLong(c.getColumnIndexOrThrow("cardId"));
                info.cardChannelToken = c.getString(c.getColumnIndexOrThrow("cardChannelToken"));
                info.cardTag = c.getInt(c.getColumnIndexOrThrow("cardTag"));
                info.restoreStatus = c.getInt(c.getColumnIndexOrThrow("restored"));
                info.profileId = c.getLong(c.getColumnIndexOrThrow("profileId"));
                QuickPageItem item = newItem(context, info);
                // Rows of unknown type are skipped on load but stay in the database.
                if (item == null) {
                    Log.w(TAG, "unknown Shelf item: " + info);
                    continue;
                }
                items.add(item);
            }
        }
        return items;
    }

    /** The item a stored row stands for (the grids keep whether they were resized in cardTag). */
    static QuickPageItem newItem(Context context, QuickPageItemInfo info) {
        QuickPageItem item;
        // Types 0, 1, 2, 4, 6, 101 and 102 return without loadData. Types 7 to 11 call loadData
        // first. Any other type, 3 and 5 among them, gives null.
        switch (info.type) {
            case 0:
                return new FrequentAppsGrid(context, info.size, info.id, info.cardTag == 1);
            case 1:
                return new FavoriteContactsGrid(context, info.size, info.id, info.cardTag == 1);
            case 2:
                return new WidgetPanel(context, info, info.size, info.id);
            case 4:
                return new NotePanel(context, info.content, info.reminderTime, info.reminderId,
                        info.modified, info.size, info.id, false);
            case 6:
                return new BoardPanel(info.id, info.cardId, info.component,
                        info.cardChannelToken, info.cardTag);
            case 7:
                item = new ToolBoxGrid(context, info.size, info.id, info.cardTag == 1);
                break;
            case 8:
                item = new ParkingCardItem(context, info.id);
                break;
            case 9:
                item = new PedometerCardItem(context, info.id);
                break;
            case 10:
                item = ExpressCardItemFactory.newInstance(context, info.id);
                break;
            case 11:
                item = ConfigurableCardItemFactory.newInstance(context, info.id);
                break;
            case 101:
                return new HeaderItem(info.id);
            case 102:
                return new FooterItem(info.id);
            default:
                return null;
        }
        item.loadData();
        return item;
    }
}
