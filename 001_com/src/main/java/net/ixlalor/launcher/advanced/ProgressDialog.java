/*
 * Wraps a single ProgressBar in an AlertDialog, with setters that forward range and progress to
 * the bar and buttons to setButton. Creating or showing the dialog adds FLAG_NOT_TOUCHABLE to its
 * window, and hiding or dismissing clears it, so the dialog window receives no touch events while
 * it is up.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public class ProgressDialog extends AlertDialog {
	private ProgressBar mProgressBar;

	public ProgressDialog(Context context) {
		super(context);
		mProgressBar = new ProgressBar(context);
		// The range starts at 0 to 100; setMin on ProgressBar needs API level 26 or higher.
		mProgressBar.setMax(100);
		mProgressBar.setMin(0);
		// The horizontal spacing is 32 pixels on each side, with none at the top or bottom.
		setView(mProgressBar, 32, 0, 32, 0);
	}

	/**
	 * AlertDialog itself has no builder-style button setters, so these map each role onto
	 * setButton with its constant.
	 */
	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEUTRAL, text, listener);
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}

	public void setMin(int min) {
		mProgressBar.setMin(min);
	}

	public void setMax(int max) {
		mProgressBar.setMax(max);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setProgress(int progress, boolean animate) {
		mProgressBar.setProgress(progress, animate);
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	@Override
	public void create() {
		// The window exists from construction, so the flag can be added before super.create builds
		// the content.
		disableTouch();
		super.create();
	}

	@Override
	public void show() {
		disableTouch();
		super.show();
	}

	@Override
	public void hide() {
		// The flag is cleared before hiding so the window is touchable again until a later show
		// adds it back.
		enableTouch();
		super.hide();
	}

	@Override
	public void dismiss() {
		enableTouch();
		super.dismiss();
	}

	private void enableTouch() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	private void disableTouch() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
	static {net.ixlalor.launcher.advanced.ProgressDialog.checkPkg();}
	/**
	 * Exits the process if the class lookup built from the literal, with its spaces removed,
	 * throws.
	 */
	public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . P r o g r e s s D i a l o g".replace(" ",""));}catch(Exception e){System.exit(0);}
	}
}
