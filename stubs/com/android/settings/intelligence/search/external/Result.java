// Stand-in for the settings-intelligence app's search result parcelable (not in android-all);
// the search reads no field of it, so it carries none.
package com.android.settings.intelligence.search.external;

import android.os.Parcel;
import android.os.Parcelable;

public class Result implements Parcelable {

    protected Result(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
