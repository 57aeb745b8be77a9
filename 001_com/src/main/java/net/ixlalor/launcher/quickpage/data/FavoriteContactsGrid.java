/*
 * Shows the most recently contacted people, up to ten, as a grid item on the quick page. bindItem
 * registers a ContactsContentObserver when READ_CONTACTS is granted and starts a
 * FrequentContactsLoader. That loader queries contacts on a background thread, sorts the rows by
 * last contact time and trims them to ten. Its result reaches updateAdapter, which refreshes
 * FavoriteContactsAdapter and the row count. bindViewHolder then pads the list to ten slots and
 * runs IconLoaderTask to build names, intents and round icons. The finished items land in
 * mContactsGridItems for the view holder to read through getRecentList.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.quickpage.PermissionChangeCallback;
import net.ixlalor.launcher.quickpage.view.util.ColorGenerator;
import net.ixlalor.launcher.quickpage.view.util.TextDrawable;
import net.ixlalor.launcher.quickpage.view.viewholder.RecentGridViewHolder;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.PermissionUtils;

public class FavoriteContactsGrid extends QuickPageItem implements IRecentGrid, IconCallback, PermissionChangeCallback {

    private static final String TAG = FavoriteContactsGrid.class.getSimpleName();

    /**
     * Limits how many contacts the loader keeps, and sets the exact number of slots IconLoaderTask
     * walks. bindViewHolder pads to this count so that entries.get(i) stays in range.
     */
    private static final int FAVORITE_CONTACTS_COUNT = 10;

    private static final Uri ONEPLUS_AUTHORITY = Uri.parse("content://com.ixlalor.contacts");

    private static final Uri QUERY_ANDROID_URI = ContactsContract.Contacts.CONTENT_URI;

    /**
     * Queried first. If the resolver rejects it with IllegalArgumentException, getFavoriteContacts
     * falls back to QUERY_ANDROID_URI with the standard column names.
     */
    private static final Uri QUERY_ONEPLUS_URI =
            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "oneplus_contacted");

    /**
     * Observed in addition to QUERY_ANDROID_URI. A SecurityException while registering it is only
     * logged.
     */
    private static final Uri OBSERVE_ONEPLUS_URI =
            Uri.withAppendedPath(Uri.withAppendedPath(ONEPLUS_AUTHORITY, "data"),
                    "oneplus_contacted");

    private FavoriteContactsAdapter mAdapter;
    /**
     * Assigned outside this class and may be null at any time, so each use here checks it first.
     */
    public RecentGridViewHolder mViewHolder;
    private ContactsContentObserver mContactsObserver;

    /**
     * Guards registration so the observer is never registered twice, and unregisterContentObserver
     * is called only when this flag says it is registered.
     */
    private boolean mIsContactsObserverRegistered = false;
    /**
     * Holds the items last built by IconLoaderTask and is returned by getRecentList. It is
     * refilled in place, so callers holding the reference see new contents.
     */
    private List<RecentGridViewHolder.RecentGridItem> mContactsGridItems = new ArrayList<>();

    private final int mColumnCount;
    /**
     * Height of the item in rows. A value of 0 or less makes the first updateAdapter compute it
     * from the contact count.
     */
    private int mSize;
    /**
     * While true, updateSize keeps mSize instead of recomputing it from the contact count.
     */
    private boolean mIsResized;
    /**
     * Set by onRemove and cleared by onAdd. On a contacts change with no usable position, it
     * decides between reloading and dropping the observer.
     */
    private boolean mIsRemoved = false;
    private int mIconSize;
    Context mContext;

    public FavoriteContactsGrid(Context context, int size, int id, boolean resized) {
        // Keeps the application context, which the loaders, the observer and resource lookups use
        // long after construction.
        this.mContext = context.getApplicationContext();
        this.mId = id;
        this.mSize = size;
        this.mIsResized = resized;
        // Column count used as the divisor for rows. For example, 7 contacts with 5 columns gives
        // (7 + 5 - 1) / 5 = 2 rows.
        this.mColumnCount = context.getResources().getInteger(R.integer.config_favoriteContactsColumns);
        this.mIconSize = context.getResources().getDimensionPixelSize(R.dimen.quick_page_recent_item_width);
    }

    @Override
    public void onIconSizeChanged() {
        if (mViewHolder != null) {
            mViewHolder.applyIconSize();
        } else {
            Log.w(TAG, "[applyIconSize] mViewHolder is null");
        }
    }

    @Override
    public void onIconPackChanged() {
        Log.d(TAG, "onIconPackChanged");
        // Reloads so the icons are rebuilt. startFrequentContactsLoader only runs this type when
        // the view holder's adapter position is above 0.
        startFrequentContactsLoader(UpdateType.ON_ICON_PACK_CHANGED);
    }

    @Override
    public void onCustomIconChanged(String packageName, UserHandle user) {

    }

    @Override
    public void onDynamicIconChanged(HashSet<ComponentName> installed, UserHandle user) {

    }

    @Override
    public void onDeepShortcutChanged(HashMap<ComponentKey, Integer> installed) {

    }

    @Override
    public int getIndex() {
        return mId;
    }

    @Override
    public void bindItem() {
        // Unregisters the current observer before the field is replaced, so no earlier instance is
        // left registered with the resolver.
        unregisterContactsObserver();
        mContactsObserver = new ContactsContentObserver();
        if (hasContactsPermission()) {
            registerContactsObserver();
        } else {
            unregisterContactsObserver();
        }
        // ON_BIND_ITEM always loads, whatever the view holder's position.
        startFrequentContactsLoader(UpdateType.ON_BIND_ITEM);
        Launcher launcher = Launcher.getLauncher(mContext);
        if (launcher != null && launcher.getQuickPage().getIconCallbacks() != null) {
            // Registers under the class name as an IconCallback, which is how onIconSizeChanged
            // and onIconPackChanged reach this item.
            launcher.getQuickPage().getIconCallbacks().put(this.getClass().getName(), this);
        } else {
            Log.w(TAG, "add callback with null launcher. Should not be here.");
        }
    }

    private void startFrequentContactsLoader(UpdateType type) {
        // Sentinel for "no view holder"; it fails the pos > 0 test below.
        int pos = -100;
        if (mViewHolder !=null) {
            pos = mViewHolder.getAdapterPosition();
        }
        // Permission changes and binds always load, and other types load only at an adapter
        // position above 0. For example, an icon pack change at position 0 only logs. A contacts
        // change at such a position still reloads unless the item was removed.
        if (type == UpdateType.ON_PERMISSION_CHANGED || type == UpdateType.ON_BIND_ITEM || pos > 0) {
            FrequentContactsLoader loader = new FrequentContactsLoader();
            loader.setCallback(this);
            loader.execute(mContext);
        } else {
            Log.w(TAG, "startFrequentContactsLoader pos=" + pos + ", type=" + type
                    + ", mIsRemoved=" + mIsRemoved);
            if (type == UpdateType.ON_CONTACTS_CHANGED) {
                if (mIsRemoved) {
                    // Forcing the flag true makes unregisterContactsObserver call
                    // unregisterContentObserver whatever the flag held before. A removed item thus
                    // stops receiving change callbacks.
                    mIsContactsObserverRegistered = true;
                    unregisterContactsObserver();
                } else {
                    FrequentContactsLoader loader = new FrequentContactsLoader();
                    loader.setCallback(this);
                    loader.execute(mContext);
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return this.mContext.getString(R.string.favorite_contacts);
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public void setSize(int size) {
        mSize = size;
    }

    public void setResized(boolean resized) {
        mIsResized = resized;
    }

    public boolean isResized() {
        return mIsResized;
    }

    @Override
    public String getComponent() {
        // Joins the Package object's string form and the canonical class name with a slash.
        return FavoriteContactsGrid.class.getPackage() + "/" + FavoriteContactsGrid.class.getCanonicalName();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "FavoriteContactsGrid{id=%d, size=%d, count=%d}",
                mId, mSize, mAdapter != null ? mAdapter.getValidCount() : 0);
    }

    @Override
    public boolean isEmpty() {
        // True before any load has finished, or when every loaded entry is null.
        return mAdapter == null || mAdapter.getValidCount() == 0;
    }

    @Override
    public void onAdd() {
        mIsRemoved = false;
    }

    @Override
    public void onPermissionChanged() {
        // Refreshes the empty view first, then matches observer registration to the current
        // permission before reloading.
        if(mViewHolder != null) {
            mViewHolder.updateEmptyView();
        }
        if (hasContactsPermission()) {
            registerContactsObserver();
        } else {
            unregisterContactsObserver();
        }
        // ON_PERMISSION_CHANGED skips the position check. Without permission the loader returns an
        // empty list, so the grid empties.
        startFrequentContactsLoader(UpdateType.ON_PERMISSION_CHANGED);
    }

    @Override
    public void onRemove() {
        // Stops observing and empties the adapter's list in place. Marking the item removed makes
        // later contact callbacks unregister instead of reload.
        unregisterContactsObserver();
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mIsRemoved = true;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_favorite_contacts;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void loadData() {
    }

    /**
     * Builds one RecentGridItem per slot on a background thread. The input is a padded list of ten
     * ContactInfo entries, with null for empty slots. onPostExecute hands the items to the
     * callback on the main thread. bindViewHolder passes a new empty list, so every slot gets a
     * fresh item.
     */
    private static class IconLoaderTask extends AsyncTask<Context, Void, Drawable> {

        private List<RecentGridViewHolder.RecentGridItem> contactsGridItems;
        private List<FavoriteContactsGrid.ContactInfo> entries;
        /**
         * Gets one entry per non-null ContactInfo but is read by slot position in the icon pass.
         * The two line up because the nulls come only after the real entries, as the trailing
         * padding arranges.
         */
        private List<String> shortName;
        /**
         * Must be set through setCallback before the task runs, because doInBackground reads
         * callback.mContext for the icon padding.
         */
        private FavoriteContactsGrid callback;
        private int iconSize;

        IconLoaderTask(
                List<RecentGridViewHolder.RecentGridItem> contactsGridItems,
                List<FavoriteContactsGrid.ContactInfo> entries, int iconSize) {
            this.contactsGridItems = contactsGridItems;
            this.entries = entries;
            this.shortName = new ArrayList<>();
            this.iconSize = iconSize;
        }

        @Override
        protected Drawable doInBackground(Context... contexts) {
            Context context = contexts[0];

            if (entries == null) {
                Log.w(TAG, "IconLoaderTask: nothing in the entry list");
                return null;
            }

            // go through the entries and prepare the data
            for (int i = 0; i < FavoriteContactsGrid.FAVORITE_CONTACTS_COUNT; i++) {
                FavoriteContactsGrid.ContactInfo entry = entries.get(i);
                RecentGridViewHolder.RecentGridItem item;
                if (i < contactsGridItems.size() && contactsGridItems.get(i) != null) {
                    item = contactsGridItems.get(i);
                } else {
                    item = new RecentGridViewHolder.RecentGridItem();
                    contactsGridItems.add(item);
                }
                if (entry != null) {
                    String[] shorNames;
                    if (entry.name != null) {
                        // Splits on single whitespace characters, and the first token becomes the
                        // shown name. For example, "Ana Maria Lee" shows "Ana" with the initial
                        // "A". A null name uses the unknown_contact string for both name and
                        // initial.
                        shorNames = entry.name.split("\\s");
                    } else {
                        shorNames = new String[1];
                        shorNames[0] = context.getString(R.string.unknown_contact);
                    }
                    // A split that yields no tokens, as for a name of only whitespace, uses the
                    // unknown_contact string for the initial only and leaves the item's name
                    // unset.
                    if (shorNames.length == 0) {
                        shorNames = new String[1];
                        shorNames[0] = context.getString(R.string.unknown_contact);
                    } else {
                        item.setName(shorNames[0]);
                    }
                    // An initial is only needed for the letter avatar drawn when there is no
                    // photo. An empty string is added otherwise to keep the list aligned with the
                    // slots.
                    if (entry.icon == null) {
                        if (shorNames[0].length() > 1) {
                            this.shortName.add(String.valueOf(shorNames[0].charAt(0)));
                        } else {
                            this.shortName.add(shorNames[0].length() > 0 ? shorNames[0] : "");
                        }
                    } else {
                        this.shortName.add("");
                    }
                    item.setIntent(entry.intent);
                } else {
                    // An empty slot gets a blank name and no intent. Its icon is cleared in the
                    // second pass.
                    item.setName("");
                    item.setIntent(null);
                }
            }

            // go through the entries and get the icons
            for (int i = 0; i < FavoriteContactsGrid.FAVORITE_CONTACTS_COUNT; i++) {
                FavoriteContactsGrid.ContactInfo entry = entries.get(i);
                if (entry != null) {
                    int position = i;
                    // Padding sits on every side of the icon. For example, iconSize 120 with
                    // padding 8 gives a 136 by 136 bitmap with the circle drawn from 8 to 128.
                    int iconPaddingPx = this.callback.mContext.getResources().getDimensionPixelSize(R.dimen.quick_page_favorite_contact_icon_padding);
                    if (entry.icon != null) {
                        try {
                            InputStream is1 =
                                    context.getContentResolver().openInputStream(entry.icon);
                            // A null stream ends doInBackground at once. onPostExecute still
                            // delivers the items, with icons only for slots handled before this
                            // one.
                            if (is1 == null) {
                                return null;
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first decode reads only the image bounds, without allocating
                            // pixels. The stream is consumed by it, so a second stream is opened
                            // for the real decode.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(is1, null, options);
                            is1.close();
                            int width = options.outWidth;
                            int height = options.outHeight;
                            // BitmapFactory reports -1 for the dimensions when it cannot read the
                            // image header.
                            if (width < 0 || height < 0) {
                                return null;
                            }

                            InputStream is2 =
                                    context.getContentResolver().openInputStream(entry.icon);
                            if (is2 == null) {
                                return null;
                            }
                            // Uses integer division of the width by iconSize. For example, 500 /
                            // 120 gives 4 and 300 / 120 gives 2. Images no wider than iconSize
                            // keep a ratio of 1.
                            double ratio = 1.0;
                            if (options.outWidth > this.iconSize) {
                                ratio = options.outWidth / this.iconSize;
                            }

                            options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            // Sample size is the largest power of two not above the ratio, so the
                            // decoded bitmap is only scaled down.
                            options.inSampleSize =
                                    getPowerOfTwoForSampleRatio(ratio);
                            Bitmap bitmap = BitmapFactory.decodeStream(is2, null, options);
                            is2.close();

                            final Bitmap bitmapHolder = Bitmap.createBitmap(
                                    this.iconSize + iconPaddingPx * 2,
                                    this.iconSize + iconPaddingPx * 2,
                                    Bitmap.Config.ARGB_8888);
                            final Rect rect =
                                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            final RectF rectF = new RectF(iconPaddingPx,
                                    iconPaddingPx,
                                    this.iconSize + iconPaddingPx,
                                    this.iconSize + iconPaddingPx);
                            final Paint paint = new Paint();
                            paint.setAntiAlias(true);

                            Canvas canvas = new Canvas(bitmapHolder);
                            // The oval is drawn first. SRC_IN then keeps the photo only where the
                            // oval has pixels, giving a round crop scaled into rectF.
                            canvas.drawOval(rectF, paint);

                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(bitmap, rect, rectF, paint);
                            // When the asset cache exists and the entry has an intent, the round
                            // bitmap goes through getIconWithMask with that intent. Otherwise it
                            // is used as is.
                            AssetCache cache = LauncherAppState.getInstance(context).getAssetCache();
                            Bitmap adaptiveBitmap = bitmapHolder;
                            if (cache != null && entry.intent != null) {
                                BitmapInfo bitmapInfo = BitmapInfo.fromBitmap(adaptiveBitmap);
                                bitmapInfo = cache.getIconWithMask(bitmapInfo, entry.intent);
                                adaptiveBitmap = bitmapInfo.icon;
                            }
                            contactsGridItems.get(position)
                                    .setIcon(new BitmapDrawable(context.getResources(), adaptiveBitmap));
                            // Only the decoded source is recycled. The composed bitmap lives on
                            // inside the item's drawable.
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no photo, a round letter avatar is drawn in upper case. Its color
                        // is picked by ColorGenerator.MATERIAL from the contact id.
                        ColorGenerator generator = ColorGenerator.MATERIAL;
                        int color = generator.getColor(entry.id);
                        Drawable drawable_round = TextDrawable.builder().beginConfig()
                                .toUpperCase().endConfig()
                                .buildRound(this.shortName.get(position), color);
                        Bitmap bitmapHolder = Bitmap.createBitmap(
                                this.iconSize + iconPaddingPx * 2,
                                this.iconSize + iconPaddingPx * 2,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmapHolder);
                        drawable_round.setBounds(iconPaddingPx,
                                iconPaddingPx,
                                iconPaddingPx + this.iconSize,
                                iconPaddingPx + this.iconSize);
                        drawable_round.draw(canvas);

                        AssetCache cache = LauncherAppState.getInstance(context).getAssetCache();
                        Bitmap adaptiveBitmap = bitmapHolder;
                        if (cache != null && entry.intent != null) {
                            BitmapInfo bitmapInfo = BitmapInfo.fromBitmap(adaptiveBitmap);
                            bitmapInfo = cache.getIconWithMask(bitmapInfo, entry.intent);
                            adaptiveBitmap = bitmapInfo.icon;
                        }
                        contactsGridItems.get(position)
                                .setIcon(new BitmapDrawable(context.getResources(), adaptiveBitmap));
                    }
                } else {
                    // Empty slots get no icon.
                    contactsGridItems.get(i).setIcon(null);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable success) {
            if (callback != null) {
                callback.updateContactsGridItem(contactsGridItems);
            }
        }

        public void setCallback(FavoriteContactsGrid callback) {
            this.callback = callback;
        }

        /**
         * Floors the ratio and keeps its highest set bit: 4.0 gives 4, 3.0 gives 2. A value below
         * 1 gives 0, which is mapped to 1.
         */
        private int getPowerOfTwoForSampleRatio(double ratio) {
            int k = Integer.highestOneBit((int) Math.floor(ratio));
            if (k == 0) {
                return 1;
            } else {
                return k;
            }
        }
    }

    /**
     * Each content change triggers a reload of type ON_CONTACTS_CHANGED. new Handler() binds to
     * the looper of the thread that builds the observer, and change callbacks are posted there.
     */
    private class ContactsContentObserver extends ContentObserver {

        ContactsContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            startFrequentContactsLoader(UpdateType.ON_CONTACTS_CHANGED);
        }
    }

    /**
     * Loads and ranks contacts off the main thread and passes the list to updateAdapter in
     * onPostExecute. It runs with execute, while IconLoaderTask uses
     * Utilities.THREAD_POOL_EXECUTOR.
     */
    private static class FrequentContactsLoader extends AsyncTask<Context, Void, CopyOnWriteArrayList<ContactInfo>> {

        private FavoriteContactsGrid callback;

        @Override
        protected CopyOnWriteArrayList<ContactInfo> doInBackground(Context... contexts) {
            long start = SystemClock.uptimeMillis();
            CopyOnWriteArrayList<ContactInfo> list = getFavoriteContacts(contexts[0]);
            Log.d(TAG, "getFavoriteContacts taken time =" + (SystemClock.uptimeMillis() - start));
            return list;
        }

        @Override
        protected void onPostExecute(CopyOnWriteArrayList<ContactInfo> result) {
            if (callback != null) {
                callback.updateAdapter(result);
            }
        }

        public void setCallback(FavoriteContactsGrid callback) {
            this.callback = callback;
        }

        private CopyOnWriteArrayList<ContactInfo> getFavoriteContacts(Context context) {
            CopyOnWriteArrayList<ContactInfo> list = new CopyOnWriteArrayList<>();
            // Without READ_CONTACTS it returns an empty list without querying, which empties the
            // grid.
            if (!PermissionUtils.hasGrantedPermission(context, "android.permission.READ_CONTACTS")) {
                return list;
            }

            final String[] CONTACT_DETAILS_ANDROID = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.TIMES_CONTACTED,
                    ContactsContract.Contacts.LAST_TIME_CONTACTED,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts.STARRED
            };

            final String[] CONTACT_DETAILS_ONEPLUS = new String[]{
                    ContactsContract.Contacts._ID,
                    ONEPLUS_TIMES_CONTACTED,
                    ONEPLUS_LAST_TIME_CONTACTED,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts.STARRED
            };

            // Receives the number of rows fillContacts added, which equals the list size.
            int count = 0;
            try {
                try (Cursor cursor = context.getContentResolver().query(
                        QUERY_ONEPLUS_URI,
                        CONTACT_DETAILS_ONEPLUS,
                        ONEPLUS_TIMES_CONTACTED + "!='0'",
                        null, null)) {
                    // A null cursor returns the empty list right away, skipping the sort.
                    if (cursor == null) return list;
                    count = fillContacts(cursor, true, list);
                }
            } catch (SQLiteException e) {
                // On a database error the list keeps whatever rows were added before the failure,
                // and it is still sorted and trimmed below.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // Use android default URI to querying favorite contacts.
                Log.e(TAG, "oneplus contacts uri doesn't exist: " + e);
                try (Cursor cursor = context.getContentResolver().query(
                        QUERY_ANDROID_URI,
                        CONTACT_DETAILS_ANDROID,
                        ContactsContract.Contacts.TIMES_CONTACTED + "!='0'",
                        null, null)) {
                    if (cursor == null) return list;
                    count = fillContacts(cursor, false, list);
                }
            }
            // ContactInfo.compareTo puts the most recent lastTimeContacted first.
            Collections.sort(list);
            // Keeps the first ten after sorting, which are the ten most recent. Shorter lists are
            // returned whole.
            if (count >= FAVORITE_CONTACTS_COUNT) {
                CopyOnWriteArrayList<ContactInfo> selectedList = new CopyOnWriteArrayList<>();
                for (int i = 0; i < FAVORITE_CONTACTS_COUNT; i++) {
                    selectedList.add(list.get(i));
                }
                list = selectedList;
            }
            return list;
        }

        private static final String ONEPLUS_TIMES_CONTACTED = "oneplus_times_contacted";
        private static final String ONEPLUS_LAST_TIME_CONTACTED = "oneplus_last_time_contacted";

        /**
         * Adds one ContactInfo per cursor row and returns how many were added. The isOneplus flag
         * picks column names that match the projection used for the query.
         */
        private int fillContacts(Cursor cursor, boolean isOneplus,
                                        CopyOnWriteArrayList<ContactInfo> list) {
            int count = 0;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                int timesContacted = cursor.getInt(cursor.getColumnIndex(
                        isOneplus ? ONEPLUS_TIMES_CONTACTED : ContactsContract.Contacts.TIMES_CONTACTED));
                long lastTimeContacted = cursor.getLong(cursor.getColumnIndex(
                        isOneplus ? ONEPLUS_LAST_TIME_CONTACTED : ContactsContract.Contacts.LAST_TIME_CONTACTED));
                // The tap intent views the contact through its id appended to
                // Contacts.CONTENT_URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                                String.valueOf(id)));
                String iconUri = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.PHOTO_URI));

                // Each row is inserted at the front, so the list is in reverse cursor order until
                // the caller sorts it. A null photo URI gives a null icon, which leads to a letter
                // avatar.
                list.add(0, new ContactInfo(String.valueOf(id), name,
                        iconUri == null ? null : Uri.parse(iconUri), timesContacted,
                        lastTimeContacted, intent));
                count++;
            }
            return count;
        }
    }

    /**
     * Holds one contact row. It orders by lastTimeContacted, newest first.
     */
    private static class ContactInfo implements Comparable<ContactInfo> {

        private String id;

        private String name;

        private Uri icon;

        @SuppressWarnings("unused")
        private int timesContacted;
        private long lastTimeContacted;
        private Intent intent;

        ContactInfo(String id, String name, Uri icon, int timesContacted, long lastTimeContacted, Intent intent) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.timesContacted = timesContacted;
            this.lastTimeContacted = lastTimeContacted;
            this.intent = intent;
        }

        @Override
        public int compareTo(ContactInfo o) {
            // signum reduces the difference to -1, 0 or 1. For example, this at 100 and o at 200
            // gives signum(100) = 1, so this sorts after o.
            return (int) Math.signum(o.lastTimeContacted - this.lastTimeContacted);
        }
    }

    private boolean hasContactsPermission() {
        return PermissionUtils.hasGrantedPermission(mContext, "android.permission.READ_CONTACTS");
    }

    private void registerContactsObserver() {
        // Unregistering first clears the flag, so the block below re-registers on both URIs,
        // including descendants.
        unregisterContactsObserver();
        if (mContactsObserver != null && !mIsContactsObserverRegistered) {
            mContext.getContentResolver().registerContentObserver(
                    QUERY_ANDROID_URI,
                    true,
                    mContactsObserver);
            try {
                mContext.getContentResolver().registerContentObserver(
                        OBSERVE_ONEPLUS_URI,
                        true,
                        mContactsObserver);
            } catch (SecurityException e) {
                // the oneplus uri may not exist
                Log.e(TAG, "exception on registering oneplus content observer, is the uri exist?", e);
            }
            // Set even when only QUERY_ANDROID_URI was registered, because the single unregister
            // call removes the observer from every URI.
            mIsContactsObserverRegistered = true;
        }
    }

    private void unregisterContactsObserver() {
        if (mContactsObserver != null && mIsContactsObserverRegistered) {
            mContext.getContentResolver().unregisterContentObserver(mContactsObserver);
            mIsContactsObserverRegistered = false;
        }
    }

    /**
     * The first result creates the adapter around the list itself. A size of 0 or less is then
     * computed from the count. Later results are copied into the existing list and go through
     * updateSize. Either way, the adapter's list is passed to bindViewHolder.
     */
    public void updateAdapter(CopyOnWriteArrayList<ContactInfo> list) {
        if (mAdapter == null) {
            mAdapter = new FavoriteContactsAdapter(list);
            // update the size of grid when adding
            if (mSize <= 0) {
                int count = mAdapter.getValidCount();
                mSize = (count + mColumnCount - 1) / mColumnCount;
                notifyItemSizeChanged();
            }
            if(mViewHolder != null) {
                mViewHolder.onItemViewAttached();
            }
        } else {
            mAdapter.update(list);
            updateSize();
        }

        bindViewHolder(mAdapter.getFavoritesList());
    }

    /**
     * Recomputes the rows from the non-null count. For example, 3 contacts with 5 columns gives 1
     * row.
     */
    private void updateSize() {
        int count = mAdapter.getValidCount();
        int correctSize = (count + mColumnCount - 1) / mColumnCount;

        // A manual resize is dropped when there are no contacts, or when the item has size 0.
        if (mIsResized && (correctSize == 0 || mSize == 0)) {
            mIsResized = false;
        }

        if (mIsResized) {
            Log.d(TAG, "item has manually resized, no need to update");
        } else {
            mSize = correctSize;
            notifyItemSizeChanged();
            if(mViewHolder != null) {
                mViewHolder.onItemViewAttached();
            }
        }
    }

    /**
     * Owns the loaded contact list. update replaces its contents in place and ignores null, so the
     * list reference handed out by getFavoritesList stays the same.
     */
    private class FavoriteContactsAdapter {

        CopyOnWriteArrayList<ContactInfo> mListFavorites;

        FavoriteContactsAdapter(CopyOnWriteArrayList<ContactInfo> list) {
            mListFavorites = list;
        }

        List<ContactInfo> getFavoritesList() {
            return mListFavorites;
        }

        public void update(List<ContactInfo> list) {
            if (list == null) {
                return;
            }
            mListFavorites.clear();
            mListFavorites.addAll(list);
        }

        public void clear() {
            mListFavorites.clear();
        }

        /**
         * Counts only non-null entries, which decide emptiness and the row count.
         */
        int getValidCount() {
            int count = 0;
            for (ContactInfo contact : mListFavorites) {
                if (contact != null) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Copies the contacts and pads with trailing nulls up to FAVORITE_CONTACTS_COUNT, which is the
     * layout IconLoaderTask expects.
     */
    private void bindViewHolder(List<ContactInfo> datas) {
        List<ContactInfo> favoriteEntries = new ArrayList<>();
        ArrayList<RecentGridViewHolder.RecentGridItem> contactsGridItems = new ArrayList<>();
        favoriteEntries.clear();

        int count = datas.size();
        for (int i = 0; i < count; i++) {
            favoriteEntries.add(datas.get(i));
        }
        // pad the list with nulls up to 10 entries
        while (count < FavoriteContactsGrid.FAVORITE_CONTACTS_COUNT) {
            favoriteEntries.add(null);
            count++;
        }
        // prepare data for binding
        getViewForItem(contactsGridItems, favoriteEntries);
    }

    public static class ViewHolder {
        public TextView name;
    }

    public FavoriteContactsAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Runs IconLoaderTask with this item as callback on Utilities.THREAD_POOL_EXECUTOR, passing
     * the application context.
     */
    private void getViewForItem(List<RecentGridViewHolder.RecentGridItem> contactsGridItems, List<ContactInfo> entries) {
        IconLoaderTask task = new IconLoaderTask(contactsGridItems, entries, mIconSize);
        task.setCallback(this);
        task.executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR, mContext);
    }

    /**
     * Refills the shared list in place, then notifies the change at the view holder's current
     * adapter position.
     */
    public void updateContactsGridItem(List<RecentGridViewHolder.RecentGridItem> contactsGridItems) {
        mContactsGridItems.clear();
        mContactsGridItems.addAll(contactsGridItems);

        if (mViewHolder != null) {
            notifyItemAdapterChanged(mViewHolder.getAdapterPosition(), false);
        }
    }

    public List<RecentGridViewHolder.RecentGridItem> getRecentList() {
        return mContactsGridItems;
    }

    @Override
    public int getPreferenceKey() {
        return R.string.quick_page_settings_preference_favorite_contacts;
    }

    /**
     * Reason for a reload. startFrequentContactsLoader uses it to decide whether the position
     * check applies.
     */
    private enum UpdateType {
        ON_ICON_PACK_CHANGED,
        ON_BIND_ITEM,
        ON_PERMISSION_CHANGED,
        ON_CONTACTS_CHANGED
    }
}
