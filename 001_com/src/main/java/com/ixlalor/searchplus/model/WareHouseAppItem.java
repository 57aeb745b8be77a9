/*
 * List item of type WAREHOUSE_APP that carries one BranchLinkResult alongside the state kept by
 * ListItem, and moves both through a Parcel.
 */
package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;

import io.branch.search.BranchLinkResult;

public class WareHouseAppItem extends ListItem {

    private BranchLinkResult data;

    public WareHouseAppItem(String appId) {
        super(appId, MetaData.SearchItem.WAREHOUSE_APP);
    }

    /**
     * Reads the superclass state first, then the result using the BranchLinkResult class loader so
     * the nested Parcelable can be rebuilt; this order mirrors writeToParcel.
     */
    protected WareHouseAppItem(Parcel in) {
        super(in);
        data = in.readParcelable(BranchLinkResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<WareHouseAppItem> CREATOR = new Parcelable.Creator<WareHouseAppItem>() {
        @Override
        public WareHouseAppItem createFromParcel(Parcel in) {
            return new WareHouseAppItem(in);
        }

        @Override
        public WareHouseAppItem[] newArray(int size) {
            return new WareHouseAppItem[size];
        }
    };

    public BranchLinkResult getData() {
        return data;
    }

    public void setData(BranchLinkResult data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass so the Parcel constructor reads it last; a null data field
        // is written as a null entry.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
