package net.ixlalor.launcher.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Test weather source: holds one weather row, set with insert or update (e.g. from adb), and
 * serves it in the column order of the weather app's provider, so WeatherProvider can be fed
 * chosen weather through its test observer.
 */
public class TestWeatherProvider extends ContentProvider {

    public static final String AUTHORITY = "net.ixlalor.launcher.test.TestWeatherProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/data");

    /** The columns in the order WeatherProvider reads them; "reserved" is not read. */
    private static final String[] COLUMNS = {
            "timestamp", "city", "weather_code", "temp", "temp_high", "temp_low",
            "weather_name", "temp_unit", "reserved", "is_day"
    };

    private ContentValues mWeather;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // With no row held, the result is an empty cursor, never null. Projection, selection and
        // sort order are ignored.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (mWeather != null) {
            Object[] row = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                // Every value is read as a string whatever type was stored, and a missing key
                // leaves its column null.
                row[i] = mWeather.getAsString(COLUMNS[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/weather";
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Insert replaces the whole row; update below merges into it and keeps unset columns.
        mWeather = new ContentValues(values);
        // Observers of CONTENT_URI are notified whatever uri was passed.
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return CONTENT_URI;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports 1 only when a row existed.
        int count = mWeather != null ? 1 : 0;
        mWeather = null;
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (mWeather == null) {
            mWeather = new ContentValues();
        }
        mWeather.putAll(values);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return 1;
    }
}
