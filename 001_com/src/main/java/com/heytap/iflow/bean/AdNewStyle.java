/*
 * Parcelable bean for the ad-style triple of type, number and content. It is filled from the
 * protobuf message by the one-argument constructor, from a Parcel by the protected constructor, or
 * field by field by AdNewStyleHelper and ActionObjectModel.parse, which can reach the
 * package-private fields. writeToParcel and the Parcel constructor use the same order: type,
 * number, content.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

/**
 * Map the proto structure : {@link PbFeedList.AdNewStyle}.<br/>
 */
public class AdNewStyle implements Parcelable {

    /**
     * 类型
     */
    int type;

    /**
     * 号码
     */
    String number;

    /**
     * 内容
     */
    String content;

    static {
        // Runs checkPkg at class load, so a failed lookup ends the process before any instance is
        // built.
        checkPkg();
    }

    /**
     * Leaves type at 0 and both strings null. AdNewStyleHelper.unPackAdNewStyle relies on this and
     * fills the fields afterwards.
     */
    public AdNewStyle() {
        super();
    }

    protected AdNewStyle(Parcel in) {
        type = in.readInt();
        number = in.readString();
        content = in.readString();
    }

    public static final Creator<AdNewStyle> CREATOR = new Creator<AdNewStyle>() {
        static {
            checkPkg();
        }

        @Override
        public AdNewStyle createFromParcel(Parcel in) {
            return new AdNewStyle(in);
        }

        @Override
        public AdNewStyle[] newArray(int size) {
            return new AdNewStyle[size];
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . A d N e w S t y l e $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * map to the proto object : {@link PbFeedList.AdNewStyle}
     * 
     * @param adNewStyles the proto object : {@link PbFeedList.AdNewStyle}
     */
    public AdNewStyle(PbFeedList.AdNewStyle adNewStyles) {
        // The argument must not be null; Article checks for null before calling this constructor.
        type = adNewStyles.getType();
        number = adNewStyles.getNumber();
        content = adNewStyles.getContent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the order read by the Parcel constructor: one int, then two strings.
        dest.writeInt(type);
        dest.writeString(number);
        dest.writeString(content);
    }

    /**
     * Resolves a class by name after removing spaces from the literal. Any exception ends the
     * process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . A d N e w S t y l e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
