/*
 * Maps MaskDetails records to and from a SQLite table named after the MaskDetails class, with
 * businessMask as its primary key. Reads and writes go through AbstractDatabaseManager helpers,
 * which use this class's two converters between objects and ContentValues or cursor rows.
 * updateOrInsert first tries an update for each record, then batch-inserts the ones the update did
 * not accept. String values placed in SQL text are escaped first.
 */
package io.evrilor.yellowpages;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MaskDAO extends AbstractDatabaseManager<MaskDetails> {

    private static MaskDAO maskDAO = null;
    /**
     * Resolves to MaskDetails, so renaming that class changes the table this DAO reads and writes.
     */
    private final String TABLE_NAME = MaskDetails.class.getSimpleName();
    private final String businessMask = "businessMask";
    private final String logoURL = "logoURL";
    private final String businessDisplayName = "businessDisplayName";
    private final String lastUpdatedTimetamp = "lastUpdatedTimetamp";


    public static MaskDAO getInstance() {
        if (null == maskDAO) {
            synchronized (MaskDAO.class) {
                if (null == maskDAO) {
                    maskDAO = new MaskDAO();
                }
            }
        }

        return maskDAO;
    }

    public String getCreateQuery() {
        // These column names are literal and must match the field constants above, which the
        // converters use to read and write.
        return "CREATE TABLE " + TABLE_NAME + "(" +
                "businessMask" + " VARCHAR PRIMARY KEY, " +
                "logoURL" + " VARCHAR, " +
                "lastUpdatedTimetamp" + " INTEGER, " +
                "businessDisplayName" + " VARCHAR " +
                ")";
    }

    @Override
    public ContentValues generateContentValuesFromObject(MaskDetails maskDetailsDO) {
        if (maskDetailsDO == null)
            return null;

        // The bitmap is not stored; only the three text columns and the timestamp are persisted.
        ContentValues values = new ContentValues();
        values.put(this.businessDisplayName, maskDetailsDO.getBusinessDisplayName());
        values.put(this.logoURL, maskDetailsDO.getLogoURL());
        values.put(businessMask, maskDetailsDO.getBusinessMask());
        values.put(this.lastUpdatedTimetamp, maskDetailsDO.getLastUpdatedTimetamp());

        return values;
    }

    @Override
    public MaskDetails generateObjectFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        MaskDetails maskDetails = new MaskDetails();

        // getColumnIndex looks columns up by name, so this works with SELECT * whatever the column
        // order.
        maskDetails.setBusinessDisplayName(cursor.getString(cursor.getColumnIndex(businessDisplayName)));
        maskDetails.setBusinessMask(cursor.getString(cursor.getColumnIndex(businessMask)));
        maskDetails.setLogoURL(cursor.getString(cursor.getColumnIndex(logoURL)));
        maskDetails.setLastUpdatedTimetamp(cursor.getLong(cursor.getColumnIndex(lastUpdatedTimetamp)));

        return maskDetails;
    }

    public void insert(List<MaskDetails> maskDetailsDOList) {
        saveAll(this, TABLE_NAME, maskDetailsDOList);
    }

    public MaskDetails getMaskDetailFor(String mask) {
        // COLLATE NOCASE makes the match case-insensitive, like the lower-cased keys in MaskCache.
        return loadRecord(this, "SELECT * FROM " + TABLE_NAME + " where " + businessMask + " = '" + escapeSql(mask) + "' COLLATE NOCASE");
    }

    public List<String> getAllMasks() {
        return getMasksList();
    }

    private List<String> getMasksList() {
        try {
            // The database is opened on each call and closed in finally, even after an exception.
            database = DatabaseManager.getInstance().openDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);

            List<String> ll = new ArrayList<String>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ll.add(cursor.getString(cursor.getColumnIndex(businessMask)));
                } while (cursor.moveToNext());
            }

            return ll;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        // Reached only after an exception, so callers get null on failure but an empty list for an
        // empty table.
        return null;
    }

    public void delete(String displayName) {
        // Deletes every row with this display name, which may cover several masks.
        delete(TABLE_NAME, businessDisplayName + " = '" + escapeSql(displayName) + "'", null);
    }

    public void updateOrInsert(List<MaskDetails> maskDetailsList) {
        if (maskDetailsList != null && maskDetailsList.size() > 0) {
            LogUtility.d("yp", "UpdateInsert : size : " + maskDetailsList.size() + " called for mask: " + maskDetailsList.get(0).getBusinessMask());
        }
        List<MaskDetails> toBeInsertedList = new ArrayList<MaskDetails>();
        if (maskDetailsList != null)
            for (int i = 0; i < maskDetailsList.size(); i++) {
                // Records are matched by businessMask; a false return from update puts the record
                // on the insert list.
                if (!update(this, TABLE_NAME, maskDetailsList.get(i), businessMask + " = '"
                                + escapeSql(maskDetailsList.get(i).getBusinessMask()) + "'", null)
                        ) {
                    toBeInsertedList.add(maskDetailsList.get(i));
                }
            }

        // Runs even for a null or empty input, in which case saveAll gets an empty list.
        insert(toBeInsertedList);
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
