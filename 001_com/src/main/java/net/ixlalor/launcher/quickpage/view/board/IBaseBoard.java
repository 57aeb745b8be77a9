package net.ixlalor.launcher.quickpage.view.board;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;

import net.ixlalor.shelf.card.GeneralCard;

/**
 * A card board on the Shelf bound to a posted card or to the app that offers one.
 */
public interface IBaseBoard {
    Context getContext();

    View getView();

    /**
     * One overload fills the board from a posted card, the other from the app that offers one.
     */
    void bindView(GeneralCard card);

    void bindView(ResolveInfo info);

    void bindActions(GeneralCard card);
}
