/*
 * Holds one reason option with an id, a name and a selected flag, built from the protobuf
 * PbFeedList.ReasonObj or from a Parcel. ReasonObjHelper reads and writes the package-private
 * selected flag directly. The parcel order is id, name, then one byte for selected.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

public class ReasonObj implements Parcelable {
    public String id;
    public String name;
    boolean selected;

    static {
        checkPkg();
    }

    public ReasonObj() {
    }

    public ReasonObj(PbFeedList.ReasonObj obj) {
        this.id = obj.getId();
        this.name = obj.getName();
        this.selected = obj.getSelected();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // true goes out as 1 and false as 0, and the reader maps any nonzero byte to true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ReasonObj(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . R e a s o n O b j ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public static final Creator<ReasonObj> CREATOR = new Creator<ReasonObj>() {
        static {
            checkPkg();
        }

        @Override
        public ReasonObj createFromParcel(Parcel source) {
            return new ReasonObj(source);
        }

        @Override
        public ReasonObj[] newArray(int size) {
            return new ReasonObj[size];
        }

        // Checks for ReasonObj$1, the first anonymous class in ReasonObj, so another anonymous
        // class declared before CREATOR would rename it and exit the process.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . R e a s o n O b j $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
}
