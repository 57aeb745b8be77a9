/*
 * Collects the content URIs, column names and projections for querying notes, settings, weather,
 * contacts, SMS, media files and launcher providers, plus a helper that escapes text for SQL. The
 * static initializer builds every URI once. SPVirtualDB observes HIDDEN_APP_URI and APP_LABEL_URI
 * and compares notified URIs with their string forms. DBSchema takes its column names from the
 * recent-column classes.
 */
package com.ixlalor.searchplus.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

/**
 * Representing the Contract between this application and the various Content Providers
 */
public final class SearchContract {

    private SearchContract() {
    }

    /**
     * Uses '/' as the escape character. It doubles '/' first so the slashes added by later steps
     * are not doubled again, doubles single quotes as SQL string literals require, and puts '/'
     * before each of [ ] % & _ ( ). Example: 50%_a'b becomes 50/%/_a''b. A null keyWord throws
     * NullPointerException.
     */
    public static String sqliteEscape(String keyWord) {
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("'", "''");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }

    public static final String FILE_AUTHORITY = "com.ixlalor.searchplus.fileprovider";

    // Notes Provider
    public static final Uri NOTES_URI;
    /**
     * Used only for NOTES_URI in the static initializer.
     */
    private static final String NOTES_AUTHORITY = "com.ixlalor.provider.Note";

    // Oneplus Settings Provider
    public static final Uri SETTINGS_URI;

    // Oneplus Weather Provider
    public static final Uri WEATHER_URI;

    // Oneplus Content Provider - weather
    public static final Uri WEATHER_CONTENT_URI;

    // ContactsContract Content Provider
    public static final Uri CONTACT_URI;

    public static final Uri SMS_URI;
    public static final Uri FILE_URI;
    public static final Uri MOUNTED_URI;

    public static final Uri ICON_URI;
    public static final Uri HIDDEN_APP_URI;
    public static final Uri APP_LABEL_URI;

    /**
     * Column names in the notes provider; _ID comes from BaseColumns and is the first column of
     * Projections.NOTES.
     */
    public static class NotesColumns implements BaseColumns {

        public static final String TITLE = "title";
        public static final String SUMMARY = "summary";
        public static final String CONTENT = "content";
        public static final String RICH_CONTENT = "rich_content";
        public static final String MODIFICATION_DATE = "modified";
    }

    /**
     * Aliases the ContactsContract phone columns and adds phonebook_label as a literal;
     * Projections.CONTACTS uses every one of them.
     */
    public static class ContactColumns implements BaseColumns {
        public static final String DISPLAY_NAME_PRIMARY = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY;
        public static final String TYPE = ContactsContract.CommonDataKinds.Phone.TYPE;
        public static final String LABEL = ContactsContract.CommonDataKinds.Phone.LABEL;
        public static final String LOOKUP_KEY = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY;
        public static final String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
        public static final String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        public static final String MIME_TYPE = ContactsContract.CommonDataKinds.Phone.MIMETYPE;
        public static final String PHONE_BOOK_LABEL = "phonebook_label";
        public static final String PHOTO_ID = ContactsContract.CommonDataKinds.Phone.PHOTO_ID;
        public static final String PHOTO_FILE_ID = ContactsContract.CommonDataKinds.Phone.PHOTO_FILE_ID;
    }

    /**
     * Column names for tblAutoRecent: DBSchema makes data the primary key and date_modified a
     * non-null text column. The _ID inherited from BaseColumns is not a column of that table.
     */
    public static class AutoRecentColumns implements BaseColumns {
        public static final String DATA = "data";
        public static final String DATE_MODIFIED = "date_modified";
    }

    /**
     * Column names for tblAppRecent, laid out the same way as the auto-recent table; _ID is
     * likewise absent from the created table.
     */
    public static class AppRecentColumns implements BaseColumns {
        public static final String DATA = "data";
        public static final String DATE_MODIFIED = "date_modified";
    }

    /**
     * Columns of the icon provider; COLUMN_COMPONENT also appears in Projections.APP_LABEL.
     */
    public static class IconColumns implements BaseColumns {
        public static final String COLUMN_ASSET_PACK = "assetPackName";
        public static final String COLUMN_COMPONENT = "componentName";
        public static final String COLUMN_LAST_UPDATED = "lastUpdated";
    }

    /**
     * Column arrays for queries; the order within each array fixes the column indexes a cursor
     * returns when that array is the projection.
     */
    public static class Projections {
        public static final String[] SMS = new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS,
                Telephony.Sms.BODY, Telephony.Sms.PERSON};
        public static final String[] CONTACTS = new String[]{SearchContract.ContactColumns.CONTACT_ID,
                SearchContract.ContactColumns.DISPLAY_NAME_PRIMARY,
                SearchContract.ContactColumns.LOOKUP_KEY,
                SearchContract.ContactColumns.NUMBER,
                SearchContract.ContactColumns.TYPE,
                SearchContract.ContactColumns.LABEL,
                SearchContract.ContactColumns.PHONE_BOOK_LABEL,
                SearchContract.ContactColumns.MIME_TYPE,
                SearchContract.ContactColumns.PHOTO_ID,
                SearchContract.ContactColumns.PHOTO_FILE_ID};
        public static final String[] NOTES = new String[]{SearchContract.NotesColumns._ID,
                SearchContract.NotesColumns.TITLE,
                SearchContract.NotesColumns.SUMMARY,
                SearchContract.NotesColumns.CONTENT,
                SearchContract.NotesColumns.RICH_CONTENT,
                SearchContract.NotesColumns.MODIFICATION_DATE
        };
        public static final String[] FILES = new String[]{MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE
        };
        /**
         * Combines the literal label and locale columns with the icon provider's componentName
         * column.
         */
        public static final String[] APP_LABEL = new String[]{"label",
                IconColumns.COLUMN_COMPONENT,
                "locale"
        };
    }

    static {
        // This builder is reused: scheme, authority and path persist between builds unless set
        // again, so each URI must reset what it needs. SETTINGS_URI and WEATHER_URI use their own
        // builders so they carry no path.
        Uri.Builder builder = new Uri.Builder();
        // Notes Provider
        NOTES_URI = builder.scheme(ContentResolver.SCHEME_CONTENT).authority(NOTES_AUTHORITY).
                path("notes").build();

        // Oneplus Settings Provider
        SETTINGS_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(
                "com.ixlalor.settings.search.SettingsSearchProvider").build();

        // Oneplus Weather Provider
        WEATHER_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(
                "com.ixlalor.weather.WeatherInfoProvider").build();

        // Oneplus Content Provider - weather
        WEATHER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(
                "com.ixlalor.weather.ContentProvider").path("data").build();

        // ContactsContract Content Provider
        CONTACT_URI = ContactsContract.Data.CONTENT_URI;

        // Telephony Content Provider
        SMS_URI = Telephony.Sms.CONTENT_URI;

        // FILE URI
        FILE_URI = MediaStore.Files.getContentUri("external");
        // Parsed from a literal string rather than built, so it leaves the shared builder
        // untouched.
        MOUNTED_URI = Uri.parse("content://media/external/object");

        // Launcher Providers
        ICON_URI = builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority("net.ixlalor.launcher.IconProvider")
                .path("icon")
                .build();

        // Sets scheme, authority and path again on the shared builder so nothing carries over from
        // ICON_URI. No query or fragment is ever set on the builder, so none can carry over
        // either.
        HIDDEN_APP_URI = builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority("net.ixlalor.launcher.AppProviderHidden")
                .path("hiddenApps")
                .build();

        // Shares its authority with ICON_URI and differs only in its label path. SPVirtualDB
        // registers for it with descendants included.
        APP_LABEL_URI = builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority("net.ixlalor.launcher.IconProvider")
                .path("label")
                .build();
    }
}
