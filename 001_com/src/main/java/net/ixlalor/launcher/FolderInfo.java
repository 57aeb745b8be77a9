package net.ixlalor.launcher;

import java.util.ArrayList;

/**
 * A folder on the workspace or the hotseat.
 */
public class FolderInfo extends ItemInfo {

    /** The apps and shortcuts in the folder. */
    public final ArrayList<WorkspaceItemInfo> contents = new ArrayList<>();

    public FolderInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
    }

    public void add(WorkspaceItemInfo item) {
        contents.add(item);
    }

    public void remove(WorkspaceItemInfo item) {
        contents.remove(item);
    }
}
