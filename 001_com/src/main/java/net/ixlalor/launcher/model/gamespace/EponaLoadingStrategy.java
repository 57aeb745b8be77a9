/*
 * Loads the game list through an Epona call and watches for changes to it. Enabling registers a
 * broadcast receiver for the game-list-change action and a secure-settings observer for the hide
 * flag, and disabling removes both. Each notification is forwarded to the callback set through
 * registerCallBack, if there is one. The list itself is fetched on demand by getGameSpaceAppList
 * and turned into ComponentKeys for the current user id. The provider check and the disabled flag
 * return fixed answers here.
 */
package net.ixlalor.launcher.model.gamespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import com.oplus.compat.os.UserHandleNative;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.util.ComponentKey;

public class EponaLoadingStrategy extends BaseLoadingStrategy {

    private static final String TAG = EponaLoadingStrategy.class.getSimpleName();

    public static final String GAME_SPACE_PACKAGE_NAME = "com.oplus.games";

    private static final String COSA_PACKAGE_NAME = "com.oplus.cosa.exported";
    private static final String KEY_COSA_GAME_LIST_CHANGE =
            "oplus.intent.action.COSA_GAME_LIST_CHANGE";
    private static final String KEY_HIDE_GAME_SPACE_APPS_IN_LAUNCHER = "hide_game_icon_mode_flag";
    private static final String ACTION_GET_GAME_LIST = "get_game_list";
    private static final String KEY_TYPE = "type";
    private static final int TYPE_ALL = 0;
    private static final String KEY_GAME_LIST = "game_list";


    private final ContentObserver mHideGameSpaceAppsFlagContentObserver;
    private final BroadcastReceiver mGameSpaceAppListBroadcastReceiver;

    /**
     * The handler only drives the settings observer. The receiver is registered without one, so
     * its onReceive runs on the main thread.
     */
    public EponaLoadingStrategy(Handler model) {
        mHideGameSpaceAppsFlagContentObserver = new ContentObserver(model) {
            @Override
            public void onChange(boolean selfChange) {
                if (mCallBack != null) {
                    mCallBack.onHideGameSpaceAppsFlagChange();
                }
            }
        };

        mGameSpaceAppListBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mCallBack != null) {
                    mCallBack.onGameSpaceAppListChange();
                }
            }
        };
    }

    @Override
    void onEnableChange(Context context, boolean enable) {
        Log.d(TAG, "onEnableChange: enable = " + enable);
        if (enable) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(KEY_COSA_GAME_LIST_CHANGE);
            context.registerReceiver(mGameSpaceAppListBroadcastReceiver, intentFilter);
            // Observes the hide flag in Settings.Secure, including descendant URIs. The game list
            // has no observer and is refreshed only by the broadcast.
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(KEY_HIDE_GAME_SPACE_APPS_IN_LAUNCHER), true,
                    mHideGameSpaceAppsFlagContentObserver);
        } else {
            // Relies on setEnable to call this only on a real change, because unregistering a
            // receiver that was never registered throws IllegalArgumentException.
            context.unregisterReceiver(mGameSpaceAppListBroadcastReceiver);
            context.getContentResolver()
                    .unregisterContentObserver(mHideGameSpaceAppsFlagContentObserver);
        }
    }

    @Override
    public boolean checkProviderValid(Context context) {
        // Returns true without contacting any provider.
        Log.d(TAG, "checkProviderValid: always return true in 11.3");
        return true;
    }

    @Override
    public HashSet<ComponentKey> getGameSpaceAppList(Context context) {
        HashSet<ComponentKey> gameSpaceAppsList = new HashSet<>();
        List<String> gameList = new ArrayList<>();
        Request request = new Request.Builder()
                .setComponentName(COSA_PACKAGE_NAME)
                .setActionName(ACTION_GET_GAME_LIST)
                .withInt(KEY_TYPE, TYPE_ALL)
                .build();

        // Synchronous call. A failed response yields an empty set rather than null, so the result
        // can be iterated directly.
        Response response = Epona.newCall(request).execute();
        if (!response.isSuccessful()) {
            Log.d(TAG, "response error!!!  fill it with empty value");
            return gameSpaceAppsList;
        }

        Bundle retBundle = response.getBundle();
        gameList = retBundle.getStringArrayList(KEY_GAME_LIST);
        if (gameList == null || gameList.isEmpty()) {
            Log.d(TAG, "gameSpaceAppList is empty");
            return gameSpaceAppsList;
        }

        // If the user id cannot be read, uid stays 0 and every key is built from that value.
        int uid = 0;
        try {
            uid = UserHandleNative.myUserId();
        } catch (UnSupportedApiVersionException e) {
            e.printStackTrace();
        }
        for (String pkgName : gameList)  {
            Log.d(TAG, "uid#pkg:" + uid + "#" + pkgName + " (in 11.3 use myUserId())");
            // Every package gets the same user handle, and duplicate package names collapse in the
            // set.
            ComponentKey componentKey = new ComponentKey(pkgName,
                    UserHandle.getUserHandleForUid(uid));
            Log.d(TAG, "getGameSpaceAppList: ComponentKey = " + componentKey);
            gameSpaceAppsList.add(componentKey);
        }
        return gameSpaceAppsList;
    }

    @Override
    public boolean loadGameSpaceDisabled(Context context) {
        // There is no disabled-flag source or observer here, so onGameSpaceDisabledFlagChange is
        // never fired by this class.
        return false;
    }

    @Override
    public boolean loadHideGameSpaceAppsInLauncher(Context context) {
        // Only a stored value of exactly 1 counts as hidden, and a missing setting reads as 0.
        return Settings.Secure.getInt(context.getContentResolver(),
                KEY_HIDE_GAME_SPACE_APPS_IN_LAUNCHER, 0) == 1;
    }

    @Override
    public String getGameSpacePackageName() {
        return GAME_SPACE_PACKAGE_NAME;
    }
}
