/*
 * Builds the list of system shortcuts offered for an item. A fixed array of shortcut instances is
 * kept, and getEnabledShortcuts filters it per call, keeping only those that return a click
 * listener for the given launcher and item. INSTANCE hands out the object for a context, through a
 * class named in a string resource.
 */
package net.ixlalor.launcher.popup;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.MainThreadInitializedObject;
import net.ixlalor.launcher.util.ResourceBasedOverride;

/**
 * Class which contains all the Shortcuts which are enabled by default in launcher.
 */
public class SystemShortcutFactory implements ResourceBasedOverride {
   public static final MainThreadInitializedObject<SystemShortcutFactory> INSTANCE
            = new MainThreadInitializedObject<>(context ->
            Overrides.getObject(SystemShortcutFactory.class, context,
                    R.string.system_shortcut_factory_class));

    private final SystemShortcut[] mAllShortcuts;

    public SystemShortcutFactory() {
        // Default set, in this order: app info, widgets, install. The returned list keeps this
        // order.
        this(new SystemShortcut.AppInfo(), new SystemShortcut.Widgets(),
                new SystemShortcut.Install());
    }

    protected SystemShortcutFactory(SystemShortcut... shortcuts) {
        // The varargs array is stored as passed, so its order decides the order of every result
        // list.
        mAllShortcuts = shortcuts;
    }

    public List<SystemShortcut> getEnabledShortcuts(
            Launcher launcher, ItemInfo info) {
        List<SystemShortcut> result = new ArrayList<>();
        for (SystemShortcut shortcut : mAllShortcuts) {
            // A null listener means the shortcut does not apply to this item. For example, if only
            // AppInfo gives a listener, the list holds one entry.
            if (shortcut.getOnClickListener(launcher, info) != null) {
                result.add(shortcut);
            }
        }
        return result;
    }
}
