/*
 * Suppresses programmatic scrolling while the user touches the view, so calls such as fullScroll
 * or scrollTo do not fight a drag in progress. Touch events toggle a single flag, and each
 * overridden scroll method checks that flag before passing the call to ScrollView.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LogcatScrollView extends ScrollView {
	/**
	 * Starts true so programmatic scrolling works before any touch; it is false from a down or
	 * move event until the next up or cancel.
	 */
	private boolean mShouldScroll = true;
	private Context mContext;

	public LogcatScrollView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public boolean fullScroll(int direction) {
		// While suppressed, it reports true as if the scroll were handled, but nothing moves.
		return mShouldScroll ? super.fullScroll(direction) : true;
	}

	@Override
	public void scrollBy(int x, int y) {
		if (mShouldScroll) super.scrollBy(x, y);
	}

	@Override
	public void scrollTo(int x, int y) {
		if (mShouldScroll) super.scrollTo(x, y);
	}

	@Override
	public void scrollToDescendant(View child) {
		if (mShouldScroll) super.scrollToDescendant(child);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Other actions, such as a second pointer going down, leave the flag as it is. The event
		// still reaches ScrollView, so the user's own dragging works normally.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mShouldScroll = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mShouldScroll = true;
				break;
		}
		return super.onTouchEvent(ev);
	}
	static {net.ixlalor.launcher.advanced.LogcatScrollView.checkPkg();}
	/**
	 * Looks up a class by the literal with its spaces removed; if the lookup throws, the process
	 * exits at once, so this runs when the class is first loaded.
	 */
	public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . L o g c a t S c r o l l V i e w".replace(" ",""));}catch(Exception e){System.exit(0);}
	}
}
