package com.heytap.iflow.bean;

/**
 * A bookmarked article (table NewsBookmark); the feed it came from is kept with it.
 */
public class NewsBookmark {
    private static final int STYLE_TEXT_ONLY = 3;

    /**
     * Same value that getDatabaseId returns. The field is public, so it can change without a
     * setter.
     */
    public long databaseId;

    private String url;
    private String title;
    private String iconUrl;
    private String newsSource;
    private long timestamp;
    private int type;
    private long newsTimeStamp;
    private String sourceId;
    private String docId;
    /**
     * Deleted and dirty are kept as separate flags.
     */
    private boolean deleted;
    private boolean dirty;
    private Feed feed;

    public long getDatabaseId() {
        return databaseId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getNewsTimeStamp() {
        return newsTimeStamp;
    }

    public void setNewsTimeStamp(long newsTimeStamp) {
        this.newsTimeStamp = newsTimeStamp;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    /** The feed style the bookmark list shows this bookmark in: its feed's, else text-only news. */
    public int getFakeStyle() {
        // A bookmark with a saved feed takes that feed's style, so the list can show it like the
        // original item.
        return feed != null ? feed.getStyle() : STYLE_TEXT_ONLY;
    }

    /** The feed the style sheets bind: the saved one, else one made of the bookmark's own fields. */
    public Feed toFakeFeed() {
        // The saved feed itself is returned and not a copy, so changes to it reach this bookmark.
        if (feed != null) {
            return feed;
        }
        // Only url, title, source name and publish time are filled in. Other fields stay at their
        // Feed defaults.
        Feed fake = new Feed();
        fake.setStyle(STYLE_TEXT_ONLY);
        fake.setUrl(url);
        fake.setTitle(title);
        fake.setSourceName(newsSource);
        // The article's own time is used, not the bookmark's timestamp.
        fake.setPublishTime(newsTimeStamp);
        return fake;
    }
}
