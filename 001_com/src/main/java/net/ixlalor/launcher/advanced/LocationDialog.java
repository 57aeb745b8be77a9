/*
 * Shows a single-choice dialog of screen positions and saves the chosen index as an int in the
 * "advanced" SharedPreferences file. The constructor reads the saved index, defaulting to 0, and
 * uses it as the checked row. A mode of 0 lists six positions and any other mode lists four. The
 * list callback and the OK button share mSelectIndex, and setSelectIndex changes what OK will
 * save.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;

public class LocationDialog extends AlertDialog.Builder {
    /**
     * Log tag constant.
     */
    public final static String LOG_TAG = "GLMHook::LocationDialog";

    /**
     * Shared between the list callback and the OK button, and exposed through the getter and
     * setter below.
     */
    private int mSelectIndex = 0;
    private Context mContext;
    private SharedPreferences mPref;
    private String mPrefTag;
    private int mMode;

    static {
        checkPkg();
    }


    /**
     * Constructs an instance of location dialog.
     *
     * @param context   The context.
     * @param prefTag   Preference key.
     * @param mode      Location mode.
     */
    public LocationDialog(Context context, String prefTag, int mode) {
        super(context);
        mContext = context;
        // Uses the application context for the preferences, so the stored values are read from the
        // same "advanced" file whichever context built the dialog.
        mPref = mContext.getApplicationContext().getSharedPreferences("advanced", Context.MODE_PRIVATE);
        mPrefTag = prefTag;
        // Defaults to 0 when the key is missing. An index of 4 or 5 saved in mode 0 points past
        // the four rows offered in other modes.
        mSelectIndex = mPref.getInt(prefTag, 0);
        mMode = mode;

        setTitle(LocalizationHelper.getInstance().getLocalizedString("advactivity.dialog.location.title"));
        setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("common.dialog.btnok"), new DialogInterface.OnClickListener() {
            static {
                checkPkg();
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // commit() writes to storage synchronously before returning.
                mPref.edit().putInt(mPrefTag, mSelectIndex).commit();
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . L o c a t i o n D i a l o g $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        // The order of the array fixes the stored number: in mode 0, "topmiddle" is saved as 4 and
        // "bottommiddle" as 5.
        if (mode == 0) {
            CharSequence[] array = new CharSequence[]{
                    LocalizationHelper.getInstance().getLocalizedString("location.topleft"),
                    LocalizationHelper.getInstance().getLocalizedString("location.topright"),
                    LocalizationHelper.getInstance().getLocalizedString("location.bottomleft"),
                    LocalizationHelper.getInstance().getLocalizedString("location.bottomright"),
                    LocalizationHelper.getInstance().getLocalizedString("location.topmiddle"),
                    LocalizationHelper.getInstance().getLocalizedString("location.bottommiddle")
            };
            setSingleChoiceItems(array, mSelectIndex, new DialogInterface.OnClickListener() {
                static {
                    checkPkg();
                }

                public void onClick(DialogInterface dialog, int item) {
                    mSelectIndex = item;
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . L o c a t i o n D i a l o g $ 2 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        }
        else {
            CharSequence[] array = new CharSequence[]{
                    LocalizationHelper.getInstance().getLocalizedString("location.topleft"),
                    LocalizationHelper.getInstance().getLocalizedString("location.topright"),
                    LocalizationHelper.getInstance().getLocalizedString("location.bottomleft"),
                    LocalizationHelper.getInstance().getLocalizedString("location.bottomright")
            };
            // Same callback as the six-entry list, so index 0..3 means the same corner in both
            // modes.
            setSingleChoiceItems(array, mSelectIndex, new DialogInterface.OnClickListener() {
                static {
                    checkPkg();
                }

                public void onClick(DialogInterface dialog, int item) {
                    mSelectIndex = item;
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . L o c a t i o n D i a l o g $ 3 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        }
    }

    /**
     * Gets the position index.
     * @return The position index.
     */
    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * Sets the position index.
     * @param index The position index.
     */
    public void setSelectIndex(int index) { mSelectIndex = index; }

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . L o c a t i o n D i a l o g "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
