/*
 * Search result list for the minus-one view. When a package goes away, it strips that package from
 * the app lists held in shortcut results and notifies the view once per affected result.
 */
package com.ixlalor.searchplus.pojos;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.view.ISearchView;

import java.util.Iterator;
import java.util.List;

public class MinusOneResultWrapper extends SearchResultWrapper {

    private static final String LOG_TAG = MinusOneResultWrapper.class.getSimpleName();

    public void removeAppData(String packageName, ISearchView view) {
        LogUtil.d(LOG_TAG, "removeAppData - " + packageName);
        List<SearchResult> results = getSearchResults();

        if (results == null || results.isEmpty()) {
            return;
        }

        for (Iterator<SearchResult> it = results.iterator(); it.hasNext();) {
            SearchResult result = it.next();
            if (result.getCategory() == MetaData.Category.APPS) {
                if (result.getItemType() == MetaData.SearchItem.SHORTCUT) {
                    boolean removed = false;
                    // For APPS results of SHORTCUT type the item is cast to a list of ListItem.
                    // Every entry whose id equals packageName is removed, so duplicates all go.
                    List<ListItem> listItems = (List<ListItem>) result.getItem();
                    for (Iterator<ListItem> apps = listItems.iterator(); apps.hasNext();) {
                        ListItem listItem = apps.next();
                        if (packageName.equals(listItem.getId())) {
                            apps.remove();
                            removed = true;
                        }
                    }
                    if (removed) {
                        // Index recorded before it.remove(). An emptied list drops the whole
                        // result as REMOVED; otherwise the shrunken result is reported as CHANGED.
                        position = results.indexOf(result);
                        if (listItems.isEmpty()) {
                            changeType = SearchResultWrapper.REMOVED;
                            it.remove();
                        } else {
                            changeType = SearchResultWrapper.CHANGED;
                        }
                        view.onSearchResult(this, ISearchView.MINUS_ONE);
                    }
                }
            }
        }
    }
}
