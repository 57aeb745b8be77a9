/*
 * Asks the user to confirm removing a folder icon: confirming removes its item through
 * DeleteDropTarget and closes, cancelling only closes. initDialog must run before show; the title
 * reuses the folder delete description string.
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

public class ExpressUnbindConfirmDialog extends AlertDialog {
    Context mContext;
    public ExpressUnbindConfirmDialog(Context context) {
        this(context, 0);
    }

    public ExpressUnbindConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept so the confirm handler can resolve the Launcher from the constructor's context.
        mContext = context;
    }

    public void initDialog(final FolderIcon originDragFolderIcon) {
        setTitle(R.string.folder_delete_description);
        setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(R.string.remove_drop_target_label),
                (dialog, which) -> {
                    // The icon's tag must be its ItemInfo, or this cast fails.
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
