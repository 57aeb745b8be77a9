package com.heytap.iflow.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.main.detail.util.IFlowDetailUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bookmarks of feed articles: found again by url or by the article's doc id, removed, listed newest first. */
@RunWith(RobolectricTestRunner.class)
public class IflowBookmarkManagerTest {
    private final IflowBookmarkManager manager = init();
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();

    /** The app keeps bookmark reads and writes off the main thread; so does the test. */
    private static <T> T onDb(Callable<T> call) throws Exception {
        return DB.submit(call).get();
    }

    private static IflowBookmarkManager init() {
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        return IflowBookmarkManager.INSTANCE;
    }

    private static NewsBookmark bookmark(String docId, String url, long time) {
        Feed feed = new Feed(PbFeedList.Article.newBuilder().setId(docId).setUrl(url).setTitle("t " + docId).build());
        NewsBookmark mark = IFlowDetailUtil.buildBookmark(url, null, "t " + docId, feed);
        mark.setTimestamp(time);
        return mark;
    }

    @Before
    public void clear() throws Exception {
        onDb(() -> {
            for (NewsBookmark mark : manager.getAll()) {
                manager.deleteNewsBookmark(mark);
            }
            return null;
        });
    }

    @Test
    public void bookmarkIsFoundByUrlOrDocIdAndReadsBackItsArticle() throws Exception {
        onDb(() -> {
            manager.saveNewsBookmark(bookmark("d1", "http://localhost/a/d1", 1L));
            return null;
        });

        assertEquals("d1", onDb(() -> manager.getNewsBookmarkByUrlOrDocId("http://localhost/a/d1", null)).getDocId());
        NewsBookmark byDoc = onDb(() -> manager.getNewsBookmarkByUrlOrDocId("http://localhost/other", "d1"));
        assertEquals("http://localhost/a/d1", byDoc.getUrl());
        assertEquals("t d1", byDoc.getFeed().getArticle().title);
        assertNull(onDb(() -> manager.getNewsBookmarkByUrlOrDocId("http://localhost/other", null)));
    }

    @Test
    public void bookmarksAreListedNewestFirstAndDeletedOneIsGone() throws Exception {
        onDb(() -> {
            manager.saveNewsBookmark(bookmark("d1", "http://localhost/a/d1", 1L));
            manager.saveNewsBookmark(bookmark("d2", "http://localhost/a/d2", 2L));
            return null;
        });
        assertEquals("d2", onDb(() -> manager.getAll()).get(0).getDocId());

        onDb(() -> {
            manager.deleteNewsBookmark(manager.getNewsBookmarkByUrlOrDocId("http://localhost/a/d2", null));
            return null;
        });
        assertEquals(1, onDb(() -> manager.getAll()).size());
        assertEquals("d1", onDb(() -> manager.getAll()).get(0).getDocId());
    }
}
