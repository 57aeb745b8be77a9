/*
 * Represents one playable URL of a video, with its size in bytes and a quality level. Instances
 * come from the constructors, a Parcel, or a protobuf message. isValid decides which parsed
 * entries are kept, both in the protobuf list parser here and in Video.jsonToQuality. Class
 * initialization runs checkPkg.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoUrl implements Parcelable {
    /**
     * These key strings equal the JSON keys that Video.qualityToJson writes; "size" holds
     * totalBytes.
     */
    public static final String KEY_QUALITY = "quality";
    public static final String KEY_SIZE = "size";
    public static final String KEY_URL = "url";
    public static final Parcelable.Creator<VideoUrl> CREATOR = new Parcelable.Creator<VideoUrl>() {
        @Override
        public VideoUrl createFromParcel(Parcel source) {
            return new VideoUrl(source);
        }

        @Override
        public VideoUrl[] newArray(int size) {
            return new VideoUrl[size];
        }
    };
    public int quality;
    public int totalBytes;
    public String url;

    static {
        checkPkg();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: url, totalBytes, quality.
        dest.writeString(this.url);
        dest.writeInt(this.totalBytes);
        dest.writeInt(this.quality);
    }

    public VideoUrl() {
    }

    protected VideoUrl(Parcel in) {
        this.url = in.readString();
        this.totalBytes = in.readInt();
        this.quality = in.readInt();
    }

    public VideoUrl(String url, int totalBytes, int quality) {
        this.url = url;
        this.totalBytes = totalBytes;
        this.quality = quality;
    }

    /**
     * The message must be non-null; mergeFrom is the null-tolerant way in.
     */
    public VideoUrl(PbFeedList.VideoUrl item) {
        this.url = item.getUrl();
        this.totalBytes = item.getSize();
        this.quality = item.getQuality();
    }

    public static final VideoUrl mergeFrom(PbFeedList.VideoUrl item) {
        if (item == null) {
            return null;
        }
        return new VideoUrl(item);
    }

    /**
     * Requires a non-empty url and a quality from 0 to 2 inclusive, so quality 3, quality -1 or an
     * empty url each make the entry invalid.
     */
    public boolean isValid() {
        return StringUtils.isNonEmpty(this.url) && this.quality >= 0 && this.quality <= 2;
    }

    /**
     * Invalid entries are dropped, so the result may be shorter than items or empty. items itself
     * must be non-null.
     */
    public static List<VideoUrl> parseFrom(List<PbFeedList.VideoUrl> items) {
        List<VideoUrl> videoUrls = new ArrayList<>();
        for (PbFeedList.VideoUrl item : items) {
            VideoUrl videoUrl = parseFrom(item);
            if (videoUrl.isValid()) {
                videoUrls.add(videoUrl);
            }
        }
        return videoUrls;
    }

    /**
     * Builds the same result as the PbFeedList constructor, but through the three-argument
     * constructor.
     */
    private static VideoUrl parseFrom(PbFeedList.VideoUrl item) {
        return new VideoUrl(item.getUrl(), item.getSize(), item.getQuality());
    }

    // Exits the process if this class can no longer be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . V i d e o U r l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
