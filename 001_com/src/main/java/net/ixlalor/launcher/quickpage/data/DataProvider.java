package net.ixlalor.launcher.quickpage.data;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.model.ModelWriter;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.shelf.card.GeneralCard;

/**
 * Ordered list of Quick Page items; list position and each item's index are kept equal, and the
 * footer is expected last.
 */
public class DataProvider {

    private static final String TAG = DataProvider.class.getSimpleName();

    private Context mContext;
    private List<Data> mData;

    /**
     * The provider of Quick Page data.
     */
    public DataProvider(Context launcher) {
        // The list is created even when the context is null, so the mData null checks never fire;
        // a null context only breaks calls that need the launcher.
        mData = new LinkedList<Data>();
        if (null == launcher) {
            Log.d(TAG, "launcher is null");
            return;
        }
        mContext = launcher;
    }

    public boolean contains(int viewType) {
        return get(viewType) != null;
    }

    public boolean containsPackage(String packageName) {
        if (mData == null) {
            Log.w(TAG, "Data provider has not yet initialized.");
            return false;
        }
        for (Data data : mData) {
            // Only widget (2) and board (6) items carry a component worth matching by package.
            if (data != null && (data.getViewType() == 2 ||
                    data.getViewType() == 6)) {
                if (ComponentNameHelper.isSamePackage(((QuickPageItem) data).getComponent(), packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsWidgetForComponent(ComponentName componentName) {
        return containsItemForComponent(2, componentName);
    }

    /**
     * Check whether there is a {@code BoardPanel} that corresponds to the given component.
     *
     * @param componentName The component to find.
     * @return true if a corresponding board panel is found.
     */
    public boolean containsBoardForComponent(ComponentName componentName) {
        return containsItemForComponent(6, componentName);
    }

    public QuickPageItem get(int viewType) {
        if (mData == null) {
            Log.w(TAG, "Data provider has not yet initialized.");
            return null;
        }
        for (Data data : mData) {
            if (data.getViewType() == viewType && data instanceof QuickPageItem) {
                return (QuickPageItem) data;
            }
        }
        return null;
    }

    /**
     * Get the QuickPageItem that corresponds to the given component and view type.
     */
    public QuickPageItem getItemForComponent(int viewType, ComponentName componentName) {
        if (mData == null) {
            Log.w(TAG, "Data provider has not yet initialized.");
            return null;
        }
        for (Data data : mData) {
            if (!(data instanceof QuickPageItem)) {
                continue;
            }
            QuickPageItem item = (QuickPageItem) data;
            // A negative viewType matches items of every view type.
            if ((viewType < 0 || data.getViewType() == viewType)
                    && ComponentNameHelper.isSameComponent(componentName, item.getComponent())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Check whether there is QuickPageItem that corresponds to the given component and view type.
     *
     * @param viewType      The view type.
     * @param componentName The component name.
     * @return true if a QuickPageItem containing corresponding component is found.
     */
    private boolean containsItemForComponent(int viewType, ComponentName componentName) {
        return getItemForComponent(viewType, componentName) != null;
    }

    /**
     * The footer's index doubles as the next free id, e.g. 5 items with the footer at index 4 give
     * 4. Returns 0 when the list is empty or the footer index disagrees with its position.
     */
    public int getNextAvailableId() {
        int footerIndex = getCount() - 1;
        if (footerIndex < 0 || footerIndex >= mData.size()) {
            Log.w(TAG, "Something wrong with index, is it still there? ");
            return 0;
        }
        // Footer is at the end of the list.
        Data footer = mData.get(footerIndex);
        if (footerIndex != footer.getIndex()) {
            Log.w(TAG, "Something wrong with footer, is it still there? " + footer);
            return 0;
        }
        return footerIndex;
    }

    public int getCreateNotePanelPosition() {
        Data data;
        for (int position = 0; position < mData.size(); position++) {
            data = mData.get(position);
            // Which item marks the note slot depends on Shelf SDK support: the Quick Note board
            // (type 6) if supported, else the first empty type-4 item.
            if (Utilities.isShelfSDKSupportedByOPNote(mContext)) {
                ComponentName cn  = new ComponentName("com.ixlalor.note", "com.ixlalor.note.shelfcard.QuickNoteProvider");
                String noteProvider = cn.flattenToString();
                if (6 == data.getViewType() &&
                        ((BoardPanel)data).getComponent().equals(noteProvider)) {
                    return position;
                }
            } else {
                if (4 == data.getViewType() &&
                        ((QuickPageItem) data).isEmpty()) {
                    return position;
                }
            }
        }
        return -1;
    }

    public int getCreateNotePanelNextPosition() {
        int position = getCreateNotePanelPosition();
        // With no note panel found, falls back to position 1 instead of 0.
        return position >= 0 ? position + 1 : 1;
    }

    public List<Long> getCardIds() {
        List<Long> cardIds = new ArrayList<>();
        for (int i = 0, count = mData.size(); i < count; i++) {
            Data data = mData.get(i);
            if (data instanceof BoardPanel) {
                cardIds.add(((BoardPanel) data).getCardId());
            }
        }
        return cardIds;
    }

    public List<Long> getCardIds(String provider) {
        List<Long> cardIds = new ArrayList<>();
        // An empty or null provider yields an empty list without scanning.
        if (TextUtils.isEmpty(provider)){
            return cardIds;
        }
        for (Data data : mData) {
            if (data instanceof BoardPanel) {
                BoardPanel panel = (BoardPanel) data;
                if (provider.equals(panel.getComponent())) {
                    cardIds.add(panel.getCardId());
                }
            }
        }
        return cardIds;
    }

    public List<Long> getCardIdListByPackage(String packageName) {
        List<Long> cardIds = new ArrayList<>();
        for (Data data : mData) {
            if (data instanceof BoardPanel) {
                BoardPanel panel = (BoardPanel) data;
                if (ComponentNameHelper.isSamePackage(panel.getComponent(), packageName)) {
                    cardIds.add(panel.getCardId());
                }
            }
        }
        return cardIds;
    }

    public int getBoardPosition(GeneralCard card) {
        for (int i = 0; i < mData.size(); i++) {
            Data data = mData.get(i);
            if (data instanceof BoardPanel && ((BoardPanel) data).equals(card)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the item's stored index, not the loop position; they agree only while indexes are
     * kept in sync.
     */
    public int getBoardPosition(long cardId) {
        for (Data data : mData) {
            if (data instanceof BoardPanel && ((BoardPanel) data).getCardId() == cardId) {
                return data.getIndex();
            }
        }
        return -1;
    }

    /**
     * Get the proper position of a new {@code VIP} card based on the specified channel.
     *
     * @param channelToken The channel id of the card.
     * @return The appropriate position to place the new card. Return
     *         -1 if failed to find a position.
     */
    public int getVipCardPosition(String channelToken) {
        // "DetailWidget" cards are placed where the Quick Note card sits; the equality check
        // guards the recursion from calling itself forever.
        if (channelToken.equals("DetailWidget")) {
            ComponentName cn  = new ComponentName("com.ixlalor.note", "com.ixlalor.note.shelfcard.QuickNoteProvider");
            String noteProvider = cn.flattenToString();
            if (channelToken.equals(noteProvider)) {
                Log.w(TAG, "The Quick Note token is same as given channel token!");
                return -1;
            }
            // widget cards use the position as Quick Note card.
            return getVipCardPosition(noteProvider);
        } else if (isTopPositionChannel(channelToken)) {
            return 1;
        }
        Data data;
        for (int i = 0; i < mData.size(); i++) {
            data = mData.get(i);
            if (6 == data.getViewType()) {
                BoardPanel panel = (BoardPanel) data;
                if (channelToken.equals(panel.getChannelToken())) {
                    // Tag 0 places the new card after the matching channel card, tag 1 before it;
                    // other tags keep searching.
                    int tag = panel.getCardTag();
                    if (tag == 0) {
                        return i + 1;
                    } else if (tag == 1) {
                        return i; // Insert before this card.
                    }
                }
            }
        }
        return -1;
    }

    private boolean isTopPositionChannel(String channelToken) {
        if (channelToken.equals("WeatherAssistant")) {
            return true;
        }else if (channelToken.equals("OPSports") && !PreferencesHelper.isCricketSettingManualUsed(mContext)) {
            return true;
        }else if (channelToken.equals("OnePlusMember") && !ShelfPreferencesHelper.isRCCSettingManualUsed(mContext)) {
            return true;
        }
        return false;
    }

    /**
     * An empty list after the Quick Page was bound is treated as corruption: the defaults flag is
     * reset with a synchronous commit so it persists, then the process is killed to reload
     * defaults on restart.
     */
    public int getCount() {
        int count = mData.size();
        // This runs only while defaults are marked loaded, so one reset cannot repeat the kill in
        // a loop.
        if (count <= 0 && mContext != null){
            Launcher launcher = Launcher.getLauncher(mContext);
            if (launcher.getQuickPage().isBound()){
                Log.w(TAG, "there is something wrong in QuickPage, trigger reloading default QuickPage and restarting launcher.");
                SharedPreferences prefs = PreferencesHelper.getPrefs(mContext);
                if (prefs.getBoolean("HAS_LOADED_QUICK_PAGE_DEFAULT_VALUES", false)){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("HAS_LOADED_QUICK_PAGE_DEFAULT_VALUES", false).commit();
                    Process.killProcess(Process.myPid());
                }
            }
        }
        return count;
    }

    public int getDataListSize() {
        // Returns -1 as a sentinel for an absent list, unlike getCount.
        return mData != null? mData.size() : -1;
    }

    public boolean hasWidgetCountReachedLimit() {
        int count = 0;
        for (Data data : mData) {
            if (data instanceof WidgetPanel) {
                ++count;
            }
        }
        // At most 16 widget panels are allowed.
        return count >= 16;
    }

    public boolean isQuickpageWidget(int widgetId) {
        for (Data data : mData) {
            if (data instanceof WidgetPanel && ((WidgetPanel) data).getWidgetId() == widgetId) {
                return true;
            }
        }
        return false;
    }

    public Data getItem(int position) {
        if (position < 0 || position >= getCount()) {
            throw new IndexOutOfBoundsException("position = " + position);
        }
        return mData.get(position);
    }

    /**
     * Add a Quick Page item to given position.
     *
     * @param newItem  The target new Quick Page item.
     * @param position The preferred position for adding new Quick Page item. (-1 stands for tail.)
     * @param notify   Whether to perform DB insertion or not.
     * @return Return position where item is added to, or -1 if it is failed.
     */
    public int addItemToPosition(Data newItem, int position, boolean notify) {
        // The limit applies only to WidgetPanel items; other types are always allowed.
        if (hasWidgetCountReachedLimit() && newItem instanceof WidgetPanel) {
            return -1;
        }
        int requestedPosition = position;
        if (position == -1) {
            // Insert last but recent added widget should be second last because of footer.
            position = getCount() - 1;
        }
        // Positions past the end are clamped to append; a negative result, from an empty list, is
        // returned as failure.
        if (position > getCount()) {
            position = getCount();
        }
        if (position < 0) {
            Log.w(TAG, "addItemToPosition fail, newPosition="+position + ", getCount="+ getCount()+ ", item="+newItem.toString());
            return position;
        }
        Log.d(TAG, "addItemToPosition(" + requestedPosition + "): " + position);
        mData.add(position, newItem);
        // Re-indexes from the insertion point onward so index matches position; the database write
        // uses the same position.
        for (int i = position; i < getCount(); i++) {
            mData.get(i).setIndex(i);
        }
        if (notify) {
            ModelWriter writer = Launcher.getLauncher(mContext).getModelWriter();
            writer.addQuickPageItem(position, newItem);
        }
        return position;
    }

    /**
     * Move a Quick Page item from one position to another position.
     *
     * @param fromPosition The position of item before move.
     * @param toPosition   The final position of item after move.
     * @param notify       Whether to perform DB update or not.
     */
    public void moveItem(int fromPosition, int toPosition, boolean notify) {
        if (fromPosition == toPosition) {
            return;
        }
        // A target past the last slot is rejected; fromPosition is not range-checked.
        if (toPosition+1 > mData.size()){
            Log.w(TAG, "toPosition="+toPosition +",  mData.size()="+mData.size());
            return;
        }
        // Only the span between the two positions shifts, so only that range is re-indexed.
        mData.add(toPosition, mData.remove(fromPosition));
        if (fromPosition < toPosition) {
            for (int i = toPosition; i >= fromPosition; i--) {
                mData.get(i).setIndex(i);
            }
        } else {
            for (int i = toPosition; i <= fromPosition; i++) {
                mData.get(i).setIndex(i);
            }
        }
        if (notify) {
            ModelWriter writer = Launcher.getLauncher(mContext).getModelWriter();
            writer.moveQuickPageItem(fromPosition, toPosition);
        }
    }

    /**
     * Update card id of specific board panel at given position.
     *
     * @param position Where the target board panel is.
     * @param card     The source card that we use to update {@code BoardPanel} and the DB.
     */
    public void updateCardId(int position, GeneralCard card) {
        // Writes to the database only; the in-memory BoardPanel is not changed here.
        ModelWriter writer = Launcher.getLauncher(mContext).getModelWriter();
        writer.updateQuickPageCardId(position, card);
    }

    public void updateItemContent(QuickPageItem item) {
        ModelWriter writer = Launcher.getLauncher(mContext).getModelWriter();
        writer.updateQuickPageItemContent(item, true);
    }

    public void updateItemSize(QuickPageItem item) {
        ModelWriter writer = Launcher.getLauncher(mContext).getModelWriter();
        writer.updateQuickPageItemSize(item, true);
    }

    /**
     * Remove a Quick Page item from list.
     *
     * @param position The target item at position.
     * @param notify   Whether to perform DB deletion or not.
     * @return false if the data list is not ready, true otherwise.
     */
    public boolean removeItem(int position, boolean notify) {
        if (null == mData) {
            Log.d(TAG, "data list is not yet ready, no need to update");
            return false;
        }
        // Throws IndexOutOfBoundsException for a bad position.
        Data remove = mData.remove(position);
        Log.d(TAG, "removeItem: " + position);
        if (remove instanceof QuickPageItem) {
            ((QuickPageItem) remove).remove();
            Log.d(TAG, "removed quick page item = " + remove);
            // Widget ids are released from the host so they do not leak.
            if (remove instanceof WidgetPanel) {
                int widgetId = ((WidgetPanel) remove).getWidgetId();
                Log.d(TAG, "removed widget id = " + widgetId);
                Launcher launcher = Launcher.getLauncher(mContext);
                AppWidgetHost widgetHost = launcher.getAppWidgetHost();
                widgetHost.deleteAppWidgetId(widgetId);
            }
            // Later items are re-indexed only when the removed item is a QuickPageItem.
            for (int i = position; i < getCount(); i++) {
                mData.get(i).setIndex(i);
            }
        }
        if (notify) {
            ModelWriter writer = Launcher.getLauncher(mContext).getModelWriter();
            writer.removeQuickPageItem(position);
        }
        return true;
    }

    /**
     * Remove every item in database and save our current list in.
     */
    public void recreateDatabase() {
        Log.d(TAG, "recreate Quick Page database");
        // Indexes are normalized before the database is cleared and rewritten, so stored positions
        // match list order.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setIndex(i);
        }
        ModelWriter writer = Launcher.getLauncher(mContext).getModelWriter();
        writer.clearQuickPageDb();
        for (int i = 0; i < getCount(); i++) {
            writer.addQuickPageItem(i, mData.get(i));
        }
    }

    /**
     * Remove all items.
     */
    public void clear() {
        if (null == mData) {
            Log.d(TAG, "data list is not yet ready, no need to update");
            return;
        }
        // Each item gets its remove callback before the list is emptied.
        for (Data data : mData) {
            if (null != data && data instanceof QuickPageItem) {
                ((QuickPageItem) data).remove();
            }
        }
        mData.clear();
    }

    public interface Data {
        int getViewType();

        int getIndex();

        void setIndex(int index);

        int getIdentifier();
    }
}
