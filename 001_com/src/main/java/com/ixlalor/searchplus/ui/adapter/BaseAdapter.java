/*
 * Base RecyclerView adapter for a list of SearchResult cards: each row's view type is its result
 * type, subclasses turn that type into a holder in onCreateViewHolder, and binding hands the
 * holder the whole result.
 */
package com.ixlalor.searchplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.viewholder.BaseHolder;

import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter<BaseHolder<SearchResult>> {
    private Context mContext;
    /**
     * Package-visible so subclasses can inflate their holders with it.
     */
    LayoutInflater mInflater;

    private List<SearchResult> mResults;

    BaseAdapter(Context context, List<SearchResult> results){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResults = results;
    }

    @Override
    public void onBindViewHolder(BaseHolder<SearchResult> holder, int position) {
        holder.bind(mResults.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return mResults.get(position).getResultType();
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return null != mResults ? mResults.size() : 0;
    }

    /**
     * Only replaces the list; the caller must notify the adapter so the rows redraw.
     */
    public void refresh(List<SearchResult> results) {
        mResults = results;
    }


    @Override
    public long getItemId(int position) {
        SearchResult result = mResults.get(position);
        if (null != result) {
            // The row id is the hash of the result's id string, so a result keeps the same row id
            // across refreshes; a null entry falls back to the default id.
            return result.getId().hashCode();
        } else {
            return super.getItemId(position);
        }
    }
}
