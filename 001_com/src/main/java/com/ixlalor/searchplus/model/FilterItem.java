/*
 * Filter chip entry whose icon can come from a Drawable, an IconRequest or an icon URL string. It
 * compares equal to another filter, or to a bare id string, with the same id. Only the icon string
 * travels through a Parcel.
 */
package com.ixlalor.searchplus.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.icon.request.IconRequest;

public class FilterItem extends ListItem implements Parcelable {

    private Drawable drawableRes;
    private IconRequest iconRequest;
    private String icon;

    public FilterItem(String id) {
        super(id, MetaData.SearchItem.FILTER);
    }

    protected FilterItem(Parcel in) {
        super(in);
        // Apart from the ListItem fields only icon is parceled, so drawableRes and iconRequest
        // come back null after Parcel transfer.
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Drawable getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(Drawable drawableRes) {
        this.drawableRes = drawableRes;
    }

    public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FilterItem) {
            return ((FilterItem) o).getId().equals(getId());
        } else if (o instanceof String) {
            // A String argument counts as equal when it matches this filter's id.
            return o.equals(getId());
        }
        return super.equals(o);
    }

    public IconRequest getIconRequest() {
        return iconRequest;
    }

    public void setIconRequest(IconRequest iconRequest) {
        this.iconRequest = iconRequest;
    }

    /** Icon URL of the result the chip filters on, loaded when there is no icon request. */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
