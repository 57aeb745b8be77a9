package net.ixlalor.launcher.recommendfolder;

import android.os.Process;

import net.ixlalor.launcher.FolderInfo;

public class RecommendFolderInfo extends FolderInfo {
    public RecommendFolderInfo() {
        // Item type 997 marks this as a recommend folder.
        this.itemType = 997;
        this.user = Process.myUserHandle();
    }
}
