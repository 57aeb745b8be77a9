/*
 * Describes a recommended folder: a FolderInfo whose item type is ITEM_TYPE_RECOMMEND_FOLDER and
 * whose user is the current process's user.
 */
package net.ixlalor.launcher.recommendfolder;

import android.os.Process;

import net.ixlalor.launcher.FolderInfo;

public class RecommendFolderInfo extends FolderInfo {
    public static final int ITEM_TYPE_RECOMMEND_FOLDER = 997;

    public RecommendFolderInfo() {
        this.itemType = ITEM_TYPE_RECOMMEND_FOLDER;
        this.user = Process.myUserHandle();
    }
}
