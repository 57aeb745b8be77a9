package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One number of a contact with its type label (mobile, home ...); equal when the numbers are.
 */
public class PhoneNumber implements Parcelable {
    private final String number;
    private final String typeLabel;

    public PhoneNumber(String number, String typeLabel) {
        this.number = number;
        this.typeLabel = typeLabel;
    }

    /**
     * Reads in the same order writeToParcel writes: number first, then type label.
     */
    protected PhoneNumber(Parcel in) {
        number = in.readString();
        typeLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(typeLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public int hashCode() {
        // Hash and equality look only at the number, so the same number under two type labels
        // counts as one entry.
        return number == null ? 0 : number.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf lets a null number be compared without a null check; two numbers that are
        // both null are equal.
        return o instanceof PhoneNumber && String.valueOf(number).equals(String.valueOf(((PhoneNumber) o).number));
    }
}
