/*
 * Stores an image URL with its width and height, filled from PbFeedList.Corner or restored from a
 * Parcel, and packed by CornerHelper.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

public class Corner implements Parcelable {
    String image;
    int width;
    int height;

    public Corner() {

    }

    /**
     * Copies the three protobuf values as given, with no null or range checks.
     */
    public Corner(PbFeedList.Corner corner) {
        image = corner.getImage();
        width = corner.getWidth();
        height = corner.getHeight();
    }

    /**
     * Field order must stay identical to writeToParcel: image, width, then height.
     */
    protected Corner(Parcel in) {
        image = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Corner> CREATOR = new Creator<Corner>() {
        @Override
        public Corner createFromParcel(Parcel in) {
            return new Corner(in);
        }

        @Override
        public Corner[] newArray(int size) {
            return new Corner[size];
        }
    };
}
