package net.ixlalor.launcher.inputmethod.T9;

import java.util.ArrayList;

import net.ixlalor.launcher.AppInfo;

/**
 * An app with the pieces of its name for T9 matching.
 */
public class PinYinInfo {
    public final AppInfo appInfo;
    public final ArrayList<PinYinUnit> pinyinList;

    public PinYinInfo(AppInfo appInfo, ArrayList<PinYinUnit> pinyinList) {
        this.appInfo = appInfo;
        // The list is stored as given, not copied, so later changes to it show here.
        this.pinyinList = pinyinList;
    }
}
