/*
 * Holds one column's display data, copied from a protobuf PbFeedList.Column or restored from a
 * Parcel, and passed between Android components as a Parcelable. Its fields are package-private so
 * that ColumnHelper can pack and unpack them directly into its own binary form.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

public class Column implements Parcelable {
    String title;
    String icon;
    String titleBackgroundColor;
    int hypotenuse;
    String describe;
    int type;
    Corner image;
    Group group;

    public Column() {
    }

    public Column(PbFeedList.Column column) {
        title = column.getTitle();
        icon = column.getIcon();
        titleBackgroundColor = column.getTitleBackgroundColor();
        hypotenuse = column.getHypotenuse();
        describe = column.getDescribe();
        type = column.getType();
        // Nested image and group are converted only when the protobuf getter returns non-null;
        // otherwise they stay null.
        if (column.getImage() != null) {
            image = new Corner(column.getImage());
        }
        if (column.getGroup() != null) {
            group = new Group(column.getGroup());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    protected Column(Parcel in) {
        title = in.readString();
        icon = in.readString();
        titleBackgroundColor = in.readString();
        hypotenuse = in.readInt();
        describe = in.readString();
        type = in.readInt();
        // readParcelable can yield null here, matching a null image or group that writeParcelable
        // wrote.
        image = in.readParcelable(Corner.class.getClassLoader());
        group = in.readParcelable(Group.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(titleBackgroundColor);
        dest.writeInt(hypotenuse);
        dest.writeString(describe);
        dest.writeInt(type);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(group, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    public static final Creator<Column> CREATOR = new Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel in) {
            return new Column(in);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
}
