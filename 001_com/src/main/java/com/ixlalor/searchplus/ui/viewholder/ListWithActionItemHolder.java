package com.ixlalor.searchplus.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.ContactItem;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.PhoneNumber;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.dialog.NumberChooserDialog;
import com.ixlalor.searchplus.util.ConversationUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.ToastUtil;
import com.ixlalor.searchplus.util.UIUtil;

import java.util.List;

/**
 * A contact row: name with the query marked and its first number; a tap opens the contact, the
 * call and message buttons reach it directly or, with several numbers, through the number chooser.
 */
public class ListWithActionItemHolder extends ListItemHolder implements View.OnClickListener {
    private final ImageView ivIcon;
    private final TextView tvTitle;
    private final TextView tvDescription;
    private final View btnCall;
    private final View btnMessage;
    /**
     * Holds the last bound contact; the click handlers read it, so bind must run before any click.
     */
    private ContactItem mContact;

    public ListWithActionItemHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.list_with_action_item_cell);
        ivIcon = itemView.findViewById(R.id.ivIcon);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvDescription = itemView.findViewById(R.id.tvDescription);
        btnCall = itemView.findViewById(R.id.btnPositive);
        btnMessage = itemView.findViewById(R.id.btnNegative);
        itemView.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
    }

    @Override
    protected void bind(SearchResult<List<ListItem>> searchResult, ListItem listItem) {
        mContact = (ContactItem) listItem;
        ivIcon.setImageDrawable(searchResult.getDrawableRes());
        String query = searchResult.getQuery();
        // The name is highlighted only when there is a query.
        SpannableString title = TextUtils.isEmpty(query) ? null
                : UIUtil.getSpannable(itemView.getContext(), query, mContact.getTitle(), R.color.oneplus_accent_color);
        tvTitle.setText(title != null ? title : mContact.getTitle());
        List<PhoneNumber> numbers = mContact.getNumbers();
        // Only the first number is shown. Without numbers both buttons are hidden, so a button
        // click always has at least one number.
        tvDescription.setText(numbers == null || numbers.isEmpty() ? "" : numbers.get(0).getNumber());
        boolean hasNumber = numbers != null && !numbers.isEmpty();
        btnCall.setVisibility(hasNumber ? View.VISIBLE : View.GONE);
        btnMessage.setVisibility(hasNumber ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        boolean done;
        // A row tap opens the contact through its lookup URI, built from the id parsed as a long
        // plus the lookup key.
        if (v == itemView) {
            done = OPSystemUtil.startActivity(context, new Intent(Intent.ACTION_VIEW,
                    ContactsContract.Contacts.getLookupUri(ConversationUtil.parseLong(mContact.getId()), mContact.getLookUpKey())));
        } else {
            String action = v == btnCall ? NumberChooserDialog.ACTION_CALL : NumberChooserDialog.ACTION_MESSAGE;
            List<PhoneNumber> numbers = mContact.getNumbers();
            // With several numbers and a FragmentActivity, the chooser takes over and no toast
            // follows. Otherwise the first number is used, even when there are several.
            if (numbers.size() > 1 && context instanceof FragmentActivity) {
                NumberChooserDialog.show(action, numbers, ((FragmentActivity) context).getSupportFragmentManager());
                return;
            }
            String number = numbers.get(0).getNumber();
            if (v == btnMessage) {
                done = OPSystemUtil.sendMessage(context, number);
            } else if (context instanceof Activity) {
                done = NumberChooserDialog.makeCall((Activity) context, number);
            } else {
                done = OPSystemUtil.makeCall(context, number);
            }
        }
        // The toast shows only when no app handled the intent.
        if (!done) {
            ToastUtil.makeText(context, R.string.no_application_to_handle, Toast.LENGTH_SHORT);
        }
    }
}
