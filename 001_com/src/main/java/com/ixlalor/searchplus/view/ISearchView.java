/*
 * Callbacks a search screen implements to receive search results, filter lists, app packages for a
 * query, hint text, a filter background drawable and tips.
 */
package com.ixlalor.searchplus.view;

import android.graphics.drawable.Drawable;

import com.ixlalor.searchplus.model.FilterItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.TipItem;
import com.ixlalor.searchplus.pojos.SearchResultWrapper;

import java.util.List;

public interface ISearchView {

    /**
     * The constants are 1 and 2. SEARCH is derived from MINUS_ONE, so changing MINUS_ONE shifts it
     * too.
     */
    int MINUS_ONE = 1;
    int SEARCH = MINUS_ONE + 1;

    void onSearchResult(SearchResultWrapper searchResultWrapper, int type);
    void onFilter(SearchResult<List<FilterItem>> result);
    void onBranchAppResults(List<String> packages, String query);
    void onHintChanged(String hint);
    void onFilterBgPrepared(Drawable drawable);
    void postTip(TipItem tipItem);
}
