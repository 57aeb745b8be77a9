package com.heytap.iflow.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.net.Uri;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.common.network.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paging: the next page is asked from where the last page ended; a refresh starts again at page 1. */
@RunWith(RobolectricTestRunner.class)
public class IflowListReqInfoTest {

    private static Uri url(IflowListReqInfo req) {
        UrlBuilder builder = new UrlBuilder("http://localhost/feedsList/getList");
        req.doBuild(builder);
        return Uri.parse(builder.build());
    }

    @Test
    public void nextPageContinuesFromTheCursorOfTheLastPage() {
        Channel channel = new Channel();
        channel.channel = "news";
        channel.fromId = "f1";
        ResponseItem last = ResponseItem.create(channel, PbFeedList.FeedsList.newBuilder()
                .setOffset(20).setTimeline(99L).setTransparent("t2").build());

        IflowListReqInfo more = IflowListReqInfo.buildMoreReqInfo(channel, 10, 0, last.offset, 5L,
                last.transparent, last.timeLine);
        Uri next = url(more);
        assertEquals("20", next.getQueryParameter("offset"));
        assertEquals("99", next.getQueryParameter("timeline"));
        assertEquals("t2", next.getQueryParameter("transparent"));
        assertEquals("f1", next.getQueryParameter("fromId"));

        IflowListReqInfo refresh = IflowListReqInfo.buildRefreshReqInfo(channel, 10, 7L, null, 0L);
        Uri first = url(refresh);
        assertEquals("1", first.getQueryParameter("page"));
        assertEquals("0", first.getQueryParameter("offset"));
        assertNotEquals(more.generateCacheKey(), refresh.generateCacheKey());
    }
}
