/*
 * Holds a publisher's profile, filled either from a Medium or from the protobuf FeedsMediaInfo,
 * and passed between components as a Parcelable. writeToParcel and the Parcel constructor must
 * list the thirteen fields in the same order and with matching types: strings, one byte for each
 * of the two booleans, and an int for mediaAuthority. toString prints every field by name. Loading
 * the class and loading its Creator each run a name check that exits the process on failure.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbPublisherInfo;
import com.heytap.iflow.common.util.Objects;

public class PublisherInfo implements Parcelable {

    public String fromId;
    public String name;
    public String image;
    public String cover;
    public String summary;
    public String interestId;
    public String articles;
    public String followers;
    public boolean followStatus;
    public String mediaUrl;
    public boolean off;
    public int mediaAuthority;
    public String source;

    static {
        checkPkg();
    }

    public PublisherInfo() {
    }

    /**
     * Maps Medium's fields by meaning, mediaNo to fromId and avatar to image. cover, interestId,
     * mediaUrl, off, mediaAuthority and source keep their defaults of null, false or 0. A null
     * medium throws NullPointerException.
     */
    public PublisherInfo(Medium medium) {
        this.fromId = medium.mediaNo;
        this.name = medium.name;
        this.image = medium.avatar;
        this.summary = medium.summary;
        this.articles = medium.articles;
        this.followers = medium.followers;
        this.followStatus = medium.followStatus;
    }

    /**
     * Copies all thirteen fields one to one from the protobuf message.
     */
    public PublisherInfo(PbPublisherInfo.FeedsMediaInfo info) {
        this.fromId = info.getFromId();
        this.name = info.getName();
        this.image = info.getImage();
        this.cover = info.getCover();
        this.summary = info.getSummary();
        this.interestId = info.getInterestId();
        this.articles = info.getArticles();
        this.followers = info.getFollowers();
        this.followStatus = info.getFollowStatus();
        this.mediaUrl = info.getMediaUrl();
        this.off = info.getOff();
        this.mediaAuthority = info.getMediaAuthority();
        this.source = info.getSource();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fromId);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.cover);
        dest.writeString(this.summary);
        dest.writeString(this.interestId);
        dest.writeString(this.articles);
        dest.writeString(this.followers);
        // Booleans are written as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.followStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.mediaUrl);
        dest.writeByte(this.off ? (byte) 1 : (byte) 0);
        // mediaAuthority is the only int in the stream, between the off byte and source; moving it
        // here without moving the matching read would shift every later value.
        dest.writeInt(this.mediaAuthority);
        dest.writeString(this.source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror writeToParcel step for step, because reading one field out of order would
     * misread that field and each one after it.
     */
    protected PublisherInfo(Parcel in) {
        this.fromId = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.cover = in.readString();
        this.summary = in.readString();
        this.interestId = in.readString();
        this.articles = in.readString();
        this.followers = in.readString();
        this.followStatus = in.readByte() != 0;
        this.mediaUrl = in.readString();
        this.off = in.readByte() != 0;
        this.mediaAuthority = in.readInt();
        this.source = in.readString();
    }

    public static final Creator<PublisherInfo> CREATOR = new Creator<PublisherInfo>() {
        static {
            checkPkg();
        }

        @Override
        public PublisherInfo createFromParcel(Parcel source) {
            return new PublisherInfo(source);
        }

        @Override
        public PublisherInfo[] newArray(int size) {
            return new PublisherInfo[size];
        }

        // Looks up PublisherInfo$1, the name of the first anonymous class in PublisherInfo; adding
        // an anonymous class above CREATOR would change that name and end the process.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . P u b l i s h e r I n f o $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    @Override
    public String toString() {
        // Each of the thirteen fields is added under its own name, in declaration order.
        Objects.ToStringHelper helper = Objects.toStringHelper("PublisherInfo");
        helper.add("fromId", fromId);
        helper.add("name", name);
        helper.add("image", image);
        helper.add("cover", cover);
        helper.add("summary", summary);
        helper.add("interestId", interestId);
        helper.add("articles", articles);
        helper.add("followers", followers);
        helper.add("followStatus", followStatus);
        helper.add("mediaUrl", mediaUrl);
        helper.add("off", off);
        helper.add("mediaAuthority", mediaAuthority);
        helper.add("source", source);
        return helper.toString();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . P u b l i s h e r I n f o ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
