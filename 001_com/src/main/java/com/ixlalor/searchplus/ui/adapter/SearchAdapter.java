/*
 * Card adapter for the search results list: BaseAdapter keeps the results, view types and binding,
 * and this class maps each result type to the card holder that draws it.
 */
package com.ixlalor.searchplus.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.viewholder.BaseHolder;
import com.ixlalor.searchplus.ui.viewholder.CalculatorCardHolder;
import com.ixlalor.searchplus.ui.viewholder.CardFactory;
import com.ixlalor.searchplus.ui.viewholder.FilterCardViewHolder;
import com.ixlalor.searchplus.ui.viewholder.GridCardHolder;
import com.ixlalor.searchplus.ui.viewholder.TipCardHolder;
import com.ixlalor.searchplus.ui.viewholder.VerticalListCardHolder;
import com.ixlalor.searchplus.ui.viewholder.WeatherCardHolder;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    public SearchAdapter(Context context, List<SearchResult> results) {
        super(context, results);
    }

    @NonNull
    @Override
    public BaseHolder<SearchResult> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Calculator, weather, grid and vertical-list results get their own cards; horizontal
        // lists use the filter card and tips use TipCardHolder, not the education-tip card of the
        // minus-one list.
        switch (viewType) {
            case MetaData.SearchResultType.CALCULATOR:
                return new CalculatorCardHolder(mInflater, parent);
            case MetaData.SearchResultType.WEATHER:
                return new WeatherCardHolder(mInflater, parent);
            case MetaData.SearchResultType.GRID:
                return new GridCardHolder(mInflater, parent);
            case MetaData.SearchResultType.VERTICAL_LIST:
                return new VerticalListCardHolder(mInflater, parent);
            case MetaData.SearchResultType.HORIZONTAL_LIST:
                return new FilterCardViewHolder(mInflater, parent);
            case MetaData.SearchResultType.TIPS:
                return new TipCardHolder(mInflater, parent);
            default:
                // Any other result type is built by the maker CardFactory returns for that type.
                return CardFactory.get().getCardMaker(viewType).make(mInflater, parent);
        }
    }
}
