/*
 * Base holder for a rank-ordered list of search results that also records the last change made to
 * it. The change is stored as a change type plus position, target position and item count, so a
 * view can apply only that change. add and remove update both the list and these fields; reset
 * puts the type back to NOTIFY_ALL.
 */
package com.ixlalor.searchplus.pojos;

import android.util.Log;

import com.ixlalor.searchplus.model.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SearchResultWrapper {

    public static final int CHANGED = 1;
    public static final int INSERTED = 2;
    public static final int MOVED = 3;
    public static final int REMOVED = 4;
    public static final int CHANGE_IN_RANGE = 5;
    public static final int INSERT_IN_RANGE = 6;
    public static final int REMOVE_IN_RANGE = 7;
    public static final int NOTIFY_ALL = 8;


    /**
     * Orders by ascending rank: ranks 3 and 1 compare as 2, so rank 1 sorts first.
     */
    public static final Comparator<SearchResult> SEARCH_RESULT_COMPARATOR = new Comparator<SearchResult>() {
        @Override
        public int compare(SearchResult lhs, SearchResult rhs) {
            return lhs.getRank() - rhs.getRank();
        }
    };

    protected int changeType = NOTIFY_ALL;

    /**
     * -1 until a change sets it. toPosition is only set for MOVED, and itemCount only by
     * subclasses for range changes.
     */
    protected int position = -1;
    protected int toPosition = -1;
    protected int itemCount = -1;

    protected List<SearchResult> searchResults;

    protected SearchResultWrapper() {
        searchResults = new ArrayList<>();
    }

    public int getChangeType() {
        return changeType;
    }

    public int getPosition() {
        return position;
    }

    public int getToPosition() {
        return toPosition;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<SearchResult> getSearchResults() {
        return searchResults;
    }

    public boolean contains(SearchResult  result) {
        return this.searchResults.contains(result);
    }

    /**
     * A match found by indexOf is updated in place, keeping the existing object. For example, an
     * entry at index 1 whose rank goes from 5 to 0 is re-sorted to index 0 and reported as MOVED
     * from 1 to 0. New results are appended, sorted, and reported as INSERTED at their final
     * index.
     */
    public void add(SearchResult result) {
        Log.d("refreshData", String.valueOf(result.getCategoryName()));
        int pos = this.searchResults.indexOf(result);
        if (pos != -1) {
            this.changeType = CHANGED;
            this.position = pos;

            SearchResult oldResult = this.searchResults.get(pos);
            oldResult.setQuery(result.getQuery());
            oldResult.setItem(result.getItem());

            /** check for rank change and notify for movement if there is a change in rank */
            if (oldResult.getRank() != result.getRank()) {
                oldResult.setRank(result.getRank());
                sort();
                this.toPosition = this.searchResults.indexOf(oldResult);
                this.changeType = MOVED;
            }
        } else {
            this.changeType = INSERTED;
            this.searchResults.add(result);
            sort();
            this.position = this.searchResults.indexOf(result);
        }
    }

    public boolean remove(SearchResult result) {
        if (this.searchResults.contains(result)) {
            this.changeType = REMOVED;
            this.position = this.searchResults.indexOf(result);
            return this.searchResults.remove(result);
        }
        return false;
    }

    protected void sort() {
        // Collections.sort is stable, so equal ranks keep their current order.
        Collections.sort(this.searchResults, SEARCH_RESULT_COMPARATOR);
    }

    public void clear() {
        this.searchResults.clear();
    }

    /**
     * Only the change type is reset; position, toPosition and itemCount keep their last values.
     */
    public void reset() {
        this.changeType = NOTIFY_ALL;
    }
}
