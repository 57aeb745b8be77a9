/*
 * Base for a card with a header (icon, title, options button) above a nested vertical list. The
 * constructor inflates list_card and gives each holder its own ListCardAdapter and
 * LinearLayoutManager for that list. It also makes the subclass the click listener of the options
 * button. Subclasses supply onClick and fill the header and adapter.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.adapter.ListCardAdapter;

public abstract class ListCardHolder extends BaseHolder<SearchResult> implements View.OnClickListener {
    protected View clHeader;
    protected ImageView ivHeaderIcon;
    protected TextView tvHeaderTitle;
    protected RecyclerView rvListData;
    protected TextView tvOptions;
    protected ListCardAdapter listDataAdapter;
    protected LinearLayoutManager linearLayoutManager;

    public ListCardHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.list_card);
        clHeader = itemView.findViewById(R.id.clHeader);
        ivHeaderIcon = itemView.findViewById(R.id.ivHeaderIcon);
        tvHeaderTitle = itemView.findViewById(R.id.tvHeaderTitle);
        tvOptions = itemView.findViewById(R.id.btnOption);
        rvListData = itemView.findViewById(R.id.rvListData);
        // The adapter starts with a null third argument and is reused for every bind of this
        // holder.
        listDataAdapter = new ListCardAdapter(itemView.getContext(), inflater, null);
        linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        rvListData.setLayoutManager(linearLayoutManager);
        rvListData.setAdapter(listDataAdapter);
        tvOptions.setOnClickListener(this);
    }

}
