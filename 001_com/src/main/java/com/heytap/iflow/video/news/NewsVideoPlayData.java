/*
 * Holds the playback state for one news feed video on top of PlaybackData, and carries it between
 * components as a Parcelable. updateFromEntity resets the object and then fills it from a
 * NewsVideoEntity. cloneFrom copies another instance field by field. fillStatEntityData and
 * getFrameName turn the fields into stat values. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them, each after the superclass part. The one-second,
 * two-second and start flags record reports already sent, so cloning and parceling keep them.
 */
package com.heytap.iflow.video.news;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.heytap.iflow.bean.VideoUrl;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.video.PlaybackData;
import com.heytap.iflow.video.data.NewsVideoEntity;
import com.heytap.iflow.video.definition.DefinitionInfo;

/**
 * The data use to identify the player data
 * use for video play at news
 */
public class NewsVideoPlayData extends PlaybackData implements Parcelable {
    /**
     * unique id
     */
    public String mUniqueId;
    /**
     * the id which get from database
     */
    public long mDatabaseId;

    /**
     * Parsed from the entity's uri string in updateFromEntity, or null when that string is empty.
     */
    public Uri mContentUri;
    /**
     * video title
     */
    public String mTitle;
    /**
     * video url, content or original url
     */
    public String mUrl;
    /**
     * preview image url
     */
    public String mImageUrl;
    /**
     * the position of the video resource item
     */
    public int mPosition;
    /**
     * the frame id the video belongs to
     */
    public int mFrameId = 0;
    /**
     * stat model
     */
    public String mFromId;
    public String mSource;
    public String mChannelName;
    public String mCategory;
    public String mDocId;

    public String mImpId;
    public String mPageId;
    public String mStatId;
    public String mStatName;

    public boolean mIsAdvertVideo;

    /**
     * if the 1sec play have been reported
     */
    public boolean mReportedOnOneSec = false;

    /**
     * if the 2sec play have been reported
     */
    public boolean mReportedOnTwoSec = false;

    /**
     * if start report have been report to server
     */
    public boolean mStartReported = false;

    static {
        // Runs the class lookup check once, when the class is first initialized, so a failed
        // lookup ends the process before any instance exists.
        checkPkg();
    }

    /**
     * Leaves fields at their declared defaults, so mFrameId starts at 0 here but is -1 after
     * reset.
     */
    public NewsVideoPlayData() {

    }

    // used by parcel creator
    private NewsVideoPlayData(Parcel in) {
        // The superclass state comes first in the parcel, as in writeToParcel; any new field must
        // be appended at the same position in both methods or every later read shifts.
        super(in);

        mUniqueId = in.readString();
        mDatabaseId = in.readLong();
        // Uri is itself Parcelable, so it is read with its class loader; a null written by
        // writeParcelable reads back as null.
        mContentUri = in.readParcelable(Uri.class.getClassLoader());
        mTitle = in.readString();
        mUrl = in.readString();
        mImageUrl = in.readString();
        mPosition = in.readInt();
        mFrameId = in.readInt();
        mFromId = in.readString();
        mSource = in.readString();
        mChannelName = in.readString();
        mCategory = in.readString();
        mDocId = in.readString();
        mImpId = in.readString();
        mPageId = in.readString();
        mStatId = in.readString();
        mStatName = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
        // as true.
        mIsAdvertVideo = in.readByte() != 0;
        mReportedOnOneSec = in.readByte() != 0;
        mReportedOnTwoSec = in.readByte() != 0;
        mStartReported = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mUniqueId);
        dest.writeLong(mDatabaseId);
        dest.writeParcelable(mContentUri, flags);
        dest.writeString(mTitle);
        dest.writeString(mUrl);
        dest.writeString(mImageUrl);
        dest.writeInt(mPosition);
        dest.writeInt(mFrameId);
        dest.writeString(mFromId);
        dest.writeString(mSource);
        dest.writeString(mChannelName);
        dest.writeString(mCategory);
        dest.writeString(mDocId);
        dest.writeString(mImpId);
        dest.writeString(mPageId);
        dest.writeString(mStatId);
        dest.writeString(mStatName);
        dest.writeByte((byte)(mIsAdvertVideo ? 1 : 0));
        dest.writeByte((byte)(mReportedOnOneSec ? 1 : 0));
        dest.writeByte((byte)(mReportedOnTwoSec ? 1 : 0));
        dest.writeByte((byte)(mStartReported ? 1 : 0));
    }

    /**
     * update the play data use the entity
     * @param entity the entity object
     */
    void updateFromEntity(NewsVideoEntity entity, boolean lazyCheckVideoQuality) {
        // Clears state from any earlier bound video first, then copies the entity's fields over
        // the reset values.
        reset();

        mPlayCompleted = false;

        mUniqueId = entity.mUniqueId;
        mDatabaseId = entity.mDatabaseId;
        mContentUri = !TextUtils.isEmpty(entity.mUri) ? Uri.parse(entity.mUri) : null;
        mTitle = entity.mTitleText;
        mUrl = entity.mUrl;
        mImageUrl = entity.mPreviewImgUrl;
        mPosition = entity.mPosition;
        mFrameId = entity.mFrameId;
        mFromId = entity.mFromId;
        mSource = entity.mSource;
        mChannelName = entity.mChannelName;
        mCategory = entity.mCategory;
        // mDocId takes the entity's unique id, the same value as mUniqueId.
        mDocId = entity.mUniqueId;

        // mImpId and mPageId are overwritten only when the entity supplies a non-null value;
        // otherwise they keep what they held, since reset does not clear them.
        if (entity.mStatId != null) {
            mImpId = entity.mStatId;
        }

        if (entity.mPageId != null) {
            mPageId = entity.mPageId;
        }

        mStatId = entity.mStatId;
        mStatName = entity.mStatName;
        mIsAdvertVideo = entity.isAdvert();
        // These are inherited PlaybackData fields; mReferer reuses the article url.
        mIsVideo = true;
        mTotalBytes = entity.mTotalBytes;
        mDuration = entity.mDuration;
        mVideoUrl = entity.mVideoUrl;
        mReferer = entity.mUrl;

        // A muted entity forces volume to 0; an unmuted one leaves the volume as reset left it.
        if (entity.mPlayMute) {
            mVolume = 0.0F;
        }

        mReportedOnOneSec = false;
        mReportedOnTwoSec = false;

        // When quality checking is not deferred, the total byte count becomes the size of the
        // current definition's stream, but only if that stream has a non-empty url. Example:
        // entity total 0 and a current stream with a url and totalBytes 5000000 give mTotalBytes
        // 5000000.
        if (!lazyCheckVideoQuality) {
            // check the default stream and make sure get the total bytes correctly
            DefinitionInfo definitionInfo = entity.buildDefinitionInfo(GlobalContext.getContext());
            if (definitionInfo != null) {
                DefinitionInfo.Bean curr = definitionInfo.getCurrDefinition();
                if (curr != null) {
                    VideoUrl videoUrl = entity.getVideoQuality(curr.mKey);
                    if (videoUrl != null && StringUtils.isNonEmpty(videoUrl.url)) {
                        mTotalBytes = videoUrl.totalBytes;
                    }
                }
            }
        }
    }

    @Override
    public void cloneFrom(PlaybackData other) {
        // The superclass copies its own fields first; the type check then stops before the
        // subclass fields, so a plain PlaybackData source updates only inherited state.
        super.cloneFrom(other);
        if (other == null || !(other instanceof NewsVideoPlayData)) {
            return;
        }

        NewsVideoPlayData playData = (NewsVideoPlayData) other;
        mUniqueId = playData.mUniqueId;
        mDatabaseId = playData.mDatabaseId;
        // The Uri reference is shared with the source object.
        mContentUri = playData.mContentUri;
        mTitle = playData.mTitle;
        mUrl = playData.mUrl;
        mImageUrl = playData.mImageUrl;
        mPosition = playData.mPosition;
        mFrameId = playData.mFrameId;
        mFromId = playData.mFromId;
        mSource = playData.mSource;
        mChannelName = playData.mChannelName;
        mCategory = playData.mCategory;
        mDocId = playData.mDocId;

        mImpId = playData.mImpId;
        mPageId = playData.mPageId;
        mStatId = playData.mStatId;
        mStatName = playData.mStatName;

        mIsAdvertVideo = playData.mIsAdvertVideo;
        // Reporting flags are copied too, so a clone does not repeat one-second, two-second or
        // start reports already sent.
        mReportedOnOneSec = playData.mReportedOnOneSec;
        mReportedOnTwoSec = playData.mReportedOnTwoSec;
        mStartReported = playData.mStartReported;
    }

    @Override
    public void reset() {
        super.reset();
        mUniqueId = null;
        // Here -1 marks no database id and no frame id; with frame id -1, getFrameName returns
        // none.
        mDatabaseId = -1;
        mContentUri = null;
        mTitle = null;
        mUrl = null;
        mImageUrl = null;
        mPosition = 0;
        mFrameId = -1;
        mFromId = null;
        mChannelName = null;
        mCategory = null;

        mStatId = null;
        mStatName = null;

        mReportedOnOneSec = false;
        mReportedOnTwoSec = false;
        mStartReported = false;
        mIsAdvertVideo = false;
    }

    void fillStatEntityData(ModelStat stat) {
        // An empty or null from id is sent as an empty string, and the advert flag as yes or not.
        stat
                .with("channelCategory", getFrameName())
                .with("fromId", TextUtils.isEmpty(mFromId)? "": mFromId)
                .with("title", mTitle)
                .with("docId", mUniqueId)
                .with("position", String.valueOf(mPosition))
                .with("AD", mIsAdvertVideo ? "yes" : "not");
    }

    String getFrameName() {
        // frame ids 2 and 5 belong to video frames
        if (mFrameId != 2 && mFrameId != 5) {
            // Example: mFrameId 5 yields video, while the declared default 0 or the reset value -1
            // yields none.
            return "none";
        }
        return "video";
    }

    /**
     * Looks up the class named by the literal once its spaces are removed; if the lookup throws,
     * the whole process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . N e w s V i d e o P l a y D a t a "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Rebuilds instances through the private parcel constructor; newArray only allocates an array
     * of nulls.
     */
    public static final Creator<NewsVideoPlayData> CREATOR = new Creator<NewsVideoPlayData>() {
        @Override
        public NewsVideoPlayData createFromParcel(Parcel in) {
            return new NewsVideoPlayData(in);
        }

        @Override
        public NewsVideoPlayData[] newArray(int size) {
            return new NewsVideoPlayData[size];
        }
    };
}
