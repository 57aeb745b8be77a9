/*
 * Placeholder card for ids without a registered maker; binding only logs the result.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.util.LogUtil;

public class EmptyCardHolder extends BaseHolder<SearchResult> {
    private static final String LOG_TAG = EmptyCardHolder.class.getSimpleName();

    /**
     * Package-private, so it is created through CardFactory's fallback maker.
     */
    EmptyCardHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.empty_card);
    }

    @Override
    public void bind(SearchResult data) {
        LogUtil.d("search", LOG_TAG, "SearchResult : " + data);
    }
}
