/*
 * Card adapter for the minus-one results list: BaseAdapter keeps the results, view types and
 * binding, and this class only chooses which card holder each result type gets.
 */
package com.ixlalor.searchplus.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.viewholder.AutoCompleteCardHolder;
import com.ixlalor.searchplus.ui.viewholder.BaseHolder;
import com.ixlalor.searchplus.ui.viewholder.CardFactory;
import com.ixlalor.searchplus.ui.viewholder.EduTipCardHolder;
import com.ixlalor.searchplus.ui.viewholder.GridCardHolder;

import java.util.List;

public class MinusOneResultsAdapter extends BaseAdapter {

    public MinusOneResultsAdapter(Context context, List<SearchResult> results){
        super(context,results);
    }

    @NonNull
    @Override
    public BaseHolder<SearchResult> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Autocomplete, tips and grid results get their holders directly; tips here use the
        // education-tip card.
        switch (viewType) {
            case MetaData.SearchResultType.AUTO_COMPLETE:
                return new AutoCompleteCardHolder(mInflater, parent);
            case MetaData.SearchResultType.TIPS:
                return new EduTipCardHolder(mInflater, parent);
            case MetaData.SearchResultType.GRID:
                return new GridCardHolder(mInflater, parent);
            default:
                // Any other result type is built by the maker CardFactory returns for that type.
                return CardFactory.get().getCardMaker(viewType).make(mInflater, parent);
        }
    }
}
