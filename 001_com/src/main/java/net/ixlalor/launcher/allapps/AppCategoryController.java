/*
 * Coordinates the category bar of the all-apps screen. It wires up the panel, page indicator, tips
 * view and label found in a container, keeps the currently selected category, and runs a search
 * for it. Each selection cancels all three search algorithms and starts one of them, chosen by
 * category id, passing along the search-bar callbacks that receive the results. initialize must be
 * called before any other method, since every field is set there.
 */
package net.ixlalor.launcher.allapps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.pageindicators.PageIndicator;
import net.ixlalor.launcher.datacollection.AnalyticHelper;

public class AppCategoryController implements AppCategoryAdapter.AppCategoryCallback {

    private ViewGroup container;
    private Launcher launcher;
    private PageIndicator pageIndicator;
    private AppCategoryPanel categoryPanel;
    private TextView selectedLabel;
    private AppCategorySearchAlgorithm appCategorySearch;
    private SearchHistorySearchAlgorithm searchHistorySearch;
    private NewInstallSearchAlgorithm newInstallSearch;
    private AllAppsSearchBarController.Callbacks searchBarListener;
    private CategoryEntity selectedCategory;
    private View tipsView;

    public final void initialize(
            AlphabeticalAppsList list,
            CategoryPanelListener listener,
            View view,
            Launcher launcher,
            AllAppsSearchBarController.Callbacks callbacks) {
        this.launcher = launcher;
        this.container = (ViewGroup) view;
        this.pageIndicator = (PageIndicator) container.findViewById(R.id.page_indicator);
        this.categoryPanel = (AppCategoryPanel) container.findViewById(R.id.category_panel);
        this.categoryPanel.setPageIndicator(pageIndicator);
        this.categoryPanel.setOnCategorySelectedListener(this);
        this.tipsView = container.findViewById(R.id.category_tips);
        this.selectedLabel = (TextView) container.findViewById(R.id.selected_category);
        this.appCategorySearch = new AppCategorySearchAlgorithm(list.getApps(), launcher);
        this.searchHistorySearch = new SearchHistorySearchAlgorithm(list.getApps(), launcher);
        this.newInstallSearch = new NewInstallSearchAlgorithm(list.getApps(), launcher);
        this.searchBarListener = callbacks;
        // The listener is notified last, after the panel already has its indicator and selection
        // callback, so the listener can fill the panel straight away.
        listener.onCategoryPanelReady(this.categoryPanel);
    }

    void showCategories() {
        boolean showTips = PreferencesHelper.shouldShowAppCategoryTips(launcher);
        container.setVisibility(View.VISIBLE);
        // Tips visibility follows the stored preference each time the categories are shown, and
        // any earlier selection is dropped.
        tipsView.setVisibility(showTips ? View.VISIBLE : View.GONE);
        clearSelection();
    }

    void hideCategories() {
        // Hiding scrolls back to the first column without animation, so the next showCategories
        // starts there.
        categoryPanel.scrollToColumn(0, false);
        container.setVisibility(View.INVISIBLE);
        clearSelection();
    }

    void endDrag() {
        categoryPanel.endDrag();
    }

    /**
     * Re-runs the search for the current category. With nothing selected, it only resets the
     * selection UI.
     */
    void refreshSearchResults() {
        if (selectedCategory == null) {
            clearSelection();
            return;
        }
        appCategorySearch.cancel(false);
        newInstallSearch.cancel(false);
        searchHistorySearch.cancel(false);
        // Id 10000 uses the search-history algorithm, id 9999 uses the new-install algorithm, and
        // every other id uses the category-membership search.
        if (selectedCategory.category_id == 10000) {
            searchHistorySearch.doSearch(selectedCategory, searchBarListener);
        } else if (selectedCategory.category_id == 9999) {
            newInstallSearch.doSearch(selectedCategory, searchBarListener);
        } else {
            appCategorySearch.doSearch(selectedCategory, searchBarListener);
        }
    }

    void clearSelection() {
        // The panel receives the old entity so it can re-bind that row without the highlight
        // before the field is cleared.
        categoryPanel.updateCategorySelection(selectedCategory, null);
        selectedCategory = null;
        selectedLabel.setVisibility(View.INVISIBLE);
    }

    boolean hasSelection() {
        return selectedCategory != null;
    }

    CategoryEntity getSelectedCategory() {
        return selectedCategory;
    }

    @Override
    public void onCategorySelected(CategoryEntity entity) {
        doCategorySelected(entity, true);
    }

    public void doCategorySelected(CategoryEntity entity, boolean byUser) {
        // Both entities are passed before the field changes, so both rows re-bind. Selecting the
        // entity that is already selected just re-binds it and searches again.
        categoryPanel.updateCategorySelection(selectedCategory, entity);
        selectedCategory = entity;
        if (selectedLabel != null) {
            selectedLabel.setVisibility(View.VISIBLE);
            selectedLabel.setText(entity.category_name);
        }
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
        // As in refreshSearchResults, searches that are still running are cancelled first.
        appCategorySearch.cancel(false);
        newInstallSearch.cancel(false);
        searchHistorySearch.cancel(false);
        if (entity.category_id == 10000) {
            searchHistorySearch.doSearch(entity, searchBarListener);
        } else if (entity.category_id == 9999) {
            newInstallSearch.doSearch(entity, searchBarListener);
        } else {
            appCategorySearch.doSearch(entity, searchBarListener);
        }
        // Hiding the keyboard and logging the analytics event happen only for selections made by
        // the user, not for those passed with byUser false.
        if (byUser) {
            launcher.getAppsView().hideKeyboard();
            AnalyticHelper.get().putAnalytics("Launcher.cats", "cats_click",
                    String.valueOf(selectedCategory.category_id));
        }
    }
}
