/*
 * Shows an education tip card by passing the result's TipItem to the layout's root TipView.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.TipItem;
import com.ixlalor.searchplus.ui.widget.TipView;

public class EduTipCardHolder extends BaseHolder<SearchResult> {

    /**
     * The cast requires the tip_view layout's root to be a TipView.
     */
    private TipView mTipView = (TipView)this.itemView;

    public EduTipCardHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup, R.layout.tip_view);
    }

    @Override
    public void bind(SearchResult data) {
        // The cast throws a ClassCastException if the result's item is not a TipItem.
        TipItem item = (TipItem) data.getItem();
        mTipView.setTipDetails(item);
    }
}
