/*
 * Represents one shelf card on the Quick Page. The card is identified by its provider, channel
 * token and tag, and also carries a card id. setBoard attaches the board view that renders the
 * card. The title, emptiness and refresh controls all go through that board and its action bar.
 * Content invalidation uses a one-shot dirty flag: invalidateContent raises it according to a
 * RefreshCondition, and obtainContentDirty reads it and clears it.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ComponentName;
import android.widget.FrameLayout;

import java.util.Locale;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.view.board.BaseBoard;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.shelf.card.GeneralCard;

/**
 * Board panel item corresponding to {@code GeneralCard}.
 */
public class BoardPanel extends QuickPageItem {

    private static final String TAG = BoardPanel.class.getSimpleName();

    private String mProvider;
    private String mChannelToken;
    private int mCardTag;
    private long mCardId;

    private BaseBoard mBoard;
    private FrameLayout mItemView;

    /**
     * Indicate whether this board responds to network changing as a refresh condition.
     */
    private boolean mRefreshOnNetworkChanged;

    /**
     * Indicate whether content in this item has been invalidated
     * comparing with previous one, so that we need to update UI.
     */
    private boolean mIsUpdateOnBindRequired;

    /**
     * Builds a panel from stored fields. The network-refresh flag starts false here and changes
     * only through setRefreshOnNetworkChanged.
     */
    public BoardPanel(int id, long cardId, String provider, String token, int tag) {
        mId = id;
        mCardId = cardId;
        mProvider = provider;
        mChannelToken = token;
        mCardTag = tag;
        mVerticalResizable = false;
    }

    /**
     * Copies the card's identity fields and also takes the card's own refreshOnNetworkChanged
     * setting.
     */
    public BoardPanel(int id, GeneralCard card) {
        mId = id;
        mCardId = card.id;
        mProvider = card.provider;
        mChannelToken = card.channelToken;
        mCardTag = card.tag;
        mVerticalResizable = false;
        mRefreshOnNetworkChanged = card.data.refreshOnNetworkChanged;
    }

    /**
     * The board's itemView is cast to FrameLayout, so a board whose root view is another type
     * fails here with a ClassCastException.
     */
    public void setBoard(BaseBoard board) {
        mBoard = board;
        mItemView = (FrameLayout) board.itemView;
    }

    public void setCardId(long id) {
        mCardId = id;
    }

    public long getCardId() {
        return mCardId;
    }

    public String getProvider() {
        return mProvider;
    }

    public String getChannelToken() {
        return mChannelToken;
    }

    public int getCardTag() {
        return mCardTag;
    }

    /**
     * Matches by identity only (provider, channel token and tag), never by card id.
     * DataProvider.getBoardPosition(GeneralCard) uses it to find where a card sits. mChannelToken
     * must be non-null for this call.
     */
    public boolean equals(GeneralCard card) {
        return ComponentNameHelper.isSameComponent(mProvider, card.provider)
                && mChannelToken.equals(card.channelToken) && mCardTag == card.tag;
    }

    @Override
    public int getViewType() {
        // DataProvider compares view types against 6 to pick out board panels, for example in
        // containsBoardForComponent and getVipCardPosition.
        return 6;
    }

    @Override
    public int getIndex() {
        return mId;
    }

    @Override
    public String getTitle() {
        // Reads the title live from the attached board's action bar, so it needs setBoard to have
        // run.
        return mBoard.getActionBar().getTitle().toString();
    }

    @Override
    public int getSize() {
        // We don't need to care about size of BoardPanel, so just return 0.
        return 0;
    }

    @Override
    public void setSize(int size) {
        // Ignore, we don't need to care about size of BoardPanel.
    }

    @Override
    public void onAdd() {
        // Ignore
    }

    @Override
    public void onRemove() {
        // Ignore
    }

    @Override
    public void loadData() {
        // Ignore
    }

    @Override
    public void bindItem() {
        // Ignore
    }

    @Override
    public String getComponent() {
        return mProvider;
    }

    @Override
    public int getPreferenceKey() {
        // The provider is checked against four fixed components in order. The first match picks
        // its settings string. If nothing matches, the key inherited from QuickPageItem is used.
        ComponentName qucikNoteComponent = new ComponentName("com.ixlalor.note", "com.ixlalor.note.shelfcard.QuickNoteProvider");
        ComponentName weatherComponent = new ComponentName("net.ixlalor.launcher", "net.ixlalor.launcher.quickpage.weatherassistant.WeatherAssistantCardProvider");
        ComponentName cricketComponent = new ComponentName("com.ixlalor.opsports", "com.ixlalor.opsports.SportCardProvider");
        ComponentName RccComponent = new ComponentName("com.ixlalor.membership", "com.ixlalor.membership.shelf.MemberCardProvider");
        if (ComponentNameHelper.isSameComponent(qucikNoteComponent, getComponent())) {
            return R.string.quick_page_settings_preference_quick_note;
        } else if (ComponentNameHelper.isSameComponent(weatherComponent, getComponent())) {
            return R.string.quick_page_settings_preference_weather;
        } else if (ComponentNameHelper.isSameComponent(cricketComponent, getComponent())) {
            return R.string.quick_page_settings_preference_cricket;
        } else if (ComponentNameHelper.isSameComponent(RccComponent, getComponent())) {
            return R.string.quick_page_settings_preference_rcc;
        } else {
            return super.getPreferenceKey();
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "BoardPanel{id=%d, provider=%s, token=%s,cardId=%d, cardTag=%d, responsiveToNetworkChange=%b}",
                mId, mProvider, mChannelToken, mCardId, mCardTag, mRefreshOnNetworkChanged);
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty both before setBoard and while the attached board has no view.
        return mBoard == null || mBoard.getView() == null;
    }

    public boolean isRefreshing() {
        // Returns false rather than failing when no board is attached. stopRefreshing and
        // resumeRefreshing likewise do nothing in that case.
        return mBoard != null && mBoard.getActionBar().isRefreshing();
    }

    public void stopRefreshing() {
        if (mBoard != null) {
            mBoard.getActionBar().stopRefreshing();
        }
    }

    public void resumeRefreshing() {
        if (mBoard != null) {
            mBoard.getActionBar().resumeRefreshing();
        }
    }

    public void setRefreshOnNetworkChanged(boolean responsive) {
        mRefreshOnNetworkChanged = responsive;
    }

    /**
     * NETWORK marks the content dirty only when the card has opted in to network refresh. NONE and
     * any other condition always mark it. For example, with mRefreshOnNetworkChanged false,
     * invalidateContent(NETWORK) leaves the flag unset, so obtainContentDirty returns false.
     */
    public void invalidateContent(RefreshCondition condition) {
        switch (condition) {
            case NETWORK:
                if (mRefreshOnNetworkChanged) {
                    mIsUpdateOnBindRequired = true;
                }
                break;
            case NONE:
            default:
                mIsUpdateOnBindRequired = true;
                break;
        }
    }

    /**
     * Reads and clears the flag in one step. After two invalidations in a row, the first call
     * still returns true and the next returns false.
     */
    public boolean obtainContentDirty() {
        if (mIsUpdateOnBindRequired) {
            mIsUpdateOnBindRequired = false;
            return true;
        }
        return false;
    }

    public enum RefreshCondition {
        NONE,
        NETWORK
    }
}
