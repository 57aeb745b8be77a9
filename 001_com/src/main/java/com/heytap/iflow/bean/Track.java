/*
 * Holds an int type and an array of URL strings, built from the protobuf PbFeedList.Track, whose
 * urls arrive as JSON array text. parseFrom and mergeFrom convert protobuf values, and TrackHelper
 * packs the same two fields. The Parcel form writes type and then the string array.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.common.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Track implements Parcelable{
    private static final String TAG = Track.class.getSimpleName(); // 日记TAG

    public static final String KEY_TYPE = "type";
    public static final String KEY_URLS = "urls";

    public int type;
    public String[] urls;

    static {
        checkPkg();
    }

    public Track() {

    }

    /**
     * Parses the urls text as a JSON array, so "[\"a\",\"b\"]" gives a two-element array. An empty
     * array or a parse error leaves urls null, and the error is only logged.
     */
    public Track(PbFeedList.Track track) {
        this.type = track.getType();

        JSONArray array;
        try {
            array = new JSONArray(track.getUrls());
            if (array.length() > 0) {
                int length = array.length();
                this.urls = new String[length];
                for (int i = 0; i < length; i++) {
                    this.urls[i] = array.getString(i);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to get urls. e = " + e.toString());
        }
    }

    /**
     * Converts each item in list order; a null list throws NullPointerException.
     */
    public static List<Track> parseFrom(List<PbFeedList.Track> list) {
        List<Track> track = new ArrayList<>();
        for (final PbFeedList.Track item : list) {
            track.add(new Track(item));
        }

        return track;
    }

    /**
     * Unlike the constructor, this accepts null and returns null.
     */
    public static Track mergeFrom(PbFeedList.Track track) {
        if (track == null) {
            return null;
        }

        return new Track(track);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // Parcel's string-array methods write a null urls array and read it back as null.
        dest.writeStringArray(this.urls);
    }

    protected Track(Parcel in) {
        this.type = in.readInt();
        this.urls = in.createStringArray();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . T r a c k ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        static {
            checkPkg();
        }

        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }

        // Checks for Track$1, the first anonymous class in Track; another anonymous class declared
        // before CREATOR would change that name and exit the process.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . T r a c k $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
}
