package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every search result entry: an id that is unique within its category.
 */
public abstract class Item implements Parcelable {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    protected Item(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first, so every subclass writes its own fields only after calling this.
        dest.writeString(id);
    }

    public String getId() {
        return id;
    }
}
