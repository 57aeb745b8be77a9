/*
 * Asks the user to confirm deleting a folder icon, with a separate title for recommended folders.
 * Confirming removes the folder's item through DeleteDropTarget and closes; cancelling only
 * closes. initDialog must run before show.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import net.ixlalor.launcher.DeleteDropTarget;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.recommendfolder.RecommendFolderIcon;

public class FolderDeleteDialog extends AlertDialog {
    Context mContext;
    public FolderDeleteDialog(Context context) {
        this(context, 0);
    }

    public FolderDeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public void initDialog(final FolderIcon originDragFolderIcon) {
        // RecommendFolderIcon is checked first so recommended folders get their own description.
        if (originDragFolderIcon instanceof RecommendFolderIcon) {
            setTitle(R.string.recommend_folder_delete_description);
        } else {
            setTitle(R.string.folder_delete_description);
        }
        setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(R.string.remove_drop_target_label),
                (dialog, which) -> {
                    // The icon's tag must be its ItemInfo, or this cast fails; removal goes
                    // through the Launcher resolved from the constructor's context.
                    ItemInfo info = (ItemInfo) originDragFolderIcon.getTag();
                    DeleteDropTarget.removeWorkspaceOrFolderItem(
                            Launcher.getLauncher(mContext),
                            info, originDragFolderIcon);
                    dismiss();
                });

        setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getString(android.R.string.cancel),
                (dialog, which) -> dismiss());
    }
}
