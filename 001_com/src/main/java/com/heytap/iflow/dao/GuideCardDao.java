/*
 * Keeps guide cards per source: a subclass supplies the queries and bulk insert, while deletes and
 * the read flag are written here straight to the GuideCard table through a writable database
 * handle, matching rows by fromId and feed_feedId.
 */
package com.heytap.iflow.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.iflow.bean.GuideCard;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.database.IflowDataBase;

import java.util.List;

public abstract class GuideCardDao {

    /**
     * Taken from the IflowDataBase singleton each time a DAO instance is constructed.
     */
    private final SupportSQLiteDatabase supportSQLiteDatabase = IflowDataBase.getInstance(GlobalContext.getContext()).getOpenHelper().getWritableDatabase();

    static {
        checkPkg();
    }

    public abstract List<GuideCard> getAll(String fromId);

    public abstract GuideCard getGuideCard(String feedId,String fromId);

    public abstract long[] addList(List<GuideCard> guideCards);

    /**
     * Deletes every card of fromId before adding the new list, so cards that are missing from
     * guideCards are gone afterwards.
     */
    public void updateALLCards(String fromId,List<GuideCard> guideCards){
        this.clear(fromId);
        this.addList(guideCards);
    }

    public void delete(String fromId,String feedId) {
        supportSQLiteDatabase.delete("GuideCard", "fromId=? and feed_feedId=?", new Object[]{fromId, feedId});
    }

    public void clear(String fromId) {
        supportSQLiteDatabase.delete("GuideCard", "fromId=?", new Object[]{fromId});
    }

    public void setRead(String fromId, String feedId) {
        ContentValues values = new ContentValues();
        values.put("feed_hasRead", true);
        // Sets feed_hasRead to true on matching rows; when no row matches, the table is unchanged.
        supportSQLiteDatabase.update("GuideCard", SQLiteDatabase.CONFLICT_IGNORE,values, "fromId=? and feed_feedId=?", new Object[]{fromId, feedId});
    }

    /**
     * Loads the class named by the string with spaces removed; a failure exits the process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d a o . G u i d e C a r d D a o ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
