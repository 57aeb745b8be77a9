/*
 * Combines the image board with a button bar. Inflation sets up the image and then the bar, and a
 * card bind runs the action bar and primary action, then the image load, then the bar's button
 * actions.
 */
package net.ixlalor.launcher.quickpage.view.board;

import android.content.Context;
import android.view.View;

import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.shelf.card.GeneralCard;

class BaseImageBoardWithButtonBar extends BaseImageBoard implements IButtonBarBoard, IImageCard {

    private BoardButtonBar mButtonBar;

    BaseImageBoardWithButtonBar(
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
        mButtonBar.bindButtonActions(context, card);
    }

}
