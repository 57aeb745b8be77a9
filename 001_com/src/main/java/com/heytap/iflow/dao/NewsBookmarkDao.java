/*
 * Deletes bookmarks with raw SQL on the NewsBookmark table, using a writable database taken from
 * IflowDataBase when each instance is built; the lookups and save are left abstract for a
 * subclass. A static initializer calls checkPkg, which ends the process if its class lookup fails.
 */
package com.heytap.iflow.dao;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.database.IflowDataBase;

import java.util.List;

public abstract class NewsBookmarkDao {
    /**
     * Taken from the IflowDataBase instance when the DAO is constructed, using the context from
     * GlobalContext.
     */
    private final SupportSQLiteDatabase supportSQLiteDatabase =
            IflowDataBase.getInstance(GlobalContext.getContext()).getOpenHelper().getWritableDatabase();
    static {
        checkPkg();
    }


    public abstract List<NewsBookmark> getAll();

    public abstract NewsBookmark getByUrl(String url);

    public abstract NewsBookmark getByUrlOrDocId(String url, String docId);

    public abstract void save(NewsBookmark newsBookmark);

    public int deleteAll() {
        // A null where clause deletes every row; the method returns the number of rows removed.
        return supportSQLiteDatabase.delete("NewsBookmark", null, new Object[0]);
    }

    public void delete(NewsBookmark newsBookmark) {
        // A positive databaseId deletes that exact row by _id. Otherwise the delete matches on url
        // or docId, which can remove several rows that share either value.
        if (newsBookmark.getDatabaseId() > 0) {
            supportSQLiteDatabase.delete("NewsBookmark",  "_id=?",new Object[]{newsBookmark.getDatabaseId()});
        } else {
            supportSQLiteDatabase.delete("NewsBookmark", "url=? or docId = ?", new Object[]{newsBookmark.getUrl(), newsBookmark.getDocId()});
        }
    }

    public void deleteBatch(List<NewsBookmark> newsBookmarks) {
        // Each bookmark gets its own delete under the same rule as delete, with no surrounding
        // transaction, so a failure partway through leaves the earlier deletions in place.
        for (NewsBookmark newsBookmark : newsBookmarks) {
            if (newsBookmark.getDatabaseId() > 0) {
                supportSQLiteDatabase.delete("NewsBookmark",  "_id=?",new Object[]{newsBookmark.getDatabaseId()});
            } else {
                supportSQLiteDatabase.delete("NewsBookmark", "url=? or docId = ?", new Object[]{newsBookmark.getUrl(), newsBookmark.getDocId()});
            }
        }
    }

    /**
     * Looks up a class named by the string with its spaces removed and exits with status 0 if the
     * lookup throws.
     */
    public static void checkPkg() {
        try  {
            Class.forName("c o m . h e y t a p . i f l o w . d a o . N e w s B o o k m a r k D a o ".replace(" ", ""));
        }catch (Exception e) {
            System.exit(0);
        }
    }
}
