package net.ixlalor.launcher;

import java.util.ArrayList;

/**
 * A folder on the workspace or the hotseat.
 */
public class FolderInfo extends ItemInfo {

    /** The apps and shortcuts in the folder. */
    public final ArrayList<WorkspaceItemInfo> contents = new ArrayList<>();

    /** Told when apps are added to or removed from the folder. */
    public interface FolderListener {
        /**
         * Called on the thread that called add or remove, after contents has changed.
         */
        void onItemsChanged();
    }

    /**
     * A listener added twice is told twice.
     */
    private final ArrayList<FolderListener> mListeners = new ArrayList<>();

    public FolderInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
    }

    public void add(WorkspaceItemInfo item) {
        // Changing contents directly skips the listeners; add and remove notify them.
        contents.add(item);
        notifyItemsChanged();
    }

    public void remove(WorkspaceItemInfo item) {
        // Listeners are told even when the item was not in the folder.
        contents.remove(item);
        notifyItemsChanged();
    }

    public void addListener(FolderListener listener) {
        mListeners.add(listener);
    }

    private void notifyItemsChanged() {
        // A listener that adds a listener while being told would end this loop with a
        // ConcurrentModificationException.
        for (FolderListener listener : mListeners) {
            listener.onItemsChanged();
        }
    }
}
