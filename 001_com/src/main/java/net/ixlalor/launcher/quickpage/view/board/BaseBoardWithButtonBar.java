/*
 * Adds a button bar to the base board. The bar is created after the base inflation so it can find
 * its views in the same content holder, and each card bind fills the action bar first and then the
 * bar's buttons.
 */
package net.ixlalor.launcher.quickpage.view.board;

import android.content.Context;
import android.view.View;

import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.shelf.card.GeneralCard;

class BaseBoardWithButtonBar extends BaseBoard implements IButtonBarBoard {

    private BoardButtonBar mButtonBar;

    BaseBoardWithButtonBar(
            View itemView,
            SpringItemAnimator itemAnimator,
            QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
    }

    @Override
    public void inflateView(int layoutId) {
        super.inflateView(layoutId);
        mButtonBar = new BoardButtonBar(mView);
    }

    @Override
    public void bindView(GeneralCard card) {
        super.bindView(card);
        bindButtonActions(mContext, card);
    }

    @Override
    public void bindButtonActions(Context context, GeneralCard card) {
        // Delegates to the bar created in inflateView, so this needs inflation first.
        mButtonBar.bindButtonActions(context, card);
    }
}
