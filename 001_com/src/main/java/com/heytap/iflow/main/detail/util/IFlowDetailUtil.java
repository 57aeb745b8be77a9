package com.heytap.iflow.main.detail.util;

import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.common.util.StringUtils;

public class IFlowDetailUtil {
    private static final int TYPE_ARTICLE = 0;

    /** A bookmark of the article page shown now, keeping the feed it was opened from. */
    public static NewsBookmark buildBookmark(String url, String picUrl, String title, Feed feed) {
        NewsBookmark mark = new NewsBookmark();
        mark.setUrl(url);
        mark.setIconUrl(picUrl);
        mark.setTitle(title);
        mark.setFeed(feed);
        mark.setType(TYPE_ARTICLE);
        IFlowUrlParser parser = IFlowUrlParser.obtain();
        // Ids read from a feed url win over the feed's own. nullToEmpty turns a missing part into
        // "". With neither a feed url nor a feed, doc id and source stay unset.
        if (parser.isIFlowUrl(url)) {
            mark.setDocId(StringUtils.nullToEmpty(parser.getDocsId(url)));
            mark.setNewsSource(StringUtils.nullToEmpty(parser.getSource(url)));
        } else if (feed != null) {
            mark.setDocId(feed.getFeedId());
            mark.setNewsSource(feed.getSourceName());
        }
        long now = System.currentTimeMillis();
        mark.setTimestamp(now);
        // Falls back to the bookmark time when the feed has no positive publish time.
        mark.setNewsTimeStamp(feed != null && feed.getPublishTime() > 0 ? feed.getPublishTime() : now);
        return mark;
    }
}
