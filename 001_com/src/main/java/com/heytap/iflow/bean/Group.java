/*
 * Holds one feed group record: ids, a statistics name, two integer type codes, a description and a
 * nested Channel. It is filled from a PbFeedList.Group message, rebuilt from a Parcel through
 * CREATOR, or filled field by field by GroupHelper, which reads and writes the package-private
 * fields directly. The static blocks run checkPkg when the class and its creator are first
 * initialized, before any instance exists.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

public class Group implements Parcelable {

    String id;
    String statisticsid;
    String statisticsName;
    int styleType;
    int handleType;
    String description;
    Channel channel;

    static {
        checkPkg();
    }

    public Group() {

    }

    public Group(PbFeedList.Group input) {
        id = input.getId();
        statisticsid = input.getStatisticsid();
        statisticsName = input.getStatisticsName();
        styleType = input.getStyleType();
        handleType = input.getHandleType();
        description = input.getDescription();
        // The nested Channel is converted only when the message returns one; otherwise channel
        // stays null.
        if (input.getChannel() != null) {
            channel = new Channel(input.getChannel());
        }
    }

    protected Group(Parcel in) {
        id = in.readString();
        statisticsid = in.readString();
        statisticsName = in.readString();
        styleType = in.readInt();
        handleType = in.readInt();
        description = in.readString();
        // Reads in the same order writeToParcel writes: three strings, two ints, one string, then
        // the Channel. Reordering either side shifts every later value. Channel's class loader is
        // passed so the nested Parcelable can be resolved.
        channel = in.readParcelable(Channel.class.getClassLoader());
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        static {
            checkPkg();
        }

        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }

        // Exits the process if this class cannot be resolved by its name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . G r o u p $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . G r o u p ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(statisticsid);
        dest.writeString(statisticsName);
        dest.writeInt(styleType);
        dest.writeInt(handleType);
        dest.writeString(description);
        // flags is forwarded so the nested Channel is written with the same write flags.
        dest.writeParcelable(channel, flags);
    }
}
