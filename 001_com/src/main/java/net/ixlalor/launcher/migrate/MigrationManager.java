package net.ixlalor.launcher.migrate;

import android.content.Context;
import android.text.TextUtils;

/**
 * Entry of the launcher's data migrations: names saved under the legacy launcher package
 * (com.ixlalor.launcher, see BlurWallpaperMigration) and the saved blur wallpaper.
 */
public class MigrationManager {
    private static final String LEGACY_LAUNCHER_PACKAGE = "com.ixlalor.launcher";

    /** Rewrites the legacy launcher package name in a saved name or path to this package's. */
    public static String correctLauncherPackageName(Context context, String value) {
        // Null and empty values come back unchanged.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // Every occurrence is replaced. With package p, "/data/data/com.ixlalor.launcher/files"
        // becomes "/data/data/p/files".
        return value.replace(LEGACY_LAUNCHER_PACKAGE, context.getPackageName());
    }

    public static void migrateBlurWallpaper(Context context) {
        BlurWallpaperMigration.performMigration(context);
    }
}
