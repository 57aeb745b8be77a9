/*
 * Provides the search bar at the top of the all-apps drawer: a search field
 * (AppsSearchContainerLayout), a back/search icon, an optional voice icon and an options button.
 * Focus changes on the field drive the apps view in and out of search mode, and getSwitchAnimator
 * builds the animator that sets up the hint, keyboard and search results and fades the back icon.
 * The launcher calls onLauncherResume/onLauncherPause, and window focus triggers a keyboard reveal
 * the first time search consent is accepted. initialize must run after inflation and before the
 * field can take focus, since the focus listener, click handling and switchLayout all read
 * mAppsView.
 */
package net.ixlalor.launcher.allapps.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.ixlalor.common.ColorUtils;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.allapps.AllAppsContainerView;
import net.ixlalor.launcher.allapps.AppsActionBarLayout;
import net.ixlalor.launcher.allapps.SearchUiManager;
import net.ixlalor.launcher.allapps.SearchViewController;
import net.ixlalor.launcher.anim.PropertySetter;
import net.ixlalor.launcher.util.Themes;

/**
 * Acts both as the SearchUiManager for the apps view and as the click listener for the options
 * button and, when the app drawer is enabled, the back icon; most text, hint and focus calls are
 * forwarded to the inner search field.
 */
public class AppsSearchBarContainer extends AppsActionBarLayout implements
        SearchUiManager, View.OnClickListener {
    private static final String TAG = AppsSearchBarContainer.class.getSimpleName();

    private AppsSearchContainerLayout mAppsSearchContainer;
    /**
     * The switch animator currently built by getSwitchAnimator; a new call cancels it, and its end
     * step sets this back to null.
     */
    private ValueAnimator mAnimator;
    /**
     * Last options menu built; kept so onLauncherPause can dismiss it if it is still open.
     */
    private PopupMenu mPopupMenu;
    private Launcher mLauncher;
    private AllAppsContainerView mAppsView;
    private ImageView mAppsSearchVoice;
    private ImageView mAppsSearchOptions;
    private ImageView mAppsSearchBack; // back-arrow or search icon
    /**
     * One-shot flag: requestFocusWithoutKeyboard clears it, the next switch animator's start step
     * passes it to setupKeyboard and then sets it back to true.
     */
    private boolean mRequestFocusWithKeyboard;
    /**
     * Seeded with the consent state at inflation, so the keyboard/refresh step in
     * showKeyboardOnceAfterAcceptedConsent runs at most once per instance, and only if consent
     * goes from not accepted to accepted.
     */
    private boolean mShowKeyboardOnceAfterAcceptedConsent;

    public AppsSearchBarContainer(Context context) {
        this(context, null);
    }

    public AppsSearchBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppsSearchBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must resolve to a Launcher, as every later launcher call goes through this
        // field.
        mLauncher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mAppsSearchBack = findViewById(R.id.search_back);
        mAppsSearchContainer = findViewById(R.id.search_all_apps);
        mAppsSearchContainer.setOnFocusChangeListener((v, hasFocus) -> {
            SearchViewController controller = mAppsView.getSearchViewController();
            // When the field gains focus and the controller reports it handled the request, the
            // listener returns before the back button, search mode or results are touched.
            if (hasFocus && (controller.openOnBoardingUiBySearchBar(1))) {
                Log.d(TAG, "onFocusChange# won't do because the action was"
                        + " handled by the search view that launch on boarding ui.");
                return;
            }
            controller.changeSearchBackButton(hasFocus);

            LauncherState state = mLauncher.getStateManager().getState();

            Log.d(TAG, "onFocusChange# state: " + state + ", hasFocus: " + hasFocus);

            // The mode switch animates only when the launcher has resumed and is already in
            // ALL_APPS; focus gained from the home (NORMAL) state switches without animation.
            boolean animate = mLauncher.hasBeenResumed() && state == LauncherState.ALL_APPS;

            // A height of zero means the field has not been laid out, so there is no animation
            // offset yet; focus is dropped instead of switching search mode.
            if (v.getHeight() == 0) {
                if (hasFocus) {
                    // no animation y offset yet.
                    mAppsSearchContainer.clearFocus();
                }
            } else {
                mAppsView.switchSearchMode(hasFocus, animate);
            }

            // Losing focus clears results; gaining focus records the launch type as true from home
            // and false from the drawer, and other states record nothing.
            if (!hasFocus) {
                mAppsSearchContainer.clearSearchResult();
            } else if (LauncherState.ALL_APPS == state) {
                controller.trackLaunchType(false);
            } else if (LauncherState.NORMAL == state) {
                controller.trackLaunchType(true);
            }
            // Search mode is set only while the field has focus and the launcher has been resumed.
            controller.setSearchMode(hasFocus && mLauncher.hasBeenResumed());
        });

        mAppsSearchContainer.setOnTouchListener((View v, MotionEvent event) -> {
            // Returning false below leaves the touch to the field's own handling; finger-up only
            // hides the hidden-space tips.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mAppsView.dismissHiddenSpaceTips();
            }
            return false;
        });

        mAppsSearchVoice = findViewById(R.id.search_voice);

        mAppsSearchOptions = findViewById(R.id.search_action);
        mAppsSearchOptions.setOnClickListener(this);

        mRequestFocusWithKeyboard = true;
        mShowKeyboardOnceAfterAcceptedConsent = SearchViewController.userAcceptedConsent(mLauncher);

        Log.d("resumeflow", "finish inflate = " + mShowKeyboardOnceAfterAcceptedConsent);
    }

    @Override
    public void initialize(AllAppsContainerView appsView) {
        mAppsView = appsView;
        mAppsSearchContainer.initialize(mAppsView);
        mAppsSearchContainer.setHint(false);
    }

    @Override
    public SystemKeyboard getKeyboard() {
        return mAppsSearchContainer.getKeyboard();
    }

    public String getSearchText() {
        return mAppsSearchContainer.getText().toString();
    }

    @Override
    public void switchKeyboard() {
        mAppsSearchContainer.switchKeyboard();
    }

    @Override
    public void resetSearch() {
        mAppsSearchContainer.resetSearch();
    }

    @Override
    public void preDispatchKeyEvent(KeyEvent event) {
        mAppsSearchContainer.preDispatchKeyEvent(event);
    }

    @Override
    public float getScrollRangeDelta(Rect insets) {
        // Hotseat height plus bottom inset, e.g. a 200px hotseat with a 48px inset gives 248.
        return mLauncher.getDeviceProfile().hotseatBarSizePx + insets.bottom;
    }

    @Override
    public void setContentVisibility(int contentVisibility, PropertySetter setter,
            Interpolator fadeInterpolator) {
        // Fully opaque when bit 4 of the visibility flags is set, otherwise transparent, using the
        // given interpolator.
        setter.setViewAlpha(this, (contentVisibility & 4) != 0 ? 1 : 0,
                fadeInterpolator);
    }

    public void setOptionsDescription(CharSequence description) {
        mAppsSearchOptions.setContentDescription(description);
    }

    public CharSequence getText() {
        return mAppsSearchContainer.getText();
    }

    public final void setHint(CharSequence hint) {
        mAppsSearchContainer.setHint(hint);
    }

    public final void setText(CharSequence text) {
        mAppsSearchContainer.setText(text);
    }

    public void setSelection(int index) {
        // Moves the cursor in the field's editable text; the index should lie between 0 and the
        // text length.
        Selection.setSelection(mAppsSearchContainer.getText(), index);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.search_action:
                // The keyboard is hidden before the options menu is built so the menu is not shown
                // over it.
                getKeyboard().hideKeyboard();
                createSearchAction(view);
                mAppsView.dismissHiddenSpaceTips();
                break;
            case R.id.search_back:
                // hasFocus is overridden to report the inner field, so this branch leaves search
                // when the field is focused and otherwise enters search, or returns to the home
                // state when no search view is available.
                if (hasFocus()) {
                    mAppsSearchContainer.clearFocus();
                    mAppsView.dismissHiddenSpaceTips();
                } else {
                    SearchViewController controller = mAppsView.getSearchViewController();
                    if (controller.searchViewAvailable(getContext())) {
                        mAppsSearchContainer.requestFocus();
                    } else {
                        mLauncher.getStateManager().goToState(LauncherState.NORMAL, true);
                    }
                }
                break;
            case R.id.search_all_apps:
                mAppsView.dismissHiddenSpaceTips();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Each time the window regains focus the consent check runs; it acts at most once, as
        // guarded by mShowKeyboardOnceAfterAcceptedConsent.
        if (hasWindowFocus) showKeyboardOnceAfterAcceptedConsent();
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void onLauncherResume() {
        updateSuggestionApp(true);
    }

    private void showKeyboardOnceAfterAcceptedConsent() {
        Log.d("resumeflow", String.valueOf(mShowKeyboardOnceAfterAcceptedConsent));
        if (SearchViewController.userAcceptedConsent(mLauncher)
                && !mShowKeyboardOnceAfterAcceptedConsent) {
            mShowKeyboardOnceAfterAcceptedConsent = true;
            if (mLauncher.isInState(LauncherState.ALL_APPS)) {
                Log.d("resumeflow", "Showing keyboard");
                // The keyboard is shown 80 ms later, and only if the hidden-space drawer is not
                // open when the delay ends.
                mAppsSearchContainer.postDelayed(() -> {
                    if (!mAppsView.isHiddenSpaceDrawerOpen(true)) {
                        getKeyboard().show();
                    }
                }, 80);
            } else {
                // Refresh all Apps Action Bar
                LauncherAppState appState = LauncherAppState.getInstance(getContext());
                boolean appDrawerEnabled = appState.getDynamicFeatureManager().isAppDrawerEnable();
                // Outside the drawer the action bar is relaid out for the current drawer and
                // search settings, and the switch animator runs with animate false, so its start
                // and end steps apply at zero duration.
                switchLayout(appDrawerEnabled,
                        SearchViewController.searchViewEnable(getContext()));
                ValueAnimator animator = getSwitchAnimator(hasFocus(), false);
                animator.start();
            }
        }
    }

    public void onLauncherPause() {
        // Dismisses any open options menu and hides the keyboard so neither survives the pause.
        updateSuggestionApp(false);
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
        getKeyboard().hideKeyboard();
    }

    private void createSearchAction(View view) {
        boolean allAppsRecentSearchEnable =
                PreferencesHelper.allAppsRecentSearchEnable(mLauncher);
        AllAppsContainerView appsView = mLauncher.getAppsView();
        // A new menu is built on each click, anchored at the end edge of the tapped view.
        mPopupMenu = new PopupMenu(mLauncher, view, Gravity.END);

        boolean historyHasItem = appsView.getAppsStore().getRecentSearchApps().size() > 0;
        SearchViewController controller = appsView.getSearchViewController();
        // When the controller's createSearchAction returns true, this method returns before the
        // listener and items are set and before show is called.
        if (controller.createSearchAction(mPopupMenu, historyHasItem)) {
            return;
        }

        mPopupMenu.setOnMenuItemClickListener(item -> {
            String title = "";
            int id = item.getItemId();
            switch (id) {
                case R.id.all_apps_suggestion_app:
                    onSuggestionAppsClicked(item);
                    break;
                case R.id.search_history_enabled:
                    onRecentSearchClicked(item);
                case R.id.clear_history:
                    onClearRecentSearchClicked();
                    break;
                case R.id.menu_setup_search:
                    appsView.getSearchViewController().openOnBoardingUi(2);
                    break;
            }
            boolean needToUpdated = !title.equals("");
            if (needToUpdated) {
                Toast.makeText(mLauncher, title, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        // Inflates the full menu, then prunes it: the suggestion item is always removed,
        // clear-history is removed when recent search is off or the list is empty, and setup is
        // removed when no search view is available.
        mPopupMenu.getMenuInflater().inflate(R.menu.all_apps_popup_menu, mPopupMenu.getMenu());
        mPopupMenu.getMenu().removeItem(R.id.all_apps_suggestion_app);

        if (!allAppsRecentSearchEnable || appsView.getAppsStore().getRecentSearchApps().isEmpty()) {
            mPopupMenu.getMenu().removeItem(R.id.clear_history);
        }

        MenuItem historyMenuItem = mPopupMenu.getMenu().findItem(R.id.search_history_enabled);
        if (historyMenuItem != null) {
            // The title names the action a tap will take: with recent search enabled it shows the
            // "disabled" string, and vice versa.
            historyMenuItem.setTitle(allAppsRecentSearchEnable
                    ? R.string.all_apps_popup_menu_item_search_history_disabled
                    : R.string.all_apps_popup_menu_item_search_history_enabled);
        }

        if (!SearchViewController.searchViewAvailable(mLauncher)) {
            mPopupMenu.getMenu().removeItem(R.id.menu_setup_search);
        }

        mPopupMenu.show();
    }

    /**
     * Toggle keyboard visibility
     */
    private boolean onKeyboardSwitchClicked(MenuItem item) {
        SearchUiManager searchUiManager = mLauncher.getAppsView().getSearchUiManager();
        searchUiManager.switchKeyboard();
        boolean value = searchUiManager.getKeyboard().showing();
        String toastContent = value ? "" : item.getTitle().toString();
        notifyMessage(mLauncher, toastContent);
        return true;
    }

    public boolean onClearRecentSearchClicked() {
        // History is cleared in both the in-memory store and the database so it does not come back
        // on reload.
        mLauncher.getAppsView().getAppsStore().removeAllRecentSearchApps();
        mLauncher.getModelWriter().deleteAllRecentSearchAppsFromDatabase();
        return true;
    }

    public boolean onRecentSearchClicked(MenuItem item) {
        // Flips the recent-search preference, shows the menu item's title, then clears the stored
        // history whichever way the setting flipped.
        PreferencesHelper.setAllAppsRecentSearchEnable(getContext(),
                !PreferencesHelper.allAppsRecentSearchEnable(getContext()));
        notifyMessage(mLauncher, item.getTitle().toString());
        onClearRecentSearchClicked();
        return true;
    }

    public boolean onRecentSearchClicked(CharSequence tips) {
        // Same toggle as the MenuItem overload, but the message text is supplied by the caller.
        PreferencesHelper.setAllAppsRecentSearchEnable(getContext(),
                !PreferencesHelper.allAppsRecentSearchEnable(getContext()));
        notifyMessage(mLauncher, String.valueOf(tips));
        onClearRecentSearchClicked();
        return true;
    }

    /**
     * Enable/Disable show suggest item in all apps.
     */
    private boolean onSuggestionAppsClicked(MenuItem item) {
        PreferencesHelper.setAllAppsSuggestionAppsEnable(mLauncher,
                !PreferencesHelper.allAppsSuggestionAppsEnable(mLauncher));
        updateSuggestionApp(true);
        return true;
    }

    private boolean onQuickSearchClicked() {
        boolean allAppsSearchEnable = PreferencesHelper.allAppsSearchEnable(getContext());
        PreferencesHelper.setAllAppsSearchEnable(getContext(),
                allAppsSearchEnable ? false : true);
        int resourceId = allAppsSearchEnable ? R.string.all_apps_toast_show_allapps
            : R.string.all_apps_toast_show_search;
        notifyMessage(mLauncher, getContext().getString(resourceId));
        return true;
    }

    public void updateSuggestionApp(boolean enable) {
        // Suggestion apps not support
    }

    private void notifyMessage(Launcher launcher, String message) {
        // Empty messages are dropped, so a caller can pass "" to show nothing.
        if (message.isEmpty()) return;
        Utilities.showOnePlusSnackBar(launcher, message, -1);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is always redirected to the inner field; the direction and previous rect are
        // ignored and the field's result is returned.
        return mAppsSearchContainer.requestFocus();
    }

    @Override
    public boolean hasFocus() {
        return mAppsSearchContainer.hasFocus();
    }

    public void requestFocusWithoutKeyboard() {
        // The flag makes the next switch animator set up the field without the keyboard; it is
        // reset to true in that animator's start step.
        mRequestFocusWithKeyboard = false;
        requestFocus();
    }

    public void setHint(boolean animate) {
        mAppsSearchContainer.setHint(animate);
    }

    /**
     * Nothing happens until the caller starts the returned animator; its start step applies the
     * focus state and its end step fixes the final icon alpha and visibility.
     */
    public ValueAnimator getSwitchAnimator(boolean hasFocus, boolean animate) {
        boolean searchViewAvailable = SearchViewController.searchViewAvailable(getContext());
        boolean searchViewEnable = SearchViewController.searchViewEnable(getContext());

        boolean appDrawerEnabled = LauncherAppState.getInstance(mLauncher.getApplicationContext())
                .getDynamicFeatureManager().isAppDrawerEnable();

        final float prevAlpha = mAppsSearchBack.getAlpha();
        // The back icon ends visible at alpha 1 when the field has focus, the search view is
        // enabled or the app drawer is off; otherwise it ends at alpha 0 and INVISIBLE.
        final float newAlpha = (hasFocus || searchViewEnable || !appDrawerEnabled) ? 1 : 0;
        final int newVisibility = (hasFocus || searchViewEnable || !appDrawerEnabled)
                ? View.VISIBLE : View.INVISIBLE;

        if (mAnimator != null) {
            // Cancelling runs the old animator's end step, which nulls mAnimator; the new animator
            // is assigned only afterwards so that step cannot null it.
            mAnimator.cancel();
        }

        mAnimator = ValueAnimator.ofFloat(0, 1);

        Runnable onAnimationStartRunnable = () -> {
            // The icon is made visible at its starting alpha so a fade-out is seen before the end
            // step hides it.
            mAppsSearchBack.setAlpha(prevAlpha);
            mAppsSearchBack.setVisibility(View.VISIBLE);
            mAppsSearchContainer.setHint(hasFocus || searchViewEnable);
            if (searchViewAvailable && appDrawerEnabled) {
                mAppsSearchContainer.setSearchHintTextColor(hasFocus);
            }

            mAppsSearchContainer.setupKeyboard(hasFocus, mRequestFocusWithKeyboard);

            if (hasFocus) {
                // With focus and an empty query, results are cleared only when the tag view has no
                // recent searches to show.
                if (TextUtils.isEmpty(getText())) {
                    if (!mAppsView.getAppTagView().hasRecentSearches()) {
                        mAppsSearchContainer.clearSearchResult();
                    }
                }
            } else if (!mAppsView.isSearchMode()){
                mAppsView.setLastSearchQuery("");
                mAppsView.onClearSearchResult();
                getKeyboard().hideKeyboard();
                mAppsView.reset(false);
            }
            mRequestFocusWithKeyboard = true;
        };

        Runnable onAnimationEndRunnable = () -> {
            mAppsSearchBack.setAlpha(newAlpha);
            mAppsSearchBack.setVisibility(newVisibility);
            mAnimator = null;
        };

        if (animate) {
            mAnimator.addUpdateListener((animation) -> {
                float value = (Float) animation.getAnimatedValue();
                // Linear fade between the two alphas, e.g. from 0 to 1 at fraction 0.25 gives
                // 0.25; the start and end steps pin the exact values.
                float newValue = prevAlpha + (newAlpha - prevAlpha) * value;
                mAppsSearchBack.setAlpha(newValue);
            });
        } else {
            // A zero duration still fires the start and end listeners, so the state changes apply
            // without a visible fade.
            mAnimator.setDuration(0);
        }

        mAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                onAnimationStartRunnable.run();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationEndRunnable.run();
            }
        });
        return mAnimator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change: the hint is used when all-apps search is on, the app
        // drawer is off, or a search view is available.
        boolean useAsHint = PreferencesHelper.allAppsSearchEnable(getContext())
                || !LauncherAppState.getInstance(getContext()).getDynamicFeatureManager()
                .isAppDrawerEnable()
                || SearchViewController.searchViewAvailable(getContext());
        mAppsSearchContainer.setHint(useAsHint);
        if (SearchViewController.searchViewAvailable(getContext())) {
            mAppsSearchContainer.setSearchHintTextColor(false);
        }
    }

    @Override
    public void switchLayout(boolean appDrawerEnable, boolean searchBarEnable) {
        super.switchLayout(appDrawerEnable, searchBarEnable);

        // Update search back icon
        int iconColor = 0;
        // With the drawer enabled the icon is clickable and shows search in accent color (search
        // bar on) or a back arrow; with it off it is not clickable and always shows search.
        if (appDrawerEnable) {
            mAppsSearchBack.setOnClickListener(this);
            if (searchBarEnable) {
                mAppsSearchBack.setImageResource(R.drawable.ic_search);
                iconColor = ColorUtils.getAttrColor(mLauncher, R.attr.opAccentColor);
            } else {
                mAppsSearchBack.setImageResource(R.drawable.ic_arrow_back);
                iconColor = ContextCompat.getColor(getContext(),
                        R.color.oneplus_contorl_icon_color_accent_active_default);
            }
        } else {
            mAppsSearchBack.setOnClickListener(null);
            mAppsSearchBack.setImageResource(R.drawable.ic_search);
            if (searchBarEnable) {
                iconColor = ColorUtils.getAttrColor(getContext(), R.attr.opAccentColor);
            } else {
                iconColor = ContextCompat.getColor(getContext(),
                        R.color.oneplus_contorl_icon_color_active_default);
            }
        }

        // Update search back color
        mAppsSearchBack.setColorFilter(iconColor);

        // Reads mAppsView, so initialize must have run before the layout is switched.
        SearchViewController controller = mAppsView.getSearchViewController();
        controller.setAppDrawerEnabled(appDrawerEnable);

        // Update voice and options icon color
        int focusColor = ContextCompat.getColor(getContext(), Themes.isDarkTheme(getContext())
                ? R.color.oneplus_contorl_icon_color_active_dark
                : R.color.oneplus_contorl_icon_color_active_light);
        // The voice icon is null-checked while the options icon is used directly; both take the
        // theme color when the search bar is on, otherwise the back icon's color.
        if (mAppsSearchVoice != null) {
            mAppsSearchVoice.setColorFilter(searchBarEnable ? focusColor : iconColor);
        }
        mAppsSearchOptions.setColorFilter(searchBarEnable ? focusColor : iconColor);
    }

    @Override
    public void setAlpha(float alpha) {
        // never let the alpha go negative
        super.setAlpha(Math.max(alpha, 0));
    }

    public void setHintTextColor(boolean isTabScrolling) {
        mAppsSearchContainer.setSearchHintTextColor(isTabScrolling);
    }

    public void setAppsSearchOptionsVisible(boolean needVisible) {
        mAppsSearchOptions.setVisibility(needVisible
                ? View.INVISIBLE : View.VISIBLE);
    }
}
