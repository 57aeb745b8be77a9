/*
 * Abstract base for the ways game-space data is loaded. Subclasses override the lookup methods and
 * respond to enabling by attaching or detaching change listeners, then report changes through the
 * shared callback field.
 */
package net.ixlalor.launcher.model.gamespace;

import android.content.Context;

import java.util.HashSet;

import net.ixlalor.launcher.util.ComponentKey;

public abstract class BaseLoadingStrategy {

    protected GameSpaceCallBack mCallBack;
    private boolean mEnable = false;

    void registerCallBack(GameSpaceCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Calls onEnableChange only when the flag actually flips, so listener registration and removal
     * stay paired. A first call with false does nothing because the flag starts false.
     */
    void setEnable(Context context, boolean enable) {
        if (mEnable != enable) {
            mEnable = enable;
            onEnableChange(context, enable);
        }
    }

    void onEnableChange(Context context, boolean enable) {}

    String getGameSpacePackageName() {
        return null;
    }

    boolean checkProviderValid(Context context) {
        return false;
    }

    HashSet<ComponentKey> getGameSpaceAppList(Context context) {
        return null;
    }

    boolean loadGameSpaceDisabled(Context context) {
        return false;
    }

    boolean loadHideGameSpaceAppsInLauncher(Context context) {
        return false;
    }

    interface GameSpaceCallBack {

        void onGameSpaceAppListChange();

        void onGameSpaceDisabledFlagChange();

        void onHideGameSpaceAppsFlagChange();

    }
}
