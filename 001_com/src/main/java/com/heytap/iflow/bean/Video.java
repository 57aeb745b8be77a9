/*
 * Holds the metadata of one feed video and moves it between three forms: parseFrom builds it from
 * a protobuf feed message, the Parcelable methods copy it across Android components, and the
 * static JSON helpers turn its track and quality lists into strings and back. writeToParcel and
 * the Parcel constructor share one fixed field order, so the two must change together. Loading the
 * class runs checkPkg from the static initializer.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.JsonUtils;
import com.heytap.iflow.common.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Video implements Parcelable {
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
    public String factor;
    public String fullVideoAppLink;
    public String fullVideoDesc;
    public String fullVideoTitle;
    public String fullVideoWebUrl;
    public String image;
    public int length;
    public int viewCnt;
    public String thirdpartyExposeUrl;    public List<Track> trackings;
    public String url;
    public List<VideoUrl> videoUrls;
    public int webOpen;
    public int wide;
    public int videoWidth;
    public int videoHeight;

    static {
        // Runs during class initialization, so the first use of Video in a process performs the
        // lookup.
        checkPkg();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: the Parcel constructor reads the same fields in the
        // same sequence, so adding or moving a field in only one of the two shifts every later
        // value into the wrong field.
        dest.writeString(this.url);
        dest.writeInt(this.length);
        dest.writeString(this.image);
        dest.writeInt(this.viewCnt);
        dest.writeString(this.thirdpartyExposeUrl);
        dest.writeInt(this.wide);
        // autoPlay is declared further down, but in the parcel it sits between wide and trackings.
        dest.writeInt(this.autoPlay);
        // writeTypedList records a null list so that createTypedArrayList reads it back as null,
        // which keeps a null trackings or videoUrls null after the round trip.
        dest.writeTypedList(this.trackings);
        dest.writeInt(this.webOpen);
        dest.writeTypedList(this.videoUrls);
        dest.writeString(this.factor);
        dest.writeString(this.fullVideoTitle);
        dest.writeString(this.fullVideoDesc);
        dest.writeString(this.fullVideoWebUrl);
        dest.writeString(this.fullVideoAppLink);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
    }

    public int autoPlay;

    public Video() {
    }

    /**
     * Mirror of writeToParcel; each read must match the write at the same position.
     */
    protected Video(Parcel in) {
        this.url = in.readString();
        this.length = in.readInt();
        this.image = in.readString();
        this.viewCnt = in.readInt();
        this.thirdpartyExposeUrl = in.readString();
        this.wide = in.readInt();
        this.autoPlay = in.readInt();
        this.trackings = in.createTypedArrayList(Track.CREATOR);
        this.webOpen = in.readInt();
        this.videoUrls = in.createTypedArrayList(VideoUrl.CREATOR);
        this.factor = in.readString();
        this.fullVideoTitle = in.readString();
        this.fullVideoDesc = in.readString();
        this.fullVideoWebUrl = in.readString();
        this.fullVideoAppLink = in.readString();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
    }

    /**
     * Copies the scalar and URL fields directly. Optional string fields become null when the
     * message lacks them, instead of taking the message default, and a missing width or height
     * becomes 0. The nested lists go through Track.parseFrom and VideoUrl.parseFrom, so video URLs
     * that fail VideoUrl.isValid are dropped. thirdpartyExposeUrl is not taken from the message
     * and stays null.
     */
    public static Video parseFrom(PbFeedList.Video item) {
        Video video = new Video();
        video.url = item.getUrl();
        video.length = item.getLength();
        video.image = item.getImage();
        video.viewCnt = item.getViewCnt();
        video.wide = item.getWide();
        video.autoPlay = item.getAutoPlay();
        video.trackings = Track.parseFrom(item.getTrackingList());
        video.webOpen = item.getWebOpen();
        video.videoUrls = VideoUrl.parseFrom(item.getUrlsList());
        video.factor = item.hasFactor() ? item.getFactor() : null;
        video.fullVideoTitle = item.hasFullVideoTitle() ? item.getFullVideoTitle() : null;
        video.fullVideoDesc = item.hasFullVideoDesc() ? item.getFullVideoDesc() : null;
        video.fullVideoWebUrl = item.hasFullVideoWebUrl() ? item.getFullVideoWebUrl() : null;
        video.fullVideoAppLink = item.hasFullVideoAppLink() ? item.getFullVideoAppLink() : null;
        video.videoWidth = item.hasWidth() ? item.getWidth() : 0;
        video.videoHeight = item.hasHeight() ? item.getHeight() : 0;
        return video;
    }

    /**
     * Converts the messages in input order; the loop needs a non-null list.
     */
    public static List<Video> parseFrom(List<PbFeedList.Video> rawData) {
        List<Video> result = new ArrayList<>();
        for (PbFeedList.Video orig : rawData) {
            Video data = parseFrom(orig);
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Builds a JSON array with one {type, urls} object per track, where urls is the URL array
     * joined with commas. For example, type 1 with urls ["a","b"] becomes
     * [{"type":1,"urls":"a,b"}]. A null urls array is written as "", which jsonToTracks reads back
     * as null urls. A null list fails at checkNotNull, and a JSONException returns null.
     */
    public static String tracksToString(List<Track> tracks) {
        Preconditions.checkNotNull(tracks, "tracks can not be null");
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.array();
            int N = tracks.size();
            for (int i = 0; i < N; i++) {
                Track track = tracks.get(i);
                stringer.object();
                stringer.key("type").value(track.type);
                stringer.key("urls").value(track.urls == null ? "" : TextUtils.join(",", track.urls));
                stringer.endObject();
            }
            stringer.endArray();
            return stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses tracksToString. It returns null for a null or empty string, an empty array, or text
     * that does not parse, and skips array elements that are not objects.
     */
    public static List<Track> jsonToTracks(String tracks) {
        try {
            if (!TextUtils.isEmpty(tracks)) {
                JSONArray array = new JSONArray(tracks);
                int size = array.length();
                if (size > 0) {
                    List<Track> result = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = JsonUtils.getJSONObject(array, i);
                        if (obj != null) {
                            Track track = new Track();
                            track.type = JsonUtils.getInt(obj, "type");
                            String urlsStr = JsonUtils.getString(obj, "urls");
                            if (!TextUtils.isEmpty(urlsStr)) {
                                // The comma split undoes the join in tracksToString, so "a,b"
                                // becomes ["a","b"].
                                track.urls = TextUtils.split(urlsStr, ",");
                            }
                            result.add(track);
                        }
                    }
                    Log.d(Video.class.getSimpleName(), "jsonToTracks.(%s)", result);
                    return result;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null or empty list; otherwise each entry becomes {url, size, quality},
     * with totalBytes stored under the key "size".
     */
    public static String qualityToJson(List<VideoUrl> videoUrls) {
        if (videoUrls == null || videoUrls.isEmpty()) {
            return null;
        }
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.array();
            int N = videoUrls.size();
            for (int i = 0; i < N; i++) {
                VideoUrl videoUrl = videoUrls.get(i);
                stringer.object();
                stringer.key("url").value(videoUrl.url);
                stringer.key("size").value(videoUrl.totalBytes);
                stringer.key("quality").value(videoUrl.quality);
                stringer.endObject();
            }
            stringer.endArray();
            return stringer.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null for a null or empty string, an empty array, or unparseable text. Entries
     * failing isValid (an empty url, or a quality outside 0..2) are dropped, so a non-empty array
     * can still produce an empty list.
     */
    public static List<VideoUrl> jsonToQuality(String videoUrls) {
        try {
            if (!TextUtils.isEmpty(videoUrls)) {
                JSONArray array = new JSONArray(videoUrls);
                int size = array.length();
                if (size > 0) {
                    List<VideoUrl> result = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = JsonUtils.getJSONObject(array, i);
                        if (obj != null) {
                            // Reads totalBytes from "size", matching the key that qualityToJson
                            // writes.
                            VideoUrl videoUrl = new VideoUrl(JsonUtils.getString(obj, "url"), JsonUtils.getInt(obj, "size"), JsonUtils.getInt(obj, "quality"));
                            if (videoUrl.isValid()) {
                                result.add(videoUrl);
                            }
                        }
                    }
                    Log.d(Video.class.getSimpleName(), "jsonToTracks.(%s)", result);
                    return result;
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }

    // Exits the process if this class can no longer be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . V i d e o ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
