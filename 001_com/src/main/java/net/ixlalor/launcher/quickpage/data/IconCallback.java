/*
 * Receives icon change notices: a custom icon per package and user, dynamic icons for a set of
 * components, deep shortcut updates keyed by component, and an icon pack switch.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.HashSet;

import net.ixlalor.launcher.util.ComponentKey;

public interface IconCallback {
    void onCustomIconChanged(String packageName, UserHandle user);

    void onDynamicIconChanged(HashSet<ComponentName> updatePackages, UserHandle user);

    void onDeepShortcutChanged(HashMap<ComponentKey, Integer> updateShortcuts);

    void onIconPackChanged();
}
