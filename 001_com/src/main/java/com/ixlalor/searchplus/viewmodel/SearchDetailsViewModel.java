/*
 * View model for a search result's details screen. It passes the result to a
 * SearchDetailsRepository and inherits click tracking from BaseViewModel.
 */
package com.ixlalor.searchplus.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.repository.SearchDetailsRepository;

public class SearchDetailsViewModel extends BaseViewModel {

    private final SearchDetailsRepository searchDetailsRepository;

    public SearchDetailsViewModel(Application application) {
        super(application.getApplicationContext());
        searchDetailsRepository = new SearchDetailsRepository(application);
    }

    @SuppressWarnings("unchecked")
    public LiveData<SearchResult> getDetails(SearchResult result) {
        // Returns the repository's LiveData as is. The view model keeps no reference to it.
        return searchDetailsRepository.getData(result);
    }
}
