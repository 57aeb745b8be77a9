/*
 * Draws one filter chip with its icon and name, and marks it selected when its id matches the
 * result's current filter. Its rows are filled through bindData, which takes the filter list and a
 * position; the inherited bind does nothing. A tap sends APPLY_FILTER with the FilterItem stored
 * as the view's tag.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.FilterItem;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.util.LogUtil;

import java.util.List;

public class FilterItemHolder extends ListItemHolder implements View.OnClickListener {
    private static final String LOG_TAG = FilterItemHolder.class.getSimpleName();

    private RelativeLayout rlOptionCell = (RelativeLayout) itemView.findViewById(R.id.rlOptionCell);
    private ImageView ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
    private TextView tvName = (TextView) itemView.findViewById(R.id.tvName);

    public FilterItemHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.filter_item_cell);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bind(SearchResult<List<ListItem>> data, ListItem item) {
        // do nothing
    }

    /**
     * Reads the item at position from the result's own list, so position must be within that
     * list's bounds.
     */
    public void bindData(SearchResult<List<FilterItem>> data, int position) {
        FilterItem item = data.getItem().get(position);

        itemView.setTag(item);
        Context context = itemView.getContext();
        LogUtil.d("icons", LOG_TAG, "Loading filter icon : " + item.getId());
        // The loader is given the icon request, the drawable resource and the icon, so it can
        // choose from whichever the item provides.
        AppIconLoader.get(context)
                .loadIcon(context,
                        this.ivIcon,
                        item.getIconRequest(),
                        item.getDrawableRes(),
                        item.getIcon());

        // The match ignores case, so a filter "Contacts" selects an item whose id is "contacts";
        // an empty filter selects no chip.
        boolean isSelected = !TextUtils.isEmpty(data.getFilter())
                && data.getFilter().equalsIgnoreCase(item.getId());
        this.rlOptionCell.setSelected(isSelected);
        this.tvName.setText(item.getDescription());
    }

    @Override
    public void onClick(View v) {
        // An unbound view has no FilterItem tag and sends nothing.
        if (v.getTag() instanceof ListItem) {
            EventBus.getInstance().triggerEvent(EventBus.EventType.APPLY_FILTER, v.getTag());
        }
    }
}
