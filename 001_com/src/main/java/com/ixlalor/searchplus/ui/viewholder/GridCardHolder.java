/*
 * Shows a grid card with five columns, whose rows come from a ListCardAdapter, under a header made
 * of an icon and a category title. Binding takes the row cap from Configuration for apps and
 * shortcuts and uses 0 for other types. It also shows the separator only for those two types, then
 * hands the result to the adapter.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.adapter.ListCardAdapter;

public class GridCardHolder extends BaseHolder<SearchResult> {
    private ListCardAdapter listDataAdapter;
    private Configuration configuration = Configuration.getInstance();

    private RelativeLayout rlHeader = (RelativeLayout) itemView.findViewById(R.id.rlHeader);
    private LinearLayout llCardLayout = (LinearLayout) itemView.findViewById(R.id.llCardLayout);
    private ImageView ivHeaderIcon = (ImageView) this.itemView.findViewById(R.id.ivHeaderIcon);
    private TextView tvHeaderTitle = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
    private RecyclerView rvListData = (RecyclerView) itemView.findViewById(R.id.rvListData);
    private View separator = itemView.findViewById(R.id.separator);

    public GridCardHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup, R.layout.grid_card);

        this.listDataAdapter = new ListCardAdapter(itemView.getContext(), inflater, null);
        // Five columns per row.
        rvListData.setLayoutManager(new GridLayoutManager(itemView.getContext(), 5));
        rvListData.setAdapter(listDataAdapter);
    }

    @Override
    public void bind(SearchResult data) {
        // The icon is cleared when absent, so a recycled holder does not show the previous card's
        // icon.
        if (data.getDrawableRes() != null) {
            this.ivHeaderIcon.setImageDrawable(data.getDrawableRes());
        } else {
            this.ivHeaderIcon.setImageDrawable(null);
        }

        // item type 3: apps, item type 4: shortcuts
        if (data.getItemType() == MetaData.SearchItem.DEVICE_APP) {
            this.listDataAdapter.setMaxCount(configuration.getMaxApps());
        } else if (data.getItemType() == MetaData.SearchItem.SHORTCUT) {
            this.listDataAdapter.setMaxCount(configuration.getMaxShortcutResults());
        } else {
            this.listDataAdapter.setMaxCount(0);
        }

        // The header is set visible on every bind regardless of type.
        this.rlHeader.setVisibility(View.VISIBLE);
        this.separator
                .setVisibility(
                        data.getItemType() == MetaData.SearchItem.DEVICE_APP
                                || data.getItemType() == MetaData.SearchItem.SHORTCUT
                             ? View.VISIBLE
                             : View.GONE);

        tvHeaderTitle.setText(data.getCategoryName());
        // The result is passed last, after the cap is set.
        this.listDataAdapter.setSearchResult(data);
    }
}
