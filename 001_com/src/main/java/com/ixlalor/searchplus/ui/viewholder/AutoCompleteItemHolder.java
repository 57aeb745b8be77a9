/*
 * Draws one autocomplete row, with an icon chosen by entry type and the text shown with the query
 * highlighted. bind() stores the item as the row's tag, and the click handler later reads that tag
 * to send a RECORD_CLICK event carrying it. The highlighted text comes either from a span already
 * stored on the item or from UIUtil.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.model.AutoCompleteItem;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.util.UIUtil;

import java.util.List;

public class AutoCompleteItemHolder extends ListItemHolder implements View.OnClickListener {
    private ImageView ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
    private TextView tvAutoComplete = (TextView) itemView.findViewById(R.id.tvAutoComplete);

    private SearchResult<List<ListItem>> mSearchResult;

    public AutoCompleteItemHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.auto_complete_item_cell);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bind(SearchResult<List<ListItem>> data, ListItem item) {
        if (item instanceof AutoCompleteItem) {
            // type 1 marks an entry from the search history
            if (((AutoCompleteItem) item).getAutoCompleteType() == AutoCompleteItem.RECENT_QUERY) {
                ivIcon.setImageResource(R.drawable.ic_history);
            } else {
                ivIcon.setImageResource(R.drawable.ic_opsp_search);
            }
        }

        // The tag is the only link between this row and its item in onClick.
        itemView.setTag(item);
        setDescription(itemView.getContext(), item, data.getQuery(), item.getDescription());
    }

    private void setDescription(Context context, ListItem item, String query,
                                String description) {
        // A span already stored on the item takes priority. If there is none, UIUtil builds one
        // that highlights the query within the description in the accent colour.
        SpannableString spannableString = item.getDescriptionSpan();
        if (spannableString == null) {
            spannableString = UIUtil.getSpannable(
                    context,
                    query,
                    description,
                    R.color.oneplus_accent_color);
        }

        // When neither source gives a span, the plain description is shown unstyled.
        if (spannableString == null) {
            tvAutoComplete.setText(description);
        } else {
            tvAutoComplete.setText(spannableString);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows that have not been bound yet have no ListItem tag, so a tap on them sends nothing.
        if (v.getTag() instanceof ListItem) {
            EventBus.getInstance().triggerEvent(EventBus.EventType.RECORD_CLICK, v.getTag());
        }
    }

}
