/*
 * Holds a feed channel's nine fields and moves them between a protobuf PbFeedList.Channel, an
 * Android Parcel and Java equality. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them. equals and hashCode cover the same nine fields, so equal
 * channels hash alike. Loading the class, and separately its CREATOR, runs a checkPkg lookup
 * first.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.common.util.Objects;

public final class Channel implements Parcelable {

    public String fromId;
    public String channel;
    public String name;
    public String type;
    public String icon;
    public String source;
    public String thirdpartyExposeUrl;
    public boolean isSubscribed;
    public boolean needChannel;

    static {
        checkPkg();
    }

    public Channel() {}

    /**
     * Copies each field from the protobuf message; a null pbChannel throws NullPointerException on
     * the first getter.
     */
    public Channel(PbFeedList.Channel pbChannel) {
        fromId = pbChannel.getFromId();
        channel = pbChannel.getChannel();
        name = pbChannel.getName();
        type = pbChannel.getType();
        icon = pbChannel.getIcon();
        source = pbChannel.getSource();
        thirdpartyExposeUrl = pbChannel.getThirdpartyExposeUrl();
        isSubscribed = pbChannel.getIsSubscribed();
        needChannel = pbChannel.getNeedChannel();
    }

    /**
     * Reads seven strings, then two bytes, in the same order writeToParcel writes them; any byte
     * other than 0 reads as true.
     */
    protected Channel(Parcel in) {
        fromId = in.readString();
        channel = in.readString();
        name = in.readString();
        type = in.readString();
        icon = in.readString();
        source = in.readString();
        thirdpartyExposeUrl = in.readString();
        isSubscribed = in.readByte() != 0;
        needChannel = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild Channel objects from a Parcel; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        static {
            // Runs when the anonymous CREATOR class loads, using the name in its own literal.
            checkPkg();
        }

        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . C h a n n e l $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromId);
        dest.writeString(channel);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(icon);
        dest.writeString(source);
        dest.writeString(thirdpartyExposeUrl);
        // Booleans are stored as one byte, 1 or 0, which the Parcel constructor decodes with != 0.
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeByte((byte) (needChannel ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Channel)) {
            return false;
        }

        Channel other = (Channel) obj;

        // Strings are compared with Objects.equal from the project's util package. Fields are
        // checked in declaration order, and the first mismatch returns false.
        if (!Objects.equal(fromId, other.fromId)) {
            return false;
        }

        if (!Objects.equal(channel, other.channel)) {
            return false;
        }

        if (!Objects.equal(name, other.name)) {
            return false;
        }

        if (!Objects.equal(type, other.type)) {
            return false;
        }

        if (!Objects.equal(icon, other.icon)) {
            return false;
        }

        if (!Objects.equal(source, other.source)) {
            return false;
        }

        if (!Objects.equal(thirdpartyExposeUrl, other.thirdpartyExposeUrl)) {
            return false;
        }

        if (isSubscribed != other.isSubscribed) {
            return false;
        }

        if (needChannel != other.needChannel) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in each field with factor 31, in int arithmetic that wraps on
        // overflow; a null string adds 0. Worked case: changing isSubscribed from false to true
        // adds 31 to the result, because one more multiply by 31 follows it, while needChannel
        // adds 1.
        int result = 17;
        result = 31 * result + (fromId != null ? fromId.hashCode() : 0);
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (thirdpartyExposeUrl != null ? thirdpartyExposeUrl.hashCode() : 0);
        result = 31 * result + (isSubscribed ? 1 : 0);
        result = 31 * result + (needChannel ? 1 : 0);
        return result;
    }

    /**
     * If Class.forName throws any Exception, the process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . C h a n n e l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
