/*
 * Parcelable model of one assistant card: a title, a list of suggestions and the number of rows
 * shown before expanding. The constructors and setters derive the label, child count, expand flags
 * and latest effective time from the title and the suggestions. Across a Parcel only the title,
 * the suggestion list and the visible count are written, and the reading constructor rebuilds the
 * other derived fields from them. Weight, type key, action, expanded state and animation flag do
 * not survive a Parcel and come back at their defaults.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AssistantCardResult implements Parcelable {

    static {
        checkPkg();
    }

    /**
     * A null title gives an empty label and leaves mSupportExpand false. mCanExpand is not set
     * here; it is first set when setCardSuggestions is called.
     */
    public AssistantCardResult(AssistantCardTitle title) {
        mAssistantCardTitle = title;
        mLabel = mAssistantCardTitle != null ? mAssistantCardTitle.getLabel() : "";
        if (mAssistantCardTitle != null) {
            mSupportExpand = mAssistantCardTitle.isCardExpandEnable();
        }
    }

    /**
     * Field initializers run before this body, so the list that readList fills already exists. The
     * reads must keep the same order as writeToParcel: title, list, visible count.
     */
    public AssistantCardResult(Parcel in) {
        mAssistantCardTitle = in.readParcelable(AssistantCardResult.class.getClassLoader());
        in.readList(mCardSuggestions, AssistantCardSuggestion.class.getClassLoader());
        mDefaultVisibleNum = in.readInt();
        mLabel = mAssistantCardTitle != null ? mAssistantCardTitle.getLabel() : "";
        mChildCount = mCardSuggestions.size();
        if (mAssistantCardTitle != null) {
            // The card can expand only when the title allows it and there are more suggestions
            // than visible rows. With expand enabled and the default of 3, five suggestions give
            // true and three give false.
            mCanExpand = mAssistantCardTitle.isCardExpandEnable() && mChildCount > mDefaultVisibleNum;
            mSupportExpand = mAssistantCardTitle.isCardExpandEnable();
        }
        // If the list read back is empty, the latest effective time stays at 0.
        calculateLatestEffectiveTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing with PARCELABLE_WRITE_RETURN_VALUE for a nested title; a null title is written
        // as null and reads back as null, which leaves the label empty.
        dest.writeParcelable(mAssistantCardTitle, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeList(mCardSuggestions);
        dest.writeInt(mDefaultVisibleNum);
    }

    /**
     * Default number of suggestions shown before the card needs expanding.
     */
    private static final int MIN_ITEM_SHOW = 3;

    public void setAssistantCardTitle(AssistantCardTitle title) {
        mAssistantCardTitle = title;
        mLabel = mAssistantCardTitle != null ? mAssistantCardTitle.getLabel() : "";
        if (mAssistantCardTitle != null) {
            mSupportExpand = mAssistantCardTitle.isCardExpandEnable();
        }
    }

    public AssistantCardTitle getAssistantCardTitle() {
        return mAssistantCardTitle;
    }

    /**
     * The list is stored by reference, not copied. A null list gives a child count of 0 and keeps
     * the previous effective time.
     */
    public void setCardSuggestions(ArrayList<AssistantCardSuggestion> cardSuggestions) {
        mCardSuggestions = cardSuggestions;
        mChildCount = mCardSuggestions != null ? mCardSuggestions.size() : 0;
        if (mAssistantCardTitle != null) {
            // This uses the current mDefaultVisibleNum, so call setDefaultVisibleNum before this
            // method; changing the visible count afterwards does not update mCanExpand.
            mCanExpand = mAssistantCardTitle.isCardExpandEnable() && mChildCount > mDefaultVisibleNum;
            mSupportExpand = mAssistantCardTitle.isCardExpandEnable();
        }
        calculateLatestEffectiveTime();
    }

    public ArrayList<AssistantCardSuggestion> getCardSuggestions() {
        return mCardSuggestions;
    }

    public boolean isCanExpand() {
        return mCanExpand;
    }

    public boolean isIsExpanded() {
        return mIsExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        mIsExpanded = isExpanded;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getChildCount() {
        return mChildCount;
    }

    public int getDefaultVisibleNum() {
        return mDefaultVisibleNum;
    }

    /**
     * Changes only the stored count; mCanExpand is recomputed only by setCardSuggestions or by
     * reading from a Parcel.
     */
    public void setDefaultVisibleNum(int defaultVisibleNum) {
        mDefaultVisibleNum = defaultVisibleNum;
    }

    public int getCardWeight() {
        return mCardWeight;
    }

    public void setCardWeight(int cardWeight) {
        mCardWeight = cardWeight;
    }

    public boolean isSupportExpand() {
        return mSupportExpand;
    }

    public String getCardTypeKey() {
        return mCardTypeKey;
    }

    public void setCardTypeKey(String cardTypeKey) {
        mCardTypeKey = cardTypeKey;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public boolean isNeedItemAnimation() {
        return mNeedItemAnimation;
    }

    public void setNeedItemAnimation(boolean needItemAnimation) {
        this.mNeedItemAnimation = needItemAnimation;
    }

    public long getLatestEffectiveTime() {
        return mLatestEffectiveTime;
    }

    /**
     * Uses only the first suggestion's time, so the card's latest time depends on the list already
     * being in the order the caller wants.
     */
    private void calculateLatestEffectiveTime() {
        if (mCardSuggestions != null && mCardSuggestions.size() > 0) {
            mLatestEffectiveTime = mCardSuggestions.get(0).getEffectiveTime();
        }
    }

    /**
     * A card made without a title still gets an empty title object, but the constructors and
     * setTitle can replace it with null.
     */
    private AssistantCardTitle mAssistantCardTitle = new AssistantCardTitle();
    private ArrayList<AssistantCardSuggestion> mCardSuggestions = new ArrayList<>();
    private String mLabel;
    private int mDefaultVisibleNum = MIN_ITEM_SHOW;
    private boolean mCanExpand;
    private boolean mIsExpanded;
    private int mChildCount;
    private int mCardWeight;
    private boolean mSupportExpand;
    private String mCardTypeKey;
    private String mAction;
    private long mLatestEffectiveTime = 0;

    private boolean mNeedItemAnimation;

    /**
     * Rebuilds cards from a Parcel through the reading constructor; its static initializer runs
     * its own class-lookup check.
     */
    public static final Creator<AssistantCardResult> CREATOR =
            new Creator<AssistantCardResult>() {

                static {
                    checkPkg();
                }

                @Override
                public AssistantCardResult createFromParcel(Parcel in) {
                    return new AssistantCardResult(in);
                }

                @Override
                public AssistantCardResult[] newArray(int size) {
                    return new AssistantCardResult[size];
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . A s s i s t a n t C a r d R e s u l t $ 1 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            };

    public void collectCardData(Context context) {}

    /**
     * Loads the class named by the literal with spaces removed and exits with status 0 on any
     * exception.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . A s s i s t a n t C a r d R e s u l t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
