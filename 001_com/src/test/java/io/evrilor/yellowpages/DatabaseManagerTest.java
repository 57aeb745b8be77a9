package io.evrilor.yellowpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The yellow-pages database a sender-logo lookup opens stays open only while someone uses it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void databaseClosesAfterItsLastUser() {
        // as InitializationTask sets it up when the SDK starts
        DatabaseManager.initializeInstance(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()));
        MaskDAO.getInstance().insert(Collections.singletonList(new MaskDetails("BANK", "http://localhost/bank.png")));

        // The test becomes one user. Each DAO call below opens and closes its own use, and that
        // must not close the database under this one.
        SQLiteDatabase held = DatabaseManager.getInstance().openDatabase();
        // The lookup ignores case, so "bank" finds "BANK".
        assertEquals("http://localhost/bank.png", MaskDAO.getInstance().getMaskDetailFor("bank").getLogoURL());
        assertTrue(MaskDAO.getInstance().getAllMasks().contains("BANK"));
        assertTrue("another user still holds it", held.isOpen());

        // Releasing the last use closes the shared database.
        DatabaseManager.getInstance().closeDatabase();
        assertFalse(held.isOpen());
    }
}
