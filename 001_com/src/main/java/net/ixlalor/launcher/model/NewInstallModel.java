/*
 * Tracks package-and-user keys for newly installed apps. The keys are kept in a semicolon-joined
 * preference string and read back at construction, which drops entries that are blank, "null",
 * invalid or older than the expiry threshold. Each mutating method changes the in-memory set,
 * rewrites the preference and then passes the live set to every registered callback in the order
 * they were registered. The expiry threshold is read once into a static field that all instances
 * share.
 */
package net.ixlalor.launcher.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.util.NewInstallKey;

public class NewInstallModel {

    private static final String TAG = NewInstallModel.class.getSimpleName();
    private final Context context;
    /**
     * CopyOnWriteArraySet lets the lookup loops iterate over a snapshot, and it stores a key only
     * once, as judged by NewInstallKey.equals.
     */
    private final Set<NewInstallKey> newInstallKeys;
    private final ArrayList<NewInstallModelChangedCallback> callbacks;
    /**
     * -1 means the threshold has not been read yet. The first instance loads it, and later
     * instances reuse that value even if the preference changes afterwards.
     */
    private static long pastDueThreshold = -1;

    public NewInstallModel(Context context) {
        this.newInstallKeys = new CopyOnWriteArraySet<>();
        this.callbacks = new ArrayList<>();
        this.context = context;
        loadKeys();
    }

    private static long readPastDueThreshold(Context context) {
        SharedPreferences preferences = Utilities.getPrefs(context);
        // Defaults to 15 days in milliseconds
        return preferences.getLong("apps_to_tag_install_past_due", 1296000000L);
    }

    private void loadKeys() {
        boolean needUpdateKey = false;
        if (pastDueThreshold == -1) {
            pastDueThreshold = readPastDueThreshold(context);
        }
        newInstallKeys.clear();

        String keys = Utilities.getPrefs(context).getString("apps_to_tag_install_notification", "");
        if (!TextUtils.isEmpty(keys)) {
            // For example, "a;;null;b" splits into a, "", null and b. The empty piece and the
            // "null" piece are dropped, and each one marks the list for rewriting.
            String[] keyList = TextUtils.split(keys, ";");
            for (String k : keyList) {
                if (TextUtils.isEmpty(k) || TextUtils.equals(k, "null")) {
                    needUpdateKey = true;
                    continue;
                }

                NewInstallKey key = new NewInstallKey(context, k);
                if (!key.isValid()) {
                    Logger.d(TAG, "The new install key is invalid. %s", k);
                    needUpdateKey = true;
                    continue;
                }
                // The test includes equality, so a key exactly as old as the threshold is dropped.
                // With the 15-day default, a key from 16 days ago is removed here.
                if (System.currentTimeMillis() - key.installTimestamp >= pastDueThreshold) {
                    Logger.d(TAG, "The new install key is past due. %s", key);
                    needUpdateKey = true;
                    continue;
                }
                newInstallKeys.add(key);
            }
        }
        // The preference is rewritten only when something was dropped, so afterwards it holds only
        // the keys kept in memory.
        if (needUpdateKey) {
            Logger.d(TAG, "Flush out past due key. Write valid list");
            saveKeys();
        }
        // When called from the constructor, no callbacks are registered yet, so this notifies
        // nobody.
        notiyChanged();
    }

    /**
     * Returns null for apps outside the current user. Otherwise it returns the existing key for
     * the package, or creates, stores and announces a new one. The loop does not break, so if
     * several keys match, the last one found wins.
     */
    public NewInstallKey createKey(LauncherActivityInfo componentInfo) {
        NewInstallKey key = null;
        UserHandle user = componentInfo.getUser();
        if (!user.equals(android.os.Process.myUserHandle())) {
            return key;
        }
        for (NewInstallKey newInstallKey : newInstallKeys) {
            if(TextUtils.equals(newInstallKey.packageName, componentInfo.getComponentName().getPackageName())
                        && newInstallKey.user.equals(user)) {
                key = newInstallKey;
            }
        }
        Logger.d(TAG, "createKey# new: %b, key: %s", key == null, key);
        if (key == null) {
            key = new NewInstallKey(componentInfo.getComponentName().getPackageName(), user);
            add(key);
        }

        return key;
    }

    /**
     * Returns the live set, not a copy. Changes made through it skip saveKeys and the callbacks.
     */
    public Set<NewInstallKey> getData() {
        return this.newInstallKeys;
    }

    public void add(NewInstallKey key) {
        this.newInstallKeys.add(key);
        this.saveKeys();
        notiyChanged();
    }

    public void addList(List<NewInstallKey> keys) {
        this.newInstallKeys.addAll(keys);
        this.saveKeys();
        notiyChanged();
    }

    public void remove(NewInstallKey key) {
        this.newInstallKeys.remove(key);
        this.saveKeys();
        notiyChanged();
    }

    public void removeList(List<NewInstallKey> keys) {
        this.newInstallKeys.removeAll(keys);
        this.saveKeys();
        notiyChanged();
    }

    /**
     * Each key is stored through its toString form, which loadKeys parses back with
     * NewInstallKey(context, string). An empty set removes the preference, so loadKeys then sees
     * "".
     */
    private void saveKeys() {
        SharedPreferences.Editor editor = Utilities.getPrefs(context).edit();
        Logger.d(TAG, "saveList# " + TextUtils.join(";", newInstallKeys));
        if (newInstallKeys.isEmpty()) {
            editor.remove("apps_to_tag_install_notification").apply();
        } else {
            editor.putString("apps_to_tag_install_notification",
                             TextUtils.join(";", newInstallKeys)).apply();
        }
    }

    /**
     * Returns the first key matching the component's package and user, or null. Unlike createKey,
     * this method does not limit the lookup to the current user.
     */
    public NewInstallKey getNewInstallKey(LauncherActivityInfo componentInfo) {
        NewInstallKey key = null;
        for (NewInstallKey newInstallKey : newInstallKeys) {
            if (TextUtils.equals(newInstallKey.packageName,
                                 componentInfo.getComponentName().getPackageName())
                        && componentInfo.getUser().equals(newInstallKey.user)) {
                key = newInstallKey;
                break;
            }
        }
        return key;
    }

    public NewInstallKey getNewInstallKey(String packageName, UserHandle user) {
        NewInstallKey key = null;

        for (NewInstallKey newInstallKey : newInstallKeys) {
            if (TextUtils.equals(newInstallKey.packageName, packageName)
                        && user.equals(newInstallKey.user)) {
                key = newInstallKey;
                break;
            }
        }
        return key;
    }

    /**
     * A newly registered callback is called at once with the current set. Registering the same
     * callback again does nothing.
     */
    public void registerChangeCallback(NewInstallModelChangedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            callback.onNewInstallModelChanged(newInstallKeys);
        }
    }

    /**
     * Every callback receives the live set rather than a copy.
     */
    public void notiyChanged() {
        if (callbacks.size() > 0) {
            for (NewInstallModelChangedCallback callback : callbacks) {
                callback.onNewInstallModelChanged(newInstallKeys);
            }
        }
    }


    public interface NewInstallModelChangedCallback {
        void onNewInstallModelChanged(Set<NewInstallKey> newInstallKeys);
    }
}
