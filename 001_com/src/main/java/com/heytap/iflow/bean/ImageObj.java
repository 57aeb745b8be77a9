/*
 * Holds one image entry: link URL, image address, width, height, a third-party exposure URL and a
 * type name. It is built from a PbFeedList.ImageObj message, rebuilt from a Parcel through
 * CREATOR, or filled by ImageObjHelper through its package-private fields. The Parcel constructor
 * and writeToParcel keep the same order: two strings, two ints, two strings.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

public class ImageObj implements Parcelable {

    String url; // 图片跳转链接
    String image;
    int width;
    int height;
    String thirdpartyExposeUrl; // 图片曝光第三方上报url
    String name;  // 所属类型名称

    static {
        checkPkg();
    }

    public ImageObj() {

    }

    public ImageObj(PbFeedList.ImageObj input) {
        url = input.getUrl();
        image = input.getImage();
        width = input.getWidth();
        height = input.getHeight();
        thirdpartyExposeUrl = input.getThirdpartyExposeUrl();
        name = input.getName();
    }

    protected ImageObj(Parcel in) {
        url = in.readString();
        image = in.readString();
        // Width and height are both ints, so swapping these two reads against writeToParcel would
        // silently swap the dimensions instead of failing.
        width = in.readInt();
        height = in.readInt();
        thirdpartyExposeUrl = in.readString();
        name = in.readString();
    }

    public static final Creator<ImageObj> CREATOR = new Creator<ImageObj>() {
        static {
            checkPkg();
        }

        @Override
        public ImageObj createFromParcel(Parcel in) {
            return new ImageObj(in);
        }

        @Override
        public ImageObj[] newArray(int size) {
            return new ImageObj[size];
        }

        // Exits the process if this class cannot be resolved by its name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . I m a g e O b j $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . I m a g e O b j ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no file descriptors in the parcel, which matches writeToParcel
        // writing only strings and ints.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(image);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(thirdpartyExposeUrl);
        dest.writeString(name);
    }
}
