package net.ixlalor.launcher.model;

import java.util.ArrayList;

import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppWidgetInfo;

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
}
