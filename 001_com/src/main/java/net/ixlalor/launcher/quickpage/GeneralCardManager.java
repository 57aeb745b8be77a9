/*
 * Keeps an in-memory cache of shelf cards and a list of card-providing broadcast receivers, and
 * turns content-provider changes and package events into calls on a single registered
 * ShelfManagerCallBack. Card rows live in the provider behind CardContract; CardContentObserver
 * reacts to each change, refreshes mCardDataMap on the shelf worker thread, then reports the
 * change to the callback on the UI thread. The board list is built by querying receivers for the
 * card-update action and is rebuilt or trimmed as packages come and go. Most work is posted to the
 * shelf task worker, so callers return before the database or package queries finish.
 */
package net.ixlalor.launcher.quickpage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.CalendarDateProvider;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppWidgetHost;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.model.LoaderTask;
import net.ixlalor.launcher.quickpage.cricketdummy.CricketDummyCard;
import net.ixlalor.launcher.quickpage.data.BoardPanel;
import net.ixlalor.launcher.quickpage.view.BoardInfo;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.shelf.card.CardContract;
import net.ixlalor.shelf.card.CardModel;
import net.ixlalor.shelf.card.Channel;
import net.ixlalor.shelf.card.GeneralCard;
import net.ixlalor.shelf.card.GeneralCardProvider;
import net.ixlalor.shelf.card.Image;

/**
 * A process-wide single instance; it also subscribes itself to calendar date changes so a new day
 * can refresh the cards.
 */
public class GeneralCardManager implements CalendarDateProvider.CalendarDateChangeCallback {

    private static final String TAG = GeneralCardManager.class.getSimpleName();

    // Extra key for the shelf card id
    static final String TAG_SHELF_CARD_ID = "shelf_card_id";
    /**
     * Action of the broadcast that the expiration alarm sends to ShelfCardReceiver;
     * TAG_SHELF_CARD_ID carries the card id as a long extra.
     */
    static final String ACTION_CARD_EXPIRATION_SET = "SHELF_SET_CARD_EXPIRATION";

    /**
     * Created lazily by getInstance with the application context, so it can outlive any activity.
     */
    private static GeneralCardManager sInstance;
    /**
     * Classifies the URIs reported to CardContentObserver; an unmatched URI makes onChange return
     * without doing anything.
     */
    private final UriMatcher sCardProviderUriMatcher;
    /**
     * Card cache keyed by card id, replaced wholesale by loadCardData and updated entry by entry
     * by the observer on the worker thread, while UI code reads it through getCardData.
     */
    private ConcurrentHashMap<Long,GeneralCard> mCardDataMap;
    /**
     * Copy-on-write so the UI can iterate it (getBoardInfo, getBoardList callers) while the worker
     * thread clears, refills or trims it.
     */
    private CopyOnWriteArrayList<BoardInfo> mBoardInfoList;
    /**
     * Set only at the end of loadBoardInfoList; until then getBoardList schedules a load each time
     * it is called.
     */
    private boolean mHasBoardInfoListLoaded;
    /**
     * One-shot flag: invalidateGeneralCardContent sets it and obtainGeneralCardContentDirty
     * reports and clears it.
     */
    private boolean mIsGeneralCardContentDirty = false;

    private  CardContentObserver mCardContentObserver;
    private  AlarmManager mCardAlarm;

    /**
     * A callback to update the view for the underlying data received.
     */
    interface ShelfManagerCallBack {

        void addPackage(String packageName);

        void removeFromQuickPage(String packageName);

        void updateWidgetItem(String packageName);

        void refreshQuickPageList(String packageName);

        void notifyBoardInfoListChanged();

        void packageUpdate(String packageName);

        /**
         * Called with the id of a card newly added to the cache, both from the observer and from
         * postOfflineCards.
         */
        void onCardPosted(long cardId);

        void onCardDataUpdated(long cardId);

        /**
         * Receives the card object already removed from the cache, since it can no longer be read
         * from the provider.
         */
        void onCardDeleted(Context context, GeneralCard generalCard);

        void onCardsChanged();

        void requestCardsUpdate(BoardPanel.RefreshCondition condition);
    }

    /**
     * May be null; every use is guarded, and when it is null package removal cleans widget rows
     * straight from the database instead.
     */
    private ShelfManagerCallBack mCallBack;

    /**
     * The observer is built with new Handler(), which binds to the calling thread's Looper, so the
     * first getInstance call must come from a thread that has one.
     */
    private GeneralCardManager(Context context) {
        sCardProviderUriMatcher = GeneralCardProvider.buildUriMatcher();
        mCardDataMap = new ConcurrentHashMap<>();
        mBoardInfoList = new CopyOnWriteArrayList<>();
        mHasBoardInfoListLoaded = false;

        // The observer must exist before registerCardObserver runs, because that method skips
        // registration when the field is still null.
        mCardContentObserver = new CardContentObserver(context.getApplicationContext());
        registerCardObserver(context.getApplicationContext());
        mCardAlarm = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Not synchronized: two threads that both see null could each build an instance and register a
     * second observer.
     */
    public static GeneralCardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GeneralCardManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Looks up the CalendarDateProvider through the Launcher so that onDateChange starts receiving
     * date changes; if no Launcher can be found for the context the whole process is killed.
     */
    void registerCalendarCallback(Context context) {
        final Launcher launcher = Launcher.getLauncher(context);
        if (launcher == null) {
            // can't get launcher for retrieving CalendarDateProvider instance
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        // The provider may be null, in which case no subscription is made and onDateChange is
        // never driven from here.
        final DynamicIconManager dynamicIconManager = DynamicIconManager.getInstance();
        final CalendarDateProvider calendarDateProvider =
                dynamicIconManager.getCalendarDateProvider(launcher);
        if (calendarDateProvider != null) {
            Log.d(TAG, "registering calendar callback");
            calendarDateProvider.subscribeCallback(this);
        }
    }

    /**
     * Mirror of registerCalendarCallback, with the same Launcher requirement and the same process
     * kill when it is missing.
     */
    void unregisterCalendarCallback(Context context) {
        final Launcher launcher = Launcher.getLauncher(context);
        if (launcher == null) {
            // can't get launcher for retrieving CalendarDateProvider instance
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        final DynamicIconManager dynamicIconManager = DynamicIconManager.getInstance();
        final CalendarDateProvider calendarDateProvider =
                dynamicIconManager.getCalendarDateProvider(launcher);
        if (calendarDateProvider != null) {
            Log.d(TAG, "unregistering calendar callback");
            calendarDateProvider.unsubscribeCallback(this);
        }
    }

    /**
     * Runs synchronously on the caller's thread and queries the package manager and the card
     * provider, so it belongs on a worker thread; the board list is loaded before the cards.
     */
    public void loadProvidersAndData(Context context) {
        loadBoardInfoList(context);
        loadCardData(context);
    }

    // Register the observer for the ContentProvider
    private void registerCardObserver(Context context) {
        // The second argument true also delivers changes for descendant URIs such as a single
        // card's URI, which is what lets onChange tell single-card events apart.
        if(mCardContentObserver != null && context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.registerContentObserver(CardContract.Cards.CONTENT_URI, true, mCardContentObserver);
        }
    }

    /**
     * The new map is read fully before the cache is cleared, so a failing load leaves the old
     * entries in place; readers may briefly see an empty cache between clear and putAll.
     */
    private void loadCardData(Context context) {
        Map<Long,GeneralCard> cardDataMap = CardModel.loadCardData(context);
        mCardDataMap.clear();
        mCardDataMap.putAll(cardDataMap);
    }

    /**
     * Creates a channel and an empty card for a provider receiver, then asks that receiver to fill
     * the card; it does nothing unless a callback is set.
     */
    void createCard(Context context, ResolveInfo info) {
        if (mCallBack == null) {
            return;
        }
        // Icon loading and database writes happen on the shelf worker, so the card only appears
        // later through the content observer.
        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
            PackageManager packageManager = context.getPackageManager();

            Drawable drawable = info.loadIcon(packageManager);
            Image channelImage = new Image(drawable);
            ComponentName sender = ComponentNameHelper.getBroadcastReceiverComponent(info);

            // Without a receiver component there is no channel token or broadcast target, so the
            // card cannot be created.
            if (sender == null) {
                Log.e(TAG, "unable to add card for info: " + info);
                return;
            }
            String senderFlatten = sender.flattenToString();
            // The flattened component string ("package/class") serves as the channel token and is
            // sent back to the receiver, so the same string must identify the channel on both
            // sides; a negative id means registration failed.
            long channelId = CardModel.registerChannel(context, new Channel(senderFlatten, channelImage, sender));
            if (channelId < 0) {
                Log.e(TAG, "unable to register or find channel for info: " + info);
                return;
            }
            // The blank card uses tag 0 and the receiver's label as its title; a negative result
            // stops the flow before any broadcast goes out.
            if (CardModel.generateBlankCardForChannel(context, channelId, 0, info.loadLabel(packageManager).toString()) < 0) {
                Log.e(TAG, "unable to create blank card data for info: " + info);
                return;
            }

            // Explicit broadcast to the receiver, carrying the channel token and tag 0 that match
            // the blank card just created.
            Intent intent = new Intent("net.ixlalor.shelf.action.CARD_UPDATE");
            intent.putExtra("channelToken", senderFlatten);
            intent.putExtra("tag", 0);
            intent.setComponent(sender);
            context.sendBroadcast(intent);
        });
    }

    /**
     * Negative ids are rejected at once; the provider delete itself is posted to the worker
     * thread.
     */
    void deleteCard(Context context, long cardId) {
        if (cardId < 0) {
            Log.e(TAG, "invalid card id: " + cardId);
            return;
        }
        Log.i(TAG, "delete card with id: " + cardId);
        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
            Uri deleteUri = CardContract.Cards.buildCardUri(cardId);
            context.getContentResolver().delete(deleteUri, null, null);
        });
    }

    /**
     * Removes a legacy quick page row whose type column equals 1; only the first matching row is
     * removed per call, and any error is logged rather than thrown.
     */
    public void deleteFavoriteContactsCard(Context context) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri =
                LauncherSettings.QuickPage.CONTENT_URI;
        Cursor cursor = null;
        try {
            String selection = "type = ?";
            String[] selectionArgs = new String[]{"1"};
            String[] projection = new String[]{"_id"};
            cursor = cr.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, cursor.getCount() + " legacy items found.");
                // moveToNext on a fresh cursor moves to the first row, so exactly one id is taken.
                if (cursor.moveToNext()) {
                    int itemId = cursor.getInt(0);
                    removeItemFromDb(context, itemId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to remove item:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same one-row removal as above, but matches the component column against a fixed widget
     * provider component.
     */
    public void deleteZenModeWidgetCard(Context context) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri =
                LauncherSettings.QuickPage.CONTENT_URI;
        Cursor cursor = null;
        try {
            // flattenToString produces "package/class", the same form the component column is
            // queried with here.
            ComponentName brickModeAppWidgetProvider =
                    new ComponentName("com.ixlalor.brickmode",
                            "com.ixlalor.brickmode.receiver.BreathAppWidgetProvider");

            String selection = "component = ?";
            String[] selectionArgs = new String[]{brickModeAppWidgetProvider.flattenToString()};
            String[] projection = new String[]{"_id"};
            cursor = cr.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, cursor.getCount() + " legacy items found.");
                if (cursor.moveToNext()) {
                    int itemId = cursor.getInt(0);
                    removeItemFromDb(context, itemId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to remove item:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same one-row removal, for rows whose type column equals 9.
     */
    public void deletePedometerCard(Context context) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri =
                LauncherSettings.QuickPage.CONTENT_URI;
        Cursor cursor = null;
        try {
            String selection = "type = ?";
            String[] projection = new String[]{"_id"};
            String[] selectionArgs = new String[]{"9"};
            cursor = cr.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, cursor.getCount() + " legacy items found.");
                if (cursor.moveToNext()) {
                    int itemId = cursor.getInt(0);
                    removeItemFromDb(context, itemId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to remove item:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs two lookups against the component column, one per fixed widget provider component,
     * removing at most one row for each.
     */
    public void deleteDashboardWidgetCard(Context context) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri =
                LauncherSettings.QuickPage.CONTENT_URI;
        Cursor cursor = null;
        try {
            ComponentName securityPanelWidgetProvider =
                    new ComponentName("com.ixlalor.security",
                            "com.ixlalor.security.view.SecurityWidgetProvider");
            String[] projection = new String[]{"_id"};
            String selection = "component = ?";
            String[] selectionArgs = new String[]{securityPanelWidgetProvider.flattenToString()};
            cursor = cr.query(uri, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, cursor.getCount() + " legacy items found.");
                if (cursor.moveToNext()) {
                    int itemId = cursor.getInt(0);
                    removeItemFromDb(context, itemId);
                }
            }
            // The first cursor is closed and nulled before the second query, so the finally block
            // closes only the cursor still open.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // The selection and projection are reused; only the component argument changes for the
            // second lookup.
            ComponentName osMonitorWidgetProvider =
                    new ComponentName("com.android.settings",
                            "com.ixlalor.security.widget.SecurityWidgetProvider");
            cursor = cr.query(uri, projection, selection,
                    new String[]{osMonitorWidgetProvider.flattenToString()}, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, cursor.getCount() + " legacy items found.");
                if (cursor.moveToNext()) {
                    int itemId = cursor.getInt(0);
                    removeItemFromDb(context, itemId);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Fail to remove item:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes one quick page row by id and then tells the provider, through its call method, which
     * id was removed.
     */
    private void removeItemFromDb(Context context, int itemId) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = LauncherSettings.QuickPage.getContentUri(itemId);
        Log.d(TAG, "removeQuickPageItem#" + itemId);
        // The call happens after the delete, passing the removed id under the "item_id" key of the
        // bundle.
        cr.delete(uri, null, null);
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", itemId);
        cr.call(LauncherSettings.QuickPage.CONTENT_URI,
                "update_quickpage_item_id_for_remove",
                null, bundle);
    }

    /**
     * Used when no callback is set, to clear widget rows of a removed package directly; on the
     * worker thread it releases each widget id from the launcher's widget host and deletes the
     * row.
     */
    void deleteWidgetsIfShelfClosed(Context context, final String packageName) {
        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
            if(context == null) {
                Log.w(TAG, "deleteWidgetsIfShelfClosed with null context, skip it");
                return;
            }
            // Matches rows with type 2 whose component starts with the package name and a slash;
            // for package "a.b" the argument is "a.b/%", which matches "a.b/a.b.Widget" but not
            // "a.bc/x".
            String selection = "type = 2 AND component LIKE ?";
            String[] selectionArgs = new String[]{packageName + "/%"};

            final ContentResolver cr = context.getContentResolver();
            // A new host with the launcher's host id, used only to release the widget ids found
            // below.
            AppWidgetHost host = new AppWidgetHost(context, LauncherAppWidgetHost.APPWIDGET_HOST_ID);
            final Uri uri = LauncherSettings.QuickPage.CONTENT_URI;
            String[] projection= new String[]{
                    "_id",
                    "widgetId"
            };
            try (Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null)){
                // moveToFirst positions the first row; the loop then reads each row and stops when
                // moveToNext returns false.
                if (cursor != null && cursor.getCount() > 0  && cursor.moveToFirst()) {
                    Log.d(TAG, "shelf cursor count: " + cursor.getCount());
                    while(true) {
                        int index = cursor.getColumnIndex("_id");
                        int itemId = cursor.getInt(index);
                        index = cursor.getColumnIndex("widgetId");
                        int widgetId = cursor.getInt(index);
                        Log.d(TAG, "delete shelf widget id: " + widgetId);
                        host.deleteAppWidgetId(widgetId);
                        Uri curUri = ContentUris.withAppendedId(LauncherSettings.QuickPage.CONTENT_URI,
                                itemId);
                        cr.delete(curUri, null, null);
                        // The widget id is released before the row is deleted, so each listed
                        // widget is freed even if its row delete fails later in the loop.
                        if(!cursor.moveToNext()) {
                            break;
                        }
                    }
                } else {
                    Log.d(TAG, "Old id is not found.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Schedules an exact wake-up alarm at expiredTime (epoch milliseconds) that sends
     * ACTION_CARD_EXPIRATION_SET with the card id to ShelfCardReceiver; zero or negative times
     * mean no alarm.
     */
    void deleteCardOnExpiration(Context context, long cardId, long expiredTime) {
        if(expiredTime <= 0) {
            Log.d(TAG, "the card (id=" + cardId + ") is never expired: " + expiredTime);
            return;
        }

        // The request code keeps different cards' pending intents apart; id 7 gives tag 7, while
        // an id whose int cast is negative uses Long.hashCode, so id -1 gives (int)(-1 ^ (-1 >>>
        // 32)) = 0.
        int requestTag;
        if((int)cardId >= 0) {
            requestTag = (int)cardId;
        } else {
            requestTag = (int)Long.valueOf(cardId).hashCode();
        }

        Intent activityIntent = new Intent(context, ShelfCardReceiver.class);
        activityIntent.setAction(GeneralCardManager.ACTION_CARD_EXPIRATION_SET);
        activityIntent.putExtra(TAG_SHELF_CARD_ID, cardId);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same tag and action
        // before the new one is made, so the extras carry the latest card id.
        final PendingIntent activityPendingIntent =
                PendingIntent.getBroadcast(context,
                        requestTag,
                        activityIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP interprets expiredTime as wall-clock epoch milliseconds and wakes the device
        // to deliver the broadcast.
        mCardAlarm.setExact(AlarmManager.RTC_WAKEUP, expiredTime, activityPendingIntent);
        Log.d(TAG, "set card (id=" + cardId + ") expiration on " +
                Instant.ofEpochMilli(expiredTime).atZone(ZoneId.systemDefault()).toLocalDateTime());
    }

    /**
     * Reads the cache only; returns null for an id that is not loaded or has been removed.
     */
    public GeneralCard getCardData(long cardId){
        return mCardDataMap.get(cardId);
    }

    /**
     * Builds the board list from every receiver of the card-update action, reading a name and a
     * preview resource id from each receiver's metadata; it blocks on the package manager and
     * replaces the list contents at the end.
     */
    private void loadBoardInfoList(Context context) {
        PackageManager packageManager = context.getPackageManager();

        // GET_META_DATA is needed here, otherwise activityInfo.metaData is not filled and both
        // resource ids would read as absent.
        List<ResolveInfo> providers = packageManager.queryBroadcastReceivers(
                new Intent("net.ixlalor.shelf.action.CARD_UPDATE"),
                PackageManager.GET_META_DATA);
        List<BoardInfo> newBoardInfoList = new ArrayList<>();
        Log.d(TAG, "all provider count: " + providers.size());
        // The metadata keys come from this app's string resources, so providers must declare their
        // metadata under these exact names.
        final String NAME_METADATA = context.getString(R.string.metadata_card_name);
        final String PREVIEW_ID_METADATA = context.getString(R.string.metadata_card_preview);
        for (ResolveInfo info : providers) {
            ComponentName channel = ComponentNameHelper.getBroadcastReceiverComponent(info);

            if (channel == null) {
                Log.w(TAG, "invalid channel provider for the ResolveInfo instance: " + info.toString());
                continue;
            }
            String token = channel.flattenToString();
            String boardName = null;
            // A receiver without metadata has null metaData, and its ids are treated as absent.
            int nameResId = info.activityInfo.metaData != null
                    ? info.activityInfo.metaData.getInt(NAME_METADATA, -1) : -1;
            // A resource id is only used when positive; it is resolved against the provider's own
            // package resources, not this app's.
            if (nameResId > 0) {
                try {
                    boardName = packageManager.getResourcesForApplication(channel.getPackageName())
                            .getString(nameResId);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "cannot get the name resource for token: "
                            + token + ", use provider label instead: " + e);
                    boardName = info.loadLabel(packageManager).toString();
                }
            }
            // Covers a missing or zero id, a failed lookup and a resource that resolves to an
            // empty string; each falls back to the receiver's label.
            if(TextUtils.isEmpty(boardName)) {
                boardName = info.loadLabel(packageManager).toString();
                Log.d(TAG, "board name wasn't set for this card, use label instead: " + boardName);
            }
            // Stays -1 when the provider gives no preview, and is passed to BoardInfo as is.
            int previewResId = info.activityInfo.metaData != null
                    ? info.activityInfo.metaData.getInt(PREVIEW_ID_METADATA, -1) : -1;
            BoardInfo boardInfo = new BoardInfo(
                    info, token, Objects.requireNonNull(boardName), previewResId);
            newBoardInfoList.add(boardInfo);
        }

        Log.d(TAG, "valid board count: " + newBoardInfoList.size());
        // Readers between clear and addAll may see an empty list; mHasBoardInfoListLoaded is set
        // only after the new contents are in.
        mBoardInfoList.clear();
        mBoardInfoList.addAll(newBoardInfoList);
        mHasBoardInfoListLoaded = true;
    }

    /**
     * Always returns the live list at once; when it has not been loaded yet it starts a load and
     * the callback is told later, so the first call can return an empty list.
     */
    List<BoardInfo> getBoardList(Context context) {
        if(!mHasBoardInfoListLoaded) {
            // The load runs on the worker and the notification is posted back to the UI thread
            // once loading finishes.
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                loadBoardInfoList(context);
                TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                    if(mCallBack != null) {
                        mCallBack.notifyBoardInfoListChanged();
                    }
                });
            });
        }
        // The returned list is the shared copy-on-write instance, so later loads change what the
        // caller sees.
        return mBoardInfoList;
    }

    /**
     * Linear search by component; returns null if the receiver is not among the loaded boards.
     */
    public BoardInfo getBoardInfo(ComponentName receiver) {
        for (BoardInfo karma : mBoardInfoList) {
            if (ComponentNameHelper.isSameComponent(receiver, karma.channel)) {
                return karma;
            }
        }
        return null;
    }

    /**
     * On add, reloads the whole list only if the package now has a card-update receiver; on
     * remove, drops only the entries from that package; the callback is told on the UI thread only
     * when something changed.
     */
    private void updateBoardInfoListAndNotifyIfNeeded(Context context, String packageName, boolean add) {
        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
            boolean needNotify = false;
            // A freshly added package is checked against the package manager rather than the
            // current list, since it cannot be in the list yet.
            if(add) {
                PackageManager packageManager =
                        context.getPackageManager();

                List<ResolveInfo> providers = packageManager.queryBroadcastReceivers(
                        new Intent("net.ixlalor.shelf.action.CARD_UPDATE"),
                        PackageManager.GET_META_DATA);

                // Any receiver from the package triggers a full reload; for instance, adding a
                // package without such a receiver leaves the list and callback untouched.
                boolean changed = false;
                for(ResolveInfo info : providers){
                    if(info.activityInfo.packageName.equals(packageName)) {
                        changed = true;
                        break;
                    }
                }
                if (changed) {
                    loadBoardInfoList(context);
                    needNotify = true;
                }
            } else {
                // Matches on the provider's package name, so every board from the removed package
                // is dropped, not just the first.
                boolean changed = false;
                List<BoardInfo> removeList = new ArrayList<>();
                for(BoardInfo item : mBoardInfoList){
                    if(item.provider.activityInfo.packageName.equals(packageName)) {
                        changed = true;
                        removeList.add(item);
                    }
                }
                if (changed) {
                    // Removal is collected first and applied in one removeAll, avoiding changes to
                    // the list during its own iteration.
                    mBoardInfoList.removeAll(removeList);
                    needNotify = true;
                }
            }
            // needNotify stays false when nothing matched, so no callback happens for packages
            // without boards.
            if (needNotify) {
                TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                    if (mCallBack != null) {
                        mCallBack.notifyBoardInfoListChanged();
                    }
                });
            }
        });
    }

    /**
     * Paired with obtainGeneralCardContentDirty; the flag is a plain boolean with no
     * synchronization.
     */
    public void invalidateGeneralCardContent() {
        mIsGeneralCardContentDirty = true;
    }

    /**
     * Returns true once per invalidation and clears the flag, so a second call without a new
     * invalidation returns false.
     */
    public boolean obtainGeneralCardContentDirty() {
        if (mIsGeneralCardContentDirty) {
            mIsGeneralCardContentDirty = false;
            return true;
        }
        return false;
    }

    /**
     * Runs on the UI thread; removals for another user are ignored, and when no callback is set,
     * widget rows are removed straight from the database.
     */
    public void onPackageRemoved(Context context, final String packageName, final UserHandle userHandle){

        // Posting to the UI thread orders this after UI work already queued and lets mCallBack be
        // read there.
        TaskWorkerManager.get().getShelfTaskWorker().postUI(() ->{
            UserHandle currentHandle = android.os.Process.myUserHandle();
            // Events from other user profiles would otherwise remove the current user's quick page
            // entries.
            if(!userHandle.equals(currentHandle)){
                Log.d(TAG, "onPackageRemoved not from myUserHandle");
                return;
            }
            // For this package two saved settings are reset before the board list is updated.
            if (packageName.equals("com.ixlalor.note")) {
                PreferencesHelper.setMemoMigrated(context, false);
                PreferencesHelper.getDefaultPrefs(context)
                        .edit()
                        .putBoolean(context.getString(R.string.quick_page_settings_preference_quick_note), false)
                        .apply();
            }
            // The board list is trimmed whether or not a callback exists.
            updateBoardInfoListAndNotifyIfNeeded(context, packageName, false);
            // With no callback, nothing on screen can react, so the widget rows are cleaned
            // directly and the method stops.
            if(mCallBack == null){
                deleteWidgetsIfShelfClosed(context, packageName);
                return;
            }
            // Two packages do not go through removeFromQuickPage; instead the quick page
            // re-applies one setting for each, and only if a Launcher is found.
            if (packageName.equals("com.ixlalor.opsports")){
                Launcher launcher = Launcher.getLauncher(context);
                if (launcher != null) {
                    launcher.getQuickPage().onSettingsChanged(
                            new int[]{R.string.quick_page_settings_preference_cricket});
                }
            } else if (packageName.equals("com.ixlalor.membership")) {
                Launcher launcher = Launcher.getLauncher(context);
                if (launcher != null) {
                    launcher.getQuickPage().onSettingsChanged(
                            new int[]{R.string.quick_page_settings_preference_rcc});
                }
            }else{
                mCallBack.removeFromQuickPage(packageName);
            }
        });
    }

    /**
     * The callback is told first, then the board list and widget items are refreshed through
     * onPackageChanged.
     */
    public void onPackageAdded(Context context, final String packageName){
        TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
            if(mCallBack != null) {
                mCallBack.addPackage(packageName);
            }
            // Runs even when no callback is set, so the board list is still refreshed for a new
            // package.
            onPackageChanged(context, packageName);
        });
    }

    /**
     * One package also triggers a check of the membership card before the callback hears about the
     * update.
     */
    public void onPackageUpdate(Context context, final String packageName){
        TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
            // String literal first would avoid a null packageName; as written a null name throws
            // here.
            if(packageName.equals("com.ixlalor.membership"))
            {
                RCCCard.getInstance().checkAndTriggerRCCCard(context);
            }
            if(mCallBack != null) {
                mCallBack.packageUpdate(packageName);
            }
        });
    }

    /**
     * Runs on the UI thread via onPackageAdded; the board reload itself is posted to the worker.
     */
    private void onPackageChanged(Context context, String packageName){
        // This package only needs the minus-one screen reloaded; no board or widget refresh is
        // done for it.
        if(packageName.equals("com.ixlalor.note")) {
            LoaderTask.reloadMinusOneScreenIfNeeded(context);
            // the quick note is not BoardInfo card, so return in advance
            return;
        }
        updateBoardInfoListAndNotifyIfNeeded(context, packageName, true);
        if(mCallBack != null) {
            mCallBack.updateWidgetItem(packageName);
            mCallBack.refreshQuickPageList(packageName);
        }
    }

    /**
     * Passing null detaches the UI; later events then take their no-callback branches.
     */
    void setCallBack(GeneralCardManager.ShelfManagerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Runs on the caller's thread, unlike the observer's callbacks, which are posted to the UI
     * thread.
     */
    void notifyDataReady(){
        if(mCallBack != null) {
            mCallBack.onCardsChanged();
        }
    }

    /**
     * Called by the CalendarDateProvider once registerCalendarCallback has subscribed this
     * instance; asks for a refresh with no special condition.
     */
    @Override
    public void onDateChange() {
        if(mCallBack != null) {
            mCallBack.requestCardsUpdate(BoardPanel.RefreshCondition.NONE);
        }
    }

    /**
     * Reports cached cards the UI has not shown yet; for a cache {1, 2, 3} and postedIds [2],
     * onCardPosted is called for 1 and 3.
     */
    void postOfflineCards(List<Long> postedIds) {
        if(mCallBack == null) {
            Log.w(TAG, "callback not ready yet, skip syncing offline cards");
            return;
        }
        // Iterates the concurrent map's live key set, so cards added during the loop may or may
        // not be included.
        for(long id : mCardDataMap.keySet()) {
            if(!postedIds.contains(id)){
                Log.d(TAG, "posted offline card #" + id);
                mCallBack.onCardPosted(id);
            }
        }
    }

    /**
     * Inner class so it can update the outer cache and reach mCallBack; it holds the application
     * context passed by the constructor.
     */
    private class CardContentObserver extends ContentObserver {
        private Context context;

        CardContentObserver(Context context) {
            // The handler decides which thread runs onChange, here the thread that created the
            // manager.
            super(new Handler());
            this.context = context;
        }

        /**
         * Works in three hops: classify the URI on the observer's thread, update the cache on the
         * shelf worker, then notify the callback on the UI thread; any early return on the worker
         * skips the UI step.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "CardContentObserver onChange(" + uri + ")");

            // Matching happens before any thread hop so an unrelated URI costs nothing more than
            // this lookup.
            final int code = sCardProviderUriMatcher.match(uri);
            final long cardId;
            // A full reload has no single card, so it uses -1; every other matched code carries
            // the card id at the end of the URI.
            switch (code){
                case GeneralCardProvider.CARD:
                    // Full load
                    cardId = -1;
                    break;
                case GeneralCardProvider.CARD_ID:
                    // Existed card data has been updated
                    cardId = ContentUris.parseId(uri);
                    break;
                case GeneralCardProvider.CARD_POST_ID:
                    // Card add
                    cardId = ContentUris.parseId(uri);
                    break;
                case GeneralCardProvider.CARD_DELETE_ID:
                    // Card delete
                    cardId = ContentUris.parseId(uri);
                    break;
                default:
                    return;
            }

            // plainCard is set only for a deletion, where the card must be taken from the cache
            // before it is gone.
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {

                GeneralCard plainCard = null;
                switch (code) {
                    // Reloads the whole cache from the provider.
                    case 20 -> {
                        loadCardData(context);
                    }case 21 -> {
                        // The card is read back from the provider; a null result means it no
                        // longer exists, so it is dropped from the cache and the callback is still
                        // told.
                        GeneralCard card = CardModel.getGeneralCardById(context, cardId);
                        if (card == null) {
                            mCardDataMap.remove(cardId);
                        }else {
                            // Cards from these two channels are not kept while their feature is
                            // disabled: the row is deleted, the cache entry removed, and the UI is
                            // not told.
                            if(card.channelToken.equals("OPSports") &&
                                    !CricketDummyCard.getInstance().isCricketCardEnabled(context))
                            {
                                Log.d(TAG, "cricket card posted without enabled, skipped");
                                deleteCard(context, cardId);
                                mCardDataMap.remove(cardId);
                                return;
                            }
                            if(card.channelToken.equals("OnePlusMember") &&
                                    !RCCCard.getInstance().isRCCCardEnabled(context))
                            {
                                Log.d(TAG, "rcc card posted without enabled, skipped");
                                deleteCard(context, cardId);
                                mCardDataMap.remove(cardId);
                                return;
                            }
                            // A card that passes the checks replaces any older cache entry with
                            // the same id.
                            mCardDataMap.put(cardId, card);
                        }
                    }
                    // Same handling as the update case, but the UI step reports a newly posted
                    // card instead of changed data.
                    case 23 -> {
                        // New card post
                        GeneralCard card = CardModel.getGeneralCardById(context, cardId);
                        if (card == null) {
                            mCardDataMap.remove(cardId);
                        }else {
                            if(card.channelToken.equals("OPSports") &&
                                    !CricketDummyCard.getInstance().isCricketCardEnabled(context))
                            {
                                Log.d(TAG, "cricket card posted without enabled, skipped");
                                deleteCard(context, cardId);
                                mCardDataMap.remove(cardId);
                                return;
                            }
                            if(card.channelToken.equals("OnePlusMember") &&
                                    !RCCCard.getInstance().isRCCCardEnabled(context))
                            {
                                Log.d(TAG, "rcc card posted without enabled, skipped");
                                deleteCard(context, cardId);
                                mCardDataMap.remove(cardId);
                                return;
                            }
                            mCardDataMap.put(cardId, card);
                        }
                    }case 22 -> {
                        // The removed entry is kept so onCardDeleted can still show which card
                        // went away; if it was not cached, no callback is made.
                        plainCard = mCardDataMap.remove(cardId);
                        if(plainCard == null){
                            //did not find card data associated to the id
                            Log.w(TAG, "card data not found, was the card("
                                    + cardId + ") removed?");
                            return;
                        }
                    }
                    default -> {
                        Log.w(TAG, "Unknown code: " + code);
                    }
                }
                // A final copy is needed because the lambda below cannot capture the reassigned
                // plainCard.
                final GeneralCard finalPlainCard = plainCard;
                TaskWorkerManager.get().getShelfTaskWorker().postUI(() ->{
                    // The callback is checked again on the UI thread, since it may have been
                    // cleared while the worker was running.
                    if(mCallBack == null){
                        return;
                    }
                    // Each matched code maps to one callback; a code the worker did not handle
                    // only logs a warning here.
                    switch (code) {
                        case 20 -> {
                            mCallBack.onCardsChanged();
                        }
                        case 21 -> {
                            mCallBack.onCardDataUpdated(cardId);
                        }
                        case 23 -> {
                            mCallBack.onCardPosted(cardId);
                        }
                        case 22 -> {
                            mCallBack.onCardDeleted(context, finalPlainCard);
                        }
                        default -> {
                            Log.w(TAG, "Unknown code: " + code);
                        }
                    }
                });
            });
        }
    }
}
