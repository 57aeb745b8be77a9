/*
 * Holds four colour ints for a label: background and text colours for the default and night modes.
 * reset loads them from resources, and setColors parses them from a comma-separated string. The
 * Parcel constructor and writeToParcel share one order (default back, default text, night back,
 * night text), and LabelColorHelper packs the same fields into slots 0 to 3.
 */
package com.heytap.iflow.bean;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.ColorUtils;
import com.heytap.iflow.lib.R;

public class LabelColor implements Parcelable {
    private static final String TAG = "LabelColor";
    /**
     * These are positions in the setColors input string, and the switch below maps each position
     * to its field.
     */
    private static final int BACK_COLOR_DEFAULT = 0;
    private static final int TEXT_COLOR_DEFAULT = 1;
    private static final int BACK_COLOR_NIGHTMD = 2;
    private static final int TEXT_COLOR_NIGHTMD = 3;

    public int mBackColorDefault;
    public int mTextColorDefault;
    public int mBackColorNightmd;
    public int mTextColorNightmd;

    static {
        checkPkg();
    }

    public LabelColor() {

    }

    protected LabelColor(Parcel in) {
        mBackColorDefault = in.readInt();
        mTextColorDefault = in.readInt();
        mBackColorNightmd = in.readInt();
        mTextColorNightmd = in.readInt();
    }

    public static final Creator<LabelColor> CREATOR = new Creator<LabelColor>() {
        static {
            checkPkg();
        }

        @Override
        public LabelColor createFromParcel(Parcel in) {
            return new LabelColor(in);
        }

        @Override
        public LabelColor[] newArray(int size) {
            return new LabelColor[size];
        }

        // Exits the process if this class cannot be resolved by its name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . L a b e l C o l o r $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * Overwrites all four fields with the fixed color0 resources, replacing any parsed colours.
     */
    public void reset(Resources resources) {
        mBackColorDefault =
                resources.getColor(R.color.news_label_back_d_color0);
        mTextColorDefault =
                resources.getColor(R.color.news_label_text_d_color0);
        mBackColorNightmd =
                resources.getColor(R.color.news_label_back_n_color0);
        mTextColorNightmd =
                resources.getColor(R.color.news_label_text_n_color0);
    }

    public boolean setColors(final String colorArray) {
        if (TextUtils.isEmpty(colorArray)) {
            return false;
        }

        // String.split drops trailing empty strings, so "a,b,c,d," has length 4 and passes this
        // check. "a,b,c" has length 3 and returns false before any field changes.
        String[] labelColorArray = colorArray.split(",");
        if (labelColorArray == null || labelColorArray.length < 4) {
            return false;
        }

        try {
            // Every part is checked, not just the first four, so a blank or unparsable fifth part
            // still makes the call return false even though its value is discarded.
            for (int i = 0; i < labelColorArray.length; ++i) {
                String colorStr = (labelColorArray[i] != null) ? labelColorArray[i].trim() : null;
                // Fields are assigned as parts are read, so an input like "a,,c,d" whose first
                // part toColor accepts changes mBackColorDefault and then returns false here.
                if (TextUtils.isEmpty(colorStr)) {
                    return false;
                }

                final int color = ColorUtils.toColor(colorStr);
                switch (i) {
                    case BACK_COLOR_DEFAULT:
                        mBackColorDefault = color;
                        break;
                    case TEXT_COLOR_DEFAULT:
                        mTextColorDefault = color;
                        break;
                    case BACK_COLOR_NIGHTMD:
                        mBackColorNightmd = color;
                        break;
                    case TEXT_COLOR_NIGHTMD:
                        mTextColorNightmd = color;
                        break;
                    default:
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            // The whole input string is logged, and any fields set before the exception keep their
            // new values.
            Log.e(TAG, String.format("parseLabelColorArray.%s", colorArray), e);
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBackColorDefault);
        dest.writeInt(mTextColorDefault);
        dest.writeInt(mBackColorNightmd);
        dest.writeInt(mTextColorNightmd);
    }

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . L a b e l C o l o r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
