package net.ixlalor.launcher.quickpage.view.board;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.GeneralCard;
import net.ixlalor.shelf.card.ListViewStyle;

/**
 * Board of a card in the list style: a row for each item of the style, with its icon, subtitle
 * and content; tapping a row runs the row's action.
 */
class ListBoard extends BaseBoardWithButtonBar {

    ListBoard(View itemView, SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
    }

    @Override
    public void bindView(GeneralCard card) {
        super.bindView(card);
        ViewGroup list = mView.findViewById(R.id.shelf_card_list);
        // Rows are rebuilt on every bind, so no row is left over from an earlier card.
        list.removeAllViews();
        for (ListViewStyle.Item item : ((ListViewStyle) card.data.style).items) {
            View row = LayoutInflater.from(mContext).inflate(R.layout.shelf_card_list_item, list, false);
            ImageView icon = row.findViewById(R.id.shelf_card_list_item_icon);
            // A row with no icon hides the icon view, and Picasso is not called for it.
            icon.setVisibility(item.icon == null ? View.GONE : View.VISIBLE);
            if (item.icon != null) {
                Picasso.get().load(item.icon).into(icon);
            }
            TextBoard.bindText(row, item.subtitle, item.content);
            // Rows without an action or intent get no listener. Each row is new, so none keeps an
            // old listener.
            if (item.action != null && item.action.intent != null) {
                row.setOnClickListener(v -> Card.Action.performAction(mContext, item.action));
            }
            list.addView(row);
        }
    }
}
