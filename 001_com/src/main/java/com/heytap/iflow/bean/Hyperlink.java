/*
 * Holds one hyperlink entry: target URL, title, icon, category id and a third-party exposure URL.
 * It is built from a PbFeedList.Hyperlink message, rebuilt from a Parcel through CREATOR, or
 * filled by HyperlinkHelper through its package-private fields. parseHyperlinkList converts a
 * whole message list in one call. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

import java.util.ArrayList;
import java.util.List;

public class Hyperlink implements Parcelable {

    // 点击跳转的URL
    String url;
    // 链接标题
    String title;
    // 链接图标
    String icon;
    // 链接分类id
    int categoryId;
    // 链推埋点
    String thirdpartyExposeUrl;

    static {
        checkPkg();
    }

    /**
     * Returns a new list with one Hyperlink per non-null message, in input order. Null entries are
     * skipped, an empty input gives an empty list, and a null list throws NullPointerException at
     * the loop.
     */
    public static List<Hyperlink> parseHyperlinkList(List<PbFeedList.Hyperlink> publist) {
        List<Hyperlink> hyperlinks = new ArrayList<>();
        for (PbFeedList.Hyperlink joy : publist) {
            if (joy != null) {
                hyperlinks.add(new Hyperlink(joy));
            }
        }
        return hyperlinks;
    }


    public Hyperlink() {

    }

    public Hyperlink(PbFeedList.Hyperlink input) {
        url = input.getUrl();
        title = input.getTitle();
        icon = input.getIcon();
        categoryId = input.getCategoryId();
        thirdpartyExposeUrl = input.getThirdpartyExposeUrl();
    }

    protected Hyperlink(Parcel in) {
        url = in.readString();
        title = in.readString();
        icon = in.readString();
        categoryId = in.readInt();
        // categoryId is read between icon and thirdpartyExposeUrl to mirror writeToParcel; moving
        // either call misaligns the later fields.
        thirdpartyExposeUrl = in.readString();
    }

    public static final Creator<Hyperlink> CREATOR = new Creator<Hyperlink>() {
        static {
            checkPkg();
        }

        @Override
        public Hyperlink createFromParcel(Parcel in) {
            return new Hyperlink(in);
        }

        @Override
        public Hyperlink[] newArray(int size) {
            return new Hyperlink[size];
        }

        // Exits the process if this class cannot be resolved by its name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . H y p e r l i n k $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . H y p e r l i n k ".replace(" ", ""));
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
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeInt(categoryId);
        dest.writeString(thirdpartyExposeUrl);
    }
}
