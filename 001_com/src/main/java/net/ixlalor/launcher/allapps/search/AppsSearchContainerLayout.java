package net.ixlalor.launcher.allapps.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import java.util.ArrayList;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.allapps.AllAppsContainerView;
import net.ixlalor.launcher.allapps.AllAppsExtendedEditText;
import net.ixlalor.launcher.allapps.AlphabeticalAppsList;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * The search field of the all-apps panel: what is typed in it, on the system keyboard or the T9
 * panel, filters the list of apps to those found.
 */
public class AppsSearchContainerLayout extends AllAppsExtendedEditText
        implements AllAppsSearchBarController.Callbacks, SystemKeyboard.Callbacks {

    private final Launcher mLauncher;
    private final AllAppsSearchBarController mSearchBarController = new AllAppsSearchBarController();
    private AllAppsContainerView mAppsView;
    private AlphabeticalAppsList mApps;
    private SystemKeyboard mKeyboard;

    public AppsSearchContainerLayout(Context context) {
        this(context, null);
    }

    public AppsSearchContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppsSearchContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
    }

    public void initialize(AllAppsContainerView appsView) {
        mAppsView = appsView;
        mApps = appsView.getApps();
        mKeyboard = new SystemKeyboard();
        mKeyboard.initialize(this, mLauncher, this);
        // The field always starts with the default search algorithm.
        mSearchBarController.initialize(new DefaultAppSearchAlgorithm(mApps.getApps()), this, this);
    }

    public SystemKeyboard getKeyboard() {
        return mKeyboard;
    }

    /** Shows the search hint of the keyboard in use, or no hint. */
    public void setHint(boolean show) {
        if (!show) {
            setHint("");
            return;
        }
        CharSequence hint = mKeyboard.getHint();
        // A keyboard with no hint of its own falls back to its hint resource.
        setHint(TextUtils.isEmpty(hint) ? getContext().getString(mKeyboard.getHintResourceId()) : hint);
    }

    /** The hint stands out while the user searches, else it is dimmed. */
    public void setSearchHintTextColor(boolean searching) {
        setHintTextColor(getContext().getColor(searching
                ? R.color.all_apps_search_hint_active : R.color.all_apps_search_hint));
    }

    /** Whether the hint stands in the middle of the bar, as it does while the field is idle. */
    public boolean isHintInCenter() {
        // Masks the horizontal bits, since Gravity.CENTER includes CENTER_HORIZONTAL.
        return (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
    }

    /**
     * With the focus, the keyboard comes (raised too unless {@code showKeyboard} is false) and the
     * text starts at the side; without, the keyboard goes and the hint stands in the middle.
     */
    public void setupKeyboard(boolean hasFocus, boolean showKeyboard) {
        setGravity(hasFocus ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        if (hasFocus) {
            mKeyboard.show(showKeyboard);
        } else {
            mKeyboard.hide();
        }
    }

    /**
     * Changes between the system keyboard and the T9 panel; the T9 panel searches the apps by
     * the digits of their names, spelled in pinyin where they are Chinese.
     */
    public void switchKeyboard() {
        // Decided from the old keyboard before it is replaced.
        boolean toT9 = !(mKeyboard instanceof T9Keyboard);
        // Remembered so the new keyboard comes up only if the old one was showing.
        boolean showing = mKeyboard.showing();
        // The old keyboard is hidden and freed before the new one attaches to this field.
        mKeyboard.hide();
        mKeyboard.free();
        mKeyboard = toT9 ? new T9Keyboard() : new SystemKeyboard();
        mKeyboard.initialize(this, mLauncher, this);
        // Switching the algorithm searches the current query again with the new one.
        mSearchBarController.setSearchAlgorithm(toT9
                ? new T9AppSearchAlgorithm(mApps.getApps(), mAppsView.getAppsStore().getPinyinApps())
                : new DefaultAppSearchAlgorithm(mApps.getApps()));
        // Stores "t9" or "default" as the keyboard's name.
        PreferencesHelper.saveKeyboardName(getContext(), toT9 ? "t9" : "default");
        setHint(true);
        if (showing) {
            mKeyboard.show();
        }
    }

    public void resetSearch() {
        mSearchBarController.reset();
    }

    /** A letter typed while the field has no focus starts a search with it. */
    public void preDispatchKeyEvent(KeyEvent event) {
        // Only key-down events while the field lacks focus; a focused field gets its keys the
        // usual way.
        if (hasFocus() || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int unicodeChar = event.getUnicodeChar();
        // 0 means the key gives no character; spaces and control characters start no search
        // either.
        if (unicodeChar > 0 && !Character.isWhitespace(unicodeChar)
                && !Character.isISOControl(unicodeChar)) {
            requestFocus();
            // append goes through the text watcher, so the search starts with this character.
            // toChars also handles supplementary characters.
            append(new String(Character.toChars(unicodeChar)));
        }
    }

    @Override
    public void onSearchResult(String query, ArrayList<ComponentKey> apps) {
        // A null result leaves the list as it is.
        if (apps != null) {
            mApps.setOrderedFilter(apps);
            mAppsView.onSearchResultsChanged();
            mAppsView.setLastSearchQuery(query);
        }
    }

    @Override
    public void clearSearchResult() {
        // The list is told of changed items only when the filter was set; onClearSearchResult runs
        // every time.
        if (mApps.setOrderedFilter(null)) {
            mAppsView.onSearchResultsChanged();
        }
        mAppsView.onClearSearchResult();
    }

    @Override
    public void exitSearchMode() {
        mAppsView.switchSearchMode(false, true);
    }
}
