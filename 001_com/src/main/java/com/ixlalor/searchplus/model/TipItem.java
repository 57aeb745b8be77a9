/*
 * Holds the data for one tip entry in the search list: a title, a description, a value, two
 * buttons each paired with an int action code, an interval, two key strings, a permission list, a
 * close flag and a category. Both constructors are private, so callers create items through the
 * nested Builder. The Builder fills fields directly and checks the required ones in build().
 * Parceling carries the superclass state plus only the type, title, description and value.
 */
package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlalor.searchplus.app.MetaData;

import java.util.List;

public class TipItem extends Item implements Parcelable {

    private int tipType;
    private int tipSubType;
    private String tipTitle;
    private String tipDescription;
    private String value;

    private String negativeBtnName;
    /**
     * -1 marks an action as not set; build() rejects -1 on either button when the tip type is
     * TIPS.
     */
    private int negativeAction = -1;
    private String positiveBtnName;
    private int positiveAction = -1;
    private int interval;
    private String tipIntervalKey;
    private String shownKey;

    private List<String> permissions;

    private boolean canClose;

    private int tipCategory;

    /**
     * Reads the superclass state, then the four fields in the same order writeToParcel writes
     * them. Fields not in the parcel keep their initializer values, so a restored item has both
     * actions at -1, tipSubType and interval at 0, canClose false, and the remaining strings and
     * the permission list null.
     */
    private TipItem(Parcel in) {
        super(in);
        tipType = in.readInt();
        tipTitle = in.readString();
        tipDescription = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass must write first because the Parcel constructor reads super(in) before
        // its own fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(tipType);
        dest.writeString(tipTitle);
        dest.writeString(tipDescription);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TipItem> CREATOR = new Creator<TipItem>() {
        @Override
        public TipItem createFromParcel(Parcel in) {
            return new TipItem(in);
        }

        @Override
        public TipItem[] newArray(int size) {
            return new TipItem[size];
        }
    };

    private TipItem(String applicationAndActivityName, int tipType, int tipSubType) {
        super(applicationAndActivityName);
        this.tipType = tipType;
        this.tipSubType = tipSubType;
    }

    public int getTipType() {
        return tipType;
    }

    public int getTipSubType() {
        return this.tipSubType;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public String getTipDescription() {
        return tipDescription;
    }

    public String getValue() {
        return this.value;
    }

    public String getNegativeBtnName() {
        return negativeBtnName;
    }

    public int getNegativeAction() {
        return negativeAction;
    }

    public String getPositiveBtnName() {
        return positiveBtnName;
    }

    public int getPositiveAction() {
        return positiveAction;
    }

    public int getInterval() {
        return interval;
    }

    public String getTipIntervalKey() {
        return tipIntervalKey;
    }

    public String getShownKey() {
        return shownKey;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public boolean canClose() {
        return canClose;
    }

    public int getTipCategory() {
        return tipCategory;
    }

    /**
     * Creates the TipItem up front. Each setter writes straight into that instance and build()
     * hands back the same object, so setter calls made after build() still change the returned
     * item.
     */
    public static class Builder {

        TipItem item;

        public Builder(String applicationAndActivityName, int tipType, int tipSubType) {
            item = new TipItem(applicationAndActivityName, tipType, tipSubType);
        }

        public void setTipTitle(String tipTitle) {
            item.tipTitle = tipTitle;
        }

        public void setTipDescription(String tipDescription) {
            item.tipDescription = tipDescription;
        }

        public void setValue(String value) {
            item.value = value;
        }

        public void setNegativeBtnName(String negativeBtnName) {
            item.negativeBtnName = negativeBtnName;
        }

        public void setPositiveBtnName(String positiveBtnName) {
            item.positiveBtnName = positiveBtnName;
        }

        public void setNegativeAction(int negativeAction) {
            item.negativeAction = negativeAction;
        }

        public void setPositiveAction(int positiveAction) {
            item.positiveAction = positiveAction;
        }

        public void setInterval(int interval) {
            item.interval = interval;
        }

        public void setTipIntervalKey(String tipIntervalKey) {
            item.tipIntervalKey = tipIntervalKey;
        }

        public void setShownKey(String tipShownKey) {
            item.shownKey = tipShownKey;
        }

        public void setClose(boolean canClose) {
            item.canClose = canClose;
        }

        public void setTipCategory(int category) {
            item.tipCategory = category;
        }

        public TipItem build() {
            // For a TIPS item, the title, description and both button names must be non-empty and
            // both actions must be set. For example, a tip with everything set except
            // setNegativeAction keeps -1 there and throws.
            if (item.tipType == MetaData.SearchResultType.TIPS) {
                if (TextUtils.isEmpty(item.tipTitle)
                        || TextUtils.isEmpty(item.tipDescription)
                        || item.positiveAction == -1
                        || item.negativeAction == -1
                        || TextUtils.isEmpty(item.positiveBtnName)
                        || TextUtils.isEmpty(item.negativeBtnName)) {
                    throw new RuntimeException("Invalid Data");
                }
            }

            // Checked separately from the type test: any item whose subtype is EDUCATION_TIP needs
            // a non-empty value, whatever its tip type.
            if (item.tipSubType == MetaData.SearchItem.EDUCATION_TIP) {
                if (TextUtils.isEmpty(item.value)) {
                    throw new RuntimeException("Invalid Data");
                }
            }
            return item;
        }
    }
}
