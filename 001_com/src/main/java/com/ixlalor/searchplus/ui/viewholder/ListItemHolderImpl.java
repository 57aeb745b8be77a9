package com.ixlalor.searchplus.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.FileItem;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.NoteItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.SettingItem;
import com.ixlalor.searchplus.model.SmsItem;
import com.ixlalor.searchplus.model.WareHouseAppItem;
import com.ixlalor.searchplus.util.ConversationUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.ToastUtil;
import com.ixlalor.searchplus.util.UIUtil;

import io.branch.search.BranchLinkResult;

import java.io.File;
import java.util.List;

/**
 * A row of a message, note, file, settings or web link card: title and text with the query
 * marked, and a tap that opens the item in its app.
 */
public class ListItemHolderImpl extends ListItemHolder implements View.OnClickListener {
    private final ImageView ivIcon;
    private final TextView tvTitle;
    private final TextView tvDescription;

    public ListItemHolderImpl(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.list_item_cell);
        ivIcon = itemView.findViewById(R.id.ivIcon);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvDescription = itemView.findViewById(R.id.tvDescription);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bind(SearchResult<List<ListItem>> searchResult, ListItem listItem) {
        // The tag carries the bound item, because one onClick serves every row.
        itemView.setTag(listItem);
        ivIcon.setImageDrawable(searchResult.getDrawableRes());
        // Web link rows take name and description from the Branch result rather than the ListItem
        // fields.
        BranchLinkResult link = listItem instanceof WareHouseAppItem ? ((WareHouseAppItem) listItem).getData() : null;
        setHighlighted(tvTitle, searchResult.getQuery(), link != null ? link.getName() : listItem.getTitle());
        setHighlighted(tvDescription, searchResult.getQuery(), link != null ? link.getDescription() : listItem.getDescription());
    }

    private static void setHighlighted(TextView view, String query, String text) {
        // Empty text hides the view instead of leaving a blank line.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Highlighting runs only with both a query and text. If getSpannable returns null, the
        // plain text is shown.
        SpannableString highlighted = TextUtils.isEmpty(query) || TextUtils.isEmpty(text)
                ? null : UIUtil.getSpannable(view.getContext(), query, text, R.color.oneplus_accent_color);
        view.setText(highlighted != null ? highlighted : text);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Object item = v.getTag();
        boolean opened = false;
        if (item instanceof SmsItem) {
            opened = OPSystemUtil.openMessage(context, ((SmsItem) item).getPhoneNumber());
        } else if (item instanceof NoteItem) {
            // The note id is stored as a string and parsed to an int for the notes app.
            opened = OPSystemUtil.launchNotes(context, ConversationUtil.parseInt(((NoteItem) item).getId()));
        } else if (item instanceof FileItem) {
            FileItem file = (FileItem) item;
            // With an empty action, the file's MIME type decides which app opens it.
            opened = OPSystemUtil.launchActionIntent(context, "", file.getMimeType(), new File(file.getFilePath()));
        } else if (item instanceof SettingItem) {
            opened = OPSystemUtil.startActivity(context, settingIntent((SettingItem) item));
        } else if (item instanceof WareHouseAppItem) {
            // open returns null on success; any non-null result counts as a failure.
            opened = ((WareHouseAppItem) item).getData().open(context) == null;
        }
        // A failed launch and an item of any other type both end in one toast.
        if (!opened) {
            ToastUtil.makeText(context, R.string.could_not_able_to_start_application, Toast.LENGTH_SHORT);
        }
    }

    private static Intent settingIntent(SettingItem item) {
        // Without an action, the intent uses ACTION_MAIN.
        Intent intent = new Intent(TextUtils.isEmpty(item.getIntentAction()) ? Intent.ACTION_MAIN : item.getIntentAction());
        // Both target package and class give an explicit component. Only packageName limits the
        // intent to that package. With neither, the action alone resolves it.
        if (!TextUtils.isEmpty(item.getTargetPackageName()) && !TextUtils.isEmpty(item.getTargetClass())) {
            intent.setClassName(item.getTargetPackageName(), item.getTargetClass());
        } else if (!TextUtils.isEmpty(item.getPackageName())) {
            intent.setPackage(item.getPackageName());
        }
        return intent;
    }
}
