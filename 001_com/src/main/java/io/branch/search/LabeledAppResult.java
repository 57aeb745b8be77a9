/*
 * Wraps a local app result with a text tag. The tag appears in the displayed app name and travels
 * through Parcel round trips after the base fields.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class LabeledAppResult extends BranchLocalAppResult {

    public String tag;

    /**
     * The tag is read after the base fields because writeToParcel writes it last. Changing one
     * order without the other misreads the parcel.
     */
    public LabeledAppResult(Parcel in) {
        super(in);
        tag = in.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public LabeledAppResult(BranchLocalAppResult local, String tag) {
        super(local);
        this.tag = tag;
    }

    @Override
    public String getAppName() {

        String originalName = super.getAppName();
        int hashCode = super.getUserHandle().hashCode();

        // Example: tag "t", name "Maps" and a user handle whose hashCode is 7 give "[t] Maps {7}".
        // %d is formatted with the default locale.
        return String.format(Locale.getDefault(),
                 "[%s] %s {%d}",
                 tag,
                 originalName,
                 hashCode
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(tag);
    }

    /**
     * Parcelable needs this static CREATOR, which rebuilds each instance through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<LabeledAppResult> CREATOR = new Creator<LabeledAppResult>() {
        @Override
        public LabeledAppResult createFromParcel(Parcel source) {
            return new LabeledAppResult(source);
        }

        @Override
        public LabeledAppResult[] newArray(int size) {
            return new LabeledAppResult[size];
        }
    };
}
