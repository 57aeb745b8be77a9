package net.ixlalor.launcher.quickpage.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Locale;

import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.view.board.BaseBoard;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.shelf.card.CardInfo;

/**
 * <p><pre>
 * The panels' representation of a card via {@link BaseBoard}.
 * {@link BaseBoard} is the view-attachable component for a panel.
 *
 * <b>Facts</b>:
 *    1) a {@link BoardPanel} is matched against a card by its "provider name:channel:card tag" tuple.
 *    2) a {@link BoardPanel} is Non-resizable vertically.
 * </pre></p>
 **/
public class BoardPanel extends QuickPageItem implements IQuickPageView {
    private String provider;
    private String channelToken;
    private int cardTag;
    private long cardId;
    private FrameLayout boardFrame;
    private boolean contentDirty;

    private BaseBoard board;

    public BoardPanel(int id, long cardId, String provider, String channelToken, int cardTag) {
        this.mId = id;
        this.cardId = cardId;
        this.provider = provider;
        this.channelToken = channelToken;
        this.cardTag = cardTag;
        this.mVerticalResizable = false;
    }

    public BoardPanel(int id, CardInfo cardInfo) {
        this.mId = id;
        // Unlike the other constructor, this one reads every field from cardInfo, so a null
        // cardInfo throws here.
        this.cardId = cardInfo.cardId;
        this.provider = cardInfo.provider;
        this.channelToken = cardInfo.channelToken;
        this.cardTag = cardInfo.cardTag;
        this.mVerticalResizable = false;
    }

    public void setBoard(BaseBoard board) {
        this.board = board;
        // The board's itemView is cast to FrameLayout; onItemViewAttached dereferences boardFrame,
        // so setBoard must run before the view is attached.
        boardFrame = (FrameLayout) board.itemView;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getCardId() {
        return cardId;
    }

    public String getProvider() {
        return provider;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public int getCardTag() {
        return cardTag;
    }

    /**
     * Check if the incoming card identifiable via the tuple.
     * Note: the data comparison is done base on cardProvider, channelToken and card tag, leaving the card ID out.
     * */
    public boolean equals(CardInfo cardInfo) {
        // The card ID is left out on purpose, so a card that got a new ID still matches this
        // panel. A null channelToken on this panel throws here, while a null on cardInfo just
        // yields false.
        return ComponentNameHelper.isSameComponent(this.provider, cardInfo.provider)
                && channelToken.equals(cardInfo.channelToken)
                && cardTag == cardInfo.cardTag;
    }

    @Override
    public int getViewType() {
        return 6;
    }

    @Override
    public void loadData() {
        /* no-op */
    }

    @Override
    public void bindItem() {
        /* no-op */
    }

    @Override
    public int getIndex() {
        return mId;
    }

    @Override
    public String getTitle() {
        // Throws if no board is set, or if the action bar title is null.
        return board.getActionBar().getTitle().toString();
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void setSize(int size) {
        /* no-op */
    }

    @Override
    public String getComponent() {
        return provider;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "BoardPanel{id=%d, provider=%s, token=%s,cardId=%d, cardTag=%d",
                mId, provider, channelToken, cardId, cardTag);
    }

    @Override
    public boolean isEmpty() {
        // A panel with no board, or whose board has no view yet, counts as empty.
        return board == null || board.getView() == null;
    }

    @Override
    public void onItemViewAttached() {
        ViewGroup parent = (ViewGroup) boardFrame.getParent();
        if (parent != null) {
            // Asking the parent for a new layout lets the panel's size be measured again once it
            // is attached.
            parent.requestLayout();
        }
    }

    @Override
    public void onRemove() {
        /* no-op */
    }

    /**
     * Check the refresh status of the board's action bar.
     **/
    public boolean isRefreshing() {
        // Without a board this reports not refreshing; stopRefreshing and resumeRefreshing
        // likewise do nothing without a board.
        return board != null && board.getActionBar().isRefreshing();
    }

    /** see {@link BoardPanel#isRefreshing()} */
    public void stopRefreshing() {
        if (board != null) {
            board.getActionBar().stopRefreshing();
        }
    }

    /** see {@link BoardPanel#isRefreshing()} */
    public void resumeRefreshing() {
        if (board != null) {
            board.getActionBar().resumeRefreshing();
        }
    }

    /** Mark the contents of this panel as dirty */
    public void invalidateContent() {
        this.contentDirty = true;
    }

    /** obtain the dirty status and reset status to no-dirty after this call */
    public boolean obtainContentDirty() {
        // Read-and-clear: after invalidateContent, only the first call returns true and later
        // calls return false until the panel is invalidated again.
        if (contentDirty) {
            contentDirty = false;
            return true;
        }
        return false;
    }
}
