package net.ixlalor.launcher.quickpage.view.board;

import android.content.pm.ResolveInfo;

import net.ixlalor.shelf.card.GeneralCard;

/**
 * The action bar of a card on the Shelf: icon, title and action buttons, with a refresh state.
 */
public interface IActionBarBoard {
    /**
     * One overload binds from the app that offers a card, the other from a posted card.
     */
    void bindActionBar(ResolveInfo info);

    void bindActionBar(GeneralCard card);

    CharSequence getTitle();

    boolean isRefreshing();

    void stopRefreshing();

    void resumeRefreshing();
}
