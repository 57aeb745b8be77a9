/*
 * Holds one card's delivery details and writes them to and reads them from a Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order and encoding, and
 * CREATOR rebuilds instances through that constructor. The other methods are plain accessors,
 * except setSuggestionIntent, which may add an extra to the intent it is given.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardSuggestion;

public class ExpressageCardSuggestion extends AssistantCardSuggestion {

    /**
     * Written last in the parcel, after all the string, bundle and int fields.
     */
    private Intent mIntent;
    private String mExpressCompany;
    private String mExpressNumber;
    private String mExpressReceiver;
    private String mStatusTime;
    private String mDeliveryStatus;
    private String mDeliveryInfo;
    private String mPickupCode;
    private String mPickupAddress;
    private String mIntentAction;
    private String mIntentData;
    private String mIntentComponent;
    private Bundle mExtraBundle;
    private boolean mIsBoundTel;
    private String mMatckKey;
    private boolean mHasDetail;

    /**
     * Used to build a card through the setters; all fields start as null or false.
     */
    public ExpressageCardSuggestion() {
    }

    static {
        checkPkg();
    }

    /**
     * Reads in the same order writeToParcel writes. Adding or moving a field in one without the
     * other shifts every later read.
     */
    public ExpressageCardSuggestion(Parcel in) {
        mExpressCompany = in.readString();
        mExpressNumber = in.readString();
        mExpressReceiver = in.readString();
        mStatusTime = in.readString();
        mDeliveryStatus = in.readString();
        mDeliveryInfo = in.readString();
        mPickupCode = in.readString();
        mPickupAddress = in.readString();
        mIntentAction = in.readString();
        mIntentData = in.readString();
        mIntentComponent = in.readString();
        // Uses this class's loader so that custom Parcelable values inside the bundle can be
        // resolved.
        mExtraBundle = in.readBundle(getClass().getClassLoader());
        // Booleans travel as ints; only 1 reads back as true, and any other value reads as false.
        mIsBoundTel = in.readInt() == 1;
        mMatckKey = in.readString();
        mHasDetail = in.readInt() == 1;
        mIntent = in.readParcelable(ExpressageCardSuggestion.class.getClassLoader());
    }

    @Override
    public String getViewType() {
        return "expressage_view_type";
    }

    @Override
    public long getEffectiveTime() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the fields declared in this class are written. The order is company, number and
        // receiver, then the remaining strings, the bundle, two flags on either side of the match
        // key, and finally the intent.
        dest.writeString(mExpressCompany);
        dest.writeString(mExpressNumber);
        dest.writeString(mExpressReceiver);
        dest.writeString(mStatusTime);
        dest.writeString(mDeliveryStatus);
        dest.writeString(mDeliveryInfo);
        dest.writeString(mPickupCode);
        dest.writeString(mPickupAddress);
        dest.writeString(mIntentAction);
        dest.writeString(mIntentData);
        dest.writeString(mIntentComponent);
        dest.writeBundle(mExtraBundle);
        dest.writeInt(mIsBoundTel ? 1 : 0);
        dest.writeString(mMatckKey);
        dest.writeInt(mHasDetail ? 1 : 0);
        // PARCELABLE_WRITE_RETURN_VALUE is passed on as the flags argument to the Intent's own
        // writeToParcel.
        dest.writeParcelable(mIntent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ExpressageCardSuggestion> CREATOR = new Parcelable.Creator<ExpressageCardSuggestion>() {
        static {
            checkPkg();
        }

        @Override
        public ExpressageCardSuggestion createFromParcel(Parcel source) {
            return new ExpressageCardSuggestion(source);
        }

        @Override
        public ExpressageCardSuggestion[] newArray(int size) {
            return new ExpressageCardSuggestion[size];
        }

        public static void checkPkg()
        {
            try
            {
                // Ends the process if no class with this name (spaces removed) can be loaded. This
                // runs once, when the CREATOR class is initialized.
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . E x p r e s s a g e C a r d S u g g e s t i o n $ 1".replace(" ", ""));
            }
            catch (Exception e)
            {
                System.exit(0);
            }
        }
    };

    public String getExpressCompany() {
        return mExpressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        mExpressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return mExpressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        mExpressNumber = expressNumber;
    }

    public String getExpressReceiver() {
        return mExpressReceiver;
    }

    public void setExpressReceiver(String expressReceiver) {
        mExpressReceiver = expressReceiver;
    }

    public String getStatusTime() {
        return mStatusTime;
    }

    public void setStatusTime(String statusTime) {
        mStatusTime = statusTime;
    }

    public String getDeliveryStatus() {
        return mDeliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        mDeliveryStatus = deliveryStatus;
    }

    public String getDeliveryInfo() {
        return mDeliveryInfo;
    }

    public void setDeliveryInfo(String deliveryInfo) {
        mDeliveryInfo = deliveryInfo;
    }

    public String getPickupCode() {
        return mPickupCode;
    }

    public void setPickupCode(String pickupCode) {
        mPickupCode = pickupCode;
    }

    public String getPickupAddress() {
        return mPickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        mPickupAddress = pickupAddress;
    }

    public boolean isBoundTel() {
        return mIsBoundTel;
    }

    public void setIsBoundTel(boolean isBoundTel) {
        mIsBoundTel = isBoundTel;
    }

    public void setMatchKey(String matchKey) {
        mMatckKey = matchKey;
    }

    public String getMatchKey() {
        return mMatckKey;
    }

    public void setHasDetail(boolean hasDetail) {
        mHasDetail = hasDetail;
    }

    public boolean hasDetail() {
        return mHasDetail;
    }

    @Override
    public Intent getSuggestionIntent() {
        return mIntent;
    }

    /**
     * When isMain is true, the "isMain" extra is stored on the very Intent passed in, so the
     * caller's object changes too. With isMain true, a null intent throws NullPointerException;
     * with false, the null is simply stored.
     */
    public void setSuggestionIntent(Intent intent, boolean isMain) {
        mIntent = intent;
        if (isMain) {
            intent.putExtra("isMain", true);
        }
    }

    public static void checkPkg()
    {
        try
        {
            // Runs from the static initializer, so a failed lookup ends the process the first time
            // this class is initialized.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . E x p r e s s a g e C a r d S u g g e s t i o n".replace(" ", ""));
        }
        catch (Exception e)
        {
            System.exit(0);
        }
    }

    @Override
    public HashMap<String, String> collectData() {
        // Always returns null, never a map.
        return null;
    }
}
