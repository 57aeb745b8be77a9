/*
 * Drives the soft keyboard for the all-apps search field. initialize wires the field's click
 * handler, the input method manager and a scroll listener. show then attaches the listener and
 * focuses the field or raises the keyboard, and hide clears focus or lowers the keyboard and
 * detaches the listener. mKeyboardShowing gates showKeyboard and hideKeyboard, and
 * mHideKeyboardRegistrationY holds the list scroll position taken when the keyboard went up, so
 * dragging the list far enough hides it. Subclasses swap the keyboard by overriding
 * onKeyboardShown, onKeyboardHidden, setupViews, resetViews and handleBackKey. initialize must run
 * before any other method, since they all use the fields it sets.
 */
package net.ixlalor.launcher.allapps.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.compat.view.inputmethod.InputMethodManagerNative;

import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.allapps.AllAppsRecyclerView;
import net.ixlalor.launcher.allapps.SearchViewController;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.util.PackageManagerHelper;

/**
 * The default implementation of system keyboard.
 */
public class SystemKeyboard {

    interface Callbacks {
    }

    protected Launcher mLauncher;

    protected Callbacks mCb;

    /**
     * text input view
     */
    protected ExtendedEditText mInput;
    protected AllAppsRecyclerView mAppsRecyclerView;
    private RecyclerView.OnScrollListener mScrollListener;

    private CharSequence mHint;

    /**
     * Scroll offset recorded when the keyboard was raised; -1 while it is lowered. It is set in
     * showKeyboard and reset in hideKeyboard.
     */
    private int mHideKeyboardRegistrationY = -1;
    protected boolean mKeyboardShowing;
    protected PackageManagerHelper mPmHelper;
    protected InputMethodManager mInputMethodManager;
    protected String TAG = getClass().getSimpleName();

    SystemKeyboard() {
    }

    public void initialize(ExtendedEditText input, Launcher l, Callbacks cb) {
        mCb = cb;
        mLauncher = l;
        mInput = input;

        // The field never opens the IME by itself on focus, so the keyboard appears only through
        // showKeyboard, reached from show or from a click.
        mInput.setShowSoftInputOnFocus(false);
        mInput.setOnClickListener(this::click);
        mPmHelper = new PackageManagerHelper(mLauncher);
        mInputMethodManager = (InputMethodManager) mInput.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // onScrolled receives no scroll state, so the listener keeps the last state it was given
        // and passes it along with the distance scrolled since the keyboard was raised.
        mScrollListener = new RecyclerView.OnScrollListener() {

            int state = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                state = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scrollYDiff = Math.abs(getRecyclerView().getCurrentScrollY() -
                        mHideKeyboardRegistrationY);
                automaticallyHideKeyboard(state, scrollYDiff);
            }
        };
    }

    /**
     * The first non-null result is cached, so a later change of the active list is not picked up.
     */
    private AllAppsRecyclerView getRecyclerView() {
        if (mAppsRecyclerView == null) {
            mAppsRecyclerView = mLauncher.getAppsView().getActiveRecyclerView();
        }
        return mAppsRecyclerView;
    }

    public void automaticallyHideKeyboard(int scrollState, int scrollYDiff) {
        if (!mInput.hasFocus()) return;
        // only hide the keyboard while the user drags the list
        if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) return;

        // Threshold is half the paging slop. For a slop of 32 px it is 16, so a drag of 20 px from
        // the registration point hides the keyboard and one of 10 px does not.
        int touchSlop = ViewConfiguration.get(mLauncher).getScaledPagingTouchSlop() / 2;
        if (Math.abs(scrollYDiff) >= touchSlop) hideKeyboard();
    }

    public void free() {
        mInput.setOnClickListener(null);
    }

    protected void setupViews() {
        // With no custom hint, the mode-dependent resource is used. Otherwise getHint runs, which
        // still shows the second hint whenever the search view is disabled.
        if (TextUtils.isEmpty(mHint)) {
            mInput.setHint(getHintResourceId());
        } else {
            mInput.setHint(getHint());
        }
        getRecyclerView().addOnScrollListener(mScrollListener);
    }

    /**
     * Gets the hint string that shows in the EditText
     */
    public CharSequence getHint() {
        if (!SearchViewController.searchViewEnable(mLauncher)) {
            return mLauncher.getString(R.string.all_apps_second_hint);
        } else {
            return mHint;
        }
    }

    /**
     * Sets the hint string for EditText
     */
    public void setHint(CharSequence hint) {
        mHint = hint;
    }

    protected int getHintResourceId() {
        return SearchViewController.searchViewEnable(mLauncher)
                ? R.string.opuni_s_hint_search
                : R.string.all_apps_second_hint;
    }

    public final void show() {
        show(true);
    }

    /**
     * With animate false, only the views and analytics are set up, and focus and keyboard are left
     * alone. With focus already held, the keyboard is raised at once.
     */
    public final void show(boolean animate) {
        setupViews();
        if (animate) {
            if (mInput.hasFocus()) {
                showKeyboard();
            } else {
                mInput.requestFocus();
            }
        }
        putAnalytics();
    }

    /**
     * Views are reset whether focus was cleared or the keyboard was lowered directly.
     */
    public final void hide() {
        if (mInput.hasFocus()) {
            mInput.clearFocus();
        } else {
            hideKeyboard();
        }
        resetViews();
    }

    /**
     * If the flag says showing but the IME reports zero height, the keyboard was closed elsewhere,
     * so the flag is cleared and the keyboard raised again. The -1 failure value is not zero, so
     * the flag is kept in that case.
     */
    public void showKeyboard() {
        if (mKeyboardShowing && getImeWindowHeight() == 0) {
            mKeyboardShowing = false;
        }

        if (!mKeyboardShowing) {
            onKeyboardShown();
            mKeyboardShowing = true;
            mHideKeyboardRegistrationY = getRecyclerView().getCurrentScrollY();
        }
    }

    /**
     * Returns -1 when the height query throws, which callers must not read as a hidden keyboard.
     */
    private int getImeWindowHeight() {

        int height = -1;
        try {
            height = InputMethodManagerNative.getInputMethodWindowVisibleHeight(mInputMethodManager);
        } catch (Exception e) {
            Log.d(TAG, "not support get ime window height");
        }
        return height;
    }

    protected void onKeyboardShown() {
        mInputMethodManager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A no-op unless the keyboard is marked showing, so repeated calls from scrolling are
     * harmless.
     */
    public void hideKeyboard() {
        if (mKeyboardShowing) {
            onKeyboardHidden();
            mKeyboardShowing = false;
            mHideKeyboardRegistrationY = -1;
        }
    }

    protected void onKeyboardHidden() {
        mInputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }

    protected void resetViews() {
        getRecyclerView().removeOnScrollListener(mScrollListener);
    }

    protected void putAnalytics() {
        AnalyticHelper.get().putAnalytics(
                "launcher.actions", "d_search", "1");
    }

    /**
     * Clicks on an unfocused field are ignored, and only a focused field raises the keyboard.
     */
    private void click(View view) {
        if (!view.hasFocus()) {
            return;
        }
        showKeyboard();
    }

    public boolean showMarketSearch() {
        return mPmHelper.hasMarket(mLauncher);
    }

    /**
     * The back key goes to handleBackKey only while the keyboard is marked showing. The default
     * handler returns false, so the key is not consumed.
     */
    boolean consumeBackKey() {
        return !mKeyboardShowing ? false : handleBackKey();
    }

    public boolean showing() {
        return mKeyboardShowing;
    }

    @Override
    public String toString() {
        return "default@" + Integer.toHexString(hashCode());
    }

    public boolean getActive() {
        return mInputMethodManager.isActive();
    }

    /**
     * This method will be called when the back key is pressed and the keyboard is showing.
     * @return true if the back key is consumed.
     */
    protected boolean handleBackKey() {
        return false;
    }

    public int getKeyboardSwitchStringResourceId() {
        return R.string.all_apps_popup_menu_item_switch_to_t9;
    }
}
