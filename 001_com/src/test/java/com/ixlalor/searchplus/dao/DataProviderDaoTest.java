package com.ixlalor.searchplus.dao;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixlalor.searchplus.model.ContactItem;
import com.ixlalor.searchplus.model.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderDaoTest {

    /** The host's contacts provider: one table of data rows, answering the SQL the app sends. */
    public static class HostContacts extends ContentProvider {
        public SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table data (contact_id text, display_name text, lookup text, data1 text,"
                    + " data2 integer, data3 text, phonebook_label text, mimetype text, photo_id integer,"
                    + " photo_file_id integer)");
            row("7", "Nora Notes", "555 0107", "vnd.android.cursor.item/phone_v2");
            row("7", "Nora Notes", "5550107", "vnd.android.cursor.item/phone_v2");
            row("7", "Nora Notes", "nora@example.com", "vnd.android.cursor.item/email_v2");
            row("7", "Nora Notes", "555 0199", "vnd.android.cursor.item/phone_v2");
            row("8", "Bob O'Neil", "555 0108", "vnd.android.cursor.item/phone_v2");
            row("9", "Ann 50% Off", "555 0109", "vnd.android.cursor.item/phone_v2");
            row("10", "Ann 500 Off", "555 0110", "vnd.android.cursor.item/phone_v2");
            return true;
        }

        private void row(String id, String name, String data1, String mimeType) {
            db.execSQL("insert into data values (?, ?, ?, ?, 2, null, ?, ?, 0, 0)",
                    new Object[] {id, name, "key" + id, data1, name.substring(0, 1), mimeType});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("data", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactSearchMatchesNamesLiterallyAndMergesAContactsPhoneRows() {
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        DataProviderDao dao = new DataProviderDao(RuntimeEnvironment.getApplication());

        List<ContactItem> nora = dao.getContactsData("NOTES", 0);
        assertEquals(1, nora.size());
        assertEquals("Nora Notes", nora.get(0).getTitle());
        // the spaced and the plain form are one number; the e-mail row adds none
        assertEquals(List.of("5550107", "5550199"), numbers(nora.get(0)));

        assertEquals("Bob O'Neil", dao.getContactsData("o'n", 0).get(0).getTitle());
        List<ContactItem> percent = dao.getContactsData("50%", 0);
        assertEquals(1, percent.size());
        assertEquals("Ann 50% Off", percent.get(0).getTitle());
        assertEquals(0, dao.getContactsData("zed", 0).size());
    }

    private static List<String> numbers(ContactItem item) {
        List<String> numbers = new ArrayList<>();
        for (PhoneNumber number : item.getNumbers()) {
            numbers.add(number.getNumber());
        }
        return numbers;
    }
}
