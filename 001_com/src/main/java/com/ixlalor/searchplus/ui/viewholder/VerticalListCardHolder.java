/*
 * Shows one search section as a header plus a vertical list of child results, using the views and
 * adapter inherited from ListCardHolder. bind tags the header and the options view with the
 * section wrapper, caps the adapter's row count by search mode, and loads the header title and
 * icon. onClick reads those tags back, either to launch the section's installed app or, for a view
 * with id btnOption, to open SearchDetailsActivity with the section's results. bind must run
 * before any click, because onClick depends on the tags it sets.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.activities.SearchDetailsActivity;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.util.ArrayList;
import java.util.List;

public class VerticalListCardHolder extends ListCardHolder {

    private static final String LOG_TAG = VerticalListCardHolder.class.getSimpleName();

    public VerticalListCardHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
        // The inherited list gets a vertical LinearLayoutManager, and the header becomes clickable
        // through this holder.
        linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        rvListData.setLayoutManager(linearLayoutManager);
        clHeader.setOnClickListener(this);
    }

    @Override
    public void bind(SearchResult wrapper) {
        clHeader.setTag(wrapper);

        LogUtil.d("search", LOG_TAG, wrapper.getCategoryName());
        // Any failure while binding, including a wrapper whose item is not a List, is caught here
        // and hides the list instead of propagating.
        try {
            //noinspection unchecked
            List<SearchResult> data = (List<SearchResult>) wrapper.getItem();
            if (data != null) {
                rvListData.setVisibility(View.VISIBLE);

                Context context = itemView.getContext();
                tvOptions.setText(context.getString(R.string.opuni_s_more));
                // The adapter receives the whole section wrapper, not only the extracted list.
                listDataAdapter.setSearchResult(wrapper);

                Configuration configuration = Configuration.getInstance();
                // In search mode the smaller per-section cap applies, and the more option shows
                // only when the list holds more results than the adapter reports after capping.
                // For example, 7 results against an adapter count of 3 shows it, while 2 results
                // with a count of 2 hides it. In other modes the larger cap applies and the option
                // stays hidden.
                if (configuration.getCurrMode() == Configuration.SEARCH_MODE) {
                    listDataAdapter.setMaxCount(configuration.getMinResultsPerSection());
                    setOptionsVisibility(data.size() > listDataAdapter.getItemCount());
                } else {
                    listDataAdapter.setMaxCount(configuration.getMaxResultsPerSection());
                    setOptionsVisibility(false);
                }

                tvOptions.setTag(wrapper);

                // An uninstalled warehouse app section shows its category name joined with the
                // web-result label through the bullet placeholder string; an installed one shows
                // the plain name.
                if (wrapper.getItemType() == MetaData.SearchItem.WAREHOUSE_APP) {
                    tvHeaderTitle.setText(wrapper.isInstalled() ? wrapper.getCategoryName()
                            : context.getString(R.string.bullet_point_placeholders,
                            wrapper.getCategoryName(), context.getString(R.string.opsp_web_result)));
                } else {
                    tvHeaderTitle.setText(wrapper.getCategoryName());
                }

                LogUtil.d("icons", LOG_TAG, "Loading header icon : " + wrapper.getId());

                // The icon loads through AppIconLoader, which is given the wrapper's icon request,
                // drawable resource and icon.
                AppIconLoader.get(context).loadIcon(context, ivHeaderIcon,
                        wrapper.getIconRequest(), wrapper.getDrawableRes(), wrapper.getIcon());
            } else {
                rvListData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rvListData.setVisibility(View.GONE);
        }
    }

    private void setOptionsVisibility(boolean visible) {
        if (visible)
            tvOptions.setVisibility(View.VISIBLE);
        else
            tvOptions.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clHeader:
                SearchResult result = (SearchResult) v.getTag();
                // A header tap does something only when the section's app is installed; the
                // wrapper's id is passed as the package name to launch.
                if (result.isInstalled())
                    OPSystemUtil.launchIntentForPackage(v.getContext(), result.getId());
                break;

            case R.id.btnOption:
                SearchResult res = (SearchResult) v.getTag();
                Context context = v.getContext();
                Intent intent = new Intent(context, SearchDetailsActivity.class);
                intent.putExtra("searchplus:search_result", res);
                // The list is attached as a parcelable array only when its first element is
                // Parcelable, and the cast requires the item to be an ArrayList.
                if (res.getItem() instanceof List) {
                    List data = (List) res.getItem();
                    if (data.get(0) instanceof Parcelable)
                        intent.putParcelableArrayListExtra("searchplus:search_data",
                                (ArrayList<? extends Parcelable>) res.getItem());
                }
                // Each tap records one Search_more analytics event before the details screen
                // starts.
                QMDMLogger.getInstance(context).logEvent("Searchplus_search",
                        "Search_more", "1");
                // NEW_TASK is added because the context comes from a view and need not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }
}
