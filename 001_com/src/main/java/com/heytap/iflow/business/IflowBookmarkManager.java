/*
 * Reads and changes stored news bookmarks through NewsBookmarkDao, and after every change tells
 * the registered listeners on the UI thread. It is an enum singleton whose one instance takes the
 * DAO from the global context when the enum is initialised. Each change method has a form taking
 * async: true posts both the DAO call and the notification to the db thread, false runs them on
 * the caller's thread. The forms without async use false. Listeners get no arguments, so they must
 * re-read bookmarks through getAll or a lookup.
 */
package com.heytap.iflow.business;

import android.text.TextUtils;

import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.util.SafeWeakObserverList;
import com.heytap.iflow.dao.NewsBookmarkDao;
import com.heytap.iflow.database.IflowDataBase;

import java.util.List;

/**
 * 管理操作 NewsBookmark 的 DB
 */
public enum IflowBookmarkManager {
    /**
     * The only instance; creating it reads GlobalContext, so a context must be set before INSTANCE
     * is first used.
     */
    INSTANCE;

    private NewsBookmarkDao mNewsBookmarkDao;
    /**
     * Shared between the threads that add and remove listeners and the UI thread, which iterates
     * over it in callFollowStatusChanged.
     */
    private final SafeWeakObserverList<IBookmarkDataChangeListener> mListeners = new SafeWeakObserverList<>();

    static {
        checkPkg();
    }

    /**
     * Notified after each save or delete, whichever thread made the change.
     */
    public interface IBookmarkDataChangeListener {
        void onBookmarkDataChange();

        /**
         * Builds the interface's class name from the byte array and loads it; any exception exits
         * the process.
         */
        static void checkPkg() {
            try {
                StringBuilder className = new StringBuilder();
                for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 111, 111, 107, 109, 97, 114, 107, 77, 97, 110, 97, 103, 101, 114, 36, 73, 66, 111, 111, 107, 109, 97, 114, 107, 68, 97, 116, 97, 67, 104, 97, 110, 103, 101, 76, 105, 115, 116, 101, 110, 101, 114})
                    className.append((char) b);
                Class.forName(className.toString());
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Interface fields are implicitly static and final, so this runs init, and through it
         * checkPkg, when the interface is initialised.
         */
        boolean initialized = init();

        /**
         * Runs the class-name check and then returns true; the check exits the process instead of
         * returning false.
         */
        static boolean init() {
            checkPkg();
            return true;
        }
    }

    /**
     * A null listener is ignored here, while removal passes its argument to delObserver without a
     * check.
     */
    public void addBookmarkChangeListener(IBookmarkDataChangeListener listener) {
        if (listener != null) {
            mListeners.addObserver(listener);
        }
    }


    public void removeBookmarkChangeListener(IBookmarkDataChangeListener listener) {
        mListeners.delObserver(listener);
    }

    /**
     * Posting to the UI thread means listeners run after the DAO change has finished, even when
     * that change ran on the db thread.
     */
    private void callFollowStatusChanged() {
        ThreadPool.runOnUiThread(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                for (IBookmarkDataChangeListener listener : mListeners) {
                    listener.onBookmarkDataChange();
                }
            }

            // Builds this anonymous class's name from the byte array and loads it; any exception
            // exits the process.
            public static void checkPkg() {
                try {
                    StringBuilder className = new StringBuilder();
                    for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 111, 111, 107, 109, 97, 114, 107, 77, 97, 110, 97, 103, 101, 114, 36, 49})
                        className.append((char) b);
                    Class.forName(className.toString());
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Runs once, when INSTANCE is created, and keeps the DAO for all later calls.
     */
    IflowBookmarkManager() {
        mNewsBookmarkDao = IflowDataBase.getInstance(GlobalContext.getContext()).newsBookmarkDao();
    }

    public List<NewsBookmark> getAll() {
        return mNewsBookmarkDao.getAll();
    }

    /**
     * With a null or empty docId it matches by url alone; otherwise it matches by url or by docId,
     * so a match on either returns a bookmark.
     */
    public NewsBookmark getNewsBookmarkByUrlOrDocId(String url, String docId) {
        if (TextUtils.isEmpty(docId)) {
            return mNewsBookmarkDao.getByUrl(url);
        } else {
            return mNewsBookmarkDao.getByUrlOrDocId(url, docId);
        }
    }

    /**
     * With async true the method returns before the save runs, so a read straight afterwards may
     * not see the item yet; with false the DAO call runs on the caller's thread before the
     * notification is posted.
     */
    public void saveNewsBookmark(final NewsBookmark item, final boolean async) {
        if (async) {
            ThreadPool.runOnDbThread(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    mNewsBookmarkDao.save(item);
                    callFollowStatusChanged();
                }

                // Builds this anonymous class's name from the byte array and loads it; any
                // exception exits the process.
                public static void checkPkg() {
                    try {
                        StringBuilder className = new StringBuilder();
                        for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 111, 111, 107, 109, 97, 114, 107, 77, 97, 110, 97, 103, 101, 114, 36, 50})
                            className.append((char) b);
                        Class.forName(className.toString());
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        } else {
            mNewsBookmarkDao.save(item);
            callFollowStatusChanged();
        }
    }

    /**
     * Synchronous form: the save finishes before this returns.
     */
    public void saveNewsBookmark(final NewsBookmark item) {
        saveNewsBookmark(item, false);
    }

    /**
     * Same threading rules as saveNewsBookmark: async true defers the delete to the db thread, and
     * false deletes on the caller's thread.
     */
    public void deleteNewsBookmark(final NewsBookmark item, final boolean async) {
        if (async) {
            ThreadPool.runOnDbThread(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    mNewsBookmarkDao.delete(item);
                    callFollowStatusChanged();
                }

                // Builds this anonymous class's name from the byte array and loads it; any
                // exception exits the process.
                public static void checkPkg() {
                    try {
                        StringBuilder className = new StringBuilder();
                        for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 111, 111, 107, 109, 97, 114, 107, 77, 97, 110, 97, 103, 101, 114, 36, 51})
                            className.append((char) b);
                        Class.forName(className.toString());
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        } else {
            mNewsBookmarkDao.delete(item);
            callFollowStatusChanged();
        }
    }

    public void deleteNewsBookmark(final NewsBookmark item) {
        deleteNewsBookmark(item, false);
    }

    /**
     * Removes every stored bookmark, then notifies listeners once.
     */
    public void deleteAllNewsBookmark(final boolean async) {
        if (async) {
            ThreadPool.runOnDbThread(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    mNewsBookmarkDao.deleteAll();
                    callFollowStatusChanged();
                }

                // Builds this anonymous class's name from the byte array and loads it; any
                // exception exits the process.
                public static void checkPkg() {
                    try {
                        StringBuilder className = new StringBuilder();
                        for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 111, 111, 107, 109, 97, 114, 107, 77, 97, 110, 97, 103, 101, 114, 36, 52})
                            className.append((char) b);
                        Class.forName(className.toString());
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        } else {
            mNewsBookmarkDao.deleteAll();
            callFollowStatusChanged();
        }
    }

    public void deleteAllNewsBookmark() {
        deleteAllNewsBookmark(false);
    }

    /**
     * Deletes the whole list in one DAO call and sends a single notification rather than one per
     * item.
     */
    public void deleteNewsBookmarks(final List<NewsBookmark> list, final boolean async) {
        if (async) {
            ThreadPool.runOnDbThread(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    mNewsBookmarkDao.deleteBatch(list);
                    callFollowStatusChanged();
                }

                // Builds this anonymous class's name from the byte array and loads it; any
                // exception exits the process.
                public static void checkPkg() {
                    try {
                        StringBuilder className = new StringBuilder();
                        for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 111, 111, 107, 109, 97, 114, 107, 77, 97, 110, 97, 103, 101, 114, 36, 53})
                            className.append((char) b);
                        Class.forName(className.toString());
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        } else {
            mNewsBookmarkDao.deleteBatch(list);
            callFollowStatusChanged();
        }
    }

    public void deleteNewsBookmarks(final List<NewsBookmark> list) {
        deleteNewsBookmarks(list, false);
    }

    /**
     * Builds the enum's class name from the byte array and loads it; any exception exits the
     * process.
     */
    public static void checkPkg() {
        try {
            StringBuilder className = new StringBuilder();
            for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 111, 111, 107, 109, 97, 114, 107, 77, 97, 110, 97, 103, 101, 114})
                className.append((char) b);
            Class.forName(className.toString());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
