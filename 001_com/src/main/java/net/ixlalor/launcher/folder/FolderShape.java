package net.ixlalor.launcher.folder;

import android.content.Context;
import android.graphics.Path;

/**
 * The shape folder icons (and reshaped app icons) take: the icon shape of the asset pack in use,
 * as path data on a 100x100 box.
 */
public class FolderShape {

    private static Path sShapePath;

    /** Called whenever the asset pack changes, with the shape of the pack now in use. */
    public static void init(Context context, Path shapePath) {
        // A copy is kept, so later changes to the caller's path leave the shape as it was. A null
        // path clears the shape, and circles are used again.
        sShapePath = shapePath == null ? null : new Path(shapePath);
    }

    /** The shape on a 100x100 box, or null before any asset pack was loaded. */
    public static Path getShapePath() {
        return sShapePath;
    }
}
