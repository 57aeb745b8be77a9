package net.ixlalor.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserHandle;

import net.ixlalor.launcher.compat.UserManagerCompat;

/**
 * Cloned ("multi") apps: the vendor OS runs a second copy of an app in a profile user of its own,
 * and the clone's label is an alias kept per package.
 */
public class MultiAppManager {

    /** The profile user the clones run in (user 999). */
    public static final UserHandle MULTI_USER_HANDLE = UserHandle.getUserHandleForUid(999 * 100000);

    private static MultiAppManager sInstance;

    private final Context mContext;
    private final SharedPreferences mAliases;

    private MultiAppManager(Context context) {
        mContext = context;
        mAliases = context.getSharedPreferences("multi_app_alias", Context.MODE_PRIVATE);
    }

    /**
     * Needs LauncherAppState to exist already, because getInstanceNoCreate does not make it. The
     * context taken on the first call is kept for the rest of the process.
     */
    public static synchronized MultiAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new MultiAppManager(LauncherAppState.getInstanceNoCreate().getContext());
        }
        return sInstance;
    }

    /** Whether this device runs clones: the clone user is one of the launcher's profiles. */
    public boolean isMultiAppSupport() {
        // Asked on every call, so it follows profiles as they are added or removed.
        return UserManagerCompat.getInstance(mContext).getUserProfiles().contains(MULTI_USER_HANDLE);
    }

    public void setMultiAppAlias(String packageName, String alias) {
        // apply() writes the file in the background, but a later getMultiAppAlias already sees the
        // new alias.
        mAliases.edit().putString(packageName, alias).apply();
    }

    /** The clone's alias, or null when it has none. */
    public String getMultiAppAlias(String packageName) {
        return mAliases.getString(packageName, null);
    }
}
