/*
 * Builds a settings dialog in one of three forms, picked by the type of the fourth constructor
 * argument: an int opens a list of the numbers 3 to 12, a float opens a slider, and a String opens
 * a list of four localized grid sizes. Each form starts from the private constructor, which sets
 * the title, the preferences manager and the key. The OK button writes the current choice under
 * that key. The list callbacks and the OK button share mSelectIndex, while the slider form reads
 * mSlider when OK is pressed and passes each progress change to an optional listener.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;
import net.ixlalor.launcher.advanced.statichelpers.PreferencesManager;
import net.ixlalor.launcher.advanced.types.GridSizeType;

public class GridCustomDialog extends AlertDialog.Builder {

    private Context mContext;
    private PreferencesManager mPref;
    private String mPrefTag;
    /**
     * Index of the checked list row, written by the list callback and read by the OK button.
     */
    private int mSelectIndex = 0;
    public final static String LOG_TAG = "GLMHook::LocationDialog";
    private OnSliderChangedListener mOnSliderChangedListener;
    private CornerRadiusSlider mSlider;
    private float sFloat = 0;

    static {
        // Runs the name check when the class is first initialized, so a failed lookup ends the
        // process before any dialog is built.
        checkPkg();
    }


    /**
     * Common setup shared by all dialog variants.
     */
    private GridCustomDialog(Context context, String title, String prefTag) {
        super(context);
        // get() is called at once on a fresh WeakReference, so mContext ends up as a plain
        // reference to the context.
        mContext = new WeakReference<>(context).get();
        mPref = PreferencesManager.getInstance();
        mPrefTag = prefTag;

        setTitle(title);

        mSelectIndex = 0;
    }

    /**
     * class for rows and columns
     */
    public GridCustomDialog(Context context, String title, String prefTag, int typeindex) {
        this(context, title, prefTag);


        // Turns the stored value 3..12 into the list position 0..9: typeindex 5 gives index 2, the
        // row labelled "5".
        mSelectIndex = typeindex - 3;
        String[] array = new String[]{"3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        setSingleChoiceItems(array, mSelectIndex, new DialogInterface.OnClickListener() {
            static {
                checkPkg();
            }

            public void onClick(DialogInterface dialog, int item) {
                // Only records the tapped row; nothing is saved until OK is pressed.
                mSelectIndex = item;
            }

            public static void checkPkg() {
                try {
                    // Spaces are removed before the lookup, and any exception from Class.forName
                    // ends the process through System.exit(0).
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . G r i d C u s t o m D i a l o g $ 2 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        }).setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("common.dialog.btnok"), new DialogInterface.OnClickListener() {
            static {
                checkPkg();
            }

            public void onClick(DialogInterface dialog, int which) {
                // Reverses the offset from the constructor: choosing the row "7" (index 4) stores
                // 7.
                mPref.edit(mPrefTag, mSelectIndex + 3);
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . G r i d C u s t o m D i a l o g $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });

    }

    /**
     * class for slider
     */
    public GridCustomDialog(Context context, String title, String prefTag, float sconsArg) {
        this(context, title, prefTag);


        // Sets the same context, manager, key and title again that the delegated constructor
        // already set.
        mContext = new WeakReference<>(context).get();
        mPref = PreferencesManager.getInstance();
        mPrefTag = prefTag;

        setTitle(title);

        mSlider = new CornerRadiusSlider(mContext);


        // The slider range 50..150 stands for 0.50 to 1.50 in hundredths.
        mSlider.setMin(50);
        mSlider.setMax(150);

        // Scales the float to hundredths and truncates it: 1.25 gives 125. Out-of-range values are
        // clamped, so 0.3 becomes 50 and 2.0 becomes 150.
        int iTmp = (int) (sconsArg * 100);

        if (iTmp < 50)
            iTmp = 50;
        if (iTmp > 150)
            iTmp = 150;

        // The second argument asks for the move to the initial position to be animated.
        mSlider.setProgress(iTmp, true);


        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            static {
                checkPkg();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The listener may be set after construction because it is read on every change.
                // It gets the raw progress (50..150), not the scaled float.
                if (mOnSliderChangedListener != null)
                    mOnSliderChangedListener.OnSliderChanged(progress);
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . G r i d C u s t o m D i a l o g $ 3 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        // The message shows the value passed in, and the shown code does not update it while the
        // slider moves.
        setMessage(String.valueOf(sconsArg) + LocalizationHelper.getInstance().getLocalizedString("advactivity.dialog.gridsizezoom.times"));
        setView(mSlider)
                .setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("common.dialog.btnok"), new DialogInterface.OnClickListener() {
                    static {
                        checkPkg();
                    }

                    public void onClick(DialogInterface dialog, int which) {
                        // Turns hundredths back into a float before saving: progress 125 is stored
                        // as 1.25f.
                        mPref.edit(mPrefTag, mSlider.getProgress() / 100.0f);
                    }

                    public static void checkPkg() {
                        try {
                            Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . G r i d C u s t o m D i a l o g $ 4 "
                                    .replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }
                });
    }

    /**
     * class for grid size
     */
    public GridCustomDialog(Context context, String title, String prefTag, String size) {
        this(context, title, prefTag);


        // The position that GridSizeType gives for the current size string becomes the checked row
        // among the four entries built below.
        mSelectIndex = new GridSizeType(size).toInt();
        String[] array = new String[]{
                LocalizationHelper.getInstance().getLocalizedString("gridsizetype.small"),
                LocalizationHelper.getInstance().getLocalizedString("gridsizetype.middle"),
                LocalizationHelper.getInstance().getLocalizedString("gridsizetype.large"),
                LocalizationHelper.getInstance().getLocalizedString("gridsizetype.custom")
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
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . G r i d C u s t o m D i a l o g $ 6 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        }).setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("common.dialog.btnok"), new DialogInterface.OnClickListener() {
            static {
                checkPkg();
            }

            public void onClick(DialogInterface dialog, int which) {
                // Maps the chosen position back to a GridSizeType and stores its size string, the
                // same form the constructor parsed.
                mPref.edit(mPrefTag, GridSizeType.fromInt(mSelectIndex).getSize());
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . G r i d C u s t o m D i a l o g $ 5 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });

    }

    public float getFloat() {
        return sFloat;
    }

    public interface OnSliderChangedListener {
        /**
         * Fields in an interface are implicitly static, so this initializer runs the name check
         * when the interface is initialized, as the static blocks do for the classes.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        // Exits the process if this type cannot be resolved by its name.
        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . G r i d C u s t o m D i a l o g $ O n S l i d e r C h a n g e d L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Receives the slider progress in hundredths, from 50 to 150.
         */
        void OnSliderChanged(int progress);
    }

    public void setOnSliderChangedListener(OnSliderChangedListener mOnSliderChangedListener) {
        this.mOnSliderChangedListener = mOnSliderChangedListener;
    }

    // Exits the process if this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . G r i d C u s t o m D i a l o g "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
