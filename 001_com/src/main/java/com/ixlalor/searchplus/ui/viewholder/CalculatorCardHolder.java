/*
 * Renders a calculator card that shows the result, with the typed query as its description and a
 * category header with an icon. Both the expression area and the action icon carry the bound
 * SearchResult as their tag. A tap on the action icon copies "query = result" to the clipboard. A
 * tap on the expression opens a calculator through an intent and then sends an ITEM_CLICK event.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.icon.request.LocalUrlRequest;
import com.ixlalor.searchplus.model.CalculatorItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.ToastUtil;

public class CalculatorCardHolder extends BaseHolder<SearchResult>
        implements View.OnClickListener {
    private final ImageView ivItemIcon = (ImageView) this.itemView.findViewById(R.id.ivItemIcon);
    private final TextView tvHeaderTitle = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
    private final View expression = itemView.findViewById(R.id.expression);
    private final View ivAction = itemView.findViewById(R.id.ivAction);
    private final TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    private final TextView tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);

    public CalculatorCardHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup, R.layout.calculator_card);
        expression.setOnClickListener(this);
        ivAction.setOnClickListener(this);
    }

    @Override
    public void bind(SearchResult input) {
        Context context = itemView.getContext();
        // Only LocalUrlRequest icons are loaded; otherwise the icon is cleared so a recycled
        // holder does not keep the previous card's image.
        if (input.getIconRequest() instanceof LocalUrlRequest) {
            AppIconLoader.get(context).loadIcon(context, ivItemIcon,
                    (LocalUrlRequest) input.getIconRequest());
        } else {
            ivItemIcon.setImageDrawable(null);
        }

        tvHeaderTitle.setText(input.getCategoryName());

        // The tags are set only for CalculatorItem results, and onClick casts both the tag and its
        // item on that assumption.
        if (input.getItem() instanceof CalculatorItem) {
            CalculatorItem item = (CalculatorItem) input.getItem();
            tvTitle.setText(item.getResult());
            tvDescription.setText(input.getQuery());
            expression.setTag(input);
            ivAction.setTag(input);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivAction) {
            SearchResult result = (SearchResult) v.getTag();
            ClipboardManager clip = (ClipboardManager)
                    v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // When the clipboard service is unavailable, nothing is copied and no toast appears.
            if (clip != null) {
                // For a query "2+3" with result "5", the clip text is "2+3 = 5".
                clip.setPrimaryClip(ClipData.newPlainText("text",
                        result.getQuery() + " = " +
                                ((CalculatorItem)result.getItem()).getResult()));
                ToastUtil.makeText(v.getContext(), R.string.math_result_copied,
                        Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.expression) {
            try {
                SearchResult result = (SearchResult) v.getTag();
                Intent intent = new Intent("com.ixlalor.calculator.EVALUATE_EXPRESSION");
                intent.putExtra("expression", result.getQuery());
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                OPSystemUtil.startActivity(v.getContext(), intent);
                // This line runs only after the launch line returns without throwing, so a failed
                // launch sends no ITEM_CLICK event.
                EventBus.getInstance().triggerEvent(EventBus.EventType.ITEM_CLICK, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
