package net.ixlalor.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.ui.widget.spring.SpringRelativeLayout;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.allapps.search.AppsSearchBarContainer;
import net.ixlalor.launcher.allapps.tag.AppTagContainer;
import net.ixlalor.launcher.allapps.tag.AppTagsAnimationManager;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.touch.ItemLongClickListener;

/**
 * The all-apps panel: the search bar, the app tags shown while searching, and the list of the
 * installed apps in alphabetical order, or of the apps a search found.
 */
public class AllAppsContainerView extends SpringRelativeLayout {

    private final Launcher mLauncher;
    private final AllAppsStore mAllAppsStore;
    private final AlphabeticalAppsList mApps;
    private final AlphabeticalAppsList mHiddenApps;
    private final SearchViewController mSearchViewController;

    private AllAppsRecyclerView mAppsRecyclerView;
    private AppsSearchBarContainer mSearchContainer;
    private SearchUiManager mSearchUiManager;
    private AppTagContainer mAppTagView;
    private AppTagsAnimationManager mAppTagsAnimationManager;
    private Animator mSwitchSearchAnimator;
    private boolean mSearchMode;
    private boolean mAppTagContainerShown;

    public AllAppsContainerView(Context context) {
        this(context, null);
    }

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must belong to the Launcher.
        mLauncher = Launcher.getLauncher(context);
        mAllAppsStore = new AllAppsStore(mLauncher);
        mApps = new AlphabeticalAppsList(mAllAppsStore);
        // Both lists draw on the same store. The one built with the flag set is the list
        // getHiddenApps returns.
        mHiddenApps = new AlphabeticalAppsList(mAllAppsStore, true);
        mSearchViewController = new SearchViewController(mLauncher);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAppsRecyclerView = findViewById(R.id.apps_list_view);
        // The column count is read once, when the view is inflated.
        int columns = LauncherAppState.getIDP(mLauncher).numColumns;
        mAppsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        AppsAdapter adapter = new AppsAdapter();
        // mApps holds the adapter so it can tell it of changes. The adapter reads the item count
        // and each item from mApps.
        mApps.setAdapter(adapter);
        mAppsRecyclerView.setApps(mApps);
        mAppsRecyclerView.setAdapter(adapter);
        // Unregistered in onLauncherDestroy.
        mAllAppsStore.registerIconContainer(mAppsRecyclerView);

        mAppTagView = findViewById(R.id.app_tag_container);
        mAppTagView.setAppsView(this);
        mAppTagsAnimationManager = new AppTagsAnimationManager(this);

        mSearchContainer = findViewById(R.id.search_container_all_apps);
        // The search container is the search UI manager. It is initialized once the list and the
        // tags exist.
        mSearchUiManager = mSearchContainer;
        mSearchUiManager.initialize(this);

        // The Search Plus view is inflated last, over the views found above.
        mSearchViewController.inflateSearchView(this, this);
        mSearchViewController.parentFinishInflate();
    }

    public AllAppsStore getAppsStore() {
        return mAllAppsStore;
    }

    public AlphabeticalAppsList getApps() {
        return mApps;
    }

    /** The apps kept in the hidden space, in alphabetical order. */
    public AlphabeticalAppsList getHiddenApps() {
        return mHiddenApps;
    }

    public AllAppsRecyclerView getActiveRecyclerView() {
        return mAppsRecyclerView;
    }

    /** The view that holds the list; it moves and fades when search mode changes. */
    public View getRecyclerViewContainer() {
        // The same view as getActiveRecyclerView.
        return mAppsRecyclerView;
    }

    /** The header above the list; this panel shows none. */
    public View getFloatingHeaderView() {
        // Callers get null.
        return null;
    }

    public AppsSearchBarContainer getSearchView() {
        return mSearchContainer;
    }

    public SearchUiManager getSearchUiManager() {
        return mSearchUiManager;
    }

    public SearchViewController getSearchViewController() {
        return mSearchViewController;
    }

    public AppTagContainer getAppTagView() {
        return mAppTagView;
    }

    public AppTagsAnimationManager getAppTagsAnimationManager() {
        return mAppTagsAnimationManager;
    }

    /** Stops the app tags coming in or going, as when a swipe up turned back home. */
    public void cancelAppTagsAnimation() {
        mAppTagsAnimationManager.cancelAnimation();
    }

    /**
     * Whether a swipe from ev moves the panel rather than the list: over the search bar, or while
     * the list is at its top.
     */
    public boolean shouldContainerScroll(MotionEvent ev) {
        if (mLauncher.getDragLayer().isEventOverView(mSearchContainer, ev)) {
            return true;
        }
        // canScrollVertically(-1) is false only when the list is at its top.
        return !mAppsRecyclerView.canScrollVertically(-1);
    }

    /** Whether the apps of a second profile (a work profile) are on the device. */
    public boolean hasWorkProfile() {
        // One profile means just the user's own. Two or more means a second profile, such as a
        // work profile.
        return UserManagerCompat.getInstance(getContext()).getUserProfiles().size() > 1;
    }

    public boolean isSearchMode() {
        return mSearchMode;
    }

    public boolean hasSearchInputFocus() {
        return mSearchContainer.hasFocus();
    }

    /**
     * Enters or leaves search mode: the search bar changes its icons, and the app tags (or the
     * Search Plus panel when it is on) come in over the list or go again.
     */
    public void switchSearchMode(boolean searchMode, boolean animate) {
        // A repeated call with the same mode starts no animation.
        if (mSearchMode == searchMode) {
            return;
        }
        mSearchMode = searchMode;
        // Leaving search mode drops the focus, so hasSearchInputFocus turns false.
        if (!searchMode && mSearchContainer.hasFocus()) {
            mSearchContainer.clearFocus();
        }
        AnimatorSet set = new AnimatorSet();
        boolean searchPlus = SearchViewController.searchViewEnable(getContext());
        AnimatorSet.Builder builder = set.play(mSearchContainer.getSwitchAnimator(searchMode, animate));
        // The tags come in only when entering search with Search Plus off. With it on, they get
        // the leaving animation even on entry.
        builder.with(mAppTagsAnimationManager.getAnimator(searchMode && !searchPlus, animate));
        Animator searchPlusAnimator = mSearchViewController.getAnimator(searchMode, animate);
        // Null when Search Plus has no animation to add. The set then holds only the search bar
        // and the tags.
        if (searchPlusAnimator != null) {
            builder.with(searchPlusAnimator);
        }
        startSwitchSearchAnimation(set, animate);
    }

    /** Runs the search mode change; one still running is cancelled first. */
    public void startSwitchSearchAnimation(AnimatorSet animatorSet, boolean animate) {
        // Two sets driving the same views at once would fight. The older one is cancelled first.
        if (mSwitchSearchAnimator != null && mSwitchSearchAnimator.isStarted()) {
            mSwitchSearchAnimator.cancel();
        }
        mSwitchSearchAnimator = animatorSet;
        animatorSet.start();
        // Ending right after start jumps to the final values. Start and end listeners still run.
        if (!animate) {
            animatorSet.end();
        }
    }

    public void setAppTagContainerShown(boolean shown) {
        mAppTagContainerShown = shown;
        // False only records the flag. The tag view is not hidden here.
        if (shown) {
            mAppTagView.show();
        }
    }

    /** The list, laid out below the search bar, starts below the app tags while they are shown. */
    public void setupHeader() {
        int top = 0;
        // The tags count only while shown and visible. Before layout their height is 0.
        if (mAppTagContainerShown && mAppTagView.getVisibility() == View.VISIBLE) {
            top = mAppTagView.getHeight();
        }
        mSearchViewController.setupHeader(top);
        // Only the top padding changes; the others are kept.
        mAppsRecyclerView.setPadding(mAppsRecyclerView.getPaddingLeft(), top,
                mAppsRecyclerView.getPaddingRight(), mAppsRecyclerView.getPaddingBottom());
    }

    /** Hands the query found to Search Plus, which shows its own results for it. */
    public void setLastSearchQuery(String query) {
        mSearchViewController.setLastSearchQuery(query, false);
    }

    /** The list shows the apps found: it starts again at its top, unless Search Plus shows them. */
    public void onSearchResultsChanged() {
        // While Search Plus shows the results, the list keeps its scroll position.
        if (mSearchViewController.interceptSearchResultsChanged()) {
            return;
        }
        mAppsRecyclerView.scrollToPosition(0);
    }

    public void onClearSearchResult() {
        mAppsRecyclerView.scrollToPosition(0);
    }

    /** Back to all apps at the top of the list, the search emptied. */
    public void reset(boolean animate) {
        if (animate) {
            mAppsRecyclerView.smoothScrollToPosition(0);
        } else {
            mAppsRecyclerView.scrollToPosition(0);
        }
        // The search is emptied after the scroll has been set off.
        mSearchUiManager.resetSearch();
    }

    /** The user turned to the search: the tip about the hidden space is not shown again. */
    public void dismissHiddenSpaceTips() {
        PreferencesHelper.setHiddenSpaceForceTipDismissed(getContext());
    }

    /** The tip of the kind given (1: the quick search tip) is not shown again. */
    public void clearShowTips(int type) {
        // Only type 1 is handled. Any other type does nothing.
        if (type == 1) {
            Utilities.setQuickSearchTipDismissed(getContext());
        }
    }

    public boolean isHiddenSpaceDrawerOpen(boolean animate) {
        // True while a hidden-space floating view is open.
        return AbstractFloatingView.getOpenView(mLauncher, AbstractFloatingView.TYPE_HIDDEN_SPACE) != null;
    }

    public void onLauncherResume() {
        mSearchViewController.onLauncherResume();
        mSearchContainer.onLauncherResume();
    }

    public void onLauncherPause() {
        mSearchContainer.onLauncherPause();
    }

    public void onLauncherDestroy() {
        // Pairs with the registration in onFinishInflate.
        mAllAppsStore.unregisterIconContainer(mAppsRecyclerView);
        mSearchUiManager.getKeyboard().free();
    }

    public void hideKeyboard() {
        mSearchUiManager.getKeyboard().hideKeyboard();
    }

    /** Shows the apps of {@link AlphabeticalAppsList} as icons that start their app on a tap. */
    private class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BubbleTextView icon = (BubbleTextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.all_apps_icon, parent, false);
            // The Launcher itself handles the tap and starts the app.
            icon.setOnClickListener(mLauncher);
            icon.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS_ITEM);
            return new RecyclerView.ViewHolder(icon) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BubbleTextView) holder.itemView).applyFromApplicationInfo(
                    mApps.getAdapterItems().get(position).appInfo);
        }

        @Override
        public int getItemCount() {
            return mApps.getAdapterItems().size();
        }
    }
}
