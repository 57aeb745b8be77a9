/*
 * Parcelable header of an assistant card: the source package, a label, icon resource ids, an
 * expand flag, button text and two intents, one for the title and one for its button.
 * writeToParcel and the Parcel constructor move seven fields in one fixed order, and the
 * third-party icon id is not among them. The expand flag is stored as an int but read and set as a
 * boolean. AssistantCardResult takes its label and its expand permissions from this object.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class AssistantCardTitle implements Parcelable {

    static {
        checkPkg();
    }

    /**
     * Every field starts empty: null strings and intents, zero ids, expansion off.
     */
    public AssistantCardTitle() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one method's order
     * must be made in the other too, or the values land in the wrong fields.
     */
    public AssistantCardTitle(Parcel in) {
        mCardPackageName = in.readString();
        mLabel = in.readString();
        mIconResId = in.readInt();
        mIsExpandEnable = in.readInt();
        mButtonText = in.readString();
        mCardTitleNameIntent = in.readParcelable(AssistantCardTitle.class.getClassLoader());
        mCardTitleButtonIntent = in.readParcelable(AssistantCardTitle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCardPackageName);
        dest.writeString(mLabel);
        dest.writeInt(mIconResId);
        dest.writeInt(mIsExpandEnable);
        dest.writeString(mButtonText);
        // Both intents are written as nested parcelables, so a null intent reads back as null.
        dest.writeParcelable(mCardTitleNameIntent, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(mCardTitleButtonIntent, PARCELABLE_WRITE_RETURN_VALUE);
    }

    private String mCardPackageName = null;
    private String mLabel = null;
    private int mIconResId = 0;
    /**
     * Not written to the Parcel, so after a round trip this id is 0.
     */
    private int mThirdAppIconResId = 0;
    /**
     * Holds 1 for enabled and 0 for disabled, so it can travel as a Parcel int.
     */
    private int mIsExpandEnable = 0;
    private String mButtonText = null;
    private Intent mCardTitleNameIntent = null;
    private Intent mCardTitleButtonIntent = null;

    public String getCardPackageName() {
        return mCardPackageName;
    }

    public void setCardPackageName(String packageName) {
        mCardPackageName = packageName;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public void setIconResId(int resId) {
        mIconResId = resId;
    }

    public int getThirdIconResId() {
        return mThirdAppIconResId;
    }

    public void setThirdIconResId(int resId) {
        mThirdAppIconResId = resId;
    }

    /**
     * Only the exact value 1 counts as enabled; any other stored int reads as false.
     */
    public boolean isCardExpandEnable() {
        return mIsExpandEnable == 1 ? true : false;
    }

    public void setCardExpandEnable(boolean expand) {
        if (expand) {
            mIsExpandEnable = 1;
        } else {
            mIsExpandEnable = 0;
        }
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public Intent getCardTitleNameIntent() {
        return mCardTitleNameIntent;
    }

    public void setCardTitleNameIntent(Intent intent) {
        mCardTitleNameIntent = intent;
    }

    public Intent getCardTitleButtonIntent() {
        return mCardTitleButtonIntent;
    }

    public void setCardTitleButtonIntent(Intent intent) {
        mCardTitleButtonIntent = intent;
    }

    /**
     * Creates titles from a Parcel through the reading constructor; its static initializer runs a
     * class-lookup check of its own.
     */
    public static final Creator<AssistantCardTitle> CREATOR
            = new Creator<AssistantCardTitle>() {

        static {
            checkPkg();
        }

        @Override
        public AssistantCardTitle createFromParcel(Parcel in) {
            return new AssistantCardTitle(in);
        }

        @Override
        public AssistantCardTitle[] newArray(int size) {
            return new AssistantCardTitle[size];
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . A s s i s t a n t C a r d T i t l e $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Removes the spaces from the literal, loads that class, and ends the process with status 0 on
     * any exception.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . A s s i s t a n t C a r d T i t l e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
