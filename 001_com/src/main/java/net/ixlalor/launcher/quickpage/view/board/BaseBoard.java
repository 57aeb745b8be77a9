/*
 * Holds one quick-page card's content: it inflates a layout into the item's content holder,
 * creates the action bar over it, and binds either a card or a resolved app entry to it. Binding a
 * card also wires the card-body click to the primary action and stores a refresh broadcast intent.
 * onShow, onHide and requestUpdate later send that intent to the card's provider. inflateView must
 * run before any bind call, since the action bar only exists after it.
 */
package net.ixlalor.launcher.quickpage.view.board;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.view.QuickPageItemView;
import net.ixlalor.launcher.quickpage.view.viewholder.BoardViewHolder;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.GeneralCard;

public class BaseBoard extends BoardViewHolder implements IBaseBoard {

    private final static String TAG = BaseBoard.class.getSimpleName();
    protected View mView;
    protected Context mContext;
    /**
     * Set by inflateView, so it is null before that call.
     */
    IActionBarBoard mActionBar;
    private QuickPageItemView mParent;
    private Intent mRefreshIntent;
    /**
     * Defaults to false, so onShow and onHide send nothing before a card has been bound.
     */
    private boolean mRefreshOnShow;

    public BaseBoard(
            View itemView,
            SpringItemAnimator itemAnimator,
            QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
        mContext = itemView.getContext();
        // The content holder is looked up once here, and every inflated layout attaches to it.
        mParent = itemView.findViewById(R.id.content_holder);
    }

    public void inflateView(int layoutId) {
        // With a non-null root the inflater attaches the layout to mParent and returns that root,
        // so mView is the content holder itself and later lookups search all of it.
        mView = LayoutInflater.from(mContext).inflate(layoutId, mParent);
        inflateActionBar();
    }

    public void inflateActionBar() {
        mActionBar = new BoardActionBar(getContext(), mView);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void bindView(GeneralCard card) {
        mActionBar.bindActionBar(card);
        // Wires the primary click and refresh parameters after the action bar has taken the card's
        // title, icon and buttons.
        bindActions(card);
    }

    @Override
    public void bindView(ResolveInfo info) {
        // Only the action bar is bound; the click listener and refresh parameters from any earlier
        // card bind stay as they were.
        mActionBar.bindActionBar(info);
    }

    @Override
    public void bindActions(GeneralCard card) {
        Card.Action action = card.data.primaryAction;
        if (action != null && action.intent != null) {
            mView.setOnClickListener(v -> {
                // Taps on the card body are ignored while the action bar's refresh animation runs.
                if (mActionBar.isRefreshing()) {
                    Log.d(TAG, "skip primary action on item is refreshing");
                    return;
                }
                Card.Action.performAction(mContext, action);
            });
        } else {
            Log.d(TAG, "no primary action found");
            mView.setOnClickListener(null);
        }
        // Save refresh params
        mRefreshIntent = new Intent("net.ixlalor.shelf.action.CARD_UPDATE");
        mRefreshIntent.putExtra("channelToken", card.channelToken);
        mRefreshIntent.putExtra("tag", card.tag);
        mRefreshIntent.setComponent(ComponentName.unflattenFromString(card.provider));

        mRefreshOnShow = card.data.refreshOnShow;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (mRefreshOnShow) {
            // The same intent object is reused, so this extra keeps the last shown or hidden state
            // for later requestUpdate broadcasts.
            mRefreshIntent.putExtra("atShelf", true);
            mContext.sendBroadcast(mRefreshIntent);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (mRefreshOnShow) {
            mRefreshIntent.putExtra("atShelf", false);
            mContext.sendBroadcast(mRefreshIntent);
        }
    }

    public void requestUpdate(GeneralCard card) {
        if (Utilities.isDebugOneplus()) {
            Log.d(TAG, "request update for channel: " + card.channelToken);
        }
        // Reuses the intent saved by bindActions when one exists, so the card argument only
        // matters before the first bind.
        if (mRefreshIntent == null) {
            mRefreshIntent = new Intent("net.ixlalor.shelf.action.CARD_UPDATE");
            mRefreshIntent.putExtra("channelToken", card.channelToken);
            mRefreshIntent.putExtra("tag", card.tag);
            mRefreshIntent.setComponent(ComponentName.unflattenFromString(card.provider));
        }
        mContext.sendBroadcast(mRefreshIntent);
    }

    public IActionBarBoard getActionBar() {
        return mActionBar;
    }

}
