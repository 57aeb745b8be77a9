package com.heytap.iflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.bean.Article;
import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.convert.ArticelConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feed page as the server sends it, parsed into the feeds the list shows. */
@RunWith(RobolectricTestRunner.class)
public class FeedsListTest {

    private static PbFeedList.Article article(String id, int style) {
        return PbFeedList.Article.newBuilder().setId(id).setTitle("title " + id)
                .setUrl("http://localhost/a/" + id).setStyleType(style).setPublishTime(1_600_000_000L)
                .addImages("http://localhost/i/" + id + ".png")
                .build();
    }

    @Test
    public void feedPageIsParsedIntoFeedsOfTheChannel() throws Exception {
        byte[] wire = PbFeedList.FeedsList.newBuilder().addArticles(article("d1", 1))
                .addArticles(article("d2", 3)).setOffset(2).setTransparent("t").build().toByteArray();
        Channel channel = new Channel();
        channel.channel = "news";
        channel.fromId = "f1";

        FeedsList list = FeedsList.mergeFrom(channel, PbFeedList.FeedsList.parseFrom(wire));

        assertEquals(2, list.getFeedList().size());
        Feed second = list.getFeedList().get(1);
        assertEquals("d2", second.getFeedId());
        assertEquals(3, second.getStyle());
        assertEquals("f1", second.getFromId());
        assertEquals(1_600_000_000_000L, second.getPublishTime());
        assertEquals("http://localhost/i/d2.png", second.getArticle().images.get(0));
        assertEquals(2, list.getResponseItem().offset);
        assertFalse(list.isClearOld());
    }

    @Test
    public void clearFlagOfThePageReachesTheList() throws Exception {
        byte[] wire = PbFeedList.FeedsList.newBuilder().setClear(1).build().toByteArray();
        FeedsList list = FeedsList.mergeFrom(new Channel(), PbFeedList.FeedsList.parseFrom(wire));
        assertTrue(list.isClearOld());
        assertTrue(list.getFeedList().isEmpty());
    }

    @Test
    public void articleStoredWithABookmarkReadsBackTheSame() {
        Article in = new Feed(article("d3", 2)).getArticle();
        Article out = ArticelConverter.toArticel(ArticelConverter.toBytes(in));
        assertEquals("d3", out.id);
        assertEquals(in.url, out.url);
        assertEquals(in.images, out.images);
        assertEquals(in.publishTime, out.publishTime);
        assertEquals(in.title, out.title);
    }
}
