/*
 * List entry for a search suggestion, with a type field that tells a recent query from an auto
 * suggestion. It survives Parcel transfer by appending that type after the ListItem fields.
 */
package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoCompleteItem extends ListItem {

    public static final int RECENT_QUERY = 1;
    public static final int AUTO_SUGGESTION = 2;

    private int autoCompleteType;

    public AutoCompleteItem(String description) {
        // autoCompleteType is not set here and stays 0, which matches neither constant, until
        // setAutoCompleteType is called.
        super(description, AUTO_SUGGESTION);
    }

    protected AutoCompleteItem(Parcel in) {
        super(in);
        // Read after the ListItem data so that the order mirrors writeToParcel, which writes the
        // type last.
        autoCompleteType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(autoCompleteType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAutoCompleteType() {
        return autoCompleteType;
    }

    public void setAutoCompleteType(int autoCompleteType) {
        this.autoCompleteType = autoCompleteType;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two suggestions are equal when their descriptions match; the id is not compared here.
        if (o instanceof AutoCompleteItem) {
            return ((AutoCompleteItem) o).getDescription().equals(description);
        }
        return super.equals(o);
    }

    public static final Parcelable.Creator<AutoCompleteItem> CREATOR = new Parcelable.Creator<AutoCompleteItem>() {
        @Override
        public AutoCompleteItem createFromParcel(Parcel in) {
            return new AutoCompleteItem(in);
        }

        @Override
        public AutoCompleteItem[] newArray(int size) {
            return new AutoCompleteItem[size];
        }
    };
}
