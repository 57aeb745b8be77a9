/*
 * Persists quick page items through the launcher content provider at the QuickPage content URI,
 * where each row's `_id` is the item's position on the page. Values and selections are prepared on
 * the calling thread and the provider work is queued with LauncherModel.runOnWorkerThread, so the
 * methods return before anything is written and report no result. Insert, remove and move also
 * invoke named provider methods with the affected positions in a Bundle. The numeric view types
 * follow the casts below: 0 frequent apps grid, 1 favorite contacts grid, 2 widget, 4 note, 6
 * board card.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.shelf.card.GeneralCard;

/**
 * All method in this class will be asynchronous called, use sqlite transaction instead if need.
 */
public class QuickPageModel {

    private static final String TAG = QuickPageModel.class.getSimpleName();

    /**
     * Deletes every row of the quick page table, with no selection, on the worker thread.
     */
    public static void clearQuickPageDb(Context context) {
        final ContentResolver cr = context.getContentResolver();
        LauncherModel.runOnWorkerThread(() -> cr.delete(LauncherSettings.QuickPage.CONTENT_URI, null, null));
    }

    /**
     * Writes a new row for the item at `index`. Data that is not a QuickPageItem is logged and
     * dropped. Columns default to -1 or null, and only the ones that fit the view type are filled
     * in.
     */
    public static void addQuickPageItem(Context context, int index, DataProvider.Data data) {
        if (!(data instanceof QuickPageItem)) {
            Log.w(TAG, "cannot insert non quick page item data");
            return;
        }

        final QuickPageItem item = (QuickPageItem) data;
        long cardId = -1;
        long reminderTime = -1;
        long reminderId = -1;
        long profileId = -1;
        String content = item.getContent();
        String cardChannelToken = null;
        int widgetId = -1;
        String component = null;
        // add new type need refactor
        final int type = item.getViewType();
        final int size = item.getSize();
        final int tag;
        int restored = 0;
        // The cardTag column is overloaded: board cards store their card tag, the two grids store
        // 1 when resized and 0 otherwise, and every other type stores -1.
        switch (type) {
            case 4: {
                final NotePanel note = (NotePanel) item;
                reminderTime = note.getReminderTime();
                reminderId = note.getReminderId();
                tag = -1;
                break;
            }

            case 6: {
                final BoardPanel card = (BoardPanel) item;
                cardId = card.getCardId();
                cardChannelToken = card.getChannelToken();
                tag = card.getCardTag();
                component = card.getProvider();
                break;
            }

            case 2:
                final WidgetPanel widget = (WidgetPanel) item;
                widgetId = widget.getWidgetId();
                profileId = widget.getProfileId();
                // A widget with live provider info is stored under that provider's flattened name.
                // Otherwise a widget with a nonzero restore state and a saved component keeps that
                // component. With neither, nothing is inserted.
                if (widget.getWidgetInfo() != null && widget.getWidgetInfo().provider != null) {
                    component = widget.getWidgetInfo().provider.flattenToString();
                    restored = 0;
                } else if (widget.getRestored() != 0 && widget.getComponent() != null) {
                    component = widget.getComponent();
                    restored = widget.getRestored();
                } else {
                    Log.w(TAG, "unavailable component with widget id: " + widgetId);
                    return;
                }
                // A restored widget keeps its restore state
                if (widget.getRestored() != 0 && widget.getComponent() != null) {
                    restored = widget.getRestored();
                }
                tag = -1;
                break;

            case 0:
                tag = ((FrequentAppsGrid) item).isResized() ? 1 : 0;
                break;

            case 1:
                tag = ((FavoriteContactsGrid) item).isResized() ? 1 : 0;
                break;

            default:
                tag = -1;
        }

        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        // `_id` is set explicitly to the position rather than left for the provider to assign.
        values.put("_id", index);
        values.put("type", type);
        values.put("size", size);
        values.put("content", content);
        values.put("widgetId", widgetId);
        values.put("component", component);
        values.put("reminderTime", reminderTime);
        values.put("reminderId", reminderId);
        values.put("cardId", cardId);
        values.put("cardChannelToken", cardChannelToken);
        values.put("cardTag", tag);
        values.put("restored", restored);
        values.put("profileId", profileId);
        LauncherModel.runOnWorkerThread(() -> {
            final Bundle bundle = new Bundle();
            bundle.putInt("item_id", index);
            // The provider call carrying the new id is issued before the insert, inside the same
            // worker task, so it runs first.
            cr.call(LauncherSettings.QuickPage.CONTENT_URI, "update_quickpage_item_id_for_insert", null, bundle);
            cr.insert(LauncherSettings.QuickPage.CONTENT_URI, values);
        });
    }

    /**
     * Stores a board card's id only in the row whose index, type 6, channel token and tag all
     * match the card. For index 3 and tag 2 the arguments are 3, 6, the token and 2, so a row
     * holding a different card is left unchanged.
     */
    public static void updateQuickPageCardId(Context context, int index, GeneralCard card) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        values.put("cardId", card.id);
        final String where = String.format(Locale.getDefault(), "%s = ? AND %s = ? AND %s = ? AND %s = ?",
                "_id", "type", "cardChannelToken", "cardTag");
        final String[] args = new String[]{String.valueOf(index), String.valueOf(6),
                card.channelToken, String.valueOf(card.tag)};
        LauncherModel.runOnWorkerThread(() -> cr.update(LauncherSettings.QuickPage.CONTENT_URI, values, where, args));
    }

    /**
     * Refreshes the modified time and the item's mutable data in the row whose `_id` equals the
     * item's own index. Widgets rewrite widget id, restore state and profile; every other type
     * rewrites content.
     */
    public static void updateQuickPageItemContent(Context context, QuickPageItem item) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        values.put("modified", System.currentTimeMillis());
        if (item.getViewType() == 2) {
            final WidgetPanel widget = (WidgetPanel) item;
            values.put("widgetId", widget.getWidgetId());
            values.put("restored", widget.getRestored());
            values.put("profileId", widget.getProfileId());
        } else {
            values.put("content", item.getContent());
        }
        final String where = "_id=" + item.getIndex();
        LauncherModel.runOnWorkerThread(() -> cr.update(LauncherSettings.QuickPage.CONTENT_URI, values, where, null));
    }

    /**
     * Updates size through the per-row URI for the item's index. The two grid types also rewrite
     * their resized flag in cardTag, using the same 1/0 encoding as the insert.
     */
    public static void updateQuickPageItemSize(Context context, QuickPageItem item) {
        final int index = item.getIndex();
        final int size = item.getSize();
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        values.put("size", size);
        if (item.getViewType() == 0) {
            values.put("cardTag", ((FrequentAppsGrid) item).isResized() ? 1 : 0);
        } else if (item.getViewType() == 1) {
            values.put("cardTag", ((FavoriteContactsGrid) item).isResized() ? 1 : 0);
        }
        final Uri uri = LauncherSettings.QuickPage.getContentUri(index);
        LauncherModel.runOnWorkerThread(() -> cr.update(uri, values, null, null));
    }

    /**
     * Sends only the source and target positions; no row values are written here.
     */
    public static void moveQuickPageItem(Context context, int from, int to) {
        final ContentResolver cr = context.getContentResolver();
        LauncherModel.runOnWorkerThread(() -> {
            final Bundle bundle = new Bundle();
            bundle.putInt("item_from", from);
            bundle.putInt("item_to", to);
            cr.call(LauncherSettings.QuickPage.CONTENT_URI, "move_quickpage_item_id", null, bundle);
        });
    }

    /**
     * Deletes the row first and then issues the remove call with the same index, both in one
     * worker task.
     */
    public static void removeQuickPageItem(Context context, int index) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = LauncherSettings.QuickPage.getContentUri(index);
        LauncherModel.runOnWorkerThread(() -> {
            cr.delete(uri, null, null);
            final Bundle bundle = new Bundle();
            bundle.putInt("item_id", index);
            cr.call(LauncherSettings.QuickPage.CONTENT_URI, "update_quickpage_item_id_for_remove", null, bundle);
        });
    }

    /**
     * Sets the reminder on the row at `index` only if that row is a note (type 4). The log shows
     * how many rows the update changed, which is 0 when no note is there.
     */
    public static void addNoteReminder(Context context, int index, long time, long id) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        values.put("reminderTime", time);
        values.put("reminderId", id);
        final String where = "_id = ? AND type = ?";
        final String[] args = new String[]{String.valueOf(index), String.valueOf(4)};
        LauncherModel.runOnWorkerThread(() -> {
            final int result = cr.update(LauncherSettings.QuickPage.CONTENT_URI, values, where, args);
            Log.d(TAG, String.format("add reminder id:%d result:%d for card #%d", id, result, index));
        });
    }
}
