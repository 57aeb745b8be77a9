/*
 * Pairs a text with an optional LabelColor and exposes both through ILabelModel. Instances come
 * from a text and colour string, from a PbFeedList.LabelObj, from a Parcel, or from LabelHelper. A
 * colour string that setColors rejects leaves color null, so getColor callers must handle null.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.model.ILabelModel;

public class Label implements Parcelable, ILabelModel {
    public static final String TAG = "Label";

    public String text;
    public LabelColor color;

    static {
        checkPkg();
    }

    public Label() {

    }

    /**
     * The LabelColor is kept only when setColors returns true. For example, a string with fewer
     * than four comma-separated parts gives a null color rather than a partly filled object.
     */
    public Label(String text, String colors) {
        this.text = text;
        this.color = new LabelColor();
        if (!color.setColors(colors)) {
            this.color = null;
        }
    }

    public Label(PbFeedList.LabelObj labelObj) {
        // The message's name becomes text, and its colour string goes through the same parsing.
        this(labelObj.getName(), labelObj.getColour());
    }

    protected Label(Parcel in) {
        text = in.readString();
        // Android's readParcelable returns null for a color written as null, so a label without
        // color round-trips.
        color = in.readParcelable(LabelColor.class.getClassLoader());
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        static {
            checkPkg();
        }

        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }

        // Exits the process if this class cannot be resolved by its name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . L a b e l $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . L a b e l ".replace(" ", ""));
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
        dest.writeString(text);
        dest.writeParcelable(color, flags);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public LabelColor getColor() {
        return color;
    }
}
