package com.heytap.iflow.bean;

import com.heytap.browser.platform.proto.PbGuideList;

/**
 * A guide card shown above a channel's feeds, with the article it opens.
 */
public class GuideCard {
    public long databaseId;

    private int guideCardStyle;
    private String title;
    private String summary;
    private String imageUrl;
    private String channel;
    private String fromId;
    private Feed feed;

    /**
     * Channel and fromId come from the channel and not from the guide. The card's feed is built
     * from the guide's article under that same channel.
     */
    public static GuideCard parseFrom(Channel channel, PbGuideList.GuideList.Guide guide) {
        GuideCard card = new GuideCard();
        // Style, title, summary and image are copied from the guide, so later changes to the card
        // do not reach it.
        card.guideCardStyle = guide.getStyle();
        card.title = guide.getTitle();
        card.summary = guide.getSummary();
        card.imageUrl = guide.getImageUrl();
        card.channel = channel.channel;
        card.fromId = channel.fromId;
        // Throws NullPointerException when channel is null, since channel.channel and
        // channel.fromId are read before this.
        card.feed = new Feed(channel, guide.getArticle());
        return card;
    }

    public int getGuideCardStyle() {
        return guideCardStyle;
    }

    public void setGuideCardStyle(int guideCardStyle) {
        this.guideCardStyle = guideCardStyle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }
}
