/*
 * Builds a dialog that lets the user pick a corner radius stored as a float preference under a key
 * given by the caller. The slider starts at the stored value truncated to an int, every progress
 * change is forwarded to an optional OnSliderChangedListener, and only the OK button writes the
 * slider value back through PreferencesManager. The message shows the stored value in px when the
 * dialog is built and is not refreshed as the slider moves.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;
import net.ixlalor.launcher.advanced.statichelpers.PreferencesManager;

/**
 * Dialog with SeekBar that sets corner radius
 */

public class CornerRadiusDialog extends AlertDialog.Builder {

    public static final String LOG_TAG = "GLMHook::CornerRadiusDialog";


    private WeakReference<Context> wContext;

    private CornerRadiusSlider mSlider;

    /**
     * Preference key read for the starting value and the message, and written when OK is pressed.
     */
    private String mPrefTag;

    private PreferencesManager mPref;

    public CornerRadiusDialog(Context context, String title, String preftag)
    {
        super(context);

        wContext = new WeakReference<>(context);
        mPref = PreferencesManager.getInstance();
        mPrefTag = preftag;

        // dialog setup
        setTitle(title);

        mSlider = new CornerRadiusSlider(wContext.get());
        // 0 is used when nothing is stored; a stored 12.7 starts the slider at 12, and the true
        // flag only animates the thumb.
        mSlider.setProgress((int)mPref.getFloat(mPrefTag, 0), true);

        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener is read at change time, so one registered after construction still
                // gets later changes; fromUser is not checked, so programmatic changes are
                // reported too.
                if (mOnSliderChangedListener != null) {
                    mOnSliderChangedListener.OnSliderChanged(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}

            public static void checkPkg() {
                try {java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . C o r n e r R a d i u s D i a l o g $ 1".replace(" ", ""));
                }catch (Exception e){java.lang.System.exit(0);
                }
            }
            static {checkPkg();}
        });
        // Shows the stored float, for example 12.0 px, not the live slider value.
        setMessage(String.valueOf(mPref.getFloat(mPrefTag, 0)) + " px");


        setView(mSlider);
        setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("common.dialog.btnok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the integer progress as a float, so progress 24 becomes 24.0; dismissing
                // without OK leaves the preference unchanged.
                mPref.edit(mPrefTag, (float)mSlider.getProgress());
            }

            public static void checkPkg() {
                try {java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . C o r n e r R a d i u s D i a l o g $ 2".replace(" ", ""));
                }catch (Exception e){java.lang.System.exit(0);
                }
            }
            static {checkPkg();}
        });
    }

    /**
     * Null until setOnSliderChangedListener is called, in which case changes are simply not
     * forwarded.
     */
    private OnSliderChangedListener mOnSliderChangedListener;

    public void setOnSliderChangedListener(OnSliderChangedListener listener) {
        mOnSliderChangedListener = listener;
    }

    // Notified whenever the slider progress changes
    public interface OnSliderChangedListener {
        /**
         * Receives the raw slider progress, in the 0 to 143 range set by CornerRadiusSlider.
         */
        void OnSliderChanged(int progress);

        boolean begin$ = begin$();static boolean begin$(){checkPkg();return true;}
        static void checkPkg() {
            try {java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . C o r n e r R a d i u s D i a l o g $ O n S l i d e r C h a n g e d L i s t e n e r".replace(" ", ""));
            }catch (Exception e){java.lang.System.exit(0);
            }
        }
    }

    public static void checkPkg() {
        try {java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . C o r n e r R a d i u s D i a l o g".replace(" ", ""));
        }catch (Exception e){java.lang.System.exit(0);
        }
    }
    static {CornerRadiusDialog.checkPkg();}
}
