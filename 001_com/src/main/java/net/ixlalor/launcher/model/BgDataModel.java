package net.ixlalor.launcher.model;

import java.util.ArrayList;

import net.ixlalor.launcher.ItemInfo;

/**
 * The home screen as the model last loaded it, kept on the loader thread.
 */
public class BgDataModel {

    /** Every loaded item: pages' and hotseat's items, folders and the items inside folders. */
    public final ArrayList<ItemInfo> itemsIdMap = new ArrayList<>();
}
