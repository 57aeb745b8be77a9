/*
 * Represents one feed item: a few top-level values (id, title, URL, time, source, read flag,
 * channel) plus a nested Article that carries images, videos, links, labels, ad data and counters.
 * Items are built from PbFeedList.Article, optionally tagged with a Channel, or restored from a
 * Parcel. Most getters forward to the Article and return null, 0 or an empty string when it is
 * missing. The Advert object and the attach index are derived lazily and cached in fields. Neither
 * cache is parcelled, so both are recomputed after the item crosses a Parcel.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.model.Advert;

import java.util.ArrayList;
import java.util.List;

public class Feed implements Parcelable {
    /**
     * Neither protobuf constructor sets this; only setDatabaseId or the Parcel fills it.
     */
    public long databaseId;


    /**
     * 唯一ID
     */
    private String feedId;
    /**
     * 细分类别
     */
    private int style;
    /**
     * 标题
     */
    private String title;
    /**
     * url
     */
    private String url;
    /**
     * 发布时间
     */
    private long publishTime;
    /**
     * 来源名称
     */
    private String sourceName;
    /**
     * CP提供的内容方自身数据的标记
     */
    private String provider;
    /**
     * 内容类型：2，视频类型
     */
    private int contentType;
    /**
     * 是否已读
     */
    private boolean hasRead;
    /**
     * Package-private. The no-arg constructor creates an empty Article, but setArticle can still
     * make it null, which every forwarding getter checks.
     */
    Article article;

    private String channel;
    private String fromId;


    /**
     * Starts with an empty Article so forwarding getters return its defaults rather than the
     * no-article fallbacks.
     */
    public Feed() {
        article = new Article();
    }

    protected Feed(Parcel in) {
        databaseId = in.readLong();
        feedId = in.readString();
        style = in.readInt();
        title = in.readString();
        url = in.readString();
        publishTime = in.readLong();
        sourceName = in.readString();
        provider = in.readString();
        contentType = in.readInt();
        // hasRead travels as one byte: 1 for true, 0 for false.
        hasRead = in.readByte() != 0;
        article = in.readParcelable(Article.class.getClassLoader());
        channel = in.readString();
        fromId = in.readString();
    }

    public Feed(PbFeedList.Article article) {
        this(null, article);
    }

    public Feed(Channel channel, PbFeedList.Article article) {
        // A null channel leaves channel and fromId null.
        if (channel != null) {
            this.channel = channel.channel;
            this.fromId = channel.fromId;
        }
        title = article.getTitle();
        url = article.getUrl();
        contentType = article.getContentType();
        provider = article.getSource();
        sourceName = article.getSourceName();
        // Scaled by 1000 with a long literal, so a protobuf value of 5 becomes 5000 and the
        // product is computed in long arithmetic.
        publishTime = article.getPublishTime() * 1000L;
        style = article.getStyleType();
        feedId = article.getId();
        this.article = new Article(article);
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Picture> getPics() {
        // Returns null without an image list and an empty list for an empty one. Otherwise it
        // creates a new Picture per URL on every call.
        if (article == null || article.images == null) {
            return null;
        }
        List<Picture> picList = new ArrayList<>(article.images.size());
        for (String imageUrl : article.images) {
            picList.add(new Picture(imageUrl));
        }
        return picList;
    }

    public String getFirstPicUrl() {
        if (article == null || article.images == null || article.images.isEmpty()) {
            return null;
        }
        return article.images.get(0);
    }

    public Video getFirstVideo() {
        if (article == null || article.videos == null || article.videos.isEmpty()) {
            return null;
        }
        // As in getFirstPicUrl, the first element is taken only after the null and empty checks,
        // so an empty list gives null rather than throwing.
        return article.videos.get(0);
    }

    public List<Video> getVideos() {
        if (article != null) {
            return article.videos;
        }
        return null;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getProvider() {
        return provider;
    }

    public int getContentType() {
        return contentType;
    }

    public boolean isVideo() {
        return 2 == contentType;
    }

    public String getDeepLink() {
        if (article != null) {
            return article.deepLink;
        }
        return null;
    }

    public String getInstantLink() {
        if (article != null) {
            return article.instantAppLink;
        }
        return null;
    }

    public String getThirdExposeUrls() {
        if (article != null) {
            return article.thirdpartyExposeUrl;
        }
        return null;
    }

    /**
     * True only when an article exists and its ad position id is non-empty as judged by
     * StringUtils.
     */
    public boolean isAdvert() {
        return article != null && StringUtils.isNonEmpty(article.adPosId);
    }

    /**
     * Cache for getAdvertObject, built from this Feed on first request.
     */
    Advert advert;

    public Advert getAdvertObject() {
        if (article != null) {
            // A null result from Advert.build is not remembered, so the build is retried on the
            // next call.
            if (advert == null) {
                advert = Advert.build(this);
            }
            return advert;
        }
        return null;
    }

    public Label getLabel() {
        if (article == null) {
            return null;
        } else {
            // Only the first entry of the left-label list is used.
            List<Label> list = article.leftLables;
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
            return null;
        }
    }

    /**
     * The empty string is only the no-article fallback; an article whose id is null still returns
     * null.
     */
    public String getStatId() {
        if (article != null) {
            return article.statisticsid;
        }
        return "";
    }

    public String getPkgName() {
        if (article != null) {
            return article.pkgName;
        }
        return "";
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * -2 means not yet computed; -1 means the attach value was not a number.
     */
    private int mAttachIndex = -2;

    public int getAttachIndex() {
        // Without an article the value stays -2 and is recomputed on each call. An attach of "3"
        // gives 2, while a null or non-numeric attach makes parseInt throw and gives -1.
        if (mAttachIndex == -2) {
            if (article != null) {
                try {
                    mAttachIndex = Integer.parseInt(article.attach) - 1;
                } catch (Exception ignore) {
                    mAttachIndex = -1;
                }
            }
        }
        return mAttachIndex;
    }

    public String getCategoryAsString() {
        if (article == null) return null;

        // Categories are joined with commas, e.g. ["news", "tech"] becomes "news,tech". An empty
        // list gives null, not an empty string.
        if (article.category == null || article.category.isEmpty()) return null;

        return TextUtils.join(",", article.category);
    }

    public List<String> getCategory() {
        if (article != null) return article.category;
        return null;
    }

    public String getSource() {
        if (article != null) return article.source;
        return null;
    }

    public int getRating() {
        if (article != null) return article.rating;
        return 0;
    }

    public int getViewCount() {
        if (article != null) return article.viewCnt;
        return 0;
    }

    public int getCommentCount() {
        if (article != null) return article.cmtCnt;
        return 0;
    }

    public List<ReasonObj> getFilterWords() {
        if (article != null) {
            return article.filterWords;
        }
        return null;
    }

    /**
     * Write order must match the Parcel constructor. channel and fromId come after article, and
     * the advert and attach-index caches are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(databaseId);
        dest.writeString(feedId);
        dest.writeInt(style);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeLong(publishTime);
        dest.writeString(sourceName);
        dest.writeString(provider);
        dest.writeInt(contentType);
        dest.writeByte((byte) (hasRead ? 1 : 0));
        dest.writeParcelable(article, flags);
        dest.writeString(channel);
        dest.writeString(fromId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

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
}
