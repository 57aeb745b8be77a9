package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import net.ixlalor.launcher.LauncherSettings.QuickPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order of the Shelf's cards in the launcher database: a row's _id is its position. */
@RunWith(RobolectricTestRunner.class)
public class QuickPageTableTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The ids from position down are shifted first, then the row is inserted at the freed _id. For
     * example, adding "d" at 1 to 0a 1b 2c gives 0a 1d 2b 3c.
     */
    private void add(int position, String content) {
        Bundle extras = new Bundle();
        extras.putInt("item_id", position);
        mResolver.call(QuickPage.CONTENT_URI, QuickPage.METHOD_UPDATE_ID_FOR_INSERT, null, extras);
        ContentValues values = new ContentValues();
        values.put("_id", position);
        values.put("type", 4);
        values.put("content", content);
        mResolver.insert(QuickPage.CONTENT_URI, values);
    }

    private String order() {
        StringBuilder sb = new StringBuilder();
        // Sorted by _id, so the string lists the cards in Shelf order.
        try (Cursor c = mResolver.query(QuickPage.CONTENT_URI, null, null, null, "_id ASC")) {
            while (c.moveToNext()) {
                sb.append(c.getInt(c.getColumnIndexOrThrow("_id")))
                        .append(c.getString(c.getColumnIndexOrThrow("content"))).append(' ');
            }
        }
        // trim drops the space after the last card.
        return sb.toString().trim();
    }

    @Test
    public void insertMoveAndRemoveShiftTheOtherCards() {
        add(0, "a");
        add(1, "b");
        add(2, "c");
        // A card put between others pushes the ones from its place down.
        add(1, "d");
        assertEquals("0a 1d 2b 3c", order());

        Bundle move = new Bundle();
        move.putInt("item_from", 0);
        move.putInt("item_to", 2);
        // Moving 0 to 2: "a" takes 2, and the cards at 1 and 2 move up one, so 0a 1d 2b 3c becomes
        // 0d 1b 2a 3c.
        mResolver.call(QuickPage.CONTENT_URI, QuickPage.METHOD_MOVE_ID, null, move);
        assertEquals("0d 1b 2a 3c", order());
        // Moving up shifts the cards between the two places down.
        move.putInt("item_from", 3);
        move.putInt("item_to", 0);
        mResolver.call(QuickPage.CONTENT_URI, QuickPage.METHOD_MOVE_ID, null, move);
        assertEquals("0c 1d 2b 3a", order());

        // A removed card's place is closed up by the cards below it.
        mResolver.delete(QuickPage.getContentUri(1), null, null);
        Bundle remove = new Bundle();
        remove.putInt("item_id", 1);
        mResolver.call(QuickPage.CONTENT_URI, QuickPage.METHOD_UPDATE_ID_FOR_REMOVE, null, remove);
        assertEquals("0c 1b 2a", order());
    }
}
