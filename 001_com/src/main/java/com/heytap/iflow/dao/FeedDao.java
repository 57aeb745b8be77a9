package com.heytap.iflow.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.database.IflowDataBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FeedDao {

    /**
     * Writes here go straight to the writable database of the shared instance, alongside the
     * generated Room queries.
     */
    private final SupportSQLiteDatabase supportSQLiteDatabase = IflowDataBase.getInstance(GlobalContext.getContext()).getOpenHelper().getWritableDatabase();

    static {
        checkPkg();
    }

    /**
     * load Feeds of a source, order by feed id asc
     *
     * @param fromId the source id
     * @param count  load max count items
     * @return the loaded feeds
     */
    public abstract List<Feed> getFeeds(String fromId, int count);

    /**
     * load Feeds of a source, not containing the feed of the given feedId, order by feed id asc
     *
     * @param fromId the source id
     * @param feedId the feed id
     * @param count  load max count items
     * @return the feeds after the given one, or null if it isn't found
     */
    public List<Feed> getFeedBefore(String fromId, String feedId, int count) {
        Feed feed = getFeed(fromId, feedId);
        if (feed != null) {
            return getFeedBefore(fromId, feed.databaseId, count);
        }
        return null;
    }

    /**
     * Returns the subset of the given ids already stored in any source. Returns null for null or
     * empty input, so callers must check for null rather than emptiness.
     */
    public Set<String> checkExists(Set<String> feedIds) {
        if (feedIds != null && !feedIds.isEmpty()) {
            List<String> exists = exists(new ArrayList<>(feedIds));
            return new HashSet<>(exists);
        }
        return null;
    }

    public abstract Feed getFeed(String fromId, String feedId);

    public abstract List<Feed> getFeedBefore(String fromId, long id, int count);

    /**
     * Returns the number of rows deleted, which is 0 for a null feed or no match. Both feedId and
     * fromId must match.
     */
    public int delete(Feed feed) {
        if (feed == null) {
            return 0;
        }
        return supportSQLiteDatabase.delete("Feed", "feedId=? and fromId=?", new Object[]{feed.getFeedId(),feed.getFromId()});
    }

    public int clear(String fromId) {
        return supportSQLiteDatabase.delete("Feed", "fromId=?", new Object[]{fromId});
    }

    public abstract long getMaxPublishTime(String fromId);

    public abstract long getMinPublishTime(String fromId);

    public abstract List<String> exists(List<String> feedIds);

    abstract void insert(List<Feed> feeds);

    abstract long[] insertIgnoreConflict(List<Feed> feeds);

    /**
     * Clearing happens before inserting, so with clearFirst the source ends up holding only the
     * new feeds.
     */
    public void insertFeeds(boolean clearFirst, String fromId, List<Feed> feeds) {
        if (clearFirst) {
            clear(fromId);
        }
        insert(feeds);
    }

    public long[] insertFeedsIgnoreConflict(boolean clearFirst, String fromId, List<Feed> feeds) {
        if (clearFirst) {
            clear(fromId);
        }
        return insertIgnoreConflict(feeds);
    }

    public void insertFeedsWithoutConflict(List<Feed> feeds) {
        insertIgnoreConflict(feeds);
    }

    public void setRead(String fromId, String feedId) {
        ContentValues values = new ContentValues(1);
        values.put("hasRead", true);
        // With CONFLICT_IGNORE, an update that would break a constraint is skipped silently.
        // Matching no row changes nothing.
        supportSQLiteDatabase.update("Feed", SQLiteDatabase.CONFLICT_IGNORE,values, "fromId=? and feedId=?", new Object[]{fromId, feedId});
    }

    /**
     * Exits the process with status 0 if the named class cannot be loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d a o . F e e d D a o ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
