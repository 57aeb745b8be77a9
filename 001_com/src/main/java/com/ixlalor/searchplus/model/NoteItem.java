package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;

/**
 * A note of the notes app (type 10), found by its title or text.
 */
public class NoteItem extends ListItem {

    public NoteItem(String id) {
        super(id, MetaData.SearchItem.NOTE);
    }

    protected NoteItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NoteItem> CREATOR = new Parcelable.Creator<NoteItem>() {
        @Override
        public NoteItem createFromParcel(Parcel in) {
            return new NoteItem(in);
        }

        @Override
        public NoteItem[] newArray(int size) {
            return new NoteItem[size];
        }
    };
}
