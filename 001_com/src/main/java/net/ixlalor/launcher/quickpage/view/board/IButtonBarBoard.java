package net.ixlalor.launcher.quickpage.view.board;

import android.content.Context;

import net.ixlalor.shelf.card.GeneralCard;

/**
 * A card board with a bar of text buttons for the card's positive, negative and neutral actions.
 */
public interface IButtonBarBoard {
    /**
     * Each button is bound to its matching action; BoardButtonBar hides a button whose action is
     * missing.
     */
    void bindButtonActions(Context context, GeneralCard card);
}
