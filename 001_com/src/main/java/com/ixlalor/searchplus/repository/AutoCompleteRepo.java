/*
 * Supplies up to two recent-query suggestions that contain the typed text. Recent items are read
 * once from AutoCompleteDao into memory on the first search. addToRecent puts new queries at the
 * front of that in-memory list. clear empties the list and removes recent-query entries from the
 * current result. Searching runs through the async pipeline of BaseAsyncSearchRepo, which delivers
 * results to the registered callback.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.dao.AutoCompleteDao;
import com.ixlalor.searchplus.model.AutoCompleteItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoCompleteRepo extends BaseAsyncSearchRepo<List<AutoCompleteItem>> {
    /**
     * Null until the first getItemData or addToRecent. Once it is set, the DAO is not read again.
     */
    private List<AutoCompleteItem> autoRecentItems;
    private boolean allowAutoSuggestion = true;
    private AutoCompleteDao mAutoCompleteDao = new AutoCompleteDao();

    public void onConfigChange() {
    }

    public AutoCompleteRepo(Context context) {
        super(context);
    }

    public int getMinChar() {
        return 1;
    }

    @Override // com.ixlalor.searchplus.repository.BaseSearchRepo
    public int getCategory() {
        return MetaData.Category.AUTO_COMPLETE;
    }

    public int getResultType() {
        return MetaData.SearchResultType.AUTO_COMPLETE;
    }

    public int getItemType() {
        return MetaData.SearchItem.AUTO_COMPLETE;
    }

    public int getRank() {
        return 0;
    }

    public Drawable getIcon() {
        return null;
    }

    /**
     * Fixed id 2, distinct from the apps category id 3 used by BaseAppRepo.
     */
    public String getId() {
        return String.valueOf(2);
    }

    public String getCategoryName() {
        return this.mContext.getString(R.string.opsp_suggestion);
    }

    /**
     * Returns an empty list when the history preference is off, and null when nothing matches or
     * any exception occurs. Otherwise it returns one or two items in list order. An entry equal to
     * the query, ignoring case, is excluded. Example: for query "ca" with recents "cat", "CA",
     * "cake", "cart", "cat" is added, "CA" is skipped as equal, "cake" reaches the cap, and the
     * result is "cat" and "cake".
     */
    public List<AutoCompleteItem> getItemData(String query) {
        try {
            if (!PreferenceUtil.getInstance(this.mContext).getBoolean("is_history_enable", true)) {
                return new ArrayList();
            }
            // A null query throws here, and the catch turns that into a null return.
            String lowerQuery = query.toLowerCase();
            ArrayList matchedDescriptions = new ArrayList();
            if (this.autoRecentItems == null) {
                this.autoRecentItems = this.mAutoCompleteDao.getAutoRecent(this.mContext);
            }
            ArrayList suggestions = null;
            for (AutoCompleteItem autoCompleteItem : this.autoRecentItems) {
                String description = autoCompleteItem.getDescription().toLowerCase();
                if (!description.equalsIgnoreCase(lowerQuery) && description.contains(lowerQuery)) {
                    matchedDescriptions.add(description);
                    if (suggestions == null) {
                        suggestions = new ArrayList();
                    }
                    suggestions.add(autoCompleteItem);
                    // matchedDescriptions serves only as a counter; two matches end the scan
                    // early.
                    if (matchedDescriptions.size() == 2) {
                        return suggestions;
                    }
                }
            }
            return suggestions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setAllowAutoSuggestion(boolean allowAutoSuggestion) {
        this.allowAutoSuggestion = allowAutoSuggestion;
    }

    /**
     * The item id is the query's hash code as a string. Removing an equal item and then inserting
     * at index 0 keeps the list newest first, with a repeated query moved to the front.
     */
    public void addToRecent(String query) {
        AutoCompleteItem autoCompleteItem = new AutoCompleteItem(String.valueOf(query.hashCode()));
        autoCompleteItem.setAutoCompleteType(AutoCompleteItem.RECENT_QUERY);
        autoCompleteItem.setDescription(query);
        // The first query on a null list creates the list with that single item and returns.
        if (this.autoRecentItems == null) {
            this.autoRecentItems = new ArrayList();
            this.autoRecentItems.add(autoCompleteItem);
            return;
        }
        this.autoRecentItems.remove(autoCompleteItem);
        this.autoRecentItems.add(0, autoCompleteItem);
    }

    /**
     * Clears recent entries in memory and removes type-1 items from the current result, pushing an
     * update only if something was removed; returns whether it did.
     */
    public boolean clear() {
        List<AutoCompleteItem> list = this.autoRecentItems;
        if (list != null) {
            list.clear();
        }
        SearchResult<List<AutoCompleteItem>> result = prepareSearchResult();
        boolean removed = false;
        if (result != null && result.getItem() != null) {
            Iterator<AutoCompleteItem> iterator = result.getItem().listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().getAutoCompleteType() == AutoCompleteItem.RECENT_QUERY) {
                    iterator.remove();
                    removed = true;
                }
            }
            // A result left empty after removal carries a null item instead of an empty list.
            if (result.getItem().size() <= 0) {
                result.setItem(null);
            }
            if (removed && this.mISearchResultCallback.get() != null) {
                this.mISearchResultCallback.get().onSearchResult(result);
            }
        }
        return removed;
    }
}
