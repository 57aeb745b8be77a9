/*
 * Keeps the component name, dragged view and item info of one app in public fields, then asks the
 * launcher to show the dialog tagged "dialog_tag_app_edit".
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.view.View;

public class AppEditController {
    private Launcher mLauncher;
    public ComponentName mComponentName;
    public View mDragView;
    public ItemInfo mDragInfo;

    public AppEditController(Launcher launcher) {
        mLauncher = launcher;
    }

    /**
     * The fields are set before showDialog, so they hold this request's values when it runs; each
     * later call overwrites them.
     */
    public void startApplicationEditDialog(ComponentName componentName, View dragView, ItemInfo itemInfo) {
        mComponentName = componentName;
        mDragView = dragView;
        mDragInfo = itemInfo;
        mLauncher.showDialog("dialog_tag_app_edit");
    }
}
