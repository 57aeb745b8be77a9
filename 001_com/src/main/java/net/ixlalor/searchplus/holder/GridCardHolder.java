/*
 * Card holder that shows a category title above a five-column grid of app icons for one
 * SearchResult. One inner AppInfoAdapter is created empty in the constructor, and each bind pushes
 * the new result into it. The outer holder can therefore be recycled without rebuilding the grid.
 */
package net.ixlalor.searchplus.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.viewholder.BaseHolder;

import net.ixlalor.launcher.R;
import net.ixlalor.searchplus.adapter.AppInfoAdapter;

public class GridCardHolder extends BaseHolder<SearchResult> {
    public static final int TYPE = 1;
    private AppInfoAdapter appInfoAdapter;
    private TextView tvHeaderTitle;
    private View separator;

    public GridCardHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.sp_launcher_app_card);
        tvHeaderTitle = itemView.findViewById(R.id.tvHeaderTitle);
        separator = itemView.findViewById(R.id.separator);
        RecyclerView rvListData = itemView.findViewById(R.id.rvListData);
        appInfoAdapter = new AppInfoAdapter(itemView.getContext(), inflater, null);
        // The column count is fixed at 5 whatever the screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 5);
        rvListData.setLayoutManager(gridLayoutManager);
        rvListData.setAdapter(appInfoAdapter);
    }

    @Override
    public void bind(SearchResult searchResult) {
        tvHeaderTitle.setText(searchResult.getCategoryName());
        appInfoAdapter.setSearchResult(searchResult);
        // RECENT results hide the separator and all others show it; both branches set visibility
        // because a recycled holder keeps its previous state.
        if (searchResult.getItemType() == MetaData.SearchItem.RECENT) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }
    }
}
