package net.ixlalor.launcher.quickpage.view.board;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.ixlalor.launcher.R;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.GeneralCard;

/**
 * The positive, neutral and negative buttons at the foot of a card; a button shows only when the
 * card has that action.
 */
class BoardButtonBar implements IButtonBarBoard {

    private final TextView mPositive;
    private final TextView mNeutral;
    private final TextView mNegative;

    BoardButtonBar(View view) {
        mPositive = view.findViewById(R.id.shelf_card_button_positive);
        mNeutral = view.findViewById(R.id.shelf_card_button_neutral);
        mNegative = view.findViewById(R.id.shelf_card_button_negative);
    }

    @Override
    public void bindButtonActions(Context context, GeneralCard card) {
        bind(context, mPositive, card.data.positiveAction);
        bind(context, mNeutral, card.data.neutralAction);
        bind(context, mNegative, card.data.negativeAction);
    }

    private static void bind(Context context, TextView button, Card.Action action) {
        // The listener is cleared so that a bar bound again does not keep the action of an earlier
        // card.
        if (action == null) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(action.title);
        button.setOnClickListener(v -> Card.Action.performAction(context, action));
    }
}
