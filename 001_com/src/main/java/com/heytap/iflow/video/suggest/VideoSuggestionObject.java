/*
 * Wraps one feed entry as a suggestion item, reading most values straight from the wrapped Feed
 * and its Article. Each video-specific getter goes through isVideo, which counts the feed as a
 * video only when its video list is non-empty, and then uses the first video. Advert details come
 * from the feed's advert object when one exists, while the advert flag itself is fixed at
 * construction.
 */
package com.heytap.iflow.video.suggest;

import android.text.TextUtils;

import com.heytap.iflow.bean.Article;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.Label;
import com.heytap.iflow.bean.LabelColor;
import com.heytap.iflow.bean.Video;
import com.heytap.iflow.model.Advert;

import java.util.List;

public class VideoSuggestionObject {

    /**
     * Dereferenced by most getters without a null check; the constructor's null guard protects
     * only the advert flag.
     */
    public final Feed mFeed;
    /**
     * Set to -1 by the constructor; it is public and mutable, and this class never reads it.
     */
    public long mDatabaseId;
    /**
     * Captured once in the constructor, so later changes to the feed's advert state are not seen
     * by isNormalVideo or getThirdExposeUrls.
     */
    private final boolean isAdvert;

    static {
        // Runs checkPkg once when the class is initialized, so a failed lookup ends the process
        // before any instance exists.
        checkPkg();
    }

    public VideoSuggestionObject(Feed feed) {
        mDatabaseId = -1;
        mFeed = feed;
        this.isAdvert = feed != null && feed.isAdvert();
    }

    /**
     * True only for a feed that has at least one video and was not an advert when wrapped.
     */
    public boolean isNormalVideo() {
        return isVideo() && !isAdvert;
    }

    public boolean isVideo() {
        return mFeed.getVideos() != null && mFeed.getVideos().size() > 0;
    }

    public boolean isAdvert() {
        return isAdvert;
    }

    public boolean isSpecialStatShownMethod() {
        // An exposeType of exactly 1 selects the special shown-statistics path; any other value
        // does not.
        return this.getArticle().exposeType == 1;
    }

    public Article getArticle() {
        return mFeed.getArticle();
    }

    public String getUniqueId() {
        return mFeed.getFeedId();
    }

    public String getTitle() {
        return mFeed.getTitle();
    }

    public String getSource() {
        return mFeed.getProvider();
    }

    public String getSourceName() {
        return mFeed.getSourceName();
    }

    public int getAttach() {
        return mFeed.getAttachIndex();
    }

    public String getDevId() {
        return mFeed.getArticle().devId;
    }

    public String getThirdSourceFreshId() {
        return getArticle().thirdSourceFreshId;
    }

    public String[] getThirdExposeUrls() {
        // Expose URLs are returned only when the item was flagged as an advert and the advert
        // object exists; otherwise null, even if an advert object is present.
        if (isAdvert && mFeed.getAdvertObject() != null) {
            return mFeed.getAdvertObject().getExposeTrack();
        }

        return null;
    }

    public String getAdPkgName() {
        // Unlike getThirdExposeUrls, this reads the advert object without checking the advert
        // flag.
        Advert pub = mFeed.getAdvertObject();
        if (pub != null) {
            return pub.getPkgName();
        }

        return null;
    }

    public String getAdvertPosId() {
        Advert pub = mFeed.getAdvertObject();
        if (pub != null) {
            return pub.getPosId();
        }

        return null;
    }

    public boolean isDownloadAdvert() {
        Advert pub = mFeed.getAdvertObject();
        return pub != null && pub.isDownloadAdvert();
    }

    public String getLeftLabel() {
        // Only the first left label is used; a null or empty list yields null.
        List<Label> list = getArticle().leftLables;
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            Label l = list.get(0);
            return l.getText();
        }
    }

    public LabelColor getLeftLabelColor() {
        List<Label> list = getArticle().leftLables;
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            Label l = list.get(0);
            if (l != null) {
                return l.getColor();
            }
        }
        return null;
    }

    public String getImageUrl() {
        // A video feed takes its first video's image; otherwise the first article image is used,
        // or null if there is none.
        if (isVideo()) {
            return mFeed.getVideos().get(0).image;
        } else {
            List<String> images = getArticle().images;
            return (images == null || images.isEmpty()) ? null : images.get(0);
        }
    }

    public String getCategory() {
        // Joins categories with commas, so ["news", "sport"] gives "news,sport".
        return TextUtils.join(",", getArticle().category);
    }

    public String getUrl() {
        return mFeed.getArticle().url;
    }

    public int getViewCount() {
        // The count comes from the first video for a video feed, and from the feed itself
        // otherwise.
        return isVideo() ? getVideo().viewCnt : mFeed.getViewCount();
    }

    public String getFactor() {
        Video video = getVideo();
        return video != null ? video.factor : null;
    }

    public String getStatId() {
        return mFeed.getStatId();
    }

    public String getStatName() {
        return mFeed.getArticle().statisticsName;
    }

    public Video getVideo() {
        if (isVideo()) {
            return mFeed.getVideos().get(0);
        }
        return null;
    }

    public int getVideoDuration() {
        // Non-video feeds report a duration of 0.
        int v = 0;
        if (isVideo()) {
            v = getVideo().length;
        }
        return v;
    }

    public int getStyle() {
        return mFeed.getStyle();
    }

    // Maps the article style type to the style code used for statistics.
    public int getStatStyle() {
        // For example, styleType 2 gives 5, and any value outside 0 to 4 falls to the default of
        // 1.
        switch (getArticle().styleType) {
            case 0: return 4;
            case 1: return 3;
            case 2: return 5;
            case 3: return 2;
            case 4: return 6;
            default: return 1;
        }
    }

    /**
     * Looks up a class by a name built by removing the spaces from the literal; if the lookup
     * throws, System.exit(0) ends the whole process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . V i d e o S u g g e s t i o n O b j e c t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
