/*
 * Reads the game-space app list from a content provider and watches three sources for changes: the
 * provider URI, a secure setting tied to the disabled state, and a secure setting for hiding the
 * apps in the launcher. Enabling registers all three observers on the content resolver and
 * disabling unregisters them. Each observer forwards to the matching callback method when a
 * callback is set. Every read acquires a fresh provider client and closes it through
 * try-with-resources. App entries arrive as strings carrying a uid and a package name, which are
 * parsed into ComponentKeys.
 */
package net.ixlalor.launcher.model.gamespace;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.util.ComponentKey;

public class GameSpaceLoadingStrategy extends BaseLoadingStrategy {

    private static final String TAG = GameSpaceLoadingStrategy.class.getSimpleName();

    public static final String GAME_SPACE_PACKAGE_NAME = "com.ixlalor.gamespace";
    private static final String GAME_SPACE_CLASS_NAME =
            "com.ixlalor.gamespace.ui.main.MainActivity";

    private static final String KEY_GAME_SPACE_HIDE_ICON = "game_space_hide_icon";
    private static final String KEY_HIDE_GAME_SPACE_APPS_IN_LAUNCHER = "game_space_absorb_app";
    private static final Uri URI_APP_LIST = Uri
            .parse("content://com.ixlalor.gamespace.provider.GamesAppProvider");


    private final ContentObserver mGameSpaceAppListContentObserver;
    private final ContentObserver mGameSpaceDisabledFlagContentObserver;
    private final ContentObserver mHideGameSpaceAppsFlagContentObserver;

    /**
     * All three observers deliver onChange on the given handler's thread, so the callbacks run
     * there.
     */
    public GameSpaceLoadingStrategy(Handler model) {
        mGameSpaceAppListContentObserver = new ContentObserver(model) {

            @Override
            public void onChange(boolean selfChange) {
                if (mCallBack != null) {
                    mCallBack.onGameSpaceAppListChange();
                }
            }
        };

        mGameSpaceDisabledFlagContentObserver = new ContentObserver(model) {

            @Override
            public void onChange(boolean selfChange) {
                if (mCallBack != null) {
                    mCallBack.onGameSpaceDisabledFlagChange();
                }
            }
        };

        mHideGameSpaceAppsFlagContentObserver = new ContentObserver(model) {

            @Override
            public void onChange(boolean selfChange) {
                if (mCallBack != null) {
                    mCallBack.onHideGameSpaceAppsFlagChange();
                }
            }
        };
    }

    @Override
    void onEnableChange(Context context, boolean enable) {
        if (enable) {
            // The app list URI is observed with descendants included, while the two settings are
            // watched only at their exact URIs.
            context.getContentResolver().registerContentObserver(URI_APP_LIST, true,
                    mGameSpaceAppListContentObserver);

            context.getContentResolver()
                    .registerContentObserver(Settings.Secure.getUriFor(KEY_GAME_SPACE_HIDE_ICON),
                            false, mGameSpaceDisabledFlagContentObserver);

            context.getContentResolver()
                    .registerContentObserver(
                            Settings.Secure.getUriFor(KEY_HIDE_GAME_SPACE_APPS_IN_LAUNCHER), false,
                            mHideGameSpaceAppsFlagContentObserver);
        } else {
            context.getContentResolver().unregisterContentObserver(mGameSpaceAppListContentObserver);
            context.getContentResolver().unregisterContentObserver(
                    mGameSpaceDisabledFlagContentObserver);
            context.getContentResolver()
                    .unregisterContentObserver(mHideGameSpaceAppsFlagContentObserver);
        }
    }

    @Override
    public boolean checkProviderValid(Context context) {
        boolean existed = false;
        // A null client is allowed in try-with-resources and is simply not closed. Any exception,
        // including one from close, leaves the result false.
        try (ContentProviderClient contentProviderClient = initProviderClient(context)) {
            existed = contentProviderClient != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w(TAG, "contentProviderClient is " + (existed ? "" : "not ") + "existed");
        return existed;
    }

    @Override
    public HashSet<ComponentKey> getGameSpaceAppList(Context context) {
        Bundle appsList = null;
        // A null client (the provider has gone since checkProviderValid) leaves the list null.
        try (ContentProviderClient contentProviderClient = initProviderClient(context)) {
            if (contentProviderClient != null) {
                // Calls the provider method "getAppList" with no argument or extras. A
                // RemoteException is logged and treated as no data.
                appsList = contentProviderClient.call("getAppList", null, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (appsList == null) {
            Log.d(TAG, "data is null ");
            // An empty set, not null, is returned when no bundle arrives.
            return new HashSet<>();
        }
        List<String> apps = (ArrayList<String>) appsList.getSerializable("GameAppList");
        HashSet<ComponentKey> HashSet = new HashSet<>();
        // Each entry has the form "uid#packageName".
        for (String uidpkg : apps) {
            Log.d(TAG, "uid#pkg:" + uidpkg);
            // For "1010123#com.example.game" the uid is 1010123, and getUserHandleForUid maps it
            // to user 10, since the uid is divided by 100000.
            int uid = Integer.parseInt(uidpkg.split("#")[0]);
            String pkg = uidpkg.split("#")[1];
            HashSet.add(new ComponentKey(pkg, UserHandle.getUserHandleForUid(uid)));
        }
        return HashSet;
    }

    @Override
    public boolean loadGameSpaceDisabled(Context context) {
        // The activity's enabled state is the primary source: an explicitly disabled component
        // returns true, while the default and enabled states return false.
        final ComponentName cn = new ComponentName(GAME_SPACE_PACKAGE_NAME, GAME_SPACE_CLASS_NAME);
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                int enabled = pm.getComponentEnabledSetting(cn);
                return enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "loadGameSpaceDisabled fail, error = " + e.getMessage());
                return false;
            }
        }
        // The setting is read only when no package manager is available, and a value of exactly 1
        // means disabled.
        return Settings.Secure.getInt(context.getContentResolver(), KEY_GAME_SPACE_HIDE_ICON,
                0) == 1;
    }

    @Override
    public boolean loadHideGameSpaceAppsInLauncher(Context context) {
        // Same rule as the disabled setting: only a stored 1 hides the apps, and a missing setting
        // reads as 0.
        return Settings.Secure.getInt(context.getContentResolver(),
                KEY_HIDE_GAME_SPACE_APPS_IN_LAUNCHER, 0) == 1;
    }

    private ContentProviderClient initProviderClient(Context context) {
        // Returns null when no provider is registered for the URI. The caller owns the returned
        // client and must close it.
        return context.getContentResolver().acquireContentProviderClient(URI_APP_LIST);
    }

    @Override
    public String getGameSpacePackageName() {
        return GAME_SPACE_PACKAGE_NAME;
    }
}
