package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.icon.request.LocalUrlRequest;

/**
 * An installed app (type 3, recent 4) or a "search in" engine (type 14), keyed by package name.
 */
public class AppItem extends ListItem implements IconRequest {
    private LocalUrlRequest localUrlRequest;

    public AppItem(String packageName, int itemType) {
        super(packageName, itemType);
    }

    /**
     * Only the ListItem fields come back from a parcel. The icon request is never written, so it
     * is null here.
     */
    protected AppItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel in) {
            return new AppItem(in);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };

    public LocalUrlRequest getLocalUrlRequest() {
        return localUrlRequest;
    }

    public void setLocalUrlRequest(LocalUrlRequest localUrlRequest) {
        this.localUrlRequest = localUrlRequest;
    }

    /**
     * Hashes the id only. equals also requires the same item type, so equal items still land in
     * the same bucket.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppItem) {
            AppItem other = (AppItem) o;
            return getId().equals(other.getId()) && getItemType() == other.getItemType();
        }
        return super.equals(o);
    }
}
