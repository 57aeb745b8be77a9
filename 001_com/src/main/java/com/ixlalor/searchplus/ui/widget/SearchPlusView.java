/*
 * Hosts the search screen: a list of last-opened apps (MINUS_ONE results), a list of search
 * results and a horizontal filter bar, and it relays between the hosting screen and a
 * SearchViewModel. Queries come in through searchQuery, or through setManualQuery for autocomplete
 * items and tips. The view model answers through the ISearchView callbacks, which create or
 * refresh the adapters and then recompute which lists and the empty view are visible. Effects the
 * host must apply, such as search text, hint, toolbar background and history messages, go out
 * through ISearchPlusCallbacks. Attach and detach pair receiver registration and service binding,
 * window focus pairs EventBus registration, and search mode pairs location updates.
 */
package com.ixlalor.searchplus.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Environment;
import android.os.UserHandle;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.AppThread;
import com.ixlalor.searchplus.app.Constants;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.app.location.LocationHelper;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.AutoCompleteItem;
import com.ixlalor.searchplus.model.FilterItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.ShortcutItem;
import com.ixlalor.searchplus.model.TipItem;
import com.ixlalor.searchplus.pojos.SearchResultWrapper;
import com.ixlalor.searchplus.search.manager.SettingQueryManager;
import com.ixlalor.searchplus.ui.activities.OnBoardingActivity;
import com.ixlalor.searchplus.ui.activities.SearchProxyActivityStarter;
import com.ixlalor.searchplus.ui.activities.SettingsActivity;
import com.ixlalor.searchplus.ui.adapter.BaseAdapter;
import com.ixlalor.searchplus.ui.adapter.FilterAdapter;
import com.ixlalor.searchplus.ui.adapter.MinusOneResultsAdapter;
import com.ixlalor.searchplus.ui.adapter.SearchAdapter;
import com.ixlalor.searchplus.ui.widget.spring.SpringRelativeLayout;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;
import com.ixlalor.searchplus.util.UIUtil;
import com.ixlalor.searchplus.view.ISearchView;
import com.ixlalor.searchplus.viewmodel.SearchViewModel;
import com.oplus.compat.utils.util.VersionUtils;

import io.branch.search.BranchLocalAppResult;
import io.branch.search.CustomEvent;
import io.branch.search.IBranchIntentHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchPlusView extends SpringRelativeLayout implements ISearchView, View.OnClickListener, EventBus.EventListener {
    private static final String LOG_TAG = SearchPlusView.class.getSimpleName();
    private ColorDrawable mAppBarDrawable;
    private ColorDrawable mFilterDrawable;
    /**
     * Starts true and is set false by setManualQuery, so the next searchQuery call is skipped
     * once; searchQuery sets it back to true on every call.
     */
    private boolean mIsUserSearchEnable = true;
    private SearchViewModel mSearchViewModel;
    /**
     * Guards setSearchMode against repeated calls and decides in HelperReceiver and onResume
     * whether location updates are wanted.
     */
    private boolean mIsSearchMode;
    private boolean isAllowedToLog; // logs only the first filter scroll per query
    /**
     * In-memory copy of the "is_history_enable" preference, loaded in the constructor and kept in
     * step with it by setHistoryEnable and the enable-history button; toggleHistoryUI and
     * showSearchOptions read this copy rather than the preference.
     */
    private boolean mIsHistoryEnable;

    private Context mContext;
    /**
     * Last trimmed query seen by searchQuery, stored whether or not a search ran; an identical
     * next query is not sent to the view model.
     */
    private String mPreviousQuery;
    private SearchAdapter searchAdapter;
    private MinusOneResultsAdapter minusOneResultsAdapter;
    private ISearchPlusCallbacks mISearchPlusCallbacks;
    private TipView mTipView;
    private BroadcastReceiver mHelperReceiver;
    private BroadcastReceiver mPackageChangeReceiver;
    private Drawable mFilterBg;
    private FilterAdapter filterAdapter;
    private SearchPlusScrollView nsSearchResults;
    private LinearLayout llEmptyView;
    private Dialog mPermissionExplanationDialog;
    private View vAppBar;
    private View vFilterBg;
    private Dialog mManageStorageDialog;
    private RecyclerView rvMinusOneResults;
    private RecyclerView rvFilters;
    private RecyclerView rvSearchResults;
    private RelativeLayout llFilters;
    /**
     * Looked up by R.id.searchView and used only to read its bottom padding when deciding whether
     * the results list needs room for the navigation bar.
     */
    private SearchPlusView mSearchPlusView;
    private TextView tvFilterAll;

    public SearchPlusView(Context context) {
        this(context, null);
    }

    public SearchPlusView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The view model gets the application context, so it does not hold this view's context. The
     * tip view is inflated with no parent and is not added here; the host reaches it through
     * getTipView.
     */
    public SearchPlusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mSearchViewModel = new SearchViewModel(context.getApplicationContext(), this);
        mIsHistoryEnable = PreferenceUtil.getInstance(mContext).getBoolean("is_history_enable", true);
        mTipView = (TipView) LayoutInflater.from(context).inflate(R.layout.tip_view, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: views must be found before listeners and layout managers are attached to
        // them, and the view model is initialised only after the lists are ready to receive
        // adapters.
        initViews();
        registerListeners();
        decorateContentView();
        mSearchViewModel.init();
        // Two drawables of the same colour are created so that the toolbar (through the callback)
        // and vAppBar each get their own object; offsetChanged sets the same alpha on both, and it
        // needs both to exist.
        mAppBarDrawable = new ColorDrawable(ContextCompat.getColor(mContext, R.color.opsp_bg_color_filter_dock));
        mFilterDrawable = new ColorDrawable(ContextCompat.getColor(mContext, R.color.opsp_bg_color_filter_dock));
    }

    private void initViews() {
        mSearchPlusView = (SearchPlusView) findViewById(R.id.searchView);
        llFilters = (RelativeLayout) findViewById(R.id.llFilters);
        tvFilterAll = (TextView) findViewById(R.id.filter_all);
        llEmptyView = (LinearLayout) findViewById(R.id.llEmptyView);
        vAppBar = findViewById(R.id.vAppBar);
        vFilterBg = findViewById(R.id.vFilterBg);
        nsSearchResults = (SearchPlusScrollView) findViewById(R.id.nsSearchResults);
        rvMinusOneResults = (RecyclerView) findViewById(R.id.rvMinusOneResults);
        rvFilters = (RecyclerView) findViewById(R.id.rvFilters);
        rvSearchResults = (RecyclerView) findViewById(R.id.rvSearchResults);
    }

    private void registerListeners() {
        // The enable-history button sits inside the empty view, which is shown only when history
        // is disabled and both lists are hidden.
        View emptyView = llEmptyView.findViewById(R.id.btnEnableHistory);
        emptyView.setOnClickListener(this);
        nsSearchResults.setAppBarStateChangeListener(offset -> {
                offsetChanged(offset);
        });
        tvFilterAll.setOnClickListener(this);
    }

    /**
     * Fades the toolbar and app bar backgrounds as the results scroll. The alpha is (1 - offset) *
     * 255, truncated to int: an offset of 0 gives 255 (opaque), 0.5 gives 127 and 1 gives 0
     * (transparent).
     */
    private void offsetChanged(float offset) {
        LogUtil.d("collapse_bar", LOG_TAG, "verticalOffset = " + offset);
        int alpha = (int) ((1 - offset) * 255);
        mAppBarDrawable.setAlpha(alpha);
        mFilterDrawable.setAlpha(alpha);
        LogUtil.d("collapse_bar", LOG_TAG, "AppBarDrawable Alpha = "+mAppBarDrawable.getAlpha());
        if (mISearchPlusCallbacks != null) {
            // The toolbar belongs to the host, so its background is only updated when callbacks
            // are registered; vAppBar below is always updated.
            mISearchPlusCallbacks.setToolbarBackground(mAppBarDrawable);
        }
        vAppBar.setBackground(mFilterDrawable);
    }

    private void decorateContentView() {
        rvMinusOneResults.setLayoutManager(new LinearLayoutManager(mContext));
        // Filters scroll horizontally, while both result lists are vertical.
        rvFilters.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvSearchResults.setLayoutManager(new LinearLayoutManager(mContext));
        rvFilters.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Logs only a scroll with positive dx, and only once per query: the flag is
                // cleared here and set again by searchQuery (on a new query) or setManualQuery.
                if (isAllowedToLog && dx > 0) {
                    LogUtil.d("search", LOG_TAG, "ScrollChange: logging the scroll change of filter");
                    QMDMLogger.getInstance(mContext).logEvent("searchplus_filters", "Filter_scroll", "1");
                    isAllowedToLog = false;
                }

            }
        });
    }

    /**
     * Only one host is held; a later registration replaces the earlier one, and
     * unRegisterSearchPlusCallbacks makes every guarded callback a no-op.
     */
    public void registerSearchPlusCallbacks(@NonNull ISearchPlusCallbacks iSearchPlusCallbacks) {
        mISearchPlusCallbacks = iSearchPlusCallbacks;
    }

    public void unRegisterSearchPlusCallbacks() {
        mISearchPlusCallbacks = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogUtil.d("lifecycle", LOG_TAG, "Window Focus = " + hasWindowFocus);
        if (hasWindowFocus) {
            EventBus.getInstance().registerToEvents(this);
            int paddingBottom = mSearchPlusView.getPaddingBottom();
            // Adds the navigation-bar height as bottom padding to the results list only when the
            // device shows virtual buttons and the root view has no bottom padding of its own, so
            // the last results are not covered.
            if (OPSystemUtil.Display.hasVirtualButtons(mContext) && paddingBottom == 0) {
                rvSearchResults.setPadding(0, 0, 0, OPSystemUtil.Display.getNavigationBarHeight(mContext));
            }
        } else {
            EventBus.getInstance().unRegisterToEvents(this);
        }
        super.onWindowFocusChanged(hasWindowFocus);
        // The view model is told about the focus change after the framework has handled it.
        mSearchViewModel.onFocusChange(hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        // The settings query service is bound only on the OS version checked here;
        // onDetachedFromWindow applies the same check before unbinding.
        if (VersionUtils.isOsVersion11_3()) {
            SettingQueryManager.getInstance(mContext).bindService();
        }
        LogUtil.d("lifecycle", LOG_TAG, "onAttachedToWindow");
        // Register Broadcast Receivers
        // Helper broadcast receiver register
        final IntentFilter filter = new IntentFilter();
        filter.addAction(TelecomManager.ACTION_DEFAULT_DIALER_CHANGED);
        filter.addAction(Telephony.Sms.Intents.ACTION_DEFAULT_SMS_PACKAGE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        mHelperReceiver = new HelperReceiver();
        // One receiver covers the default dialer, default SMS package and location provider
        // changes; HelperReceiver decides what each one does.
        mContext.registerReceiver(mHelperReceiver, filter);
        // package receiver register
        final IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        mPackageChangeReceiver = new PackageChangeReceiver();
        // The "package" data scheme is required for package added/replaced/removed broadcasts to
        // match this filter.
        mContext.registerReceiver(mPackageChangeReceiver, packageFilter);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Each step here undoes one done on attach or in setSearchMode: service binding, location
        // updates and both receivers; the view model is then purged and any dialogs are dismissed.
        if (VersionUtils.isOsVersion11_3()) {
            SettingQueryManager.getInstance(mContext).unBindService();
        }
        LogUtil.d("lifecycle", LOG_TAG, "onDetachedFromWindow");
        // unregister location updates
        LocationHelper.getInstance().stopLocationUpdates();
        // Helper broadcast receiver unregister
        if (mHelperReceiver != null) {
            // Each receiver is unregistered only if it was created, which happens in
            // onAttachedToWindow.
            mContext.unregisterReceiver(mHelperReceiver);
        }
        // Package state broadcast receiver unregister
        if (mPackageChangeReceiver != null) {
            mContext.unregisterReceiver(mPackageChangeReceiver);
        }
        if (mSearchViewModel != null) {
            mSearchViewModel.purge();
        }
        // dismiss any dialog to prevent window leak
        dismissSearchViewLayouts();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View aView) {
        // Tapping "All" sends CLEAR_FILTER through this view's own onEvent with the current filter
        // data, so it reaches the view model by the same path as a bus event.
        int id = aView.getId();
        if (id == R.id.filter_all) {
            onEvent(EventBus.EventType.CLEAR_FILTER, filterAdapter.getData());
        } else if (id == R.id.btnEnableHistory) {
            // Turning history on from the empty view does the same work as setHistoryEnable(true):
            // it tells the host, updates the flag, refreshes visibility and saves the preference.
            if (mISearchPlusCallbacks != null) {
                mISearchPlusCallbacks.onHistoryChange(true, mContext.getString(R.string.sp_history_enabled));
            }
            mIsHistoryEnable = true;
            toggleHistoryUI();
            PreferenceUtil.getInstance(mContext).save("is_history_enable", true);
        }
    }

    /**
     * Returns the tip view created in the constructor; postTip fills it in, and the host decides
     * where to show it.
     */
    public View getTipView() {
        return mTipView;
    }

    public void setSearchMode(boolean isSearchMode) {
        // Repeated calls with the same mode return here, so location updates and the session
        // events below fire once per change of mode.
        if (mIsSearchMode == isSearchMode) {
            return;
        }
        mIsSearchMode = isSearchMode;
        LogUtil.d("lifecycle", LOG_TAG, "setSearchMode = " + isSearchMode);

        // Entering search mode starts location updates and logs a search ingress and a search
        // session; leaving it trims the app icon cache and stops location updates.
        if (isSearchMode){
            requestLocationUpdates();
            QMDMLogger.getInstance(mContext.getApplicationContext()).logEvent("Searchplus_search", "search_ingress", "2");
            QMDMLogger.getInstance(mContext.getApplicationContext()).logEvent("Searchplus_search", "search_sessions", "1");
        } else {
            AppIconLoader.get(mContext).trim();
            LocationHelper.getInstance().stopLocationUpdates();
        }
        mSearchViewModel.setSearchMode(isSearchMode);
    }

    private void requestLocationUpdates() {
        // Location updates need an Activity, and are also skipped while AppThread has no thread
        // handler.
        if (mContext instanceof Activity
                && AppThread.getInstance(mContext).getThreadHandler() != null) {
            LogUtil.d("lifecycle", LOG_TAG, "requesting location updates");
            LocationHelper.getInstance().startLocationUpdates((Activity) mContext);
        }
    }

    public void setBackgroundImage(Drawable drawable) {
        // Waits for a layout pass so getTop() and the filter bar height are known; the listener
        // removes itself first, so this runs only once per call. The view model prepares the
        // filter background from these values and returns it through onFilterBgPrepared.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = llFilters.getMeasuredHeight();
                // If the filter bar has not been measured yet, measure(0, 0) measures it with
                // unspecified width and height, giving its natural height.
                if (height == 0) {
                    llFilters.measure(0, 0);
                    height = llFilters.getMeasuredHeight();
                }
                int[] screenLocation = new int[2];
                getLocationInWindow(screenLocation);
                // prepare the filter bg based on the parent view position
                mSearchViewModel.prepareFilterBg(drawable, getTop(), height);
            }
        });
    }

    /**
     * Null or empty input becomes "" and scrolls the filter bar back to its start; any other input
     * is trimmed. For example "  cat " becomes "cat", and if the previous query was also "cat"
     * nothing is sent to the view model.
     */
    public void searchQuery(String aQuery, boolean aIsVoiceMode) {
        LogUtil.d("search", LOG_TAG, "Query = " + aQuery);
        if (!TextUtils.isEmpty(aQuery)) {
            aQuery = aQuery.trim();
        } else {
            aQuery = "";
            resetState();
        }

        // Runs the search only when the previous call was not suppressed by setManualQuery and the
        // query changed. A change re-arms the once-per-query filter scroll log.
        if (mIsUserSearchEnable && !aQuery.equals(mPreviousQuery)) {
            isAllowedToLog = true;
            mSearchViewModel.searchQuery(aQuery, true);
            // Voice searches are always logged, while typed searches are logged only when the
            // query is non-empty, so clearing the box logs no search type.
            if (aIsVoiceMode) {
                // voice search
                QMDMLogger.getInstance(mContext).logEvent("Searchplus_search", "search_type", "1");
            } else if (!TextUtils.isEmpty(aQuery)) {
                // typed search
                QMDMLogger.getInstance(mContext.getApplicationContext()).logEvent("Searchplus_search", "search_type", "0");
            }
        }
        // Both values are updated even when the search was skipped, so a suppressed query still
        // counts as the previous one.
        mPreviousQuery = aQuery;
        mIsUserSearchEnable = true;
    }

    /**
     * Only scrolls when the filter list has an adapter, which onFilter creates on the first filter
     * result.
     */
    private void resetState() {
        if (rvFilters != null && filterAdapter != null) {
            rvFilters.scrollToPosition(0);
        }
    }

    /**
     * Reads a preference that defaults to true, so a missing value counts as first time; nothing
     * in this view writes it.
     */
    public boolean isFirstTime() {
        return PreferenceUtil.getInstance(mContext).getBoolean("is_first_time", true);
    }

    /**
     * Onboarding is counted as done only once the consent preference has been saved as true; it
     * defaults to false.
     */
    public boolean isUserOnBoarded() {
        return PreferenceUtil.getInstance(mContext).getBoolean("is_user_accepted_consent", false);
    }

    public boolean isManageStoragePermissionAsked() {
        return mSearchViewModel.isManageStoragePermissionAsked();
    }

    /**
     * Fills and shows the overflow menu; each call inflates the menu resource into the popup, so a
     * fresh PopupMenu is expected each time.
     */
    public void showSearchOptions(PopupMenu textMenuPopup, boolean isBranchAppsAvailable) {
        textMenuPopup.getMenuInflater().inflate(R.menu.search_menu, textMenuPopup.getMenu());
        Menu menu = textMenuPopup.getMenu();
        // If user is onboarded, show settings menu
        if (isUserOnBoarded()) {
            // Onboarded users see the settings entry and not the setup entry; users who are not
            // onboarded see the opposite.
            menu.findItem(R.id.menu_setup_search).setVisible(false);
        } else {
            menu.findItem(R.id.menu_setttings).setVisible(false);
        }
        // With history on, the toggle reads "disable history" and clear-history is shown unless
        // Scout is disabled and no Branch apps are available; with history off, clear-history is
        // hidden and the toggle reads "enable history".
        if (mIsHistoryEnable) {
            // change the title of the menu item
            menu.findItem(R.id.menu_history).setTitle(R.string.opsp_disable_history);
            // show clear history if scout is enabled or branch apps are available
            boolean isScoutEnable = PreferenceUtil.getInstance(mContext).getBoolean("is_scout_enable", true);
            if (!isScoutEnable && !isBranchAppsAvailable) {
                menu.findItem(R.id.menu_clear_history).setVisible(false);
            } else {
                menu.findItem(R.id.menu_clear_history).setVisible(true);
            }
        } else {
            menu.findItem(R.id.menu_clear_history).setVisible(false);
            menu.findItem(R.id.menu_history).setTitle(R.string.opsp_enable_history);
        }
        // The settings title is built from two strings joined by a space and is set even when that
        // item is hidden.
        menu.findItem(R.id.menu_setttings).setTitle(mContext.getString(R.string.scout) + " "
                + mContext.getString(R.string.opsp_go_to_settings));
        // Every item click returns true, so the popup treats each click as handled, including the
        // onboarding item.
        textMenuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Clears locally through clearHistory before telling the host.
                if (itemId == R.id.menu_clear_history) {
                    clearHistory();
                    if (mISearchPlusCallbacks != null) {
                        mISearchPlusCallbacks.onClearHistory();
                    }
                    // For clear history
                    QMDMLogger.getInstance(mContext.getApplicationContext()).logEvent("searchplus_threedots_option",
                            "three_dots_option_chosen_searchplus", "0");
                } else if (itemId == R.id.menu_history) {
                    // Flips the flag first, so the host is told the new state along with the
                    // matching message.
                    setHistoryEnable(!mIsHistoryEnable);
                    if (mISearchPlusCallbacks != null) {
                        mISearchPlusCallbacks.onHistoryChange(mIsHistoryEnable, (mIsHistoryEnable) ?
                                mContext.getString(R.string.sp_history_enabled) : mContext.getString(R.string.opsp_history_disabled));
                    }
                    // For history
                    QMDMLogger.getInstance(mContext.getApplicationContext()).logEvent("searchplus_threedots_option",
                            "three_dots_option_chosen_searchplus", "1");
                } else if (itemId == R.id.menu_setttings) {
                    // The event logged depends on the Scout preference, read after settings are
                    // opened: enabled logs the go-to-settings choice, disabled logs the
                    // enable-Scout choice.
                    openSettings();
                    boolean isScoutEnable = PreferenceUtil.getInstance(mContext).getBoolean("is_scout_enable", true);
                    // For settings
                    if (isScoutEnable){
                        // for go to scout settings
                        QMDMLogger.getInstance(mContext.getApplicationContext()).logEvent("searchplus_threedots_option",
                                "three_dots_option_chosen_searchplus", "2");
                    }else {
                        // for enable scout option
                        QMDMLogger.getInstance(mContext.getApplicationContext()).logEvent("searchplus_threedots_option",
                                "enable_scout_option_chosen", "1");
                    }
                } else if (itemId == R.id.menu_setup_search) {
                    openOnBoarding();
                }
                // All menu items reach this return, so the click is always consumed.
                return true;
            }
        });
        // The three-dots click is logged after the popup is shown, once per call.
        textMenuPopup.show();
        // three dots click
        QMDMLogger.getInstance(mContext.getApplicationContext()).logEvent("searchplus_threedots_click", "three_dots_click", "1");
    }

    /**
     * API to register the scroll changes, externally
     *
     * @param aOnScrollListener listener to add
     */
    public void addScrollListener(OnScrollChangeListener aOnScrollListener) {
        nsSearchResults.addScrollListener(aOnScrollListener);
    }

    /**
     * API to un-register the scroll changes, externally
     *
     * @param aOnScrollListener listener to remove
     */
    public void removeScrollListener(OnScrollChangeListener aOnScrollListener) {
        nsSearchResults.removeScrollListener(aOnScrollListener);
    }

    /**
     * Reads the saved preference, not mIsHistoryEnable; the two match as long as history is
     * changed only through setHistoryEnable or the enable-history button.
     */
    public boolean isHistoryEnable() {
        return PreferenceUtil.getInstance(mContext).getBoolean("is_history_enable", true);
    }

    /**
     * The flag is updated before toggleHistoryUI so the empty view reflects the new state; the
     * preference is saved last.
     */
    public void setHistoryEnable(boolean isHistoryEnable) {
        mIsHistoryEnable = isHistoryEnable;
        toggleHistoryUI();
        PreferenceUtil.getInstance(mContext).save("is_history_enable", isHistoryEnable);
    }

    /**
     * Saves the clear time, queues CLEAR_RECENT on AppThread with no payload, and asks the view
     * model to drop its history.
     */
    public void clearHistory() {
        PreferenceUtil.getInstance(mContext).save("cleared_history_time", System.currentTimeMillis());
        AppThread.getInstance(mContext).performTask(AppThread.Task.CLEAR_RECENT, null);
        mSearchViewModel.clearHistory();
    }

    public void openSettings() {
        OPSystemUtil.launchIntent(mContext, SettingsActivity.class);
    }

    public void openOnBoarding() {
        OPSystemUtil.launchIntent(mContext, OnBoardingActivity.class);
    }

    /**
     * Used when a query comes from inside the view (autocomplete item or tip) rather than from
     * typing. It pushes the text to the host and searches directly, and the flag makes the next
     * searchQuery call, whatever its source, a no-op.
     */
    private void setManualQuery(String aQuery, boolean isVoiceMode) {
        mIsUserSearchEnable = false;
        if (TextUtils.isEmpty(aQuery)) {
            aQuery = "";
        } else {
            aQuery = aQuery.trim();
        }
        if (mISearchPlusCallbacks != null) {
            mISearchPlusCallbacks.setSearchText(aQuery);
        }
        isAllowedToLog = true;
        // Unlike searchQuery, the voice flag is passed to the view model as given, and no
        // previous-query check is applied.
        mSearchViewModel.searchQuery(aQuery, isVoiceMode);
    }

    @Override
    public void onSearchResult(SearchResultWrapper searchResultWrapper, int type) {
        // MINUS_ONE goes to the last opened list, the rest to the search results list
        if (type == MINUS_ONE) {
            // Each list's adapter is created on the first result of its type and set once; later
            // results go through refreshData.
            Log.d("refreshData", "itemCount " + searchResultWrapper.getSearchResults().size());
            if (minusOneResultsAdapter == null) {
                minusOneResultsAdapter = new MinusOneResultsAdapter(mContext, searchResultWrapper.getSearchResults());
                rvMinusOneResults.setAdapter(minusOneResultsAdapter);
            } else {
                refreshData(minusOneResultsAdapter, searchResultWrapper);
            }
        } else {
            if (searchAdapter == null) {
                searchAdapter = new SearchAdapter(mContext, searchResultWrapper.getSearchResults());
                rvSearchResults.setAdapter(searchAdapter);
            } else {
                refreshData(searchAdapter, searchResultWrapper);
            }
        }
        // Visibility is recomputed after every result, because either list may have become empty
        // or non-empty.
        toggleHistoryUI();
    }

    @Override
    public void onBranchAppResults(List<String> apps, String type) {
        // Forwards Branch app results to the host without a null check, so callbacks must be
        // registered before the view model reports them.
        mISearchPlusCallbacks.onBranchAppResults(apps, type);
    }

    @Override
    public void onFilter(SearchResult<List<FilterItem>> filterItems) {
        // The "All" chip is selected when the current filter is null or empty.
        tvFilterAll.setSelected(TextUtils.isEmpty(filterItems.getFilter()));
        if (filterAdapter == null) {
            filterAdapter = new FilterAdapter(mContext, filterItems);
            rvFilters.setAdapter(filterAdapter);
        } else {
            filterAdapter.setSearchResult(filterItems);
        }
        // hide the views if the filters < 2
        if (filterAdapter.getItemCount() < 2) {
            // With fewer than two filter items the bar is hidden, and offsetChanged(1) sets both
            // backgrounds to alpha 0. For example a result with one filter hides the bar, and two
            // or more show it again.
            offsetChanged(1);
            tvFilterAll.setVisibility(GONE);
            rvFilters.setVisibility(GONE);
            vAppBar.setVisibility(GONE);
            vFilterBg.setVisibility(GONE);
        } else {
            vAppBar.setVisibility(VISIBLE);
            vFilterBg.setVisibility(VISIBLE);
            tvFilterAll.setVisibility(VISIBLE);
            rvFilters.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onFilterBgPrepared(Drawable drawable) {
        // Stores the drawable that the view model built from setBackgroundImage's layout values.
        mFilterBg = drawable;
    }

    @Override
    public void onHintChanged(String aMode) {
        if (mISearchPlusCallbacks != null) {
            mISearchPlusCallbacks.setSearchHint(aMode);
        }
    }

    @Override
    public void postTip(TipItem iTipItem) {
        // Updates the tip view in place; whether it is on screen depends on where the host placed
        // it.
        mTipView.setTipDetails(iTipItem);
    }

    /**
     * Method to refresh the data smartly.
     *
     * @param baseAdapter adapter to refresh
     * @param searchResultWrapper new results and change details
     */
    private void refreshData(BaseAdapter baseAdapter, SearchResultWrapper searchResultWrapper) {
        // The adapter gets the new list first, so any notification below describes a list the
        // adapter already holds.
        baseAdapter.refresh(searchResultWrapper.getSearchResults());
        // The position-based notifications in this switch are used only when the adapter is empty
        // after the refresh; a non-empty adapter always gets notifyDataSetChanged.
        if (baseAdapter.getItemCount() == 0) {
            switch (searchResultWrapper.getChangeType()) {
                case SearchResultWrapper.CHANGED: {
                    Log.d("refreshData", "CHANGED -- " + searchResultWrapper.getPosition());
                    baseAdapter.notifyItemChanged(searchResultWrapper.getPosition());
                }
                break;
                case SearchResultWrapper.INSERTED: {
                    Log.d("refreshData", "INSERTED -- " + searchResultWrapper.getPosition());
                    baseAdapter.notifyItemInserted(searchResultWrapper.getPosition());
                }
                break;
                case SearchResultWrapper.MOVED: {
                    Log.d("refreshData", "moved -- from = " + searchResultWrapper.getPosition() + " to = " + searchResultWrapper.getToPosition());
                    baseAdapter.notifyItemMoved(searchResultWrapper.getPosition(), searchResultWrapper.getToPosition());
                }
                break;
                case SearchResultWrapper.REMOVED: {
                    Log.d("refreshData", "Removed -- " + searchResultWrapper.getPosition());
                    baseAdapter.notifyItemRemoved(searchResultWrapper.getPosition());
                }
                break;
                case SearchResultWrapper.CHANGE_IN_RANGE: {
                    Log.d("refreshData", "CHANGE_IN_RANGE -- " + searchResultWrapper.getPosition());
                    Log.d("refreshData", "CHANGE_IN_RANGE -- " + searchResultWrapper.getItemCount());
                    baseAdapter.notifyItemRangeChanged(searchResultWrapper.getPosition(), searchResultWrapper.getItemCount());
                }
                break;
                case SearchResultWrapper.INSERT_IN_RANGE: {
                    Log.d("refreshData", "INSERT_IN_RANGE -- " + searchResultWrapper.getPosition());
                    Log.d("refreshData", "INSERT_IN_RANGE -- " + searchResultWrapper.getItemCount());
                    baseAdapter.notifyItemRangeInserted(searchResultWrapper.getPosition(), searchResultWrapper.getItemCount());
                }
                break;
                case SearchResultWrapper.REMOVE_IN_RANGE: {
                    Log.d("refreshData", "REMOVE_IN_RANGE -- " + searchResultWrapper.getPosition());
                    Log.d("refreshData", "REMOVE_IN_RANGE -- " + searchResultWrapper.getItemCount());
                    baseAdapter.notifyItemRangeRemoved(searchResultWrapper.getPosition(), searchResultWrapper.getItemCount());
                }
                break;
                // Any change type not listed above falls back to a full refresh.
                default:
                    baseAdapter.notifyDataSetChanged();
            }
        } else {
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggle History UI
     */
    private void toggleHistoryUI() {
        // toggle the search results
        if (searchAdapter == null || searchAdapter.getItemCount() == 0) {
            // Clearing the item animator before hiding and restoring a new DefaultItemAnimator
            // afterwards hides the list without a running item animation; toggleHistoryUI makes
            // the same choice for the minus-one list.
            if (rvSearchResults.isAnimating()) {
                // hide without running the item animation
                rvSearchResults.setItemAnimator(null);
                rvSearchResults.setVisibility(GONE);
                rvSearchResults.setItemAnimator(new DefaultItemAnimator());
            } else {
                rvSearchResults.setVisibility(GONE);
            }
        } else {
            rvSearchResults.setVisibility(VISIBLE);
        }
        // toggle the last opened apps section
        if (minusOneResultsAdapter == null || minusOneResultsAdapter.getItemCount() == 0) {
            if (rvMinusOneResults.isAnimating()) {
                // hide without running the item animation
                rvMinusOneResults.setItemAnimator(null);
                rvMinusOneResults.setVisibility(GONE);
                rvMinusOneResults.setItemAnimator(new DefaultItemAnimator());
            } else {
                rvMinusOneResults.setVisibility(GONE);
            }
        } else {
            rvMinusOneResults.setVisibility(VISIBLE);
        }
        // show the empty view
        if (mIsHistoryEnable == false) {
            // The empty view appears only with history disabled and both lists hidden; for
            // example, history off with three results keeps it hidden.
            if (rvMinusOneResults.getVisibility() == GONE && rvSearchResults.getVisibility() == GONE) {
                llEmptyView.setVisibility(VISIBLE);
            } else {
                llEmptyView.setVisibility(GONE);
            }
        } else {
            llEmptyView.setVisibility(GONE);
        }
    }


    @Override
    public void onEvent(int eventType, Object data) {
        // AutoCompleteItem data is handled before the event type is looked at: its description
        // becomes a manual, non-voice query whatever the event type.
        if (data instanceof AutoCompleteItem) {
            String desc = ((AutoCompleteItem) data).getDescription();
            setManualQuery(desc, false);
        } else {
            switch (eventType) {
                case EventBus.EventType.TURN_ON_NETWORK:
                    // Opens the system internet connectivity panel through the proxy starter, then
                    // still passes the event to the view model.
                    mContext.startActivity(SearchProxyActivityStarter.getLaunchIntent(mContext,
                            new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)));
                    mSearchViewModel.onEvent(eventType, data);
                    break;
                case EventBus.EventType.ASK_PERMISSION:
                    if (mContext instanceof Activity) {
                        PermissionUtil.launchPermissions(((Activity) mContext), PermissionUtil.APP_PERMISSIONS);
                    }
                    mSearchViewModel.onEvent(eventType, data);
                    break;
                case EventBus.EventType.OPEN_SHORTCUT:
                    if (mISearchPlusCallbacks != null) {
                        mISearchPlusCallbacks.onStartShortcut(((ShortcutItem) data).getShortcutInfo());
                    }
                    // The shortcut is launched by the host, and the view model receives it as
                    // ITEM_CLICK instead of OPEN_SHORTCUT.
                    mSearchViewModel.onEvent(EventBus.EventType.ITEM_CLICK, data);
                    break;
                case EventBus.EventType.OPEN_APP:
                    // Only a String package name is looked up as a Branch local app; the event
                    // reaches the view model in every case.
                    if (data instanceof String) {
                        BranchLocalAppResult app = mSearchViewModel.getBranchAppFromPackage((String) data);
                        if (app != null) {
                            // The handler passed here starts nothing itself: openApp returns true,
                            // queryIntentActivities returns an empty list and startActivity does
                            // nothing.
                            app.open(mContext, new IBranchIntentHandler() {
                                @Override
                                public boolean openApp(Context context, String s, UserHandle userHandle) {
                                    return true;
                                }

                                @Override
                                public List<ResolveInfo> queryIntentActivities(Context context, Intent intent, int i) {
                                    // returns an empty result
                                    return new ArrayList<>(0);
                                }

                                @Override
                                public void startActivity(Context context, Intent intent) {
                                    // no-op
                                }
                            });
                        }
                    }
                    mSearchViewModel.onEvent(eventType, data);
                    break;
                case EventBus.EventType.SEARCH_TIP:
                    // Data that is not a TipItem is dropped without reaching the view model.
                    if (data instanceof TipItem) {
                        mSearchViewModel.onEvent(eventType, data);
                        // The view model sees the tip event before the tip's value is run as a
                        // manual query with the voice flag set to true.
                        setManualQuery(((TipItem) data).getValue(), true);
                    }
                    break;
                default:
                    // Event types not handled above go straight to the view model with their data.
                    mSearchViewModel.onEvent(eventType, data);
                    break;
            }
        }
    }

    public boolean showManageStoragePermissionDialog() {
        // Shows the all-files-access dialog only on Android R or later, when the permission is
        // declared in the manifest, the context is an Activity and access is not yet granted; it
        // returns false without a dialog otherwise.
        if (OPSystemUtil.AndroidVersion.R && PermissionUtil.isDeclared(mContext,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE) && mContext instanceof Activity
                && !Environment.isExternalStorageManager()) {
            // Any dialog already showing is dismissed first, so at most one is open and the field
            // always refers to the newest.
            dismissManageStorageDialog();
            // The callback records that the permission was asked before closing the dialog, so
            // isManageStoragePermissionAsked can report it later.
            mManageStorageDialog = UIUtil.prepareManageStorageDialog((Activity) mContext, dialog -> {
                PreferenceUtil.getInstance(mContext.getApplicationContext()).save("is_manage_permission_asked", true);
                mManageStorageDialog.dismiss();
            });
            mManageStorageDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent outIntent) {
        // Records the ask and closes the dialog only for the all-files request code and only when
        // access was actually granted; other results change nothing.
        if (requestCode == Constants.RequestCode.MANAGE_ALL_FILES
                && Environment.isExternalStorageManager()) {
            PreferenceUtil.getInstance(mContext).save("is_manage_permission_asked", true);
            dismissManageStorageDialog();
        }
    }

    /**
     * Called on detach so no dialog outlives this view's window; both dismissals do nothing when
     * their dialog is absent or not showing.
     */
    public void dismissSearchViewLayouts() {
        dismissManageStorageDialog();
        dismissPermissionExplanationDialog();
    }

    private void dismissManageStorageDialog() {
        if (mManageStorageDialog != null && mManageStorageDialog.isShowing()) {
            mManageStorageDialog.dismiss();
        }
    }

    private void dismissPermissionExplanationDialog() {
        if (mPermissionExplanationDialog != null && mPermissionExplanationDialog.isShowing()) {
            mPermissionExplanationDialog.dismiss();
        }
    }

    /**
     * Meant to be called from the host's onResume; location resume also receives the current
     * search mode and needs an Activity context.
     */
    public void onResume() {
        SPVirtualDB.get(mContext).onResume();
        if (mContext instanceof Activity) {
            LocationHelper.getInstance().onResume((Activity) mContext, mIsSearchMode);
        }
    }

    /**
     * Implemented by the host screen to apply what this view cannot change itself: search box text
     * and hint, toolbar background, shortcut launch, history messages and Branch app results.
     */
    public interface ISearchPlusCallbacks {
        void onBranchAppResults(List<String> apps, String provider);

        void setSearchText(String query);

        void onClearHistory();

        void onHistoryChange(boolean historyEnable, CharSequence message);

        void setSearchHint(String aHint);

        void onStartShortcut(ShortcutInfo shortcutInfo);

        void setToolbarBackground(Drawable drawable);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Casts the context to Activity without a check, so this requires an Activity context. The
        // helper may return a dialog that explains denied permissions, and either button closes
        // it.
        mPermissionExplanationDialog = PermissionUtil.processPermissionsResult((Activity) mContext,
                requestCode, permissions, grantResults, new UIUtil.IDialogCallbacks() {
                    @Override
                    public void onPositiveButtonClick() {
                        dismissPermissionExplanationDialog();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        dismissPermissionExplanationDialog();
                    }
                });
        // No dialog is returned when there is nothing to explain, and then nothing is shown.
        if (mPermissionExplanationDialog != null) {
            mPermissionExplanationDialog.show();
        }
    }

    /**
     * Tracks one Branch custom event per call: SWIPE_UP when opened from the home screen,
     * SEARCH_BAR otherwise.
     */
    public void trackLaunchType(boolean isFromHomeScreen) {
        if (isFromHomeScreen) {
            new CustomEvent().set("ENTER_DRAWER", "SWIPE_UP").track();
        } else {
            new CustomEvent().set("ENTER_DRAWER", "SEARCH_BAR").track();
        }
    }

    /**
     * Receiver to monitor package install/uninstall/replace
     */
    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the action and data string to the view model; for these broadcasts the data
            // string is the "package:" URI of the affected app.
            mSearchViewModel.refreshAppData(intent.getAction(), intent.getDataString());
        }
    }

    /**
     * This helper broadcast receiver manages events from,
     * 1. Location Manager state change
     * 2. Default dialer change
     */
    private class HelperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are matched ignoring case. An SMS default-package change matches neither
            // branch here and does nothing.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
                LogUtil.d("lifecycle", LOG_TAG, "onReceive - LocationManager state change");
                if (mSearchViewModel != null) {
                    mSearchViewModel.checkAndDismissLocationTip();
                }
                // After the location tip check, GPS turning on restarts updates only while in
                // search mode, and GPS turning off always stops them.
                if (OPSystemUtil.isGPSEnabled(context)) {
                    LogUtil.d("lifecycle", LOG_TAG, "onReceive - Location ON");
                    if (mIsSearchMode) {
                        LogUtil.d("lifecycle", LOG_TAG, "onReceive - SearchMode = " + mIsSearchMode);
                        requestLocationUpdates();
                    }
                } else {
                    LocationHelper.getInstance().stopLocationUpdates();
                }
            } else if (TelecomManager.ACTION_DEFAULT_DIALER_CHANGED.equalsIgnoreCase(intent.getAction())) {
                // Stores the new default dialer package in SPVirtualDB.
                SPVirtualDB.get(mContext).setDefaultPhonePackage(OPSystemUtil.getDefaultDialerPackage(mContext));
            }
        }
    }
}
