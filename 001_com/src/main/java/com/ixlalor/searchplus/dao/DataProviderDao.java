/*
 * Reads search results from several content providers (SMS, contacts, notes, media store files,
 * settings, hidden apps and launcher app labels), turns cursor rows into model items, and loads
 * weather for a city through WeatherUtils. The text searches lowercase the query, escape it with
 * SearchContract.sqliteEscape and match it with LIKE and the '/' escape character through the
 * Context's ContentResolver. Private parsers turn each cursor into items. The list-taking
 * overloads narrow an earlier result to the IDs of the given items, using joinIds or bound
 * placeholders. Most methods catch and log failures and fall back to an empty list, but several
 * overloads return null when the provider gives no cursor or no rows.
 */
package com.ixlalor.searchplus.dao;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.db.SearchContract;
import com.ixlalor.searchplus.model.ContactItem;
import com.ixlalor.searchplus.model.FileItem;
import com.ixlalor.searchplus.model.Item;
import com.ixlalor.searchplus.model.NoteItem;
import com.ixlalor.searchplus.model.PhoneNumber;
import com.ixlalor.searchplus.model.SettingItem;
import com.ixlalor.searchplus.model.SmsItem;
import com.ixlalor.searchplus.model.WeatherItem;
import com.ixlalor.searchplus.util.FileUtil;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.StringUtil;
import com.ixlalor.searchplus.util.weather.WeatherUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only the Context given at construction, and every query runs on the calling thread through
 * that Context's ContentResolver.
 */
public class DataProviderDao extends BaseDao {
    private static final String LOG_TAG = DataProviderDao.class.getSimpleName();
    private final Context mContext;

    public DataProviderDao(Context context) {
        mContext = context;
    }

    /**
     * Helper method to build list of ids for items in a comma separated string
     */
    private <T extends Item> String joinIds(List<T> items) {
        // Wraps each ID in single quotes and follows it with a comma, then cuts the last comma, so
        // IDs 4 and 9 give '4','9'. The list must not be empty, because substring(0, -1) throws on
        // an empty builder.
        StringBuilder idList = new StringBuilder();
        for (T item : items) {
            idList.append("'").append(item.getId()).append("',");
        }
        return idList.substring(0, idList.length()-1);
    }

    /**
     * Helper method to get SMS messages
     * @return List of SMS items
     */
    public List<SmsItem> getSmsData(String query, int limit) {
        try {
            String sortOrder;
            // A positive limit is added to the sort order as a SQL LIMIT clause, so a limit of 20
            // gives "date_sent DESC limit 20". Zero or less leaves the rows unbounded.
            if (limit > 0) {
                sortOrder = "date_sent DESC limit " + limit;
            } else {
                sortOrder = "date_sent DESC ";
            }
            // Matches the lowercased body against the escaped, lowercased query anywhere in the
            // text. A null query throws at toLowerCase and ends in the empty list at the bottom.
            Cursor smsCursor = mContext.getContentResolver().query(
                    SearchContract.SMS_URI,
                    null,
                    "lower(body) like '%" + SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/'",
                    null,
                    sortOrder
            );
            if (smsCursor != null) {
                List<SmsItem> smsItems = new ArrayList<>();
                // Keyed by address, so a later message from the same number replaces an earlier
                // one. The map only serves as the set of distinct numbers for the contact lookups
                // below.
                HashMap<String, SmsItem> smsItemMap = new HashMap<>();

                while (smsCursor.moveToNext()) {
                    // Init SMS item and set its ID, title and description
                    SmsItem smsItem = new SmsItem(smsCursor.getString(smsCursor.getColumnIndex("_id")));
                    String address = smsCursor.getString(smsCursor.getColumnIndex("address"));
                    smsItem.setTitle(address);
                    smsItem.setPhoneNumber(address);
                    // Newlines in the body are replaced with spaces before it becomes the
                    // description.
                    smsItem.setDescription(StringUtil.replace(smsCursor.getString(smsCursor.getColumnIndex("body")), "\n", " "));
                    smsItems.add(smsItem);

                    smsItemMap.put(smsItem.getTitle(), smsItem);
                }
                // The cursor is closed before the lookups, which open their own cursors.
                smsCursor.close();
                if(smsItemMap.size() > 0) {
                    // Does one contact lookup per distinct address, then sets the result on every
                    // message from that address, so five messages from two numbers cost two
                    // lookups. A null ContactItem is also set when nothing matches or permission
                    // is missing.
                    for (String key: smsItemMap.keySet()) {
                        SmsItem smsItem = smsItemMap.get(key);
                        if (smsItem != null) {
                            // Get contact details for phone number of the SMS
                            ContactItem contactItem = getContactDetails(mContext, key);
                            for (SmsItem item : smsItems) {
                                if (TextUtils.equals(key, item.getTitle())) {
                                    item.setContactItem(contactItem);
                                }
                            }
                        }
                    }
                }
                return smsItems;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Helper method to get contact details for given phone number
     */
    private ContactItem getContactDetails(Context context, String phoneNumber) {
        ContactItem contactItem = null;
        // Without READ_CONTACTS the lookup is skipped and null is returned, so SMS items simply
        // carry no contact.
        if (PermissionUtil.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            // The PhoneLookup filter URI takes the encoded number as a path segment and lets the
            // provider match it against stored numbers. Only the first matching row is used.
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber)
            );
            String[] searchProjection = new String[] {
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_ID,
                    ContactsContract.PhoneLookup.PHOTO_FILE_ID
            };
            Cursor contactCursor = context.getContentResolver().query(
                    uri,
                    searchProjection,
                    null,
                    null,
                    null
            );
            if (contactCursor != null) {

                if (contactCursor.moveToFirst()) {
                    // Init a contact item and set its ID, title and photo ids
                    contactItem = new ContactItem(contactCursor.getString(
                            contactCursor.getColumnIndex(ContactsContract.PhoneLookup._ID)));
                    contactItem.setTitle(contactCursor.getString(contactCursor
                            .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                    contactItem.setPhotoId(contactCursor.getInt(contactCursor
                    .getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID)));
                    contactItem.setPhotoFileId(contactCursor.getInt(contactCursor
                            .getColumnIndex(ContactsContract.PhoneLookup.PHOTO_FILE_ID)));
                }
                contactCursor.close();
            }
        }

        return contactItem;
    }

    /**
     * Helper method to get contacts data
     * @return List of Contacts items
     */
    public List<ContactItem> getContactsData(String query, int limit) {
        try {
            String sortOrder;
            if (limit > 0) {
                // The limit applies to rows of this first query, not to distinct contacts.
                sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " limit " + limit;
            } else {
                sortOrder = ContactsContract.Contacts.DISPLAY_NAME;
            }
            // First pass: reads only the contact_id of rows whose display name matches. The second
            // pass fetches every projected column for those IDs.
            Cursor groupCursor = mContext.getContentResolver().query(
                    SearchContract.CONTACT_URI,
                    new String [] { "contact_id" },
                    "lower(display_name) like '%" + SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/'",
                    null,
                    sortOrder
            );
            if (groupCursor != null) {
                // If group cursor is not empty, get contact cursor for given contact IDs list
                if (groupCursor.getCount() > 0) {
                    List<String> contactIds = new ArrayList<>();
                    while (groupCursor.moveToNext()) {
                        contactIds.add(groupCursor.getString(
                                groupCursor.getColumnIndex("contact_id")
                        ));
                    }
                    // This path returns early, so the cursor is closed here, and separately below
                    // for the empty case.
                    groupCursor.close();
                    // Get contact list for the collected IDs
                    return getContactsData(contactIds);
                }
                groupCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Helper method to get contact data for given contact IDs list
     */
    public List<ContactItem> getContactsData(List<String> contactIds) {
        // IDs are quoted and joined, so ["3","8"] gives contact_id in ('3','8').
        Cursor contactCursor = mContext.getContentResolver().query(
                SearchContract.CONTACT_URI,
                SearchContract.Projections.CONTACTS,
                "contact_id in ('" + TextUtils.join("','", contactIds) + "')",
                null,
                ContactsContract.Contacts.DISPLAY_NAME
        );
        if (contactCursor != null) {
            return parseContactsCursor(contactCursor);
        }
        return null;
    }

    /**
     * Helper method to get contact data for given contact IDs list and query
     */
    public List<ContactItem> getContactsData(String query, List<ContactItem> items) {
        // Keeps only those given items whose display name also contains the query. Items must be
        // non-empty for joinIds.
        Cursor contactCursor = mContext.getContentResolver().query(
                SearchContract.CONTACT_URI,
                SearchContract.Projections.CONTACTS,
                "contact_id in (" + joinIds(items) + ") and lower(display_name)" +
                        " like '%" + SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/'",
                null,
                ContactsContract.Contacts.DISPLAY_NAME
        );
        if (contactCursor != null) {
            return parseContactsCursor(contactCursor);
        }
        return null;
    }

    /**
     * Helper method to parse Contacts Cursor to list of Contact items
     */
    private List<ContactItem> parseContactsCursor (Cursor contactCursor) {
        // Several rows can share one contact_id, and the map merges them into a single
        // ContactItem.
        HashMap<String, ContactItem> contactsMap = new HashMap<>();
        ContactItem contactItem;
        while (contactCursor.moveToNext()) {
            final String contactId =
                    contactCursor.getString(contactCursor.getColumnIndex("contact_id"));
            contactItem = contactsMap.get(contactId);
            // Name and photo IDs come from the first row seen for a contact. Later rows only add
            // numbers and overwrite the lookup key and phonebook label.
            if (contactItem == null) {

                // Init a contact item and set its ID, title and photo ids
                contactItem = new ContactItem(contactId);
                contactItem.setTitle(contactCursor.getString(
                        contactCursor.getColumnIndex("display_name")
                ));
                contactItem.setPhotoId(contactCursor.getInt(
                        contactCursor.getColumnIndex("photo_id")
                ));
                contactItem.setPhotoFileId(contactCursor.getInt(
                        contactCursor.getColumnIndex("photo_file_id")
                ));
                LogUtil.d("search", LOG_TAG,
                        contactCursor.getString(contactCursor.getColumnIndex("data2")));
                contactsMap.put(contactId, contactItem);
            }
            String lookUpKey = contactCursor.getString(
                    contactCursor.getColumnIndex("lookup")
            );
            contactItem.setLookUpKey(lookUpKey);
            String phoneBookLabel = contactCursor.getString(
                    contactCursor.getColumnIndex("phonebook_label")
            );
            contactItem.setPhoneBookLabel(phoneBookLabel);
            // Only phone rows give numbers. In the ContactsContract phone layout, data1, data2 and
            // data3 hold the number, its type code and its custom label. getTypeLabel turns the
            // type, or the custom label, into display text.
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(
                    contactCursor.getString(contactCursor.getColumnIndex("mimetype"))
            )) {
                CharSequence numberType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        mContext.getResources(),
                        contactCursor.getInt(contactCursor.getColumnIndex("data2")),
                        contactCursor.getString(contactCursor.getColumnIndex("data3"))
                );

                String number = contactCursor.getString(
                        contactCursor.getColumnIndex("data1")
                );
                if (!TextUtils.isEmpty(number)) {
                    // Spaces are stripped, so "+1 555 0100" becomes "+15550100". The contains
                    // check then relies on PhoneNumber's equality to skip repeats within one
                    // contact.
                    PhoneNumber phoneNumber = new PhoneNumber(
                            number.replace(" ", ""),
                            (numberType == null ? "" : numberType.toString())
                    );
                    if (!contactItem.getNumbers().contains(phoneNumber)) {
                        contactItem.addNumber(phoneNumber);
                    }
                }
            }

        }
        contactCursor.close();
        // The order of the result follows the HashMap, not the DISPLAY_NAME sort of the query. No
        // rows give null, not an empty list.
        if (contactsMap.size() > 0) {
            return new ArrayList<>(contactsMap.values());
        }
        return null;
    }

    /**
     * Helper method to get notes data
     * @return List of Notes items
     */
    public List<NoteItem> getNotesData(String query, int limit) {
        try {
            // A match in either title or content counts. The limit works as in getSmsData, with
            // the most recently modified notes first.
            Cursor notesCursor = mContext.getContentResolver().query(
                    SearchContract.NOTES_URI,
                    SearchContract.Projections.NOTES,
                    "lower(title) like '%" + SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/' "
                            + " OR lower(content) like '%" + SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/'",
                    null,
                    (limit > 0) ? "modified DESC limit " + limit : "modified DESC "
            );
            // A null cursor is passed through as null rather than as the empty list.
            return parseNotesCursor(notesCursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Helper method to parse note cursor and return note items
     * @param notesCursor cursor with notes
     * @return List of notes items
     */
    private List<NoteItem> parseNotesCursor(Cursor notesCursor) {
        if (notesCursor != null) {
            final List<NoteItem> notes = new ArrayList<>();
            while (notesCursor.moveToNext()) {
                NoteItem noteItem = new NoteItem(notesCursor.getString(notesCursor.getColumnIndex("_id")));
                noteItem.setTitle(notesCursor.getString(notesCursor.getColumnIndex("title")));
                noteItem.setDescription(StringUtil.replace(
                        notesCursor.getString(notesCursor.getColumnIndex("content")), "\n", " "
                ));
                notes.add(noteItem);
            }
            notesCursor.close();
            return notes;
        }
        return null;
    }

    /**
     * Helper method to get files from external storage whose names match the query
     * @return List of file items
     */
    public List<FileItem> getFilesData(String query, int limit) {
        try {
            // Excludes rows whose MIME type or display name is null or empty, then matches the
            // display name the same way as the other searches.
            String selection = "mime_type IS NOT NULL AND mime_type != \"\" AND _display_name IS NOT NULL"
                     + " AND _display_name != \"\" AND lower(_display_name) LIKE '%" +
                    SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/'";

            // With Bundle query arguments, the selection, limit, sort column and direction go as
            // separate keys rather than in a sort-order string.
            Bundle queryArgs = new Bundle();
            queryArgs.putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            queryArgs.putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, limit);
            queryArgs.putStringArray(android.content.ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    new String[]{MediaStore.Files.FileColumns.DATE_MODIFIED});
            queryArgs.putInt(android.content.ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    android.content.ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            // This query overload with a Bundle exists from API level 26.
            Cursor filesCursor = mContext.getContentResolver().query(
                    SearchContract.FILE_URI,
                    SearchContract.Projections.FILES,
                    queryArgs,
                    null
            );
            if (filesCursor != null) {
                // The same limit also goes to the parser because the parser drops some rows. A
                // provider returning 5 rows where one is a hidden file yields 4 items.
                List<FileItem> files = parseFileCursor(filesCursor, limit);
                filesCursor.close();
                return files;
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error while retrieving media objects. " + e.getMessage());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Helper method which parses file cursor and returns FileItems
     * @param filesCursor Cursor with file data
     * @param limit Max number of the results in this section
     * @return List of FileItems
     */
    private List<FileItem> parseFileCursor (Cursor filesCursor, int limit) {
        List<FileItem> files = null;
        // Stays null when the cursor has no rows, so callers can get null instead of an empty
        // list.
        if (filesCursor.moveToFirst()) {
            files = new ArrayList<>();
            do {
                final String fileName = filesCursor.getString(filesCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                if (!TextUtils.isEmpty(fileName)){
                    FileItem fileItem = new FileItem(filesCursor.getString(filesCursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                    fileItem.setTitle(fileName);
                    fileItem.setFilePath(filesCursor.getString(filesCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                    // Each file is checked on disk through its DATA path. Hidden files,
                    // directories and empty or missing files (length 0) are skipped. In a
                    // do-while, continue jumps to moveToNext, so the loop goes on.
                    File file = new File(fileItem.getFilePath());
                    if (file.isHidden() || file.isDirectory() || file.length() == 0) {
                        continue;
                    }
                    fileItem.setExtension(FileUtil.getExtensionOfFile(file.getName()));

                    fileItem.setMimeType(filesCursor.getString(filesCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)));
                    // DATE_MODIFIED is in seconds, and multiplying by 1000L gives milliseconds, so
                    // 1500 becomes 1500000.
                    fileItem.setDate(filesCursor.getLong(filesCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))*1000L);
                    fileItem.setFileSize(filesCursor.getLong(filesCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                    files.add(fileItem);
                    // Stops once limit items are kept. A limit of zero or less never matches, so
                    // every row is read.
                    if (files.size() == limit) break;
                }
            } while (filesCursor.moveToNext());
        }
        return files;
    }

    /**
     * Helper method to get settings data
     * @return List of Settings items
     */
    public List<SettingItem> getSettingsData(String query, int limit) {
        try {
            // Calls the settings provider's op_query_keyword method with the raw query as its
            // argument. The reply carries JSON object strings under resultData.
            Bundle result = mContext.getContentResolver().call(SearchContract.SETTINGS_URI, "op_query_keyword", query, new Bundle());
            if (result != null && result.getStringArrayList("resultData") != null) {
                List<SettingItem> settingsItems = new ArrayList<>();
                // The strings are joined with commas inside brackets so they parse as one JSON
                // array: entries {a} and {b} become [{a},{b}]. A malformed entry throws, and the
                // catch returns an empty list.
                JSONArray array = new JSONArray("[" + TextUtils.join(",",
                        Objects.requireNonNull(result.getStringArrayList("resultData"))) + "]");
                // Math.min caps the count, so 7 entries with limit 5 give 5 items. A limit of zero
                // or less gives none here, while in the cursor searches it means no limit.
                for (int i = 0; i < Math.min(array.length(), limit); i++) {
                    JSONObject settingsObject = array.getJSONObject(i);
                    SettingItem settingItem = new SettingItem(
                            settingsObject.optString("data_key_reference")
                    );
                    // optString returns an empty string for a missing key, so absent fields leave
                    // empty values instead of throwing.
                    settingItem.setIcon(settingsObject.optString("icon"));
                    settingItem.setTitle(settingsObject.optString("data_title"));
                    settingItem.setDescription(settingsObject.optString("breadcrumbs"));
                    settingItem.setPackageName(settingsObject.optString("package"));
                    settingItem.setIntentAction(settingsObject.optString("intent_action"));
                    settingItem.setComponentName(settingsObject.optString("class_name"));
                    settingItem.setTargetPackageName(settingsObject.optString("intent_target_package"));
                    settingItem.setTargetClass(settingsObject.optString("intent_target_class"));
                    settingsItems.add(settingItem);
                }
                return settingsItems;
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error while retrieving Settings objects. " + e.getMessage());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Get the list of apps that are marked hidden, as "package#suffix" strings.
     */
    public List<String> getHiddenApps() {
        try {
            Cursor hiddenAppsCursor = mContext.getContentResolver().query(
                    SearchContract.HIDDEN_APP_URI,
                    null,
                    "hidden = 1",
                    null,
                    null
            );
            if (hiddenAppsCursor != null) {
                List<String> hiddenApps = new ArrayList<>();
                while (hiddenAppsCursor.moveToNext()) {
                    String string = hiddenAppsCursor.getString(hiddenAppsCursor.getColumnIndex("componentKey"));
                    // Keys take the form component#suffix, and the flattened component is reduced
                    // to its package, so "pkg/.Main#0" becomes "pkg#0". A key without '#' throws
                    // at index 1, and the catch then returns an empty list for all apps.
                    String[] componentKeyArr = string.split("#");
                    if (componentKeyArr.length >0) {
                        ComponentName componentName = ComponentName.unflattenFromString(componentKeyArr[0]);
                        if (componentName != null) {
                            string = componentName.getPackageName() + "#" + componentKeyArr[1];
                            hiddenApps.add(string);
                        }
                    }
                }
                hiddenAppsCursor.close();
                return hiddenApps;
            }
        }
        catch (Exception e) {
            Log.d(LOG_TAG, "Error while retrieving hidden apps: " + e.getMessage());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Labels the user gave apps in the launcher, by package name, for the current locale.
     */
    public Map<String, String> getAppLabel() {
        Map<String, String> labels = new HashMap<>();
        // Reads column 0 as the label and column 1 as a flattened component name, selecting only
        // rows for the default locale string, such as en_US. try-with-resources closes the cursor
        // and skips a null one.
        try (Cursor cursor = mContext.getContentResolver().query(SearchContract.APP_LABEL_URI,
                SearchContract.Projections.APP_LABEL, "locale = ?",
                new String[]{Locale.getDefault().toString()}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ComponentName componentName = ComponentName.unflattenFromString(cursor.getString(1));
                if (componentName != null && !TextUtils.isEmpty(cursor.getString(0))) {
                    // Keyed by package, so when several components of one package have labels, the
                    // last row read wins. Empty labels are skipped.
                    labels.put(componentName.getPackageName(), cursor.getString(0));
                }
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error while retrieving app labels: " + e.getMessage());
        }
        return labels;
    }

    public WeatherItem getWeatherData(String city) {
        try {
            // Any failure in loading the weather is logged and gives null.
            return WeatherUtils.loadWeatherInfo(mContext, city);
        } catch (Exception e){
            Log.d(LOG_TAG, "Error while retrieving weather data : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /** Reads the files with the given IDs again, newest first; null when the provider gives no cursor */
    public List<FileItem> getFilesData(List<String> fileIds) {
        // Uses one ? placeholder per ID, bound from fileIds, so three IDs give _id in (?,?,?).
        Cursor filesCursor = mContext.getContentResolver().query(
                SearchContract.FILE_URI,
                SearchContract.Projections.FILES,
                MediaStore.Files.FileColumns._ID + " in ("
                        + TextUtils.join(",", Collections.nCopies(fileIds.size(), "?")) + ")",
                fileIds.toArray(new String[0]),
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC "
        );
        if (filesCursor != null) {
            // The ID count serves as the limit, so no more items than IDs come back. No rows give
            // null.
            List<FileItem> files = parseFileCursor(filesCursor, fileIds.size());
            filesCursor.close();
            return files;
        }
        return null;
    }

    /** Searches files with query within a given set of IDs*/
    public List<FileItem> getFilesData(String query, List<FileItem> items) {
        // Keeps only those given items whose display name is non-empty and contains the query.
        // Items must be non-empty for joinIds.
        Cursor filesCursor = mContext.getContentResolver().query(
                SearchContract.FILE_URI,
                SearchContract.Projections.FILES,
                MediaStore.Files.FileColumns._ID + " in (" + joinIds(items) + ") AND " +
                        MediaStore.Files.FileColumns.DISPLAY_NAME + " IS NOT NULL AND " +
                        MediaStore.Files.FileColumns.DISPLAY_NAME + " != \"\" AND " +
                        "lower(" + MediaStore.Files.FileColumns.DISPLAY_NAME + ") LIKE '%" +
                        SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/'",
                null,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC "
        );
        if (filesCursor != null) {
            // The cap comes from the Configuration singleton's per-section maximum, not from a
            // limit passed by the caller.
            List<FileItem> files = parseFileCursor(filesCursor, Configuration.getInstance().getMaxResultsPerSection());
            filesCursor.close();
            return files;
        }
        return null;
    }

    /**
     * Keeps only those given notes whose title or content holds the query. The OR sits in
     * parentheses so the ID filter applies to both branches. Null items give null, and no sort
     * order is requested.
     */
    public List<NoteItem> getNotesData(String query, List<NoteItem> items) {
        if (items != null) {
            Cursor notesCursor = mContext.getContentResolver().query(
                    SearchContract.NOTES_URI,
                    SearchContract.Projections.NOTES,
                    "_id in (" + joinIds(items) + ") and (lower(title)" +
                            " like '%" + SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/' " +
                            " OR lower(content)" +
                            " like '%" + SearchContract.sqliteEscape(query.toLowerCase()) + "%' ESCAPE '/')",
                    null,
                    null
            );
            return parseNotesCursor(notesCursor);
        }
        return null;
    }
}
