/*
 * Holds a media account's fields copied from the protobuf PbFeedList.Medium and lets the object
 * cross process boundaries as a Parcelable. writeToParcel and the Parcel constructor must keep the
 * same field order. MediumHelper and PublisherInfo read the package-private fields directly.
 * Loading the class and loading its Creator each run a name check that ends the process on
 * failure.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

public class Medium implements Parcelable {
    String mediaNo;
    String name;
    String avatar;
    String summary;
    String articles;
    String followers;
    boolean followStatus;

    static {
        checkPkg();
    }

    public Medium() {
    }

    /**
     * Copies every field from the protobuf message; a null argument throws NullPointerException.
     */
    public Medium(PbFeedList.Medium medium) {
        this.mediaNo = medium.getMediaNo();
        this.name = medium.getName();
        this.avatar = medium.getAvatar();
        this.summary = medium.getSummary();
        this.articles = medium.getArticles();
        this.followers = medium.getFollowers();
        this.followStatus = medium.getFollowStatus();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaNo);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.summary);
        dest.writeString(this.articles);
        dest.writeString(this.followers);
        // The boolean goes out as one byte, 1 or 0, and the Parcel constructor turns any nonzero
        // byte back into true.
        dest.writeByte((byte) (this.followStatus ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel wrote: six strings, then the follow byte.
     */
    protected Medium(Parcel in) {
        this.mediaNo = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.summary = in.readString();
        this.articles = in.readString();
        this.followers = in.readString();
        this.followStatus = in.readByte() != 0;
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . M e d i u m ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public static final Creator<Medium> CREATOR = new Creator<Medium>() {
        static {
            checkPkg();
        }

        @Override
        public Medium createFromParcel(Parcel source) {
            return new Medium(source);
        }

        @Override
        public Medium[] newArray(int size) {
            return new Medium[size];
        }

        // Checks for Medium$1, the name Java gives the first anonymous class in Medium, so
        // declaring another anonymous class before CREATOR would rename it and end the process.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . M e d i u m $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
}
