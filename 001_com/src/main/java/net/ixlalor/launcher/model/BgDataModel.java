package net.ixlalor.launcher.model;

import java.util.ArrayList;
import java.util.Arrays;

import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppWidgetInfo;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.util.IntArray;

/**
 * The home screen as the model last loaded it, kept on the loader thread.
 */
public class BgDataModel {

    /** Every loaded item: pages' and hotseat's items, folders and the items inside folders. */
    public final ArrayList<ItemInfo> itemsIdMap = new ArrayList<>();
    /** The pages' and hotseat's items, folders included but not what is in them. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    public final ArrayList<FolderInfo> folders = new ArrayList<>();
    /** The loader places no widgets, so this stays empty. */
    public final ArrayList<LauncherAppWidgetInfo> appWidgets = new ArrayList<>();

    /** The ids of the pages that hold items, in page order. */
    public synchronized IntArray collectWorkspaceScreens() {
        IntArray screens = new IntArray();
        for (ItemInfo item : workspaceItems) {
            if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP
                    && !screens.contains(item.screenId)) {
                screens.add(item.screenId);
            }
        }
        int[] sorted = screens.toArray();
        Arrays.sort(sorted);
        screens.clear();
        for (int screenId : sorted) {
            screens.add(screenId);
        }
        return screens;
    }
}
