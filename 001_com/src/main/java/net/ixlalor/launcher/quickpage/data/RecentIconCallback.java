/*
 * Receives icon change notifications: changed deep shortcuts per component key, dynamic or custom
 * icons per user, and icon pack switches.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ComponentName;
import android.os.UserHandle;

import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.MultiHashMap;

public interface RecentIconCallback {

    void onDeepShortcutChanged(MultiHashMap<ComponentKey, String> components);

    void onDynamicIconChanged(ComponentName component, UserHandle user);

    void onCustomIconChanged(String pkgName, UserHandle user);

    void onIconPackChanged();
}
