/*
 * Binds a board panel item to the board view that this holder also is. It looks up the panel's
 * card data by id through GeneralCardManager and draws it. When no card data is found, it falls
 * back to the provider's BoardInfo. Refreshing is stopped at the start of bind and resumed in
 * onItemViewAttached, which bind calls at its end. Editable layout state is updated last, after
 * the content holder is tagged with the item.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.content.ComponentName;
import android.util.Log;
import android.view.View;

import net.ixlalor.launcher.quickpage.GeneralCardManager;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.data.BoardPanel;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.view.BoardInfo;
import net.ixlalor.launcher.quickpage.view.board.BaseBoard;
import net.ixlalor.shelf.card.GeneralCard;

public abstract class BoardViewHolder extends BaseViewHolder {
    private static final String TAG = BoardViewHolder.class.getSimpleName();

    public BoardViewHolder(View itemView, SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
    }

    @Override
    public void bind(QuickPageItem item) {
        this.quickPageItem = item;
        BoardPanel boardPanel = (BoardPanel) item;
        // The holder itself is cast to BaseBoard, so every concrete subclass must also extend
        // BaseBoard or this cast throws ClassCastException.
        BaseBoard board = (BaseBoard) this;
        boardPanel.setBoard(board);
        // Refreshing stays paused while the view is rebound and is resumed by the
        // onItemViewAttached call near the end of this method.
        boardPanel.stopRefreshing();
        long cid = boardPanel.getCardId();
        GeneralCard card = GeneralCardManager.getInstance(mContext).getCardData(cid);
        if (card != null) {
            // requestUpdate runs only when obtainContentDirty returns true, and it runs before
            // bindView draws the card.
            if (boardPanel.obtainContentDirty()) {
                board.requestUpdate(card);
            }
            board.bindView(card);
            boardPanel.setRefreshOnNetworkChanged(card.data.refreshOnNetworkChanged);
        } else {
            Log.d(TAG, "cannot find card data for bind: position=" + getAdapterPosition());
            String boardProvider = boardPanel.getProvider();
            // A null provider string gives a null ComponentName, which is passed on to
            // getBoardInfo; unflattenFromString also returns null for a malformed string.
            ComponentName provider = (boardProvider == null ? null : ComponentName.unflattenFromString(boardProvider));
            BoardInfo boardInfo = GeneralCardManager.getInstance(mContext).getBoardInfo(provider);
            if (boardInfo != null) {
                // With no card data, the board is bound from the provider's BoardInfo; if that is
                // null too, nothing is bound, but the rest of bind still runs.
                board.bindView(boardInfo.provider);
            } else {
                Log.d(TAG, "boardInfo is null don't bindView, and component = "
                        + boardProvider);
            }
        }
        onItemViewAttached();
        contentHolder.setTag(item);
        updateItemEditableLayout();
    }

    @Override
    public void onItemViewAttached() {
        // quickPageItem is null until the first bind, so resuming is skipped then, while the
        // layout request always happens.
        if (quickPageItem != null) {
            BoardPanel boardPanel = (BoardPanel) quickPageItem;
            boardPanel.resumeRefreshing();
        }
        container.requestLayout();
    }
}
