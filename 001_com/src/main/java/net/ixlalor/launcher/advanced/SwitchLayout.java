/*
 * Builds a settings row on RippleLayout: a title and description on the left and a SwitchCompat on
 * the right, bound to a PreferencesManager boolean under the given tag. The switch consumes its
 * own touches. A completed, non-long-press ripple on the row toggles it, first showing the warning
 * dialog when turning on and then any click dialog. The checked-change listener then saves the new
 * state. With a null tag the switch is hidden and nothing is saved. Global layout listeners cap
 * the text widths so the text stops short of the switch.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textview.MaterialTextView;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;
import net.ixlalor.launcher.advanced.statichelpers.PreferencesManager;

public class SwitchLayout extends RippleLayout {
	private static final String LOG_TAG = "GLMHook::SwitchLayout";
	private Context mContext;
	private MaterialTextView mTextView;
	private MaterialTextView mDescTextView;
	private LinearLayout mLinearLayout;
	private SwitchCompat mSwitch;
	private String mTitle;
	private String mDesc;
	private String mPreftag;
	private int mTextColor;
	private PreferencesManager mPref;
	private Thread mWarningDialogTask;
	private AlertDialog mClickDialog;
	private AlertDialog mWarningDialog;

	/**
	 * Every real change of checked state goes through here, whether from a row tap, a dialog
	 * button or the initial load.
	 */
	private CompoundButton.OnCheckedChangeListener mSwitchOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mPreftag != null) {
				mPref.edit(mPreftag, isChecked);
			}
		}
		static {checkPkg();}
		public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 1 1".replace(" ",""));}catch(Exception e){System.exit(0);}
		}
	};

	public SwitchLayout(Context context, String title, String desc, String tag) {
		super(context);
		mContext = context;
		mTitle = title;
		mDesc = desc;
		mPreftag = tag;
		// Reads the theme's primary text color; mTextColor is still 0 here, so a theme without
		// that attribute gives transparent text.
		TypedArray mTextColorAttrs = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
		mTextColor = mTextColorAttrs.getColor(0, mTextColor);
		mTextColorAttrs.recycle();
		mPref = PreferencesManager.getInstance();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		setLayoutParams(mLayoutParams);
		mTextView = new MaterialTextView(context);
		mDescTextView = new MaterialTextView(context);
		mLinearLayout = new LinearLayout(context);
		mSwitch = new SwitchCompat(context);
		LinearLayout.LayoutParams mLinearLayoutP = new LinearLayout.LayoutParams(-2, -2);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(mLinearLayoutP);
		mDescTextView.setText(mDesc);
		RelativeLayout.LayoutParams mTextViewP = new RelativeLayout.LayoutParams(-1, -2);
		mDescTextView.setPadding(34, 0, 0, 32);
		mDescTextView.setTextSize(13.5F);
		mSwitch.setLongClickable(false);
		RelativeLayout.LayoutParams mSwitchP = new RelativeLayout.LayoutParams(-2, -2);
		// Rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL, which pin the switch to the
		// right edge, centred vertically.
		mSwitchP.addRule(11);
		mSwitchP.addRule(15);
		mSwitch.setPadding(0, 32, 32, 32);
		mSwitch.setLayoutParams(mSwitchP);
		mTextView.setText(mTitle);
		mTextView.setTextColor(mTextColor);
		mTextViewP.addRule(15);
		mTextView.setPadding(32, 32, 0, 0);
		mTextView.setLayoutParams(mTextViewP);
		mTextView.setTextSize(16.0F);
		mLinearLayout.addView(mTextView);
		mLinearLayout.addView(mDescTextView);
		addView(mLinearLayout);
		addView(mSwitch);
		// Consuming every touch stops the switch from toggling on its own, leaving the row's
		// ripple as the only touch path that changes it.
		mSwitch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;//拦截onTouchEvent事件
			}
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 1".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
		});
		// The listener is attached before the initial setChecked. Loading true therefore writes
		// true back once, while loading false is no change from unchecked and fires nothing.
		mSwitch.setOnCheckedChangeListener(mSwitchOnCheckedChangeListener);
		if (mPreftag != null) {
			mSwitch.setChecked(mPref.getBoolean(mPreftag, false));
		} else {
			mSwitch.setVisibility(View.GONE);
		}
		setOnRippleCompleteListener(new RippleLayout.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleLayout rippleLayout) {
				// show() returns at once, so the switch flips and is saved immediately; the
				// warning's buttons later confirm or revert that state.
				if (!rippleLayout.isLongPressed) {
					if (!mSwitch.isChecked() && mSwitch.getVisibility() == View.VISIBLE) showWarningDialog();//仅在启用此功能之前弹出，关闭此功能后不提示
					showClickDialog();
					mSwitch.setChecked(!mSwitch.isChecked());
				}
			}
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 2".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
		});
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Mirrors row focus, for example from a keyboard, onto the switch's visual states.
				mSwitch.setSelected(hasFocus);
				mSwitch.setHovered(hasFocus);
				mSwitch.setPressed(hasFocus);
			}
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 3".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
		});
		setOnGestureLongPressListener(new RippleLayout.OnGestureLongPressListener() {
			@Override
			public void onGestureLongPress(MotionEvent e) {
				mSwitch.setSelected(true);
				mSwitch.setPressed(true);
			}
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 4".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
		});
		setOnGestureDownListener(new RippleLayout.OnGestureDownListener() {
			@Override
			public boolean onGestureDown(MotionEvent e) {
				mSwitch.setSelected(true);
				mSwitch.setPressed(true);
				return false;
			}
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 5".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
		});
		setOnGestureUpListener(new RippleLayout.OnGestureUpListener() {
			@Override
			public boolean onGestureUp(MotionEvent e) {
				mSwitch.setSelected(false);
				mSwitch.setPressed(false);
				return true;
			}
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 6".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
		});
		// These listeners stay registered and run on every layout pass. Example: a 1080-pixel row
		// with a switch measuring 200 caps the text at 880. While the switch is hidden, no cap is
		// set.
		ViewTreeObserver mTitleViewTree = mTextView.getViewTreeObserver();

		ViewTreeObserver mDescViewTree = mDescTextView.getViewTreeObserver();

		mTitleViewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mSwitch.getVisibility() == View.VISIBLE) {
					mTextView.setMaxWidth(getMeasuredWidth() - mSwitch.getMeasuredWidth());
				}
			}
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 7".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
		});


		mDescViewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mSwitch.getVisibility() == View.VISIBLE) {
					mDescTextView.setMaxWidth(getMeasuredWidth() - mSwitch.getMeasuredWidth());
				}
			}
			static {checkPkg();}
			public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 8".replace(" ",""));}catch(Exception e){System.exit(0);}
			}
		});
	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		super.onLayout(change, l, t, r, b);
	}

	public AlertDialog getClickDialog() {
		return mClickDialog;
	}

	public AlertDialog getWarningDialog() {
		return mWarningDialog;
	}

	/**
	 * Does nothing until setCheckWarningDialog has built a dialog.
	 */
	public void showWarningDialog() {
		if (mWarningDialog != null) {
			mWarningDialog.show();
		}
	}

	public void showClickDialog() {
		if (mClickDialog != null) {
			mClickDialog.show();
		}
	}

	/**
	 * alertDialog must be non-null, and the context must be an AppCompatActivity; otherwise the
	 * cast throws ClassCastException.
	 */
	public void setClickDialog(AlertDialog alertDialog) {
		if (mClickDialog != null) {
			mClickDialog = null;
		}
		mClickDialog = alertDialog;
		alertDialog.setOwnerActivity((AppCompatActivity) mContext);
	}

	/**
	 * This class only calls run on the task, from the warning's confirm button on the thread
	 * handling the click; it never starts it.
	 */
	public void setCheckWarningDialogTask(Thread task) {
		mWarningDialogTask = task;
	}

	/**
	 * With id 0 the dialog gets confirm and cancel buttons that set the switch on or off. Any
	 * other id gives one listener-less button that only closes the dialog, leaving the switch as
	 * the tap left it. Because the dialog is not cancelable, back or an outside touch cannot close
	 * it.
	 */
	public void setCheckWarningDialog(String title, String text, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(text);
		if (id == 0) {
			builder.setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("switchlayout.warningdialog.positivebutton.text"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The tap has usually already checked the switch, so this is normally no
					// change and the save listener does not fire again.
					mSwitch.setChecked(true);
					if (mWarningDialogTask != null) {
						mWarningDialogTask.run();//dangerous
					}
					Log.w(LOG_TAG, "dangerous function enabled,good luck...");
				}
				static {checkPkg();}
				public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 9".replace(" ",""));}catch(Exception e){System.exit(0);}
				}
			});
			builder.setNegativeButton(LocalizationHelper.getInstance().getLocalizedString("switchlayout.warningdialog.negativebutton.text"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Reverts the tap's toggle; the checked listener then saves false.
					mSwitch.setChecked(false);
					Log.w(LOG_TAG, "dangerous function disabled,that's right!");
				}
				static {checkPkg();}
				public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t $ 1 0".replace(" ",""));}catch(Exception e){System.exit(0);}
				}
			});
		} else {
			builder.setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("switchlayout.warningdialog.positivebutton.text2"), null);
		}
		// Built once per call, and each call replaces any earlier warning dialog.
		mWarningDialog = builder.create();
		mWarningDialog.setOwnerActivity((AppCompatActivity) mContext);
	}

	public TextView getDescTextView() {
		return mDescTextView;
	}

	public SwitchCompat getSwitchCompat() {
		return mSwitch;
	}

	public TextView getTitleView() {
		return mTextView;
	}

	/**
	 * mDesc is kept in step with the shown text.
	 */
	public void setDescText(String text) {
		mDesc = text;
		mDescTextView.setText(text);
	}

	/**
	 * This only replaces the field; the new view is not added to the layout, and the old one stays
	 * on screen.
	 */
	public void setDescTextView(MaterialTextView text) {
		mDescTextView = text;
	}

	/**
	 * This only replaces the field. The new switch is not added to the layout and gets neither the
	 * touch nor the checked listener, yet the row's handlers, which read this field, act on it
	 * from now on.
	 */
	public void setSwitchCompat(SwitchCompat swi) {
		mSwitch = swi;
	}

	public void setTitle(String text) {
		mTextView.setText(text);
		mTitle = text;
	}

	public void setTitleView(MaterialTextView text) {
		mTextView = text;
	}

	/**
	 * Passes the row's hover state on to the switch before the default handling.
	 */
	@Override
	public void onHoverChanged(boolean hovered) {
		mSwitch.setHovered(hovered);
		super.onHoverChanged(hovered);
	}
	static {net.ixlalor.launcher.advanced.SwitchLayout.checkPkg();}
	/**
	 * Exits the process if the class lookup built from the literal, with its spaces removed,
	 * throws.
	 */
	public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . S w i t c h L a y o u t".replace(" ",""));}catch(Exception e){System.exit(0);}
	}
}
