/*
 * Stores quick page items in the QuickPage content provider, with one loader that reads every row
 * and a set of static writers. Each row's _id is the item's position, so insert, remove and move
 * call provider methods that shift the ids of the other rows and keep positions in step with the
 * list. The writers build their ContentValues on the caller's thread and pass the provider calls
 * to postToShelfWorker. That runs them at once on the shelf worker thread, or posts them there
 * from any other thread. loadQuickPageDb instead queries and calls the provider on whatever thread
 * calls it.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.ixlalor.launcher.LauncherSettings.QuickPage;
import net.ixlalor.launcher.LauncherSettings.Settings;
import net.ixlalor.launcher.quickpage.view.BoardPanel;
import net.ixlalor.launcher.quickpage.view.WidgetPanel;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.shelf.card.Card;

public class DataModel {
    private static final String TAG = DataModel.class.getSimpleName();

    /**
     * Reads all rows ordered by _id into QuickPageItemInfo objects. A null cursor gives an empty
     * list, and a row that fails to read is logged and skipped instead of ending the load.
     */
    public static List<QuickPageItemInfo> loadQuickPageDb(Context context) {
        Logger.d(TAG, "loadQuickPageDb");
        ArrayList arrayList = new ArrayList();
        ContentResolver contentResolver = context.getContentResolver();
        // Try-with-resources closes the cursor on every exit. Each name in this projection must
        // match one of the index lookups below.
        try (Cursor query = contentResolver.query(QuickPage.CONTENT_URI, new String[]{"_id", "type", "size", "content", "modified", "widgetId", "component", "reminderTime", "reminderId", "cardId", "cardChannelToken", "cardTag", "restored", "profileId"}, null, null, "_id ASC")) {
            if (query != null) {
                // A missing column makes getColumnIndexOrThrow throw an IllegalArgumentException.
                // These lookups sit outside the per-row catch, so that error leaves the method.
                int idIndex = query.getColumnIndexOrThrow("_id");
                int typeIndex = query.getColumnIndexOrThrow("type");
                int sizeIndex = query.getColumnIndexOrThrow("size");
                int contentIndex = query.getColumnIndexOrThrow("content");
                int modifiedIndex = query.getColumnIndexOrThrow("modified");
                int widgetIdIndex = query.getColumnIndexOrThrow("widgetId");
                int componentIndex = query.getColumnIndexOrThrow("component");
                int reminderTimeIndex = query.getColumnIndexOrThrow("reminderTime");
                int reminderIdIndex = query.getColumnIndexOrThrow("reminderId");
                int cardIdIndex = query.getColumnIndexOrThrow("cardId");
                int cardChannelTokenIndex = query.getColumnIndexOrThrow("cardChannelToken");
                int cardTagIndex = query.getColumnIndexOrThrow("cardTag");
                int restoredIndex = query.getColumnIndexOrThrow("restored");
                int profileIdIndex = query.getColumnIndexOrThrow("profileId");
                while (query.moveToNext()) {
                    // The per-row try lets one bad row be dropped while later rows still load.
                    try {
                        QuickPageItemInfo quickPageItemInfo = new QuickPageItemInfo();
                        quickPageItemInfo.id = query.getInt(idIndex);
                        quickPageItemInfo.type = query.getInt(typeIndex);
                        quickPageItemInfo.size = query.getInt(sizeIndex);
                        quickPageItemInfo.content = query.getString(contentIndex);
                        quickPageItemInfo.modified = query.getLong(modifiedIndex);
                        quickPageItemInfo.widgetId = query.getInt(widgetIdIndex);
                        quickPageItemInfo.component = query.getString(componentIndex);
                        quickPageItemInfo.reminderTime = query.getLong(reminderTimeIndex);
                        quickPageItemInfo.reminderId = query.getLong(reminderIdIndex);
                        quickPageItemInfo.cardId = query.getLong(cardIdIndex);
                        quickPageItemInfo.cardChannelToken = query.getString(cardChannelTokenIndex);
                        quickPageItemInfo.cardTag = query.getInt(cardTagIndex);
                        quickPageItemInfo.restoreStatus = query.getInt(restoredIndex);
                        quickPageItemInfo.profileId = query.getLong(profileIdIndex);
                        arrayList.add(quickPageItemInfo);
                    } catch (Exception e) {
                        Logger.e(TAG, "Quick page loading interrupted - invalid item: " + e, true);
                    }
                }
            } else {
                Logger.e(TAG, "cannot query the quick page database");
            }
        }
        Logger.d(TAG, "quick page items loaded: %d", Integer.valueOf(arrayList.size()));
        // Sorting the raw list uses QuickPageItemInfo's natural order, so its elements must be
        // Comparable at runtime.
        Collections.sort(arrayList);
        // This provider method is called after every load, even an empty one, on the calling
        // thread.
        Settings.call(contentResolver, "remove_ghost_widgets");
        return arrayList;
    }

    /**
     * A null selection deletes every row in the quick page table.
     */
    static void clearQuickPage(Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        postToShelfWorker(new Runnable() {
            @Override
            public void run() {
                contentResolver.delete(QuickPage.CONTENT_URI, null, null);
            }
        });
    }

    /**
     * Writes one item at position index. Non-QuickPageItem data is logged and ignored. Fields that
     * don't apply to a type are stored as -1 or null.
     */
    static void insertItem(Context context, final int index, DataProvider.Data data) {
        // The view type decides which subclass the item is cast to: 0 is FrequentAppsGrid, 1 is
        // FavoriteContactsGrid, 2 is WidgetPanel, 4 is NotePanel and 6 is BoardPanel.
        if (data instanceof QuickPageItem) {
            QuickPageItem quickPageItem = (QuickPageItem) data;
            int viewType = quickPageItem.getViewType();
            int size = quickPageItem.getSize();
            // These three fields, and restored, keep their defaults unless a case below sets them.
            long reminderTime = -1;
            long reminderId = -1;
            long cardId = -1;
            int restored = 0;
            int cardTag;
            long profileId;
            String channelToken;
            String component;
            int widgetId;
            switch (viewType) {
                case 0:
                    // For the two grid types, cardTag holds the resized flag as 1 or 0 instead of
                    // a card tag.
                    cardTag = ((FrequentAppsGrid) quickPageItem).isResized() ? 1 : 0;
                    channelToken = null;
                    component = null;
                    widgetId = -1;
                    profileId = -1;
                    break;
                case 1:
                    cardTag = ((FavoriteContactsGrid) quickPageItem).isResized() ? 1 : 0;
                    channelToken = null;
                    component = null;
                    widgetId = -1;
                    profileId = -1;
                    break;
                case 2:
                    WidgetPanel widgetPanel = (WidgetPanel) quickPageItem;
                    widgetId = widgetPanel.getWidgetId();
                    profileId = widgetPanel.getProfileId();
                    // A live provider wins. Otherwise the item needs both a nonzero restored
                    // status and a stored component, or the insert is dropped.
                    if (!(widgetPanel.getWidgetInfo() == null || widgetPanel.getWidgetInfo().provider == null)) {
                        component = widgetPanel.getWidgetInfo().provider.flattenToString();
                    } else if (widgetPanel.getRestored() == 0 || widgetPanel.getComponent() == null) {
                        // No live provider and nothing restored to fall back on
                        Logger.w(TAG, "unavailable component with widget id: %d", Integer.valueOf(widgetId));
                        return;
                    } else {
                        component = widgetPanel.getComponent();
                        restored = widgetPanel.getRestored();
                    }
                    // Even when the component came from the live provider, a restored status is
                    // carried over if the item has one and a stored component.
                    if (widgetPanel.getRestored() != 0 && widgetPanel.getComponent() != null) {
                        restored = widgetPanel.getRestored();
                    }
                    cardTag = -1;
                    channelToken = null;
                    break;
                case 4:
                    NotePanel notePanel = (NotePanel) quickPageItem;
                    reminderTime = notePanel.getReminderTime();
                    reminderId = notePanel.getReminderId();
                    cardTag = -1;
                    profileId = -1;
                    channelToken = null;
                    component = null;
                    widgetId = -1;
                    break;
                case 6:
                    BoardPanel boardPanel = (BoardPanel) quickPageItem;
                    cardId = boardPanel.getCardId();
                    channelToken = boardPanel.getChannelToken();
                    cardTag = boardPanel.getCardTag();
                    component = boardPanel.getProvider();
                    widgetId = -1;
                    profileId = -1;
                    break;
                default:
                    // Types with no case here store only the shared columns, with every
                    // type-specific field set to -1 or null.
                    cardTag = -1;
                    profileId = -1;
                    channelToken = null;
                    component = null;
                    widgetId = -1;
                    break;
            }
            final ContentValues contentValues = new ContentValues();
            final ContentResolver contentResolver = context.getContentResolver();
            // The row id is the list position, which the provider call before the insert frees up.
            contentValues.put("_id", Integer.valueOf(index));
            contentValues.put("type", Integer.valueOf(viewType));
            contentValues.put("size", Integer.valueOf(size));
            contentValues.put("content", quickPageItem.getContent());
            contentValues.put("widgetId", Integer.valueOf(widgetId));
            contentValues.put("component", component);
            contentValues.put("reminderTime", Long.valueOf(reminderTime));
            contentValues.put("reminderId", Long.valueOf(reminderId));
            contentValues.put("cardId", Long.valueOf(cardId));
            contentValues.put("cardChannelToken", channelToken);
            contentValues.put("cardTag", Integer.valueOf(cardTag));
            contentValues.put("restored", Integer.valueOf(restored));
            contentValues.put("profileId", Long.valueOf(profileId));
            // The values are built now, but the id shift and the insert run together on the shelf
            // worker, so the row may not exist yet when this method returns.
            postToShelfWorker(new Runnable() {
                @Override
                public void run() {
                    // The provider shifts existing ids at or after index before the insert, so the
                    // new row can take id index without colliding; this order must hold.
                    Bundle bundle = new Bundle();
                    bundle.putInt("item_id", index);
                    contentResolver.call(QuickPage.CONTENT_URI, "update_quickpage_item_id_for_insert", null, bundle);
                    contentResolver.insert(QuickPage.CONTENT_URI, contentValues);
                }
            });
            return;
        }
        Logger.w(TAG, "cannot insert non quick page item data");
    }

    /**
     * Stores a board card's id on its row once the card is known.
     */
    static void updateCardInfo(Context context, int index, Card card) {
        ContentValues contentValues = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        contentValues.put("cardId", Long.valueOf(card.id));
        // The format only fills in column names. The filter matches only a board row (type 6) at
        // index whose channel token and tag equal the card's, so a different item now at that
        // position is left alone. For example, index 3 and tag 2 give the arguments "3", "6", the
        // token, and "2".
        String selection = String.format(Locale.getDefault(), "%s = ? AND %s = ? AND %s = ? AND %s = ?", new Object[]{"_id", "type", "cardChannelToken", "cardTag"});
        final String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(index);
        selectionArgs[1] = String.valueOf(6);
        selectionArgs[2] = card.channelToken;
        selectionArgs[3] = String.valueOf(card.tag);
        postToShelfWorker(new Runnable() {
            @Override
            public void run() {
                contentResolver.update(QuickPage.CONTENT_URI, contentValues, selection, selectionArgs);
            }
        });
    }

    /**
     * Stamps the modified time. A widget row stores its widget id, restored status and profile,
     * while every other type stores its content string.
     */
    static void updateItemContent(Context context, QuickPageItem quickPageItem) {
        ContentValues contentValues = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        contentValues.put("modified", Long.valueOf(System.currentTimeMillis()));
        if (quickPageItem.getViewType() == 2) {
            WidgetPanel widgetPanel = (WidgetPanel) quickPageItem;
            contentValues.put("widgetId", Integer.valueOf(widgetPanel.getWidgetId()));
            contentValues.put("restored", Integer.valueOf(widgetPanel.getRestored()));
            contentValues.put("profileId", Long.valueOf(widgetPanel.getProfileId()));
        } else {
            contentValues.put("content", quickPageItem.getContent());
        }
        // The item's current index picks the row, because _id always equals position.
        final String selection = "_id=" + quickPageItem.getIndex();
        postToShelfWorker(new Runnable() {
            @Override
            public void run() {
                contentResolver.update(QuickPage.CONTENT_URI, contentValues, selection, null);
            }
        });
    }

    /**
     * Writes the new size, plus the resized flag in cardTag for the two grid types, to the row
     * addressed by the per-id URI.
     */
    static void updateItemSize(Context context, QuickPageItem quickPageItem) {
        int index = quickPageItem.getIndex();
        int size = quickPageItem.getSize();
        ContentValues contentValues = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        contentValues.put("size", Integer.valueOf(size));
        if (quickPageItem.getViewType() == 0) {
            contentValues.put("cardTag", Integer.valueOf(((FrequentAppsGrid) quickPageItem).isResized() ? 1 : 0));
        } else if (quickPageItem.getViewType() == 1) {
            contentValues.put("cardTag", Integer.valueOf(((FavoriteContactsGrid) quickPageItem).isResized() ? 1 : 0));
        }
        final Uri contentUri = QuickPage.getContentUri(index);
        postToShelfWorker(new Runnable() {
            @Override
            public void run() {
                contentResolver.update(contentUri, contentValues, null, null);
            }
        });
    }

    /**
     * The provider method does all the re-numbering between from and to. Nothing else is written
     * here.
     */
    static void moveItem(Context context, final int from, final int to) {
        final ContentResolver contentResolver = context.getContentResolver();
        postToShelfWorker(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("item_from", from);
                bundle.putInt("item_to", to);
                contentResolver.call(QuickPage.CONTENT_URI, "move_quickpage_item_id", null, bundle);
            }
        });
    }

    /**
     * Delete must come before the id shift, or the shifted row at index would be removed instead.
     */
    static void removeItem(Context context, final int index) {
        final ContentResolver contentResolver = context.getContentResolver();
        // The URI is built from index now, at call time, and not when the task later runs.
        final Uri contentUri = QuickPage.getContentUri(index);
        postToShelfWorker(new Runnable() {
            @Override
            public void run() {
                contentResolver.delete(contentUri, null, null);
                Bundle bundle = new Bundle();
                bundle.putInt("item_id", index);
                contentResolver.call(QuickPage.CONTENT_URI, "update_quickpage_item_id_for_remove", null, bundle);
            }
        });
    }

    /**
     * The type 4 filter makes the update a no-op if the item at index is no longer a note; the
     * logged result is the count of rows changed.
     */
    static void updateReminder(Context context, int index, long time, long id) {
        ContentValues contentValues = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        contentValues.put("reminderTime", Long.valueOf(time));
        contentValues.put("reminderId", Long.valueOf(id));
        final String selection = "_id = ? AND type = ?";
        final String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(index);
        selectionArgs[1] = String.valueOf(4);
        postToShelfWorker(new Runnable() {
            @Override
            public void run() {
                // The update runs while this log call's arguments are evaluated, so it must stay
                // in place if the logging is changed. The logged result is the number of matching
                // rows.
                Logger.d(DataModel.TAG, "add reminder id:%d result:%d for card #%d", Long.valueOf(id), Integer.valueOf(contentResolver.update(QuickPage.CONTENT_URI, contentValues, selection, selectionArgs)), Integer.valueOf(index));
            }
        });
    }

    // Runs inline when already on the shelf worker thread, otherwise posts to it
    private static void postToShelfWorker(Runnable runnable) {
        // Compares the worker's thread id with the current thread id to choose between running
        // inline and posting.
        if (TaskWorkerManager.get().getShelfTaskWorker().getWorkerThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            // Posted work runs later, so callers must not expect the database to reflect the
            // change when this returns.
            TaskWorkerManager.get().getShelfTaskWorker().post(runnable);
        }
    }
}
