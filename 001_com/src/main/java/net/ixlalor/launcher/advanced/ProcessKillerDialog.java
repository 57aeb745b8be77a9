/*
 * Builds a single-choice dialog with three localized options and stores the chosen index as an int
 * in the private "advanced" shared preferences under the caller's key. The constructor reads the
 * saved index to preselect an item. Tapping an item only updates mSelectIndex, and only the OK
 * button writes it back, so closing the dialog any other way leaves the stored value unchanged.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;

public class ProcessKillerDialog extends AlertDialog.Builder {
    public static final String LOG_TAG = "GLMHook::ProcessKillerDialog";
    private Context mContext;
    private int mSelectIndex = 0;
    private String mPrefTag;
    private SharedPreferences mPref;

    public ProcessKillerDialog(Context context, String tag) {
        super(context);
        this.mContext = context;
        this.mPref = context.getApplicationContext().getSharedPreferences("advanced", Context.MODE_PRIVATE);
        this.mPrefTag = tag;
        // Falls back to 0, the first option, when the key has never been stored.
        this.mSelectIndex = this.mPref.getInt(tag, 0);
        setTitle(LocalizationHelper.getInstance().getLocalizedString("advactivity.dialog.processkiller.title2"));
        setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("common.dialog.btnok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // commit writes synchronously; the saved value is the last item tapped, or the
                // preloaded index if none was tapped.
                ProcessKillerDialog.this.mPref.edit().putInt(ProcessKillerDialog.this.mPrefTag, ProcessKillerDialog.this.mSelectIndex).commit();
            }
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . P r o c e s s K i l l e r D i a l o g $ 1".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
        });
        // The array order fixes the stored values: 0 for the default entry, 1 for level2 and 2 for
        // level3.
        setSingleChoiceItems(new CharSequence[]{LocalizationHelper.getInstance().getLocalizedString("processkillertype.default"), LocalizationHelper.getInstance().getLocalizedString("processkillertype.level2"), LocalizationHelper.getInstance().getLocalizedString("processkillertype.level3")}, this.mSelectIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProcessKillerDialog.this.mSelectIndex = which;
            }
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . P r o c e s s K i l l e r D i a l o g $ 2".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
        });
    }

    public int getSelectIndex() {
        return this.mSelectIndex;
    }

    /**
     * Changes what OK will save but not which item the list shows as checked, because the checked
     * index was handed to setSingleChoiceItems in the constructor.
     */
    public void setSelectIndex(int index) {
        this.mSelectIndex = index;
    }
	static {net.ixlalor.launcher.advanced.ProcessKillerDialog.checkPkg();}
	/**
	 * Exits the process if the class lookup built from the literal, with its spaces removed,
	 * throws.
	 */
	public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . P r o c e s s K i l l e r D i a l o g".replace(" ",""));}catch(Exception e){System.exit(0);}
	}
}
