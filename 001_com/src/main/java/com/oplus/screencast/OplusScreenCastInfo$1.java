/*
 * Parcelable.Creator for OplusScreenCastInfo, declaring createFromParcel to read one instance from
 * a Parcel and newArray to allocate arrays; both throw RuntimeException.
 */
package com.oplus.screencast;

import android.os.Parcel;
import android.os.Parcelable;

final class OplusScreenCastInfo$1 implements Parcelable.Creator<OplusScreenCastInfo> {
    public OplusScreenCastInfo createFromParcel(Parcel source) { throw new RuntimeException("stub"); }

    public OplusScreenCastInfo[] newArray(int size) { throw new RuntimeException("stub"); }
}
