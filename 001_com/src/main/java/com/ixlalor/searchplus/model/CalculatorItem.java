package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;

/**
 * The answer of an arithmetic expression typed in the search (type 6).
 */
public class CalculatorItem extends ListItem {
    private String result;

    public CalculatorItem(String id) {
        super(id, MetaData.SearchItem.CALCULATOR);
    }

    protected CalculatorItem(Parcel in) {
        super(in);
        result = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CalculatorItem> CREATOR = new Parcelable.Creator<CalculatorItem>() {
        @Override
        public CalculatorItem createFromParcel(Parcel in) {
            return new CalculatorItem(in);
        }

        @Override
        public CalculatorItem[] newArray(int size) {
            return new CalculatorItem[size];
        }
    };

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
