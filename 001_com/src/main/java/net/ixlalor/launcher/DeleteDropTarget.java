package net.ixlalor.launcher;

import android.content.ContentResolver;
import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.LauncherSettings.Favorites;

/**
 * Removes items from the home screen, as dropping them on the remove target does.
 */
public class DeleteDropTarget {

    /**
     * Takes the item's view off the workspace or hotseat and deletes its row; a folder's apps are
     * deleted with it.
     */
    public static void removeWorkspaceOrFolderItem(Launcher launcher, ItemInfo item, View view) {
        // The view leaves the screen at once on the calling thread; the database rows are deleted
        // later on the worker thread.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ContentResolver cr = launcher.getContentResolver();
        // The id and the item's kind are copied first, so the worker does not read the item after
        // this returns.
        int id = item.id;
        boolean isFolder = item instanceof FolderInfo;
        LauncherModel.runOnWorkerThread(() -> {
            cr.delete(Favorites.getContentUri(id), null, null);
            if (isFolder) {
                // A folder's apps are the rows whose container is the folder's id.
                cr.delete(Favorites.CONTENT_URI, Favorites.CONTAINER + "=?",
                        new String[] {String.valueOf(id)});
            }
        });
    }
}
