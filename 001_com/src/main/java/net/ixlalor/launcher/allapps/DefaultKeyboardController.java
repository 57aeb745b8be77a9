/*
 * Drives the soft keyboard for the all-apps search input. Clicks on the input and focus changes
 * lead to showKeyboard or hideKeyboard. These track the keyboardShown flag, switch the window's
 * translucent-navigation flag and call the overridable onKeyboardShown and onKeyboardHidden hooks.
 * initialize must run first, because it sets every field and builds the scroll listener.
 * setupViews attaches that listener to the apps list and resetViews removes it. Dragging the list
 * far enough from the scroll position recorded at show time hides the keyboard again.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.datacollection.AnalyticHelper;

public class DefaultKeyboardController {
    protected String TAG = getClass().getSimpleName();
    protected AllAppsRecyclerView mAppsRecyclerView;
    protected KeyboardCallback mCb;
    protected ExtendedEditText mInput;
    protected InputMethodManager mInputMethodManager;
    protected Launcher mLauncher;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Scroll offset recorded when the keyboard was last shown; -1 means nothing is recorded, and
     * hideKeyboard resets it to that.
     */
    private int keyboardShownScrollY = -1;
    private boolean keyboardShown;

    interface KeyboardCallback {

    }

    DefaultKeyboardController() {

    }

    public void initialize(ExtendedEditText editText, Launcher launcher, KeyboardCallback cb) {
        mCb = cb;
        mLauncher = launcher;
        mAppsRecyclerView = (AllAppsRecyclerView) mLauncher.getAppsView().findViewById(R.id.apps_list_view);
        mInput = editText;
        // Focus alone does not raise the soft input, so the keyboard appears only through
        // showKeyboard.
        mInput.setShowSoftInputOnFocus(false);
        mInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInputClick(v);
            }
        });
        mInputMethodManager = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        scrollListener = new RecyclerView.OnScrollListener() {
            // Keeps the latest scroll state so onScrolled can tell a user drag apart from settling
            // or flinging.
            int scrollState = RecyclerView.SCROLL_STATE_IDLE;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Distance is measured from where the keyboard opened, in either direction; for
                // example, shown at 300 and now at 340 gives 40.
                int totalScrolled = Math.abs(mAppsRecyclerView.getCurrentScrollY() - keyboardShownScrollY);
                automaticallyHideKeyboard(scrollState, totalScrolled);
            }
        };
    }

    /**
     * Hides only while the input has focus, the user is dragging, and the drag covers at least
     * half the paging touch slop (integer division), so a slop of 48 hides at 24 pixels.
     */
    public void automaticallyHideKeyboard(int scrollState, int totalScrolled) {
        if (mInput.hasFocus() && scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (totalScrolled >= ViewConfiguration.get(mLauncher).getScaledPagingTouchSlop() / 2) {
                hideKeyboard();
            }
        }
    }

    public void free() {
        mInput.setOnClickListener(null);
    }

    protected void setupViews() {
        mInput.setHint(getHintResourceId());
        mAppsRecyclerView.addOnScrollListener(scrollListener);
    }

    protected int getHintResourceId() {
        return 2131427497;
    }

    /**
     * With focus already present the keyboard is shown directly; otherwise this call only requests
     * focus.
     */
    final void toggleKeyboard() {
        if (mInput.hasFocus()) {
            showKeyboard();
        } else {
            mInput.requestFocus();
        }
    }

    /**
     * Without focus there is no focus change to hide the keyboard, so it is hidden directly.
     */
    final void clearInputFocus() {
        if (mInput.hasFocus()) {
            mInput.clearFocus();
        } else {
            hideKeyboard();
        }
    }

    /**
     * The window flag and hook run only on a hidden-to-shown transition, but the scroll baseline
     * is refreshed on every call.
     */
    final void showKeyboard() {
        if (!keyboardShown) {
            mLauncher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            onKeyboardShown();
        }
        keyboardShown = true;
        keyboardShownScrollY = mAppsRecyclerView.getCurrentScrollY();
    }

    protected void onKeyboardShown() {
        mInputMethodManager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The flag and hook run only if the keyboard was shown, so repeated calls are harmless; the
     * state is always reset.
     */
    final void hideKeyboard() {
        if (keyboardShown) {
            mLauncher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            onKeyboardHidden();
        }
        keyboardShown = false;
        keyboardShownScrollY = -1;
    }

    protected void onKeyboardHidden() {
        mInputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }

    protected void resetViews() {
        mAppsRecyclerView.removeOnScrollListener(scrollListener);
    }

    public void focusChange(View v, boolean fromFocus) {
        if (fromFocus) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }
    
    protected void putAnalytics() {
        AnalyticHelper.get().putAnalytics("launcher.actions", "d_search", "1");
    }

    private void handleInputClick(View v) {
        if (v.hasFocus()) {
            showKeyboard();
        }
    }

    protected boolean handleBackKey() {
        return false;
    }

    /**
     * The back key is consumed only while the keyboard is shown and handleBackKey agrees, which
     * the default here never does.
     */
    boolean consumeBackKey() {
        return keyboardShown && handleBackKey();
    }

    @Override
    public String toString() {
        return "default@" + Integer.toHexString(hashCode());
    }

    protected boolean isKeyboardShowing() {
        return keyboardShown;
    }

}
