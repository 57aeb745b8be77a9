/*
 * Hosts the tag strip in all-apps and acts as the view side of the tag presenter. The presenter
 * pushes tag lists into showAppTags and selection into setTagSelected, while taps from the panel
 * go through onAppTagSelected back to the presenter. A selected tag runs its own search via
 * displaySearchResult, and the results reach onSearchResult or clearSearchResult, which filter the
 * shared apps list and refresh the all-apps view. A finished drag saves the new tag order; a tag
 * update that arrives mid-drag cancels the drag and is replayed when the drag ends. setAppsView
 * with a non-null view must run before show, hide or the animation callbacks, because they use the
 * presenter.
 */
package net.ixlalor.launcher.allapps.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.allapps.AllAppsContainerView;
import net.ixlalor.launcher.allapps.AlphabeticalAppsList;
import net.ixlalor.launcher.allapps.SearchViewController;
import net.ixlalor.launcher.allapps.search.AllAppsSearchBarController;
import net.ixlalor.launcher.anim.PropertySetter;
import net.ixlalor.launcher.apptag.AppTagItem;
import net.ixlalor.launcher.pageindicators.PageIndicator;
import net.ixlalor.launcher.util.ComponentKey;

public class AppTagContainer extends LinearLayout
        implements AppTagContract.View,
        AppTagAdapter.AppTagOnSelectedCallback,
        AllAppsSearchBarController.Callbacks,
        AppTagPanel.AppTagDragListener {
    private static final String TAG = AppTagContainer.class.getSimpleName();

    private AppTagPanel mAppTagPanel;
    private View mAppTagDivider;

    private AlphabeticalAppsList mApps;
    private AllAppsContainerView mAppsView;

    private AppTagPresenter mPresenter;
    private boolean mAppTagDragCanceled = false;
    private Runnable mOnAppTagDragEndRunnable;
    private List<AppTagItem> mAppTagItems;

    private View mAppTagTips;

    public AppTagContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTagContainer(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups need the inflated children, so the panel's tap and drag callbacks only
        // point here after inflation.
        mAppTagPanel = (AppTagPanel) findViewById(R.id.app_tag_panel);
        mAppTagPanel.setPageIndicator((PageIndicator) findViewById(R.id.app_tag_page_indicator_dots));
        mAppTagPanel.setOnCategorySelectedListener(this);
        mAppTagPanel.setAppTagDragListener(this);

        mAppTagDivider = findViewById(R.id.app_tag_divider);

        mAppTagTips = findViewById(R.id.app_tag_tips);
    }

    @Override
    public void setAppsView(AllAppsContainerView allAppsView) {
        Context context = getContext();
        Launcher launcher = Launcher.getLauncher(context);
        if (allAppsView != null) {
            mApps = allAppsView.getApps();
            mAppsView = allAppsView;

            // Each non-null call builds a fresh model and presenter; a null view detaches the
            // presenter built earlier.
            mPresenter = new AppTagPresenter(new AppTagModel(launcher), this);
            mPresenter.attachView(this);
        } else {
            mPresenter.detachView();
        }
    }

    @Override
    public void onShowAnimationStart() {
        Log.d(TAG, "[ITN-43578]onShowAnimationStart");
        // The presenter is initialised and the default tag is searched each time the show
        // animation starts, not once per container.
        mPresenter.init();
        mPresenter.searchAppsOfDefaultTag();
    }

    @Override
    public void onShowAnimationEnd() {
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        mAppTagPanel.updateItemBackgroundIfNeed();
    }

    @Override
    public void hide() {
        // Jumps back to the first column without animation before hiding, so the next show starts
        // on the first page; then the presenter's state is reset.
        mAppTagPanel.scrollToColumn(0, false);
        setVisibility(View.GONE);
        mPresenter.reset();
    }

    @Override
    public void showTip(boolean visible) {
        mAppTagTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getAppTagTipsVisibility() {
        return mAppTagTips.getVisibility() == View.VISIBLE;
    }

    public AppTagPanel getAppTagPanel() {
        return mAppTagPanel;
    }

    public List<AppTagItem> getAppTagItem() {
        return mAppTagItems;
    }

    @Override
    public void showAppTags(final List<AppTagItem> categories) {
        // The list is stored before the drag check, so getAppTagItem returns the newest tags even
        // while their display waits for the drag to end.
        mAppTagItems = categories;
        boolean isWaiting = waitUntilDragEnd(()->{
            showAppTags(categories);
        });

        // If waiting for drag end, it will call this later
        if (isWaiting) {
            return;
        }

        // first time tags are shown in the panel
        boolean isFirstShow = mAppTagPanel.getAppTagOrder(false).size() == 0 && categories.size() > 0;

        // The height is read now and compared after the posted layout pass. If the new rows
        // changed it, the all-apps header is set up again.
        int oldHeight = this.getHeight();
        mAppTagPanel.showAppTags(categories);
        post(()-> {
            if (getHeight() != oldHeight) {
                mAppsView.setupHeader();
            }
            // on the very first show of the tags, make the hidden search result list visible again
            if (categories.size() > 0
                    && mAppsView.isSearchMode()
                    && mAppsView.getActiveRecyclerView().getAlpha() == 0
                    && isFirstShow) {
                mAppsView.getSearchViewController();
                if (!SearchViewController.searchViewEnable(getContext())) {
                    mAppsView.getActiveRecyclerView().setAlpha(1f);
                    mAppsView.getActiveRecyclerView().setVisibility(VISIBLE);
                    mAppsView.getActiveRecyclerView().setTranslationY(0);
                    mPresenter.setRecentSearchTagSelectedIfNeeded();
                }
            }
        });
    }

    @Override
    public void showAppDivider(boolean visible) {
        mAppTagDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean waitUntilDragEnd(Runnable action) {
        // Only the latest deferred action is kept, so a second call during the same drag replaces
        // the first. The canceled flag makes onDragEnded run the action instead of saving an
        // order.
        if (mAppTagPanel.isDragging()) {
            mOnAppTagDragEndRunnable = action;
            mAppTagDragCanceled = true;
            mAppTagPanel.cancelDrag();
            return true;
        }
        return false;
    }

    @Override
    public void setTagSelected(AppTagItem item, boolean selected) {
        if (selected) {
            // Selecting a tag also hides both tips; unselecting only clears the panel's highlight.
            mAppTagPanel.selectAppTag(item);
            showTip(false);
            mAppsView.dismissHiddenSpaceTips();
        } else {
            mAppTagPanel.unselectTag(item);
        }
    }

    @Override
    public void displaySearchResult(AppTagItem appTagItem) {
        Log.d(TAG, "[ITN-43578]displaySearchResult, appTagItem=" + appTagItem);
        if (appTagItem != null) {
            // The tag performs its own search and reports back through onSearchResult or
            // clearSearchResult. A null tag clears any filter.
            appTagItem.doSearch(this);
        } else {
            clearSearchResult();
        }
    }

    @Override
    public void onAppTagSelected(AppTagItem item) {
        // The style is set before the presenter's search starts, so it is already in place when
        // the resulting filter reaches the apps list.
        mApps.setAnimationUpdateStyle(AlphabeticalAppsList.AnimationUpdateStyle.NONE);
        mPresenter.searchAppsOfTag(item);
        mPresenter.logAppTagClickedEvent(item);
    }

    @Override
    public void onSearchResult(String query, ArrayList<ComponentKey> apps) {
        Log.d(TAG, "[ITN-43578]onSearchResult, query=" + query + ", apps=" + apps);
        // A null result leaves the current filter and last query unchanged.
        if (apps != null) {
            mApps.setOrderedFilter(apps);
            mAppsView.onSearchResultsChanged();
            mAppsView.setLastSearchQuery(query);
        }
    }

    @Override
    public void clearSearchResult() {
        Log.d(TAG, "[ITN-43578]clearSearchResult");
        // The view is refreshed only when removing the filter reports a change, but
        // onClearSearchResult is called either way.
        if (mApps.setOrderedFilter(null)) {
            mAppsView.onSearchResultsChanged();
        }
        mAppsView.onClearSearchResult();
    }

    @Override
    public void exitSearchMode() {
        mAppsView.switchSearchMode(false, true);
    }

    public boolean isDragging() {
        return mAppTagPanel.isDragging();
    }

    @Override
    public void onDragStarted() {
        // Reset on each new drag so a cancel flagged for an earlier drag does not carry over.
        mAppTagDragCanceled = false;
        mAppsView.dismissHiddenSpaceTips();
    }

    @Override
    public void onDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
        // A canceled drag never saves order: its pending action runs once and is dropped.
        // Otherwise the order is saved only when the tag moved, for example from column 0 row 2 to
        // column 1 row 0, and not when it is dropped back where it started.
        if (mAppTagDragCanceled) {
            if (mOnAppTagDragEndRunnable != null) {
                mOnAppTagDragEndRunnable.run();
                mOnAppTagDragEndRunnable = null;
            }
        } else if (fromColumn != toColumn || fromRow != toRow) {
            mPresenter.updateAppTagItemOrder(mAppTagPanel.getAppTagOrder(true));
        }
    }

    public void setContentVisibility(boolean visible, PropertySetter propertySetter, Interpolator interpolator) {
        // Only alpha changes; visibility stays as it is, so a faded-out container still takes
        // layout space.
        propertySetter.setViewAlpha(this, visible ? 1f : 0f, interpolator);
    }

    public boolean hasAppTagSelected() {
        return mPresenter.hasAppTagSelected();
    }

    public boolean hasRecentSearches() {
        return mPresenter.hasRecentSearches();
    }

    public boolean isOnFirstPage() {
        // Returns false before inflation, while the panel is still null.
        return mAppTagPanel != null && mAppTagPanel.getFocusedColumn() == 0;
    }
}
