package net.ixlalor.launcher;

import android.content.Intent;

/**
 * An app or shortcut on the workspace, the hotseat or in a folder.
 */
public class WorkspaceItemInfo extends ItemInfoWithIcon {

    /** The intent used to start the application. */
    public Intent intent;

    public WorkspaceItemInfo() {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
    }

    public WorkspaceItemInfo(AppInfo info) {
        super(info);
        title = info.title;
        intent = new Intent(info.intent);
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
