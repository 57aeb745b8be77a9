package net.ixlalor.launcher.compat;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageInstaller.SessionInfo;

import java.util.HashMap;

/**
 * The install sessions of the device's package installer.
 */
public class PackageInstallerCompat {

    /**
     * Values of PackageInstallInfo.state.
     */
    public static final int STATUS_INSTALLED = 0;
    public static final int STATUS_INSTALLING = 1;
    public static final int STATUS_FAILED = 2;

    private static PackageInstallerCompat sInstance;

    private final PackageInstaller mInstaller;

    private PackageInstallerCompat(Context context) {
        mInstaller = context.getPackageManager().getPackageInstaller();
    }

    public static synchronized PackageInstallerCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageInstallerCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The sessions now installing, by the package they install. */
    public HashMap<String, SessionInfo> updateAndGetActiveSessionCache() {
        HashMap<String, SessionInfo> activePackages = new HashMap<>();
        // A new map is built on every call, and no state is kept between calls.
        for (SessionInfo info : mInstaller.getAllSessions()) {
            // Sessions without a package name cannot be keyed, so they are skipped.
            if (info.getAppPackageName() != null) {
                // When two sessions install one package, the later one in the list wins.
                activePackages.put(info.getAppPackageName(), info);
            }
        }
        return activePackages;
    }

    /** The install state and progress (0-100) of a package. */
    public static final class PackageInstallInfo {
        public final String packageName;
        public final int state;
        public final int progress;

        public PackageInstallInfo(String packageName, int state, int progress) {
            this.packageName = packageName;
            this.state = state;
            this.progress = progress;
        }
    }
}
