package net.ixlalor.launcher.launcherproviderhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upgrade of a version 25/26 launcher database to the quick-page schema. */
@RunWith(RobolectricTestRunner.class)
public class H2UpgradeHelperTest {

    private SQLiteDatabase mDb;
    /**
     * −1 means the callback was never called; the version 26 test relies on that.
     */
    private int mMaxItemId = -1;
    private int mMaxScreenId = -1;
    private final DataBaseHelperCallback mCallback = new DataBaseHelperCallback() {
        @Override
        public void onMaxItemIdChange(int maxId) {
            mMaxItemId = maxId;
        }

        @Override
        public void onMaxScreenIdChange(int maxScreenId) {
            mMaxScreenId = maxScreenId;
        }
    };

    @Before
    public void setUp() {
        // An in-memory database, so each test starts empty.
        mDb = SQLiteDatabase.create(null);
        // The pre-upgrade schema has no rank or options column; the upgrade adds them.
        mDb.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, intent TEXT, container INTEGER,"
                + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER,"
                + " itemType INTEGER, appWidgetId INTEGER, appWidgetProvider TEXT)");
        mDb.execSQL("CREATE TABLE workspaceScreens (_id INTEGER PRIMARY KEY, screenRank INTEGER)");
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    private void addItem(int id, int container, int screen) {
        mDb.execSQL("INSERT INTO favorites (_id, container, screen, itemType) VALUES (?, ?, ?, 0)",
                new Object[]{id, container, screen});
    }

    private String column(String sql) {
        try (Cursor c = mDb.rawQuery(sql, null)) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
            }
            return sb.toString();
        }
    }

    @Test
    public void version25_addsQuickPageClockAndColumns_andShiftsScreensFromOneToZero() {
        mDb.execSQL("INSERT INTO workspaceScreens VALUES (1, 0), (2, 1)");
        addItem(1, -100, 1);
        addItem(2, -100, 2);
        addItem(7, -101, 3);

        // Version 25 and version 26 both upgrade to 27.
        assertEquals(27, H2UpgradeHelper.upgradeToOOS(mDb, 25, mCallback));

        assertTrue(LauncherProviderUtil.isTableExists(mDb, "quickPage"));
        // the clock widget takes the next id, and moves with the desktop items to screen 0
        assertEquals(8, mMaxItemId);
        // Desktop screens 1 and 2 become 0 and 1, the hotseat item keeps 3, and the clock (id 8)
        // sits on screen 0.
        assertEquals("0,1,3,0", column("SELECT screen FROM favorites ORDER BY _id"));
        assertEquals("net.ixlalor.launcher/net.ixlalor.launcher.internalwidget.clock.ClockWidget",
                column("SELECT appWidgetProvider FROM favorites WHERE _id = 8"));
        assertEquals("0,1", column("SELECT _id FROM workspaceScreens ORDER BY _id"));
        // the hotseat item's screen is the maximum
        assertEquals(3, mMaxScreenId);
        assertEquals("0,0", column("SELECT rank || ',' || options FROM favorites WHERE _id = 1"));
    }

    @Test
    public void screensAlreadyFromZero_stayInPlace() {
        mDb.execSQL("INSERT INTO workspaceScreens VALUES (0, 0), (1, 1)");
        addItem(1, -100, 0);

        assertEquals(27, H2UpgradeHelper.upgradeToOOS(mDb, 26, mCallback));

        assertEquals("0,1", column("SELECT screen FROM favorites ORDER BY _id"));
        assertEquals("0,1", column("SELECT _id FROM workspaceScreens ORDER BY _id"));
        // Nothing is shifted, so the screen callback is never called.
        assertEquals(-1, mMaxScreenId);
    }

    @Test
    public void otherVersionsUnchanged_andAFailedColumnGivesMinus100() {
        // A version other than 25 or 26 is returned unchanged, and no table is added.
        assertEquals(24, H2UpgradeHelper.upgradeToOOS(mDb, 24, mCallback));
        assertEquals(false, LauncherProviderUtil.isTableExists(mDb, "quickPage"));

        addItem(1, -100, 0);
        // With rank already present, adding it again fails, and the upgrade reports −100.
        mDb.execSQL("ALTER TABLE favorites ADD COLUMN rank INTEGER");
        assertEquals(-100, H2UpgradeHelper.upgradeToOOS(mDb, 25, mCallback));
    }
}
