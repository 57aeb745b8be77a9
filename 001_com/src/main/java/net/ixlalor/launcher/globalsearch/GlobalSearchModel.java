/*
 * Keeps launch history for apps and contacts in memory and mirrors it into the
 * "global_search_apps" and "global_search_contacts" SQLite tables through GlobalSearchDbHelper.
 * The record methods first bump a count and time in memory, then the save methods write that state
 * (an insert on the first count, an update after that) and reload the collections from the table.
 * The load methods create the lists and maps that the increment and save methods use without null
 * checks, so a load must come first. Apps are keyed by ComponentName and contacts by display name,
 * and the getOrdered methods rank entries by count, then by recency.
 */
package net.ixlalor.launcher.globalsearch;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.util.Logger;

public class GlobalSearchModel {
    private GlobalSearchDbHelper dbHelper = null;
    private final Context context;

    /**
     * The three app collections are null until loadAppsHistory creates them. After a load,
     * appNames holds each resolved component in descending row id order, and both maps use the
     * same components as keys.
     */
    ArrayList<ComponentName> appNames;
    HashMap<ComponentName, Long> appLaunchTimes;
    HashMap<ComponentName, Integer> appLaunchCounts = null;

    /**
     * Contact times and counts are keyed by display name, so two contacts with the same name share
     * one count. contactIds is filled only by loadContactsHistory, so a newly recorded contact
     * appears in it after the reload that saveContactHistory runs.
     */
    ArrayList<String> contactIds;
    ArrayList<String> contactNames;
    HashMap<String, Long> contactLaunchTimes;
    HashMap<String, Integer> contactLaunchCounts = null;
    /**
     * Both comparators are created on the first call to the matching getOrdered method and then
     * reused.
     */
    AppEntryComparator appComparator;
    ContactEntryComparator contactComparator;

    /**
     * Only the database helper is set up here; the history collections stay null until a load
     * method runs.
     */
    public GlobalSearchModel(Context context) {
        this.context = context;
        this.dbHelper = new GlobalSearchDbHelper(this.context);
    }

    /**
     * Needs loadAppsHistory to have run first. indexOf is a linear scan that keeps appNames free
     * of duplicates. A component at count 3 goes to 4, and its time is overwritten with
     * launchTime, even if that is older than the stored time.
     */
    public void incrementAppHistory(ComponentName componentName, long launchTime) {
        if (this.appNames.indexOf(componentName) < 0) {
            this.appNames.add(componentName);
        }
        if (this.appLaunchCounts.containsKey(componentName)) {
            this.appLaunchCounts.put(componentName, Integer.valueOf(1 + this.appLaunchCounts.get(componentName).intValue()));
        } else {
            this.appLaunchCounts.put(componentName, Integer.valueOf(1));
        }
        this.appLaunchTimes.put(componentName, Long.valueOf(launchTime));
    }

    /**
     * contactId and photoUri are not used here; only saveContactHistory writes them, and only when
     * it inserts a row.
     */
    public void incrementContactHistory(String contactId, String displayName, Uri photoUri, long launchTime) {
        if (this.contactNames.indexOf(displayName) < 0) {
            this.contactNames.add(displayName);
        }
        if (this.contactLaunchCounts.containsKey(displayName)) {
            this.contactLaunchCounts.put(displayName, Integer.valueOf(1 + this.contactLaunchCounts.get(displayName).intValue()));
        } else {
            this.contactLaunchCounts.put(displayName, Integer.valueOf(1));
        }
        this.contactLaunchTimes.put(displayName, Long.valueOf(launchTime));
    }

    public void recordAppHistory(ComponentName componentName, long launchTime) {
        // The increment must come before the save, because the save reads the new count to choose
        // between an insert and an update.
        incrementAppHistory(componentName, launchTime);
        saveAppHistory(componentName);
    }

    public void recordContactHistory(String contactId, String displayName, Uri photoUri, long launchTime) {
        incrementContactHistory(contactId, displayName, photoUri, launchTime);
        saveContactHistory(contactId, displayName, photoUri);
    }

    /**
     * The component must already have a count from incrementAppHistory. A count of exactly 1 means
     * no row exists yet, so a full row is inserted; any other count updates the row whose
     * component_name matches the flattened name.
     */
    public void saveAppHistory(ComponentName componentName) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (componentName != null) {
            ContentValues values = new ContentValues();
            values.put("launch_count", this.appLaunchCounts.get(componentName));
            values.put("history_time", this.appLaunchTimes.get(componentName));
            if (this.appLaunchCounts.get(componentName).intValue() == 1) {
                values.put("component_name", componentName.flattenToString());
                values.put("package_name", componentName.getPackageName());
                database.insert("global_search_apps", null, values);
            } else {
                String whereClause = "component_name=?";
                String[] whereArgs = new String[1];
                whereArgs[0] = componentName.flattenToString();
                int updated = database.update("global_search_apps", values, whereClause, whereArgs);
                if (updated == 0) {
                    // The row may still hold only the package name, so store the full name in it.
                    values.put("component_name", componentName.flattenToString());
                    // The "component_name=?" clause is reused with the package name as its
                    // argument, which matches a row that stores only the package name. Because
                    // values now also sets component_name, later updates match on the first try.
                    whereArgs[0] = componentName.getPackageName();
                    database.update("global_search_apps", values, whereClause, whereArgs);
                }
            }
            // Reloading rebuilds all three app collections from the table, so memory matches what
            // was just written; this costs a full table read for each save.
            loadAppsHistory(false);
        }
        return;
    }

    /**
     * If either contactId or displayName is null, nothing is written and only a debug message is
     * logged. The update matches on display_name alone, so contactId and photoUri are stored only
     * when the row is inserted.
     */
    public void saveContactHistory(String contactId, String displayName, Uri photoUri) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (contactId != null && displayName != null) {
            ContentValues values = new ContentValues();
            values.put("launch_count", this.contactLaunchCounts.get(displayName));
            values.put("history_time", this.contactLaunchTimes.get(displayName));
            if (this.contactLaunchCounts.get(displayName).intValue() == 1) {
                values.put("_id", contactId);
                values.put("display_name", displayName);
                if (photoUri != null) {
                    values.put("photo_thumbnail_uri", photoUri.toString());
                }
                database.insert("global_search_contacts", null, values);
            } else {
                String whereClause = "display_name=?";
                String[] whereArgs = new String[1];
                whereArgs[0] = displayName;
                database.update("global_search_contacts", values, whereClause, whereArgs);
            }
            loadContactsHistory();
            return;
        }
        Logger.d("GlobalSearchModel", "invalid id:%s or displayname:%s", contactId, displayName);
    }

    /**
     * Memory is cleared before the rows are deleted, and the reload then leaves empty collections,
     * creating them if they were still null.
     */
    public void clearAppHistory() {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (this.appNames != null) {
            this.appNames.clear();
        }
        if (this.appLaunchTimes != null) {
            this.appLaunchTimes.clear();
        }
        if (this.appLaunchCounts != null) {
            this.appLaunchCounts.clear();
        }
        database.delete("global_search_apps", null, null);
        loadAppsHistory(false);
    }

    public void clearContactHistory() {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (this.contactIds != null) {
            this.contactIds.clear();
        }
        if (this.contactNames != null) {
            this.contactNames.clear();
        }
        if (this.contactLaunchTimes != null) {
            this.contactLaunchTimes.clear();
        }
        if (this.contactLaunchCounts != null) {
            this.contactLaunchCounts.clear();
        }
        database.delete("global_search_contacts", null, null);
        loadContactsHistory();
    }

    /**
     * Returns true when at least one app was loaded. A component_name value without a "/" is
     * resolved through the installed-apps list by package name. Outside legacy mode such a row
     * gets count 1, and the stored count is ignored.
     */
    public boolean loadAppsHistory(boolean legacyFormat) {
        if (this.appNames != null) {
            this.appNames.clear();
        } else {
            this.appNames = new ArrayList<>(100);
        }
        if (this.appLaunchTimes != null) {
            this.appLaunchTimes.clear();
        } else {
            this.appLaunchTimes = new HashMap<>(100);
        }
        if (this.appLaunchCounts != null) {
            this.appLaunchCounts.clear();
        } else {
            this.appLaunchCounts = new HashMap<>(100);
        }
        SQLiteDatabase sqLiteDatabase = this.dbHelper.getReadableDatabase();
        String[] projection = new String[]{
                "_id",
                "component_name",
                "package_name",
                "launch_count",
                "history_time"
        };
        Cursor cursor = sqLiteDatabase
                .query("global_search_apps",
                        projection, null, null
                        , null, null, "_id DESC", null);
        // Maps each package name to a component from the model's current app list. When a package
        // has several entries, the last one in the list wins.
        ArrayList<AppInfo> defaultApps =
                LauncherAppState.getInstance()
                        .getModel().mBgAllAppsList.data;
        Map<String, ComponentName> fwdMap =
                new HashMap<>();
        for (AppInfo appInfo : defaultApps) {
            fwdMap.put(appInfo.getPkgName(), appInfo.componentName);
        }
        while (cursor != null && cursor.moveToNext()) {
            String flattenedName = cursor.getString(1);
            ComponentName componentName = null;
            // For example, "com.example.app/com.example.app.MainActivity" splits into two parts
            // and builds the component directly. A plain "com.example.app" yields a single part,
            // which resolves only if the package is installed.
            String[] separated = flattenedName.split("/");
            if (separated != null && separated.length > 1) {
                componentName = new ComponentName(separated[0], separated[1]);
            } else if (separated != null
                    && separated.length == 1 && fwdMap.containsKey(separated[0])) {
                componentName = fwdMap.get(separated[0]);
            }
            // A row that resolves to no component means the table holds the older layout. The
            // method reloads once with legacyFormat set, which clears and refills all three
            // collections, then stops reading this cursor. Passing true stops a second retry, so
            // the recursion is at most one level deep. In legacy mode such a row is skipped.
            if (componentName == null) {
                if (!legacyFormat) {
                    Logger.w("GlobalSearchModel", "legacy format with count column, retry the history loading process");
                    loadAppsHistory(true);
                    break;
                }
                continue;
            }
            long timeCol = cursor.getLong(4);
            appNames.add(componentName);
            appLaunchTimes.put(componentName, timeCol);
            // The stored count is used only for full component names or in legacy mode.
            if (separated.length > 1 || legacyFormat) {
                int cntCol = cursor.getInt(3);
                appLaunchCounts.put(componentName, cntCol);
            } else {
                appLaunchCounts.put(componentName, 1);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return appLaunchCounts.size() != 0;
    }

    /**
     * Returns true when at least one contact row was read. Every row adds its name to
     * contactNames, even when the name is already there. Because rows arrive in descending _id
     * order, a repeated name's time and count in the maps come from the lowest-_id row.
     */
    public boolean loadContactsHistory() {
        if (this.contactIds != null) {
            this.contactIds.clear();
        } else {
            this.contactIds = new ArrayList<>(100);
        }
        if (this.contactNames != null) {
            this.contactNames.clear();
        } else {
            this.contactNames = new ArrayList<>(100);
        }
        if (this.contactLaunchTimes != null) {
            this.contactLaunchTimes.clear();
        } else {
            this.contactLaunchTimes = new HashMap<>(100);
        }
        if (this.contactLaunchCounts != null) {
            this.contactLaunchCounts.clear();
        } else {
            this.contactLaunchCounts = new HashMap<>(100);
        }
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        String[] projection = new String[5];
        projection[0] = "_id";
        projection[1] = "display_name";
        projection[2] = "photo_thumbnail_uri";
        projection[3] = "launch_count";
        projection[4] = "history_time";
        Cursor cursor = database.query("global_search_contacts", projection, null, null, null, null, "_id DESC", null);
        // The loop ends only through the return, which closes the cursor. A null cursor yields
        // false with all four collections emptied.
        while (true) {
            if ((cursor == null) || (!cursor.moveToNext())) {
                if (cursor != null) {
                    cursor.close();
                }
                boolean hasHistory = false;
                if (this.contactLaunchCounts.size() != 0) {
                    hasHistory = true;
                }
                return hasHistory;
            }
            String idCol = cursor.getString(0);
            String nameCol = cursor.getString(1);
            int cntCol = cursor.getInt(3);
            long timeCol = cursor.getLong(4);
            this.contactIds.add(idCol);
            this.contactNames.add(nameCol);
            this.contactLaunchTimes.put(nameCol, timeCol);
            this.contactLaunchCounts.put(nameCol, cntCol);
        }
    }

    /**
     * Only components that have a count are ranked. For example, A (count 3, time 100), B (count
     * 3, time 200) and C (count 5) come out as C, B, A. Collections.sort is stable, so entries
     * tied on both count and time keep their appNames order.
     */
    public ArrayList<ComponentName> getOrderedAppList() {
        ArrayList<AppEntry> sortedAppList = new ArrayList<>();
        Iterator<ComponentName> comnItr = this.appNames.iterator();
        while (comnItr.hasNext()) {
            ComponentName componentName = comnItr.next();
            if (this.appLaunchCounts.containsKey(componentName)) {
                sortedAppList.add(new AppEntry(componentName, this.appLaunchTimes.get(componentName).longValue(),
                        this.appLaunchCounts.get(componentName).intValue()));
            }
        }
        if (appComparator == null) {
            this.appComparator = new AppEntryComparator();
        }
        Collections.sort(sortedAppList, this.appComparator);
        ArrayList<ComponentName> orderedAppList = new ArrayList<>();
        Iterator<AppEntry> appItr = sortedAppList.iterator();
        while (appItr.hasNext()) {
            AppEntry appEntry = appItr.next();
            if (appEntry.componentName != null) {
                orderedAppList.add(appEntry.componentName);
            }
        }
        return orderedAppList;
    }

    /**
     * Ranks contacts the same way as apps. A name listed twice in contactNames produces two
     * entries, and both take the values stored under that name.
     */
    public ArrayList<String> getOrderedContactList() {
        ArrayList<ContactEntry> sortedContactList = new ArrayList<>();
        for (String contactName : this.contactNames) {
            if (contactLaunchCounts.containsKey(contactName)) {
                sortedContactList.add(new ContactEntry(contactName, contactLaunchTimes.get(contactName),
                        contactLaunchCounts.get(contactName)));
            }
        }
        if (contactComparator == null) {
            this.contactComparator = new ContactEntryComparator();
        }
        Collections.sort(sortedContactList, this.contactComparator);
        ArrayList<String> orderedContactList = new ArrayList<>();
        for (ContactEntry entry : sortedContactList) {
            if (entry.name != null) {
                orderedContactList.add(entry.name);
            }
        }
        return orderedContactList;
    }

    public GlobalSearchDbHelper getGlobalSearchDbHelper() {
        return this.dbHelper;
    }

    /**
     * Returns the field itself, so the caller's list is cleared and refilled by each later contact
     * load.
     */
    public ArrayList<String> getContactIdList() {
        return this.contactIds;
    }

    /**
     * Sorts by descending launch count and then descending last launch time, returning 0 only when
     * both are equal. compare casts its arguments, so the comparator works only on ContactEntry
     * objects.
     */
    class ContactEntryComparator implements Comparator {
        protected ContactEntryComparator() {
        }

        public int compareEntries(ContactEntry contactEntry1, ContactEntry contactEntry2) {
            if (contactEntry1.launchCount > contactEntry2.launchCount) {
                return -1;
            }
            if (contactEntry1.launchCount < contactEntry2.launchCount) {
                return 1;
            }
            if (contactEntry1.launchCount == contactEntry2.launchCount) {
                if (contactEntry1.lastLaunchTime > contactEntry2.lastLaunchTime) {
                    return -1;
                }
                if (contactEntry1.lastLaunchTime < contactEntry2.lastLaunchTime) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareEntries((ContactEntry) first, (ContactEntry) second);
        }
    }

    /**
     * Applies the same ordering rules to AppEntry objects.
     */
    class AppEntryComparator implements Comparator {
        protected AppEntryComparator() {
        }

        public int compareEntries(AppEntry appEntry1, AppEntry appEntry2) {
            if (appEntry1.launchCount > appEntry2.launchCount) {
                return -1;
            }
            if (appEntry1.launchCount < appEntry2.launchCount) {
                return 1;
            }
            if (appEntry1.launchCount == appEntry2.launchCount) {
                if (appEntry1.lastLaunchTime > appEntry2.lastLaunchTime) {
                    return -1;
                }
                if (appEntry1.lastLaunchTime < appEntry2.lastLaunchTime) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareEntries((AppEntry) first, (AppEntry) second);
        }
    }

    /**
     * Holds one contact's name, time and count, copied out of the maps so that they can be sorted
     * together.
     */
    private class ContactEntry {
        String name;
        long lastLaunchTime;
        int launchCount;

        ContactEntry(String name, long lastLaunchTime, int launchCount) {
            this.name = name;
            this.lastLaunchTime = lastLaunchTime;
            this.launchCount = launchCount;
        }
    }

    /**
     * Holds one app's component, time and count in the same way for sorting.
     */
    private class AppEntry {
        ComponentName componentName;
        long lastLaunchTime;
        int launchCount;

        AppEntry(ComponentName componentName, long lastLaunchTime, int launchCount) {
            this.componentName = componentName;
            this.lastLaunchTime = lastLaunchTime;
            this.launchCount = launchCount;
        }
    }
}
