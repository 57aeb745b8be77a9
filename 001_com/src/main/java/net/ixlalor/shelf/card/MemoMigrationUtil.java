/*
 * Moves memo entries (type 4) and note widget entries (type 2) from the launcher's quick page
 * table into shelf cards, until a preference flag records the work as done. migrateMemoIfNeeded
 * checks the flag and note-app support, opens a transaction on the local general card provider,
 * registers the detail widget channel, and then sends each row down one of two paths.
 * migrateQuickNote makes a blank note card, and migrateNotePanel posts a card holding the memo
 * text. Both paths rewrite the row as type 6 with the remark value in widgetId and release the old
 * widget id. Any failure returns early and leaves the flag unset.
 */
package net.ixlalor.shelf.card;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Random;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.GeneralCardManager;
import net.ixlalor.launcher.quickpage.data.QuickPageItemInfo;
import net.ixlalor.shelf.card.result.GetChannelResult;
import net.ixlalor.shelf.card.result.PostCardResult;
import net.ixlalor.shelf.card.result.RegisterChannelResult;

public class MemoMigrationUtil {
    private static final String TAG = MemoMigrationUtil.class.getSimpleName();
    /**
     * Method name and argument key for the note provider call that returns a detail widget's
     * content, title, times and tag.
     */
    private static final String METHOD_GET_DETAIL_WIDGET_INFO
            = "METHOD_GET_DETAIL_WIDGET_INFO";
    private static final String KEY_DETAIL_WIDGET_ID = "KEY_DETAIL_WIDGET_ID";
    private static final Uri NOTES_URI
            = Uri.parse("content://com.ixlalor.provider.Note/notes");
    /**
     * Marker value written into widgetId of every migrated row, and also passed as the expiry of
     * the cards posted by migrateNotePanel.
     */
    private static final int MIGRATION_NOTE_REMARK = -9999;

    /**
     * Returns at once when the flag is set. Otherwise the flag is set only when every row has been
     * handled without an early return, or when there are no rows at all.
     */
    public static void migrateMemoIfNeeded(Context context) {
        if (PreferencesHelper.isMemoMigrated(context)) {
            return;
        }
        if (!Utilities.isShelfSDKSupportedByOPNote(context)) {
            Log.i(TAG, "Memo migration is not supported with current OPNote version");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient client = contentResolver
                .acquireContentProviderClient("net.ixlalor.shelf.card");
        if (client == null) {
            Log.e(TAG, "cannot get general card database client");
            return;
        }
        // The transaction API needs the provider object itself, so a remote client, or one backed
        // by another provider class, ends the migration.
        ContentProvider provider = client.getLocalContentProvider();
        if (!(provider instanceof GeneralCardProvider)) {
            Log.e(TAG, "cannot get general card database");
            client.close();
            return;
        }
        GeneralCardProvider.Transaction transaction = ((GeneralCardProvider) provider)
                .createTransaction();
        // quick page entries of type 4 (memo) and type 2 (note widget)
        try (Cursor cursor = contentResolver.query(
                LauncherSettings.QuickPage.CONTENT_URI,
                new String[]{
                        "_id",
                        "type",
                        "content",
                        "widgetId",
                        "component",
                        "modified",
                        "reminderTime",
                        "reminderId"
                },
                "type=? OR type=?",
                new String[]{String.valueOf(4),
                        String.valueOf(2)}, null)) {
            // Returning here still runs the finally block, which closes the transaction without
            // commit and releases the client. The flag stays unset.
            if (cursor == null) {
                Log.e(TAG, "cannot query the quick page database");
                return;
            }
            // No matching rows means there is nothing to migrate, so the flag is set and the
            // uncommitted transaction is simply closed.
            if (cursor.getCount() <= 0) {
                Log.i(TAG, "no existent memo to be migrated");
                PreferencesHelper.setMemoMigrated(context, true);
                return;
            }
            // channelName is the launcher's class simple name, used when posting cards.
            // cardNameForQuickNote names both the registered channel and the posted card name.
            final String channelName = Launcher.class.getSimpleName();
            final String cardNameForQuickNote = "DetailWidget";
            final ComponentName quickNoteDataProvider = new ComponentName("com.ixlalor.note",
                    "com.ixlalor.note.shelfcard.DetailNoteProvider");
            final ComponentName quickNoteWidgetProvider = new ComponentName("com.ixlalor.note",
                    "com.ixlalor.note.ui.WidgetProvider");
            final ComponentName detailNoteWidgetProvider = new ComponentName("com.ixlalor.note",
                    "com.ixlalor.note.ui.QuickNoteWidgetProvider");
            final ComponentName detailNoteWidgetProvider2 = new ComponentName("com.ixlalor.note",
                    "com.ixlalor.note.widget.QuickWidgetProvider");
            final ComponentName detailNoteWidgetProvider3 = new ComponentName("com.ixlalor.note",
                    "com.ixlalor.note.ui.DetailWidgetProvider");
            final ComponentName detailNoteActivity = new ComponentName("com.ixlalor.note",
                    "com.ixlalor.note.ui.EditActivityForWidgetActivity");

            // remove existent cards of the detail widget channel
            CardManager.getInstance(context).clear(TAG, cardNameForQuickNote);

            // ok. let's perform migration...
            PackageManager packageManager = context.getPackageManager();
            // getApplicationIcon throws NameNotFoundException when the note app is absent, and the
            // catch below turns that into an abort.
            Drawable icon = packageManager.getApplicationIcon("com.ixlalor.note");
            long channelId = registerChannel(
                    context,
                    cardNameForQuickNote,
                    new Image(icon),
                    quickNoteDataProvider
            );
            // A value of -1 means registration failed, so the migration stops with the flag unset.
            if (channelId == -1) {
                return;
            }
            int columnId = cursor.getColumnIndexOrThrow("_id");
            int columnType = cursor.getColumnIndexOrThrow("type");
            int columnContentIndex = cursor.getColumnIndexOrThrow("content");
            int columnWidgetId = cursor.getColumnIndexOrThrow("widgetId");
            int columnComponent = cursor.getColumnIndexOrThrow("component");
            int columnModified = cursor.getColumnIndexOrThrow("modified");
            int columnReminderTime = cursor.getColumnIndexOrThrow("reminderTime");
            int columnReminderId = cursor.getColumnIndexOrThrow("reminderId");
            QuickPageItemInfo info;
            while (cursor.moveToNext()) {
                info = new QuickPageItemInfo();
                info.id = cursor.getInt(columnId);
                info.type = cursor.getInt(columnType);
                info.content = cursor.getString(columnContentIndex);
                info.widgetId = cursor.getInt(columnWidgetId);
                info.component = cursor.getString(columnComponent);
                info.modified = cursor.getLong(columnModified);
                info.reminderTime = cursor.getLong(columnReminderTime);
                info.reminderId = cursor.getLong(columnReminderId);
                // The component checks compare against flattened class names:
                // QuickNoteWidgetProvider or QuickWidgetProvider here, and DetailWidgetProvider or
                // WidgetProvider in the next branch. A row matching neither branch is left as it
                // is.
                if ((info.type == 4 && TextUtils.isEmpty(info.content))
                        || (info.type == 2
                        && (detailNoteWidgetProvider.flattenToString().equals(info.component)
                        || detailNoteWidgetProvider2.flattenToString().equals(info.component)))) {
                    // empty memos and quick note widgets become a quick note card
                    if (!migrateQuickNote(contentResolver, context, info)) {
                        // A false return ends the loop and skips commit, so the migration stays
                        // pending.
                        return;
                    }
                } else if (info.type == 4
                        || (!TextUtils.isEmpty(info.component)
                        && (detailNoteWidgetProvider3.flattenToString().equals(info.component)
                        || quickNoteWidgetProvider.flattenToString().equals(info.component)))) {
                    // memos with content and detail note widgets become note panel cards
                    String title = "";
                    // -1 means no tag. Memo rows keep it, so migrateNotePanel draws a random tag,
                    // while widget rows may get one from the note provider.
                    int cardTag = -1;
                    // For widget rows, the quick page values are replaced by what the note app
                    // returns for that widget id. Missing keys fall back to an empty string or -1.
                    if (info.type == 2) {
                        try {
                            // Get content from ContentProvider
                            Bundle properties = new Bundle();
                            properties.putInt(KEY_DETAIL_WIDGET_ID, info.widgetId);
                            Bundle result = context.getContentResolver().call(NOTES_URI,
                                    METHOD_GET_DETAIL_WIDGET_INFO, null, properties);
                            if (result != null) {
                                info.content = result.getString("content", "");
                                info.modified = result.getLong("modified", -1);
                                info.reminderTime = result.getLong("reminderTime", -1);
                                title = result.getString("title", "");
                                cardTag = result.getInt("tag", -1);
                                Log.d(TAG, "note tag: " + cardTag);
                            } else {
                                Log.e(TAG, "the widgetId is not exist in note database: "
                                        + info.widgetId);
                                // The note app does not know this widget, so a non-negative widget
                                // id is released and the row is skipped without being rewritten,
                                // and the loop moves on.
                                if (info.widgetId >= 0) {
                                    Launcher launcher = Launcher.getLauncher(context);
                                    launcher.getAppWidgetHost().deleteAppWidgetId(info.widgetId);
                                }
                                continue;
                            }
                        } catch (IllegalArgumentException e) {
                            // ContentResolver.call throws IllegalArgumentException when the URI
                            // does not resolve to a provider. The migration stops and stays
                            // pending.
                            Log.w(TAG, "cannot query data from note database: " + info.widgetId);
                            return;
                        }
                    }
                    if (!migrateNotePanel(contentResolver, context, info, title, cardTag, channelName,
                            cardNameForQuickNote, quickNoteDataProvider, detailNoteActivity)) {
                        return;
                    }
                }
            }
            // Reached only after every row has passed, this is the single commit point for the
            // transaction.
            transaction.commit();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot find OPNote application info");
            return;
        } finally {
            transaction.close();
            client.close();
        }
        // The early returns inside the try never reach this line, so the flag marks only completed
        // runs and empty tables.
        PreferencesHelper.setMemoMigrated(context, true);

        // update general card content
        GeneralCardManager.getInstance(context).invalidateGeneralCardContent();
        Log.d(TAG, "[Memo Migration] well done.");
    }

    /**
     * Returns the id of the channel named channelName, registering it first when it is absent,
     * with -1 signalling a failed registration. An already registered channel is looked up and its
     * id returned without comparing its icon or provider.
     */
    private static long registerChannel(Context context, final String channelName, Image icon,
                                        ComponentName dataProvider) {
        ChannelManager channelManager = ChannelManager.getInstance(context);
        if (!channelManager.isChannelRegistered(channelName).isRegistered()) {
            RegisterChannelResult result = channelManager.registerChannel(
                    new Channel(channelName, icon, dataProvider));
            if (!result.isSuccess()) {
                Log.e(TAG, "Failed to register channel of token: " + channelName);
                return -1;
            }
            return result.getChannelId();
        }
        GetChannelResult channel = channelManager.getChannel(channelName);
        return channel.getChannelId();
    }

    /**
     * Builds a blank note panel card on the channel named after the flattened QuickNoteProvider
     * component and points the quick page row at it. Returns false on any failure, which the
     * caller treats as a reason to abort.
     */
    private static boolean migrateQuickNote(
            ContentResolver contentResolver, Context context, QuickPageItemInfo info) {
        PackageManager packageManager = context.getPackageManager();
        final ComponentName quickNoteDataProvider = new ComponentName("com.ixlalor.note",
                "com.ixlalor.note.shelfcard.QuickNoteProvider");
        final ComponentName detailNoteActivity = new ComponentName("com.ixlalor.note",
                "com.ixlalor.note.shelfcard.DetailWidgetNoteActivity");
        String cardChannelToken = quickNoteDataProvider.flattenToString();
        // The provider must be installed as a receiver for the card update broadcast. Its icon
        // becomes the channel icon, and having no receiver counts as failure.
        Intent checkProviderIntent = new Intent("net.ixlalor.shelf.action.CARD_UPDATE");
        checkProviderIntent.setComponent(quickNoteDataProvider);
        List<ResolveInfo> providers = packageManager.queryBroadcastReceivers(checkProviderIntent,
                PackageManager.GET_META_DATA);
        if (providers.size() <= 0) {
            Log.e(TAG, "Failed to fetch channel provider: " + cardChannelToken);
            return false;
        }
        // first, clean.
        CardManager.getInstance(context).clear(TAG, cardChannelToken);
        ResolveInfo resolveInfo = providers.get(0);
        Drawable icon = resolveInfo.loadIcon(packageManager);
        long cardChannelId = registerChannel(context, cardChannelToken,
                new Image(icon), quickNoteDataProvider);
        if (cardChannelId == -1) {
            return false;
        }
        NotePanelStyle notePanelStyle = new NotePanelStyle();
        Intent intent = new Intent();
        intent.setComponent(detailNoteActivity);
        Card.Action action = Card.Action.newActivity(intent);
        Card card = new Card.Builder(notePanelStyle)
                .setTitle(context.getResources().getString(R.string.note_panel_empty))
                .setPrimaryAction(action)
                .build();
        // The card is stored directly for the channel with tag 0, the same tag written to the row
        // below. A negative id means the card could not be created.
        long migratedId = CardModel.generateCardForChannel(context, card, cardChannelId, 0, false);
        if (migratedId < 0) {
            Log.e(TAG, "unable to create blank card data for info: " + info);
            return false;
        }
        // The row becomes type 6, with the remark in widgetId and with cardChannelToken and
        // component both set to the flattened QuickNoteProvider name.
        ContentValues values = new ContentValues();
        values.put("widgetId", MIGRATION_NOTE_REMARK);
        values.put("cardChannelToken", cardChannelToken);
        values.put("cardId", migratedId);
        values.put("cardTag", 0);
        values.put("type", 6);
        values.put("component", cardChannelToken);
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(info.id)};
        // An update count of zero means no row with this _id was changed, which counts as failure.
        if (contentResolver.update(LauncherSettings.QuickPage.CONTENT_URI,
                values, selection, selectionArgs) <= 0) {
            Log.e(TAG, "quick memo migration failed for #" + info.id);
            return false;
        }
        // A non-negative widget id is released from the launcher's widget host after the row
        // update. A missing launcher or host makes the method return false.
        if (info.widgetId >= 0) {
            Launcher launcher = Launcher.getLauncher(context);
            if (launcher == null) {
                Log.e(TAG, "launcher is null when migrateQuickNote");
                return false;
            }
            if (launcher.getAppWidgetHost() == null) {
                Log.e(TAG, "app widget host is invalid");
                return false;
            }
            launcher.getAppWidgetHost().deleteAppWidgetId(info.widgetId);
        }
        Log.i(TAG, "[Memo Migration] Quick Note migrated.");
        return true;
    }

    /**
     * Posts a note panel card holding the memo text under channelName and cardNameForQuickNote,
     * then points the quick page row at it. The card action reopens the note editor with the
     * memo's content, tag, times and reminder id.
     */
    private static boolean migrateNotePanel(ContentResolver contentResolver, Context context,
                                            QuickPageItemInfo info, String title, int cardTag,
                                            String channelName, String cardNameForQuickNote,
                                            ComponentName quickNoteDataProvider,
                                            ComponentName detailNoteActivity) {
        // Without a tag from the note app, a random tag from 0 to Integer.MAX_VALUE - 1 is used,
        // seeded from System.nanoTime(). A type 4 memo always arrives here with -1.
        if (cardTag < 0) {
            Random random = new Random(System.nanoTime());
            cardTag = random.nextInt(Integer.MAX_VALUE);
        }
        // generate card and replace database values
        NotePanelStyle notePanelStyle = new NotePanelStyle()
                .setContent(info.content, null);
        Intent intent = new Intent();
        intent.setComponent(detailNoteActivity);
        // These flags start the editor in a fresh task that stays out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("content", info.content);
        intent.putExtra("tag", cardTag);
        intent.putExtra("modified", info.modified);
        intent.putExtra("reminderTime", info.reminderTime);
        intent.putExtra("reminderId", info.reminderId);
        intent.putExtra("note_id", -1);
        intent.putExtra("lunch_by_widget", true);
        Card.Action action = Card.Action.newActivity(intent);
        Card card = new Card.Builder(notePanelStyle)
                .setTitle(title)
                .setPrimaryAction(action)
                .setExpiresAt(MIGRATION_NOTE_REMARK)
                .build();
        // The post carries notify=false in its extras and uses cardTag, so the same tag ends up in
        // the card, the intent and the row.
        Bundle extras =  new Bundle();
        extras.putBoolean("notify", false);
        PostCardResult postCardResult = CardManager.getInstance(context).post(channelName,
                cardNameForQuickNote, cardTag, card, extras);
        // A failed post stops the migration; otherwise its card id is written to the row as is.
        Log.i(TAG, "card #" + info.id + " migration result: " + postCardResult.toString());
        if (!postCardResult.isSuccess()) {
            Log.e(TAG, "unable to post note panel card for info: " + info);
            return false;
        }
        // Unlike migrateQuickNote, cardChannelToken here holds the card name, component holds the
        // flattened DetailNoteProvider name, and cardTag is the tag used for the post.
        ContentValues values = new ContentValues();
        values.put("widgetId", MIGRATION_NOTE_REMARK);
        values.put("cardChannelToken", cardNameForQuickNote);
        values.put("cardId",
                postCardResult.getCardId());
        values.put("cardTag", cardTag);
        values.put("type", 6);
        values.put("component",
                quickNoteDataProvider.flattenToString());
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(info.id)};
        if (contentResolver.update(LauncherSettings.QuickPage.CONTENT_URI,
                values, selection, selectionArgs) <= 0) {
            Log.e(TAG, "memo migration failed for #" + info.id);
            return false;
        }
        // Rows with a non-negative widget id release it from the widget host, while other rows are
        // only logged as migrated memos.
        if (info.widgetId >= 0) {
            Launcher launcher = Launcher.getLauncher(context);
            launcher.getAppWidgetHost().deleteAppWidgetId(info.widgetId);
            Log.i(TAG, "[Memo Migration] Note Widget " + info.widgetId + " has been migrated");
        } else {
            Log.i(TAG, "[Memo Migration] Memo " + cardTag + " has been migrated");
        }
        return true;
    }
}
