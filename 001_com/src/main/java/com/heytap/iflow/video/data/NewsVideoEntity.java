/*
 * Carries everything a video play page needs about one news video, and passes it between Android
 * components as a Parcelable. createByFeed builds an entity from a feed item by copying the first
 * video of its article, and toFeed builds a new Feed back out of an entity. buildDefinitionInfo
 * turns the list of quality URLs into a cached set of definition choices and picks a current one
 * from the network state and saved settings. The parcel constructor and writeToParcel must read
 * and write the same fields in the same order. A static initializer runs checkPkg as soon as the
 * class loads.
 */
package com.heytap.iflow.video.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.SoftAp;
import com.heytap.iflow.bean.Article;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.bean.Track;
import com.heytap.iflow.bean.Video;
import com.heytap.iflow.bean.VideoUrl;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetworkUtils;
import com.heytap.iflow.common.util.Objects;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.constant.ContentTypeConstant;
import com.heytap.iflow.video.PlayPage;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.definition.DefinitionInfo;
import com.heytap.iflow.video.setting.VideoSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class NewsVideoEntity implements Parcelable {
    /**
     * Android uses this to rebuild entities from a Parcel; each one goes through the protected
     * parcel constructor.
     */
    public static final Creator<NewsVideoEntity> CREATOR = new Creator<NewsVideoEntity>() {

        @Override // android.os.Parcelable.Creator
        public NewsVideoEntity createFromParcel(Parcel parcel) {
            return new NewsVideoEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public NewsVideoEntity[] newArray(int i) {
            return new NewsVideoEntity[i];
        }
    };
    /**
     * Default player box sizes. setWide picks the wide pair when mWide is 1 and the narrow pair
     * otherwise. Both pairs are close to 16:9 (547/972 ≈ 0.563, 608/1080 ≈ 0.563).
     */
    public static final int DEFAULT_VIDEO_HEIGHT = 547;
    public static final int DEFAULT_VIDEO_HEIGHT_WIDE = 608;
    public static final int DEFAULT_VIDEO_WIDTH = 972;
    public static final int DEFAULT_VIDEO_WIDTH_WIDE = 1080;
    public String mAttach = null;
    public String mCategory;
    public String mChannel;
    public String mChannelName;
    /**
     * Stays -1 until a caller sets it, and survives parceling.
     */
    public long mDatabaseId = -1;
    public String mDevId = null;
    /**
     * Cache filled by buildDefinitionInfo. It is not written to the parcel, so an entity rebuilt
     * from a Parcel computes it again.
     */
    private DefinitionInfo mDefinitionInfo;
    /**
     * Held in milliseconds from the feed's length: createByFeed multiplies by 1000 and toFeed
     * divides by 1000.
     */
    public int mDuration;
    public int mEntrance;
    public String mFactor = null;
    public int mFrameId = 0;
    public String mFromId;
    public boolean mFromHome = false;
    public String mFullVideoAppLink;
    public String mFullVideoDesc;
    public String mFullVideoTitle;
    public String mFullVideoWebUrl;
    /**
     * Exposure flags for the 25, 50 and 75 marks, cleared together by resetExpose and carried
     * through the parcel.
     */
    public boolean mHasExpose25;
    public boolean mHasExpose50;
    public boolean mHasExpose75;
    public int mHeight;
    public boolean mIgnoreFromIdRedirect = false;
    public boolean mIsAdvert = false;
    public boolean mIsAutoPlay;
    public String mPageId;
    public PlayPage mPlayPage = PlayPage.DETAIL;
    public boolean mPlayMute;
    public String mPlayTrigger = "Click";
    public String mPreviewImgUrl;
    public PublisherInfo mPublisherInfo;
    public List<VideoUrl> mQuality;
    public String mSmallVideoFeature = null;
    public String mSource = null;
    public int mPosition;
    public String mSourceName = null;
    public String mStatId;
    public String mStatName;
    public boolean mSpecialStatShown = false;
    public String mThirdSourceFreshId = null;
    public List<Track> mTracks;
    public String mTitleText = "";
    public long mTotalBytes;
    public String mUniqueId;
    public String mUri = null;
    public String mUrl;
    public int mVideoHeight = 0;
    /**
     * A value of 2 makes isAspectRatioAsPreview return true no matter what the video size is.
     */
    public int mVideoType = 1;
    public String mVideoUrl;
    public int mVideoWidth = 0;
    public int mViewCnt;
    /**
     * 1 means wide mode. setWide is the only place that sets it besides the parcel constructor,
     * and only setWide also updates mWidth and mHeight.
     */
    private int mWide;
    public int mWidth;
    public String mDocId;
    public long timeStamp;
    public boolean webOpen;
    /**
     * Keeps 5 unless createByFeed copies the feed's style.
     */
    public int mStyleType = 5;
    public String mPlayId = null;

    static {
        checkPkg();
    }

    /**
     * mWide is still 0 at this point, so isWideMode is false and every new entity starts at the
     * narrow 972 x 547 size until setWide is called.
     */
    public NewsVideoEntity() {
        this.mWidth = isWideMode() ? DEFAULT_VIDEO_WIDTH_WIDE : DEFAULT_VIDEO_WIDTH;
        this.mHeight = isWideMode() ? DEFAULT_VIDEO_HEIGHT_WIDE : DEFAULT_VIDEO_HEIGHT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a single shift corrupts
     * every later field. Booleans come back from one byte, with any nonzero value meaning true.
     * mPlayPage and mDefinitionInfo are not in the parcel, so they keep their field defaults
     * (DETAIL and null).
     */
    protected NewsVideoEntity(Parcel in) {
        this.mVideoType = in.readInt();
        this.mPlayId = in.readString();
        this.mSmallVideoFeature = in.readString();
        this.mTitleText = in.readString();
        this.mUrl = in.readString();
        this.mPreviewImgUrl = in.readString();
        this.mVideoUrl = in.readString();
        this.mTotalBytes = in.readLong();
        this.mDuration = in.readInt();
        this.mViewCnt = in.readInt();
        // mWide is restored directly, without setWide, so the mWidth and mHeight read further down
        // are kept as written rather than reset to the defaults.
        this.mWide = in.readInt();
        this.mUri = in.readString();
        this.mEntrance = in.readInt();
        this.mPageId = in.readString();
        this.mSource = in.readString();
        this.mSourceName = in.readString();
        this.mUniqueId = in.readString();
        this.mStatId = in.readString();
        this.mStatName = in.readString();
        this.mPosition = in.readInt();
        this.mThirdSourceFreshId = in.readString();
        this.mAttach = in.readString();
        this.mDevId = in.readString();
        this.mFrameId = in.readInt();
        this.mFromId = in.readString();
        this.mChannel = in.readString();
        this.mIgnoreFromIdRedirect = in.readByte() != 0;
        this.mChannelName = in.readString();
        this.mCategory = in.readString();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.mVideoWidth = in.readInt();
        this.mVideoHeight = in.readInt();
        this.mIsAutoPlay = in.readByte() != 0;
        this.mPlayMute = in.readByte() != 0;
        // Typed lists use the element types' CREATORs. A list written as null comes back as null.
        this.mTracks = in.createTypedArrayList(Track.CREATOR);
        this.mIsAdvert = in.readByte() != 0;
        this.mHasExpose25 = in.readByte() != 0;
        this.mHasExpose50 = in.readByte() != 0;
        this.mHasExpose75 = in.readByte() != 0;
        this.webOpen = in.readByte() != 0;
        this.mQuality = in.createTypedArrayList(VideoUrl.CREATOR);
        this.mFullVideoTitle = in.readString();
        this.mFullVideoDesc = in.readString();
        this.mFullVideoWebUrl = in.readString();
        this.mFullVideoAppLink = in.readString();
        this.timeStamp = in.readLong();
        this.mSpecialStatShown = in.readByte() != 0;
        this.mFactor = in.readString();
        this.mPlayTrigger = in.readString();
        // PublisherInfo's own class loader is needed to resolve the nested Parcelable. A null
        // value written by writeParcelable reads back as null.
        this.mPublisherInfo = (PublisherInfo) in.readParcelable(PublisherInfo.class.getClassLoader());
        this.mDocId = in.readString();
        this.mFromHome = in.readByte() != 0;
        this.mDatabaseId = in.readLong();
        this.mStyleType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mVideoType);
        dest.writeString(this.mPlayId);
        dest.writeString(this.mSmallVideoFeature);
        dest.writeString(this.mTitleText);
        dest.writeString(this.mUrl);
        dest.writeString(this.mPreviewImgUrl);
        dest.writeString(this.mVideoUrl);
        dest.writeLong(this.mTotalBytes);
        dest.writeInt(this.mDuration);
        dest.writeInt(this.mViewCnt);
        dest.writeInt(this.mWide);
        dest.writeString(this.mUri);
        dest.writeInt(this.mEntrance);
        dest.writeString(this.mPageId);
        dest.writeString(this.mSource);
        dest.writeString(this.mSourceName);
        dest.writeString(this.mUniqueId);
        dest.writeString(this.mStatId);
        dest.writeString(this.mStatName);
        dest.writeInt(this.mPosition);
        dest.writeString(this.mThirdSourceFreshId);
        dest.writeString(this.mAttach);
        dest.writeString(this.mDevId);
        dest.writeInt(this.mFrameId);
        dest.writeString(this.mFromId);
        dest.writeString(this.mChannel);
        dest.writeByte(this.mIgnoreFromIdRedirect ? (byte) 1 : 0);
        dest.writeString(this.mChannelName);
        dest.writeString(this.mCategory);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.mVideoWidth);
        dest.writeInt(this.mVideoHeight);
        dest.writeByte(this.mIsAutoPlay ? (byte) 1 : 0);
        dest.writeByte(this.mPlayMute ? (byte) 1 : 0);
        dest.writeTypedList(this.mTracks);
        dest.writeByte(this.mIsAdvert ? (byte) 1 : 0);
        dest.writeByte(this.mHasExpose25 ? (byte) 1 : 0);
        dest.writeByte(this.mHasExpose50 ? (byte) 1 : 0);
        dest.writeByte(this.mHasExpose75 ? (byte) 1 : 0);
        dest.writeByte(this.webOpen ? (byte) 1 : 0);
        dest.writeTypedList(this.mQuality);
        dest.writeString(this.mFullVideoTitle);
        dest.writeString(this.mFullVideoDesc);
        dest.writeString(this.mFullVideoWebUrl);
        dest.writeString(this.mFullVideoAppLink);
        dest.writeLong(this.timeStamp);
        dest.writeByte(this.mSpecialStatShown ? (byte) 1 : 0);
        dest.writeString(this.mFactor);
        dest.writeString(this.mPlayTrigger);
        dest.writeParcelable(this.mPublisherInfo, flags);
        dest.writeString(this.mDocId);
        dest.writeByte(this.mFromHome ? (byte) 1 : 0);
        dest.writeLong(this.mDatabaseId);
        dest.writeInt(this.mStyleType);
    }

    public boolean isAdvert() {
        return this.mIsAdvert;
    }

    /**
     * Returns true for video type 2, for an unknown size (either dimension 0), or when
     * height/width is below 0.75. For example, 1920 x 1080 gives 0.5625 and returns true, 640 x
     * 480 gives exactly 0.75 and returns false, and 720 x 960 gives 1.33 and returns false.
     */
    public boolean isAspectRatioAsPreview() {
        if (this.mVideoType == 2) {
            return true;
        }
        int videoWidth = this.mVideoWidth;
        if (videoWidth == 0 || this.mVideoHeight == 0) {
            return true;
        }
        if (((float) this.mVideoHeight) / ((float) videoWidth) < 0.75f) {
            return true;
        }
        return false;
    }

    /**
     * Any value other than 1 selects the narrow defaults. The stored mWide is the raw value passed
     * in.
     */
    public void setWide(int wide) {
        this.mWide = wide;
        if (wide == 1) {
            this.mWidth = DEFAULT_VIDEO_WIDTH_WIDE;
            this.mHeight = DEFAULT_VIDEO_HEIGHT_WIDE;
            return;
        }
        this.mWidth = DEFAULT_VIDEO_WIDTH;
        this.mHeight = DEFAULT_VIDEO_HEIGHT;
    }

    public boolean isWideMode() {
        return this.mWide == 1;
    }

    public void resetExpose() {
        this.mHasExpose25 = false;
        this.mHasExpose50 = false;
        this.mHasExpose75 = false;
    }

    /**
     * Returns the URL array of the first non-null track whose type is 101 and whose urls are set,
     * or null if no such track exists or there are no tracks.
     */
    public String[] getVideoVisibilityUrl() {
        List<Track> list = this.mTracks;
        if (list != null && !list.isEmpty()) {
            for (Track track : this.mTracks) {
                if (track != null && track.type == 101 && track.urls != null) {
                    return track.urls;
                }
            }
        }
        return null;
    }

    /**
     * Maps a definition key to a quality number and returns the first mQuality entry with that
     * number, or null if there is no match. The key is matched on hashCode first and then with
     * equals, so a different string that shares the hash is not mistaken for a match. "hd" hashes
     * to 104*31+100 = 3324 and "sd" hashes to 115*31+100 = 3665.
     */
    public VideoUrl getVideoQuality(String qualityId) {
        if (qualityId == null || this.mQuality == null) {
            return null;
        }
        int c = -1;
        int hashCode = qualityId.hashCode();
        if (hashCode != 3324) {
            if (hashCode == 3665 && qualityId.equals("sd")) {
                c = 1;
            }
        } else if (qualityId.equals("hd")) {
            c = 0;
        }
        // Turns the case into a quality number: "hd" becomes 2, "sd" becomes 1, and any other key
        // becomes 0, the same number buildDefinitionInfo files under "smooth".
        int quality = 0;
        if (c != 0) {
            if (c == 1) {
                quality = 1;
            }
        } else {
            quality = 2;
        }
        for (VideoUrl url : this.mQuality) {
            if (url.quality == quality) {
                return url;
            }
        }
        return null;
    }

    /**
     * Returns null when there are no quality URLs. Otherwise it returns the cached DefinitionInfo,
     * or builds one once and caches it. Later changes to mQuality or to the network do not rebuild
     * the cache.
     */
    public DefinitionInfo buildDefinitionInfo(Context context) {
        String defaultDefinitionKey;
        List<VideoUrl> list = this.mQuality;
        if (list == null || list.isEmpty()) {
            return null;
        }
        DefinitionInfo definitionInfo = this.mDefinitionInfo;
        if (definitionInfo != null) {
            return definitionInfo;
        }
        // Sorts mQuality in place by ascending quality, which changes the order every holder of
        // this list sees. The order matters below, because the first "smooth" entry and a later
        // "sd" entry decide the preferred key.
        Collections.sort(this.mQuality, new Comparator<VideoUrl>() {

            @Override
            public int compare(VideoUrl o1, VideoUrl o2) {
                return o1.quality - o2.quality;
            }
        });
        // Counts as Wi-Fi only when Wi-Fi is available and the device is not serving as a soft
        // access point.
        boolean isWifi = NetworkUtils.isWifiAvailable(context) && !SoftAp.isSoftAp(context);
        // The id is built by string concatenation, so a null mFromId gives "NewsVideo:null".
        DefinitionInfo newDefinitionInfo = new DefinitionInfo("NewsVideo:" + this.mFromId);
        String preferDefinition = null;
        // Quality 1 becomes "sd", 2 becomes "hd", and every other value becomes "smooth". For
        // sorted qualities [0,1,2] on Wi-Fi, "smooth" is preferred first and then "sd" overwrites
        // it. Off Wi-Fi, only "smooth" is preferred. With only [2], nothing is preferred and the
        // first key added is used.
        for (VideoUrl url : this.mQuality) {
            int quality = url.quality;
            if (quality == 1) {
                newDefinitionInfo.addDefinitionBean("sd", context.getString(R.string.video_definition_sd), url.url);
                if (isWifi) {
                    preferDefinition = "sd";
                }
            } else if (quality != 2) {
                newDefinitionInfo.addDefinitionBean("smooth", context.getString(R.string.video_definition_smooth), url.url);
                // A "smooth" entry only sets the preference when nothing is chosen yet. On Wi-Fi a
                // later "sd" still replaces it.
                if (StringUtils.isEmpty(preferDefinition)) {
                    preferDefinition = "smooth";
                }
            } else {
                newDefinitionInfo.addDefinitionBean("hd", context.getString(R.string.video_definition_hd), url.url);
            }
        }
        if (StringUtils.isEmpty(preferDefinition)) {
            defaultDefinitionKey = newDefinitionInfo.getFirstDefinitionKey();
        } else {
            defaultDefinitionKey = preferDefinition;
        }
        // The computed key is applied first. The saved default definition for the current network
        // type is then passed in the same way.
        newDefinitionInfo.setCurrDefinition(defaultDefinitionKey);
        newDefinitionInfo.setCurrDefinition(VideoSettings.getInstance().getIflowVideoDefDefinition(isWifi));
        this.mDefinitionInfo = newDefinitionInfo;
        return newDefinitionInfo;
    }

    /**
     * Returns 0 when the full-video title or web URL is empty. It returns 1 when only the web page
     * can be used, because there is no app link or no installed app handles it. It returns 2 when
     * an installed app can open the app link.
     */
    public int checkViewFullVideoSupport(Context context) {
        if (StringUtils.isEmpty(this.mFullVideoTitle) || StringUtils.isEmpty(this.mFullVideoWebUrl)) {
            return 0;
        }
        if (!StringUtils.isNonEmpty(this.mFullVideoAppLink) || !AppUtils.isAppInstalledForUrl(context, this.mFullVideoAppLink)) {
            return 1;
        }
        return 2;
    }

    /**
     * Adds the device id and statistic id under the keys "dev_id" and "stat_id". Null values are
     * passed to the stat object unchanged.
     */
    public void fillStatMap(ModelStat stat) {
        stat.with("dev_id", this.mDevId);
        stat.with("stat_id", this.mStatId);
    }

    @Override
    public String toString() {
        // Lists only a subset of the fields, and mStatId is printed under the label "mEvent" and
        // mTotalBytes under "totalBytes".
        return Objects.toStringHelper(this).add("mVideoType", this.mVideoType).add("mPlayId", this.mPlayId).add("mSmallVideoFeature", this.mSmallVideoFeature).add("mTitleText", this.mTitleText).add("mUrl", this.mUrl).add("mPreviewImgUrl", this.mPreviewImgUrl).add("mVideoUrl", this.mVideoUrl).add("totalBytes", this.mTotalBytes).add("mDuration", this.mDuration).add("mViewCnt", this.mViewCnt).add("mWide", this.mWide).add("mUri", this.mUri).add("mSource", this.mSource).add("mAttach", this.mAttach).add("mDevId", this.mDevId).add("mThirdSourceFreshId", this.mThirdSourceFreshId).add("mSourceName", this.mSourceName).add("mUniqueId", this.mUniqueId).add("mEvent", this.mStatId).add("mStatName", this.mStatName).add("mPosition", this.mPosition).add("mFromId", this.mFromId).add("mChannelName", this.mChannelName).add("mCategory", this.mCategory).add("mWidth", this.mWidth).add("mHeight", this.mHeight).add("mVideoWidth", this.mVideoWidth).add("mVideoHeight", this.mVideoHeight).add("mDatabaseId", this.mDatabaseId).add("mFromHome", this.mFromHome).toString();
    }

    /**
     * Builds a video Feed with one Article holding a single image (the preview) and a single
     * Video. mQuality and mTracks are handed over as the same list objects, not copies.
     */
    public static Feed toFeed(NewsVideoEntity entity) {
        Video video;
        Feed feed = new Feed();
        feed.setFeedId(entity.mUniqueId);
        feed.setStyle(entity.mStyleType);
        feed.setProvider(entity.mSource);
        feed.setSourceName(entity.mSourceName);
        feed.setContentType(ContentTypeConstant.TYPE_VIDEO);
        feed.setFromId(entity.mFromId);
        feed.setChannel(entity.mChannel);
        feed.setTitle(entity.mTitleText);
        feed.setUrl(entity.mUrl);
        Article article = new Article();
        feed.setArticle(article);
        article.statisticsid = entity.mStatId;
        article.statisticsName = entity.mStatName;
        article.devId = entity.mDevId;
        article.id = entity.mDocId;
        List<String> images = new ArrayList<>();
        images.add(entity.mPreviewImgUrl);
        article.images = images;
        article.videos = new ArrayList<>();
        video = new Video();
        video.videoWidth = entity.mVideoWidth;
        video.videoHeight = entity.mVideoHeight;
        video.url = entity.mVideoUrl;
        video.image = entity.mPreviewImgUrl;
        video.viewCnt = entity.mViewCnt;
        // Integer division turns milliseconds back into the feed's unit and drops the remainder,
        // so 5999 becomes 5.
        video.length = entity.mDuration / 1000;
        video.videoUrls = entity.mQuality;
        video.fullVideoTitle = entity.mFullVideoTitle;
        video.fullVideoDesc = entity.mFullVideoDesc;
        video.fullVideoWebUrl = entity.mFullVideoWebUrl;
        video.fullVideoAppLink = entity.mFullVideoAppLink;
        video.trackings = entity.mTracks;
        video.factor = entity.mFactor;
        article.videos.add(video);
        return feed;
    }

    /**
     * Fills the entity from the feed and its article, then returns null if the feed has no videos,
     * so that callers must handle null. getArticle() is dereferenced repeatedly, so the feed must
     * carry an article.
     */
    public static NewsVideoEntity createByFeed(Feed feed, int fromEntrance, int clickFrom) {
        NewsVideoEntity entity = new NewsVideoEntity();
        entity.mPlayPage = PlayPage.DETAIL;
        entity.mEntrance = fromEntrance;
        entity.mSource = feed.getProvider();
        entity.mSourceName = feed.getSourceName();
        entity.mFromId = feed.getFromId();
        // Every entity built from a feed gets frame id 2.
        entity.mFrameId = 2;
        // A click source of 4 makes the entity skip the fromId redirect.
        entity.mIgnoreFromIdRedirect = clickFrom == 4;
        entity.mChannel = feed.getChannel();
        entity.mUniqueId = feed.getFeedId();
        entity.mDocId = feed.getFeedId();
        entity.mStatId = feed.getStatId();
        entity.mStatName = feed.getArticle().statisticsName;
        // For feed id "abc" this gives "DOC_abc". Locale.US keeps the formatting the same whatever
        // the device locale is.
        entity.mPageId = String.format(Locale.US, "DOC_%s", feed.getFeedId());
        entity.mDevId = feed.getArticle().devId;
        entity.mTitleText = feed.getTitle();
        entity.mUrl = feed.getUrl();
        entity.mStyleType = feed.getStyle();
        // An article exposeType of 1 marks the special exposure statistic as shown.
        entity.mSpecialStatShown = feed.getArticle().exposeType == 1;
        entity.mCategory = feed.getCategoryAsString();
        if (feed.getArticle().medium != null) {
            entity.mPublisherInfo = new PublisherInfo(feed.getArticle().medium);
        }
        List<Video> videoList = feed.getVideos();
        if (videoList == null || videoList.isEmpty()) {
            Log.e("NewsVideoEntity", "videoList is null");
            return null;
        }
        // Only the first video of the feed is used, and any others are ignored.
        Video video = videoList.get(0);
        entity.mVideoWidth = video.videoWidth;
        entity.mVideoHeight = video.videoHeight;
        entity.mVideoUrl = video.url;
        entity.mPreviewImgUrl = video.image;
        entity.mViewCnt = video.viewCnt;
        // A length of 75 becomes 75000. The list fields are taken over by reference, so sorting in
        // buildDefinitionInfo also reorders the feed's videoUrls.
        entity.mDuration = video.length * 1000;
        entity.mQuality = video.videoUrls;
        entity.mFullVideoTitle = video.fullVideoTitle;
        entity.mFullVideoDesc = video.fullVideoDesc;
        entity.mFullVideoWebUrl = video.fullVideoWebUrl;
        entity.mFullVideoAppLink = video.fullVideoAppLink;
        entity.mTracks = video.trackings;
        entity.mFactor = video.factor;
        return entity;
    }

    // Exits the process if this class can't be resolved under its own name.
    public static void checkPkg() {
        try {
            // Spaces are removed before the lookup, so the class is looked up by its dotted name
            // with no spaces.
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . d a t a . N e w s V i d e o E n t i t y "
                    .replace(" ", ""));
        } catch (Exception e) {
            // Any exception from the lookup ends the process with status 0 during class
            // initialization.
            System.exit(0);
        }
    }
}
