/*
 * Displays an autocomplete card as a vertical RecyclerView, backed by a ListCardAdapter that is
 * capped at two rows.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.adapter.ListCardAdapter;

public class AutoCompleteCardHolder extends BaseHolder<SearchResult> {
    private ListCardAdapter listDataAdapter;
    /**
     * Field initializers run after the super constructor has inflated the layout, so itemView is
     * ready here.
     */
    private RecyclerView rvAutoComplete = (RecyclerView) itemView.findViewById(R.id.rvAutoComplete);

    public AutoCompleteCardHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup, R.layout.auto_complete_card);
        this.listDataAdapter = new ListCardAdapter(itemView.getContext(), inflater, null);
        // The cap is fixed once at construction, and bind() only swaps the result.
        this.listDataAdapter.setMaxCount(2);

        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        rvAutoComplete.setLayoutManager(manager);
        rvAutoComplete.setAdapter(listDataAdapter);
    }

    @Override
    public void bind(SearchResult data) {
        listDataAdapter.setSearchResult(data);
    }
}
