/*
 * Describes a previously saved wallpaper image file that can be selected again. Saving runs the
 * normal file-wallpaper save, then adds the image and its thumbnail to the saved-wallpaper
 * history.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.SavedWallpaperManager;

public class SavedWallpaperTile extends FileWallpaperInfo {
    private static final String logTag = SavedWallpaperTile.class.getSimpleName();
    private int position;

    public SavedWallpaperTile(int position, File image, File thumb, String name) {
        super(image, thumb, name);
        this.position = position;
        Logger.d(logTag, "[CBG-5646] thumb: " + thumb);
    }

    @Override
    public void onSave(Context context, int which) {
        // The parent save runs first; the history record is written afterwards, and only when both
        // the thumbnail and the image file exist.
        super.onSave(context, which);
        File thumb = getThumbFile();
        File image = getFile();
        if (thumb != null && image != null) {
            Uri uri = Uri.fromFile(image);
            SavedWallpaperManager.saveImageRecord(context, thumb, image, which, uri.toString());
        } else {
            Logger.w(logTag, "failed to update wallpaper history: invalid thumb file or image file");
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
